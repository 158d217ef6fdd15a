package app.club.appic.routersetting.NetworkDiscovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The current Wi-Fi network: this device's address, the prefix length of its netmask and the local
 * interface that holds the address.
 */
public class NetInfo {
    private static final int DEFAULT_CIDR = 24;

    public String ip = "0.0.0.0";
    public int cidr = DEFAULT_CIDR;
    public String interfaceName = null;

    public NetInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
            ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
        } else if (dhcpInfo != null) {
            ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        }
        // The netmask is a packed int, so its set bits are the prefix length whatever the byte
        // order. Where DhcpInfo gives none, the interface's own prefix length is taken.
        InterfaceAddress interfaceAddress = findInterfaceAddress();
        if (dhcpInfo != null && dhcpInfo.netmask != 0) {
            cidr = Integer.bitCount(dhcpInfo.netmask);
        } else if (interfaceAddress != null) {
            cidr = interfaceAddress.getNetworkPrefixLength();
        }
    }

    private InterfaceAddress findInterfaceAddress() {
        try {
            InetAddress address = InetAddress.getByName(ip);
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {
                    if (address.equals(interfaceAddress.getAddress())) {
                        interfaceName = intf.getName();
                        return interfaceAddress;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * "a.b.c.d" as the unsigned number a*2^24 + b*2^16 + c*2^8 + d.
     */
    public static long getUnsignedLongFromIp(String ipAddress) {
        long result = 0;
        for (String part : ipAddress.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }

    /**
     * The reverse of getUnsignedLongFromIp.
     */
    public static String getIpFromLongUnsigned(long ipAddress) {
        return ((ipAddress >> 24) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                + ((ipAddress >> 8) & 0xFF) + "." + (ipAddress & 0xFF);
    }

    /**
     * The same address and prefix give the same value, so a changed value means another network.
     */
    @Override
    public int hashCode() {
        return (ip + "/" + cidr).hashCode();
    }
}
