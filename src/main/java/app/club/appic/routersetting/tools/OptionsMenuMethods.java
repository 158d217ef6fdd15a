/*
 * Static helpers behind menu actions: sharing a text, opening the contact screen, opening links
 * held in string resources, and leaving the app. Each one takes a Context and starts an activity
 * from it.
 */
package app.club.appic.routersetting.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.club.appic.routersetting.ContactDevActivity;
import app.club.appic.routersetting.R;

public class OptionsMenuMethods {

    public static void shareApp(Context context) {
        // Any exception while building or starting the chooser is printed and dropped.
        try {
            Intent shareAppIntent = new Intent();
            shareAppIntent.setAction(Intent.ACTION_SEND);
            shareAppIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            shareAppIntent.setType("text/plain");
            shareAppIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            String shareBody = "\n" + context.getString(R.string.share_body_msg) + "\n";
            // The text is a newline, the share message, a newline, the app link and then two
            // newlines.
            shareAppIntent.putExtra(Intent.EXTRA_TEXT, shareBody + context.getResources().getString(R.string.app_link) + "\n\n");
            Intent chooser = Intent.createChooser(shareAppIntent, context.getResources().getText(R.string.send_to));
            // NEW_TASK on the chooser, which is what gets started, lets this start from a context
            // that is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other starters here, it sets no NEW_TASK flag, so the context passed should be an
     * activity.
     */
    public static void contactUs(Context context) {
        Intent intent = new Intent(context, ContactDevActivity.class);
        context.startActivity(intent);
    }

    /**
     * rateUs and otherApps differ only in which link resource they open.
     */
    public static void rateUs(Context context) {
        openStorePage(context, R.string.app_link);
    }

    public static void otherApps(Context context) {
        openStorePage(context, R.string.more_apps_link);
    }

    /**
     * Opens the link of the given string resource. NEW_TASK lets this start from a context that is
     * not an activity.
     */
    private static void openStorePage(Context context, int linkId) {
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(linkId)));
        storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // There is no try here, so a failure to start, such as no app for the link, reaches the
        // caller.
        context.startActivity(storeIntent);
    }

    /**
     * Brings the home screen forward first, then ends this app's process at once, so nothing after
     * killProcess runs.
     */
    public static void closeApp(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);

        android.os.Process.killProcess(android.os.Process.myPid());
    }


}
