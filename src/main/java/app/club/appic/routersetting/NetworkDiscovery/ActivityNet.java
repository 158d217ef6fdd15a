package app.club.appic.routersetting.NetworkDiscovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.club.appic.routersetting.HelpMethods;
import app.club.appic.routersetting.R;

/**
 * Follows the Wi-Fi state while the activity is resumed. On each change it reads the network
 * again, fills the three info texts and hands them to the subclass.
 */
public abstract class ActivityNet extends AppCompatActivity {
    /**
     * The application context, set in onCreate before the subclass uses it.
     */
    protected Context context;
    protected NetInfo net;
    protected String infoIp = "";
    protected String infoIn = "";
    protected String infoMo = "";

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            onNetworkChanged();
        }
    };

    /**
     * Shows infoIp, infoIn and infoMo and takes in the current network.
     */
    protected abstract void refreshInfo();

    /**
     * true turns discovery on.
     */
    protected abstract void setDiscoveryEnabled(boolean enabled);

    protected abstract void cancelDiscovery();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
        onNetworkChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    private void onNetworkChanged() {
        net = new NetInfo(context);
        boolean wifi = HelpMethods.isThereWifi(context);
        if (wifi) {
            infoIp = getString(R.string.net_ip, net.ip, net.cidr);
            infoIn = getString(R.string.net_interface, net.interfaceName);
            infoMo = getString(R.string.net_mode_wifi);
        } else {
            infoIp = getString(R.string.noWifiText);
            infoIn = "";
            infoMo = "";
        }
        setDiscoveryEnabled(wifi);
        refreshInfo();
    }
}
