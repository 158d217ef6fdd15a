package app.club.appic.routersetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class HelpMethods
{
    /**
     * Last NetworkInfo read by isThereWifi, shared by all callers. It is null until then or when
     * no network is active, and it is left unchanged if the connectivity service is missing.
     */
    private static NetworkInfo activeNetwork;



    public static long getAdInterval(Context context, int resourceId)
    {
        // The resource holds the interval in milliseconds as text. A non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(context.getApplicationContext().getResources().getString(resourceId));
    }

    public static boolean isAdOk(long adInterval)
    {
        final long now = System.currentTimeMillis();
        // True once adInterval ms have passed since MainActivity last set its start time.
        return MainActivity.userPassed(now, adInterval);
    }

    /**
     * Checks whether the current active network is a Wi-Fi network that is connected or connecting.
     * <br>
     * The active network information is stored in {@link #activeNetwork} [could be NULL]
     *
     * @param context to get the service
     *
     * @return true if the active network is a connected or connecting Wi-Fi network. Otherwise, false
     */
    public static boolean isThereWifi(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting() &&
                activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

        return isConnected;
    }

    public static void toasting(Context context, int msgId)
    {
        final String message = context.getString(msgId);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void toasting(Context context, String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
