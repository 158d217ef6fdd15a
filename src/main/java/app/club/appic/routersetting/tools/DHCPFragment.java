/*
 * Shows a device's DHCP details in a dialog, or a no-Wi-Fi message when there is no array or no
 * Wi-Fi. newInstance stores the seven-string array in the fragment arguments. onCreate records the
 * Wi-Fi state from HelpMethods.isThereWifi and sets the dialog style. onCreateView inflates the
 * layout, collects its views, underlines the title and then either fills the value views or hides
 * them. The array follows the order that Utils.getAllTheData returns: first DNS, second DNS,
 * gateway, device IP, lease days, net mask, server address.
 */
package app.club.appic.routersetting.tools;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.club.appic.routersetting.HelpMethods;
import app.club.appic.routersetting.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DHCPFragment extends DialogFragment {
    /**
     * Shared by every instance. onCreateView reads the "array" argument instead, which is kept
     * when the dialog is restored.
     */
    private static String[] data;
    private TextView ip;
    private TextView gateway;
    private TextView dns_1;
    private TextView dns_2;
    private TextView subnet;
    private TextView leaseTime;
    private TextView serverAddress;
    /**
     * Value views and their labels, hidden together when there is nothing to show; the no-Wi-Fi
     * text, the title and the child layout are not in it.
     */
    private ArrayList<View> viewsToBeHidden;
    Activity activity;
    private TextView dhcp_dns_1_text;
    private TextView dhcp_dns_2_text;
    private TextView dhcp_gateway_text;
    private TextView dhcp_ip_text;
    private TextView dhcp_service_address_text;
    private TextView dhcp_lease_time_text;
    private TextView dhcp_subnet_mask_text;
    private ConstraintLayout constraintChild;
    private TextView noWifiText;
    /**
     * Set in onCreate and read in onCreateView, so the view reflects the Wi-Fi state at the time
     * the fragment was created.
     */
    private boolean wifiIsActive;
    private View rootview;
    private TextView dhcpDialogTitle;
    final String tag = "dhcpFragment";

    private void getTheViews(View rootview) {
        ip = rootview.findViewById(R.id.deviceIPText);
        gateway = rootview.findViewById(R.id.defaultGatwayText);
        dns_1 = rootview.findViewById(R.id.dns1Text);
        dns_2 = rootview.findViewById(R.id.dns2Text);
        subnet = rootview.findViewById(R.id.subNetMaskText);
        leaseTime = rootview.findViewById(R.id.leaseTime);
        serverAddress = rootview.findViewById(R.id.serverAddress);
        noWifiText = rootview.findViewById(R.id.noWifiText);
        constraintChild = rootview.findViewById(R.id.dhcp_child_constraint);
        dhcpDialogTitle = rootview.findViewById(R.id.dhcpDialogTitle);
        dhcp_dns_1_text = rootview.findViewById(R.id.dhcp_dns_1_text);
        dhcp_dns_2_text = rootview.findViewById(R.id.dhcp_dns_2_text);
        dhcp_gateway_text = rootview.findViewById(R.id.dhcp_gateway_text);
        dhcp_ip_text = rootview.findViewById(R.id.dhcp_ip_text);
        dhcp_service_address_text = rootview.findViewById(R.id.dhcp_service_address_text);
        dhcp_lease_time_text = rootview.findViewById(R.id.dhcp_lease_time_text);
        dhcp_subnet_mask_text = rootview.findViewById(R.id.dhcp_subnet_mask_text);
        viewsToBeHidden = new ArrayList<>();
        // Fourteen views: seven values and their seven labels.
        viewsToBeHidden.addAll(Arrays.asList(ip, gateway, dns_1, dns_2, subnet, leaseTime, serverAddress, dhcp_dns_1_text, dhcp_dns_2_text, dhcp_gateway_text, dhcp_ip_text, dhcp_service_address_text, dhcp_lease_time_text, dhcp_subnet_mask_text));
    }

    public static DHCPFragment newInstance(String[] strings) {
        DHCPFragment dhcpFragment = new DHCPFragment();
        data = strings;
        Bundle bundle = new Bundle();
        // This key must equal the one onCreateView reads.
        bundle.putStringArray("array", data);
        dhcpFragment.setArguments(bundle);
        return dhcpFragment;
    }

    /**
     * A null array or no Wi-Fi shows the no-Wi-Fi text and hides the fourteen listed views;
     * otherwise the array needs at least seven entries, indexed in the getAllTheData order.
     */
    private void setTheViews(boolean hasWifi, String[] strings) {
        if (strings == null || !hasWifi) {
            noWifiText.setVisibility(View.VISIBLE);
            for (View v : viewsToBeHidden) {
                v.setVisibility(View.GONE);
            }

        } else {
            ip.setText(strings[3]);
            gateway.setText(strings[2]);
            dns_1.setText(strings[0]);
            dns_2.setText(strings[1]);
            subnet.setText(strings[5]);
            leaseTime.setText(strings[4]);
            serverAddress.setText(strings[6]);
        }
    }

    /**
     * Maps 1 to 4 to platform Holo style ids; 0 and any other number give 0.
     */
    private int setTheme(int themeNumber) {
        switch (themeNumber) {
            case 0:
                return 0;
            case 1:
                return android.R.style.Theme_Holo;
            case 2:
                return android.R.style.Theme_Holo_Light_Dialog;
            case 3:
                return android.R.style.Theme_Holo_Light;
            case 4:
                return android.R.style.Theme_Holo_Light_Panel;
            default:
                return 0;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = DHCPFragment.this.getActivity();
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        wifiIsActive = HelpMethods.isThereWifi(activity.getApplicationContext());
        // setStyle has to run before the dialog is created, which is why it sits in onCreate;
        // STYLE_NO_INPUT makes the dialog window take no touch or key input.
        setStyle(DialogFragment.STYLE_NO_INPUT, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = DHCPFragment.this.getActivity();
        rootview = inflater.inflate(R.layout.dhcp_dialog, container, false);
        getTheViews(rootview);
        // OR-ing keeps the existing paint flags and only adds the underline.
        dhcpDialogTitle.setPaintFlags(dhcpDialogTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Needs the arguments set by newInstance; a fragment built any other way gets null from
        // getArguments().
        setTheViews(wifiIsActive, getArguments().getStringArray("array"));
        return rootview;
    }
}
