package app.club.appic.routersetting.NetworkDiscovery;

/**
 * One host found by a scan. deviceType 0 marks the gateway, and isAlive is 1 when the host
 * answered the probe.
 */
public class HostBean {
    public static final int TYPE_GATEWAY = 0;
    public static final int TYPE_COMPUTER = 1;

    public int position = 0;
    public int deviceType = TYPE_COMPUTER;
    public int isAlive = 0;
    public String hardwareAddress = "00:00:00:00:00:00";
    public String hostname = null;
    public String ipAddress = null;
    public String nicVendor = null;
}
