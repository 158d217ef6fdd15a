/*
 * Static helpers shared by the Robolectric tests to control the faked network and to start and
 * drive MainActivity. The tests set the Wi-Fi state before calling startMain. selectDrawerItem and
 * idleUntil both depend on idling the main looper to run posted work before the caller checks
 * results.
 */
package app.club.appic.routersetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts MainActivity past its first-run intro, waits for background work, and fakes a
 * Wi-Fi network on loopback addresses only (device 127.0.0.2, gateway and DHCP
 * server 127.0.0.1, netmask 255.255.255.248), so nothing leaves this machine.
 */
final class TestHost {
    static final String DEVICE = "127.0.0.2";
    static final String GATEWAY = "127.0.0.1";

    private TestHost() {
    }

    /** A dotted address packed as DhcpInfo holds it, first byte lowest. */
    static int packed(String address) throws Exception {
        byte[] bytes = InetAddress.getByName(address).getAddress();
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    static void connectWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi entry as the active network makes the device look online over Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.ipAddress = packed(DEVICE);
        dhcpInfo.gateway = packed(GATEWAY);
        dhcpInfo.serverAddress = packed(GATEWAY);
        dhcpInfo.dns1 = packed("127.0.0.3");
        dhcpInfo.dns2 = packed("127.0.0.4");
        dhcpInfo.netmask = packed("255.255.255.248");
        // 172800 seconds is 48 hours.
        dhcpInfo.leaseDuration = 172800;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The connection info carries the same device address as the DhcpInfo, so both sources
        // agree.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(DEVICE));
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
    }

    static void disconnectWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is cleared. The DhcpInfo is left alone, but Robolectric resets
        // shadow state between tests anyway.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** MainActivity as on a later launch, so the intro does not start. */
    static MainActivity startMain() {
        Context context = RuntimeEnvironment.getApplication();
        // The preference file is named after MainActivity's simple name. The flag is committed
        // synchronously before the activity is built, so it is in place during onCreate.
        context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putBoolean(context.getString(R.string.welcomeThreadKey), false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void selectDrawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is 500 tries with 10 ms sleeps, so a little over 5 seconds before giving up.
        // The condition is checked after each idle, so work posted back to the main thread is
        // counted.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
