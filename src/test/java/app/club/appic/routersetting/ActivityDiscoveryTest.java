/*
 * Robolectric tests of the host scan screen: a scan with Wi-Fi, the rows it lists and what tapping
 * them copies, cancelling with the same button, and the start button following the Wi-Fi state.
 * Each test sets the emulated network through TestHost before building the activity, because the
 * activity reads the network in onResume.
 */
package app.club.appic.routersetting;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.club.appic.routersetting.NetworkDiscovery.ActivityDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDiscoveryTest {

    /**
     * Reads a TextView's text under any root, either the activity's decor view or a single list
     * row view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns what the last copy put on the clipboard, which is the first item of the primary
     * clip.
     */
    private static String clipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void scanListsTheLoopbackHostsOfTheSubnetAndRowsCopyAddressAndMac() throws Exception {
        TestHost.connectWifi();
        final ActivityDiscovery activity = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        final Button start = activity.findViewById(R.id.btn_discover);
        assertTrue(start.isEnabled());
        assertEquals(activity.getString(R.string.net_ip, TestHost.DEVICE, 29), text(activity.getWindow().getDecorView(), R.id.info_ip));

        start.performClick();
        // While the scan runs, the button shows the go-back text. The test then idles until the
        // start text returns, which happens when the finished task calls stopDiscovery.
        assertEquals(activity.getString(R.string.go_back), start.getText().toString());
        TestHost.idleUntil(() -> start.getText().toString().equals(activity.getString(R.string.btn_start_discovery)));

        // 127.0.0.2 with netmask 255.255.255.248: the hosts 127.0.0.1 to 127.0.0.6, all on this machine.
        ListView list = activity.findViewById(R.id.output);
        // A /29 holds 8 addresses. Dropping network .0 and broadcast .7 leaves .1 to .6, and all
        // of them are on the loopback, so each one is published as a row.
        assertEquals(6, list.getAdapter().getCount());
        // Row 0 is the gateway and carries the gateway icon, while the last row is an ordinary
        // device with the generic icon, matching TYPE_GATEWAY versus TYPE_COMPUTER.
        View gateway = list.getAdapter().getView(0, null, list);
        assertEquals(TestHost.GATEWAY, text(gateway, R.id.dicovery_ip));
        assertEquals(R.drawable.road_split,
                shadowOf(((ImageView) gateway.findViewById(R.id.discovery_logo)).getDrawable()).getCreatedFromResId());
        View last = list.getAdapter().getView(5, null, list);
        assertEquals("127.0.0.6", text(last, R.id.dicovery_ip));
        assertEquals(R.drawable.ic_devices_other_black_24dp,
                shadowOf(((ImageView) last.findViewById(R.id.discovery_logo)).getDrawable()).getCreatedFromResId());

        View device = list.getAdapter().getView(1, null, list);
        // Row 1 is this device's own address. A click copies its IP, and a long click copies the
        // MAC shown in the same row.
        list.performItemClick(device, 1, 1);
        assertEquals(TestHost.DEVICE, clipboardText(activity));
        list.getOnItemLongClickListener().onItemLongClick(list, device, 1, 1);
        assertEquals(text(device, R.id.discovery_MAC), clipboardText(activity));
    }

    @Test
    public void goBackCancelsTheScanAndFinishes() throws Exception {
        // The first click starts the scan and turns the button into go-back. The second click,
        // made while the scan is still running, cancels it and finishes the activity.
        TestHost.connectWifi();
        ActivityDiscovery activity = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        Button button = activity.findViewById(R.id.btn_discover);
        button.performClick();
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutWifiTheStartButtonIsOffUntilWifiComes() throws Exception {
        TestHost.disconnectWifi();
        ActivityDiscovery activity = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        assertFalse(activity.findViewById(R.id.btn_discover).isEnabled());
        assertEquals(activity.getString(R.string.noWifiText), text(activity.getWindow().getDecorView(), R.id.info_ip));

        TestHost.connectWifi();
        // The broadcast reaches ActivityNet's receiver registered in onResume, which reads the
        // network again and enables discovery. Idling the main looper delivers it.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.btn_discover).isEnabled());
    }
}
