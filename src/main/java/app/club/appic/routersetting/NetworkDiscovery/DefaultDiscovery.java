package app.club.appic.routersetting.NetworkDiscovery;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;

import app.club.appic.routersetting.tools.Utils;

/**
 * Probes every address from networkStart to networkEnd in turn. A host is published when it
 * answers, or when the ARP table knows its MAC address.
 */
public class DefaultDiscovery extends AbstractDiscovery {
    private static final int TIMEOUT_MS = 500;
    private static final String ARP_TABLE = "/proc/net/arp";
    private static final String UNKNOWN_MAC = "00:00:00:00:00:00";

    public DefaultDiscovery(ActivityDiscovery discovery) {
        super(discovery);
    }

    @Override
    protected Void discoverHosts(Void... voids) {
        ActivityDiscovery discovery = activityRef.get();
        if (discovery == null) {
            return null;
        }
        // Index 2 of getAllTheData is the gateway.
        String[] dhcpData = Utils.getAllTheData(discovery.context);
        String gateway = dhcpData == null ? null : dhcpData[2];
        for (long address = networkStart; address <= networkEnd && !isCancelled(); address++) {
            HostBean host = new HostBean();
            host.ipAddress = NetInfo.getIpFromLongUnsigned(address);
            if (host.ipAddress.equals(gateway)) {
                host.deviceType = HostBean.TYPE_GATEWAY;
            }
            try {
                host.isAlive = InetAddress.getByName(host.ipAddress).isReachable(TIMEOUT_MS) ? 1 : 0;
            } catch (IOException e) {
                host.isAlive = 0;
            }
            // Read after the probe, which is what makes the kernel look the MAC address up.
            String mac = readMacFromArpTable(host.ipAddress);
            if (mac != null) {
                host.hardwareAddress = mac;
            }
            progress++;
            if (host.isAlive == 1 || mac != null) {
                publishProgress(host);
            }
        }
        return null;
    }

    /**
     * The MAC address that the ARP table holds for ip, or null when it has none.
     */
    private static String readMacFromArpTable(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Columns: IP address, HW type, flags, HW address, mask, device.
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && columns[0].equals(ip) && !columns[3].equals(UNKNOWN_MAC)) {
                    return columns[3].toUpperCase();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
