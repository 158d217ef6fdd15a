/*
 * Tests MainActivity's options-menu DHCP dialog, its drawer items and its launch-count rate
 * prompt, each starting the activity through TestHost. Results are observed through Robolectric:
 * ShadowDialog.getLatestDialog gives the dialog a click opened, and the application shadow gives
 * the intents that were started. DHCP tests set the Wi-Fi state before starting the activity, so
 * the dialog reads the faked network. The rate test seeds the rating preferences before each
 * start, so each launch sees a known count and prompt time.
 */
package app.club.appic.routersetting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndDrawerTest {

    /**
     * Each call takes the next queued intent, so successive calls return started activities in the
     * order they were launched.
     */
    private static Intent nextStartedFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the menu item before the activity's support loaders finish could race that work, so
     * it polls until none is running. The looper is then idled so the dialog the click posts is
     * showing. Fields are then looked up in the newest dialog's decor view.
     */
    private static View showDhcpDialog(final MainActivity activity) throws Exception {
        TestHost.idleUntil(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        shadowOf(activity).clickMenuItem(R.id.dhcp_button_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void dhcpDialogShowsTheWifiValues() throws Exception {
        TestHost.connectWifi();
        View dialog = showDhcpDialog(TestHost.startMain());
        assertEquals(TestHost.DEVICE, text(dialog, R.id.deviceIPText));
        assertEquals(TestHost.GATEWAY, text(dialog, R.id.defaultGatwayText));
        // These expectations mirror the DhcpInfo that TestHost.connectWifi installs. The lease of
        // 172800 seconds is 48 hours, or two days, and the dialog is expected to read 2.
        assertEquals("127.0.0.3", text(dialog, R.id.dns1Text));
        assertEquals("127.0.0.4", text(dialog, R.id.dns2Text));
        assertEquals("255.255.255.248", text(dialog, R.id.subNetMaskText));
        assertEquals("2", text(dialog, R.id.leaseTime));
        assertEquals(TestHost.GATEWAY, text(dialog, R.id.serverAddress));
        // The no-Wi-Fi notice must be hidden whenever a Wi-Fi network is active.
        assertEquals(View.GONE, dialog.findViewById(R.id.noWifiText).getVisibility());
    }

    @Test
    public void dhcpDialogWithoutWifiShowsOnlyTheNoWifiText() throws Exception {
        // With no active network info, the dialog hides the address rows and shows only the
        // notice.
        TestHost.disconnectWifi();
        View dialog = showDhcpDialog(TestHost.startMain());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.noWifiText).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.deviceIPText).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dhcp_ip_text).getVisibility());
    }

    @Test
    public void helpShowsThreeTitledPointsAndOkClosesIt() {
        MainActivity activity = TestHost.startMain();
        TestHost.selectDrawerItem(activity, R.id.nav_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.point_1_title), text(dialog.getWindow().getDecorView(), R.id.point_1_title));
        assertEquals(activity.getString(R.string.point_3), text(dialog.getWindow().getDecorView(), R.id.point_3));
        // The help dialog's own dismiss button must close it, not just the back key.
        dialog.findViewById(R.id.dismiss_btn_help_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        MainActivity activity = TestHost.startMain();
        TestHost.selectDrawerItem(activity, R.id.nav_share);
        Intent chooser = nextStartedFromApp();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser intent carries the real share intent in EXTRA_INTENT, so subject and text are
        // read from the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_link)));

        TestHost.selectDrawerItem(activity, R.id.nav_rate);
        Intent rate = nextStartedFromApp();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.app_link), rate.getDataString());

        TestHost.selectDrawerItem(activity, R.id.nav_more_apps);
        Intent more = nextStartedFromApp();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.more_apps_link), more.getDataString());
    }

    @Test
    public void supportDialogShowsAndClosesAndExitKillsTheProcess() {
        MainActivity activity = TestHost.startMain();
        TestHost.selectDrawerItem(activity, R.id.nav_support_developer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ad_dialog_msg), text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The dismissal is posted, so the looper is idled before checking that the dialog closed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        TestHost.selectDrawerItem(activity, R.id.nav_app_exit);
        // ShadowProcess only records the kill request, so the test process keeps running and can
        // assert it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void ratePromptShowsAfterEnoughLaunchesAndDaysAndNoMoreAfterNo() {
        Context context = RuntimeEnvironment.getApplication();
        // The rating preference file's name is the package name followed by a string resource, so
        // it must be built the same way here.
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName() + context.getString(R.string.PREF_FILE_NAME_APP_RATING), 0);
        // 4 days is 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms before now.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        int launches = context.getResources().getInteger(R.integer.LAUNCHES_TO_SHOW_APP_RATING);
        // Seeding the count at one below the threshold means the first start below gives no prompt
        // and the second does.
        prefs.edit().putInt(context.getString(R.string.LAUNCHES_APP_RATING_KEY), launches - 1)
                .putLong(context.getString(R.string.LAST_PROMPT_APP_RATING_KEY), fourDaysAgo).commit();

        TestHost.startMain();
        assertNull(ShadowDialog.getLatestDialog());
        TestHost.startMain();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The negative button is pressed so that later launches can be checked for no further
        // prompt.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());

        // This clears the latest-dialog record, so the null check below sees only the third
        // launch.
        ShadowDialog.reset();
        // Both the count, now at the threshold itself, and the four-day age are kept, so only the
        // earlier No answer can explain the missing prompt.
        prefs.edit().putInt(context.getString(R.string.LAUNCHES_APP_RATING_KEY), launches)
                .putLong(context.getString(R.string.LAST_PROMPT_APP_RATING_KEY), fourDaysAgo).commit();
        TestHost.startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
