package app.club.appic.routersetting.tools;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import app.club.appic.routersetting.R;

/**
 * Asks the user to rate the app after enough launches and days. Positive and negative both stop
 * all later prompts, while neutral only dismisses.
 */
public class RateAppDialog extends DialogFragment {
    /**
     * Static because createNewDialog is static. onCreateDialog sets it again so the click handlers
     * have it after the process restarts.
     */
    private static String DISABLED_KEY;

    public static void createNewDialog(Context context, FragmentManager fragmentManager) {
       /*
      Key used to save the past launches and whether the user does not want to be reminded again
     */
        String LAST_PROMPT_APP_RATING_KEY = context.getString(R.string.LAST_PROMPT_APP_RATING_KEY);
        String LAUNCHES_APP_RATING_KEY = context.getString(R.string.LAUNCHES_APP_RATING_KEY);
        DISABLED_KEY = context.getString(R.string.DISABLED_APP_RATING_KEY);


        /* The # of launches and days to show the rating dialog box*/
        int LAUNCHES_TO_SHOW_APP_RATING = context.getResources().getInteger(R.integer.LAUNCHES_TO_SHOW_APP_RATING);
        int DAYS_TO_SHOW_APP_RATING = context.getResources().getInteger(R.integer.DAYS_TO_SHOW_APP_RATING);

        // Calculate the time difference
        long DAYS_TO_SHOW_IN_MILLIS = DAYS_TO_SHOW_APP_RATING * 24 * 60 * 60 * 1000;

        SharedPreferences sharedPref = getSharedPref(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        boolean shouldPrompt = false;

        // Save the first-launch now if we haven't already
        long now = System.currentTimeMillis();
        // 0 means nothing is stored yet. In that call firstLaunch stays 0, so the day check passes
        // as soon as the launch count is high enough.
        long firstLaunch = sharedPref.getLong(LAST_PROMPT_APP_RATING_KEY, 0);
        if (firstLaunch == 0) {
            editor.putLong(LAST_PROMPT_APP_RATING_KEY, now);
        }

        // Check to see if we should be prompting the user

        if (sharedPref.getBoolean(DISABLED_KEY, false)) {
            shouldPrompt = false;
        } else {
            // The count includes the current launch.
            int launches = sharedPref.getInt(LAUNCHES_APP_RATING_KEY, 0) + 1;

            // Both are required: strictly more launches than the setting, and the day window has
            // passed.
            if (launches > LAUNCHES_TO_SHOW_APP_RATING) {
                if (now > (firstLaunch + DAYS_TO_SHOW_IN_MILLIS)) {
                    shouldPrompt = true;
                }
            }

            // Increment the launch count in either case
            editor.putInt(LAUNCHES_APP_RATING_KEY, launches);
        }

        if (shouldPrompt) {
            // Resets the counter and restarts the day window from now, so the next prompt needs
            // both conditions again.
            editor.putInt(LAUNCHES_APP_RATING_KEY, 0)
                    .putLong(LAST_PROMPT_APP_RATING_KEY, System.currentTimeMillis()).apply();

            // Show a dialog
            DialogFragment dialogFragment = new RateAppDialog();
            dialogFragment.show(fragmentManager, null);
        } else {
            // Don't forget to commit if we aren't going to prompt
            editor.commit();
        }
    }

    private static SharedPreferences getSharedPref(Context context) {
        // The file name is prefixed with the package name.
        String PREF_FILE_NAME = context.getString(R.string.PREF_FILE_NAME_APP_RATING);
        String prefix = context.getPackageName();
        return context.getSharedPreferences(prefix + PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DISABLED_KEY = getString(R.string.DISABLED_APP_RATING_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppRatingDialog);
        builder.setTitle(getActivity().getString(R.string.rateDialogTiltle));
        builder.setMessage(getActivity().getString(R.string.rateDialogMessage));
        builder.setPositiveButton(getActivity().getString(R.string.rateDialogPositiveBtnText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OptionsMenuMethods.rateUs(getActivity().getApplicationContext());
                // no more prompting
                RateAppDialog.getSharedPref(getActivity()).edit()
                        .putBoolean(DISABLED_KEY, true).apply();

                // Dismiss the dialog
                dismiss();
            }
        });
        builder.setNeutralButton(getActivity().getString(R.string.rateDialogNeutralBtnText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss the dialog
                dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getString(R.string.rateDialogNegativeBtnText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no more prompting
                RateAppDialog.getSharedPref(getActivity()).edit()
                        .putBoolean(DISABLED_KEY, true).apply();
                dismiss();
            }
        });

        return builder.create();
    }
}
