/*
 * Gathers candidate router web addresses for the current network. getAllTheData turns the Wi-Fi
 * DhcpInfo into seven dotted strings, and estimatedGateways derives two guesses from the device
 * IP. getDataByCommand reads the gateway from the output of ip route show. allTheAddresses wraps
 * all of these, together with fixed fallbacks, into a ten-slot array of http URLs. The static
 * wifiManager, dhcpInfo, firstDns and estimated_ip_array fields are shared by all calls and
 * overwritten by each one, so a call can see values left by an earlier call.
 */
package app.club.appic.routersetting.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Utils {
    private final static String LOG_MSG = "fuck" + "nUtils";
    private final static String ADDRESS_START = "http://";
    private final static String ADDRESS_END = "/";
    private final static String NULL_VALUE = "null";
    private final static String IP_END_1 = "1";
    private final static String IP_END_254 = "254";
    private static final String DOT = "\\.";
    private static android.net.wifi.WifiManager wifiManager;
    private static android.net.DhcpInfo dhcpInfo;
    private static String firstDns;
    private static String[] estimated_ip_array;
    private Context myContext;

    public Utils(Context context) {
        this.myContext = context;
    }

    /**
     * Slots: 0 DHCP gateway, 1 DHCP server, 2 route gateway, 3 guess ending in 254, 4 to 7 fixed
     * addresses, 8 guess ending in 1, 9 fixed host name. Slots without data hold the plain string
     * "null". Slot 2 is an exception: it is always wrapped, so without Wi-Fi it holds "null"
     * between the prefix and the slash.
     */
    public static String[] allTheAddresses(Context context) {
        String[] allTheReturnedArrayAddresses = new String[10];
        String estimatedGatewayFirstArrayAddress = NULL_VALUE;
        String estimatedGatewaySecondArrayAddress = NULL_VALUE;
        // estimatedGateways calls getAllTheData itself, so DhcpInfo is read twice per call.
        String[] estimatedGatewaysArray = estimatedGateways(context.getApplicationContext());
        if (estimatedGatewaysArray != null) {
            estimatedGatewayFirstArrayAddress = ADDRESS_START + estimatedGatewaysArray[0] + ADDRESS_END;
            estimatedGatewaySecondArrayAddress = ADDRESS_START + estimatedGatewaysArray[1] + ADDRESS_END;
        }
        String dhcpGatewayAddress = NULL_VALUE;
        String dhcpServerAddress = NULL_VALUE;
        String routeGatewayAddress = NULL_VALUE;

        String[] dhcpData = getAllTheData(context.getApplicationContext());
        if (dhcpData != null) {
            dhcpGatewayAddress = ADDRESS_START + dhcpData[2] + ADDRESS_END;
            dhcpServerAddress = ADDRESS_START + dhcpData[6] + ADDRESS_END;
        }
        routeGatewayAddress = ADDRESS_START + getDataByCommand(context.getApplicationContext()) + ADDRESS_END;

        // Fixed fallbacks, added whatever the network state; their slots below do not follow the
        // order of these lines.
        String defaultAddress1_1 = "http://192.168.1.1/";
        String defaultAddress0_1 = "http://192.168.0.1/";
        String defaultAddress0_254 = "http://192.168.0.254/";
        String defaultAddress1_254 = "http://192.168.1.254/";

        String tpLinkAddress = "http://tplinkwifi.net";


        allTheReturnedArrayAddresses[0] = dhcpGatewayAddress;
        allTheReturnedArrayAddresses[1] = dhcpServerAddress;
        allTheReturnedArrayAddresses[2] = routeGatewayAddress;
        allTheReturnedArrayAddresses[3] = estimatedGatewaySecondArrayAddress;
        allTheReturnedArrayAddresses[8] = estimatedGatewayFirstArrayAddress;

        allTheReturnedArrayAddresses[6] = defaultAddress1_1;
        allTheReturnedArrayAddresses[4] = defaultAddress0_1;
        allTheReturnedArrayAddresses[5] = defaultAddress0_254;
        allTheReturnedArrayAddresses[7] = defaultAddress1_254;
        allTheReturnedArrayAddresses[9] = tpLinkAddress;


        return allTheReturnedArrayAddresses;
    }


    /**
     * Returns two guesses built from the device IP, ending in 1 and in 254. When getAllTheData
     * returns null, it returns the array left by the previous call unchanged, or null if there was
     * none.
     */
    private static String[] estimatedGateways(Context context) {
        String[] dhcpData = getAllTheData(context);

        if (dhcpData != null) {
            String ipAddress = dhcpData[3];


            if (ipAddress != null) {

                try {

                    estimated_ip_array = new String[2];

                    // The dot is escaped because split takes a regular expression, and a bare dot
                    // matches any character.
                    String[] ipParts = ipAddress.split(DOT);
                    String estimated_1 = ipParts[0];
                    estimated_1 += ".";
                    estimated_1 += ipParts[1];
                    estimated_1 += ".";
                    estimated_1 += ipParts[2];
                    estimated_1 += ".";
                    // Both guesses keep the first three parts: a.b.c.7 gives a.b.c.1 and
                    // a.b.c.254.
                    String estimated_2 = estimated_1;
                    estimated_1 += IP_END_1;
                    estimated_2 += IP_END_254;

                    estimated_ip_array[0] = estimated_1;
                    estimated_ip_array[1] = estimated_2;


                } catch (Exception e) {

                    // On a parse failure both guesses become "null".
                    estimated_ip_array[0] = NULL_VALUE;
                    estimated_ip_array[1] = NULL_VALUE;
                }
            } else {
                estimated_ip_array = null;
            }


        }

        return estimated_ip_array;
    }


    /**
     * Runs ip route show, waits for it to exit, then returns its output with each line ending in a
     * newline. Any exception stops the work and is dropped, and whatever was read by then,
     * possibly nothing, is returned.
     */
    private static String executeInShell() {
        final String command = "ip route show";
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {
            e.getCause();

        }

        return log.toString();
    }

    /**
     * Returns seven strings: first DNS, second DNS, gateway, device IP, lease days, net mask and
     * server address, or null when no DhcpInfo is held. Formatter.formatIpAddress turns each
     * packed int into dotted form.
     */
    public static String[] getAllTheData(Context context) {
        wifiManager = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If the service is missing, dhcpInfo keeps whatever an earlier call stored.
        if (wifiManager != null) {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        if (dhcpInfo != null) {
            firstDns = android.text.format.Formatter.formatIpAddress(dhcpInfo.dns1);

            String dns2 = android.text.format.Formatter.formatIpAddress(dhcpInfo.dns2);
            String gateway = android.text.format.Formatter.formatIpAddress(dhcpInfo.gateway);
            String ipAddress = android.text.format.Formatter.formatIpAddress(dhcpInfo.ipAddress);
            // Integer division of seconds by 86400 gives whole days: 172800 becomes "2" and 3600
            // becomes "0".
            String leaseDuration = String.valueOf(dhcpInfo.leaseDuration / 86400);
            String netMask = android.text.format.Formatter.formatIpAddress(dhcpInfo.netmask);
            String serverAddress = android.text.format.Formatter.formatIpAddress(dhcpInfo.serverAddress);
            return new String[]{firstDns, dns2, gateway, ipAddress, leaseDuration, netMask, serverAddress};

        }
        return null;
    }

    /**
     * With Wi-Fi active, returns the third space-separated word of the first output line, which
     * for a route line of the form "default via X dev ..." is X; otherwise returns "null".
     */
    private static String getDataByCommand(Context context) {

        String theIpIfWifi = NULL_VALUE;

        if (isThereWifi(context.getApplicationContext())) {
            // Empty output splits into one empty line and a single word, so the result stays
            // "null".
            String[] allTheCommandLogLines = executeInShell().split("\n");
            String[] words = allTheCommandLogLines[0].split(" ");
            if (words.length > 1) {
                theIpIfWifi = words[2];
            }
        }

        return theIpIfWifi;
    }

    private static String getServerAddress(Context context) {
        wifiManager = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        firstDns = android.text.format.Formatter.formatIpAddress(dhcpInfo.serverAddress);
        return ADDRESS_START + context + ADDRESS_END;
    }

    /**
     * True only when there is an active network and its type is Wi-Fi; a missing connectivity
     * service or no active network gives false.
     */
    public static boolean isThereWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }


}
