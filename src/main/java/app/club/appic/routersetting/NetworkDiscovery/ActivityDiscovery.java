/*
 * Shows the current network's details, works out the usable host range of its subnet, and runs a
 * DefaultDiscovery task over that range, listing each host the task reports. The task calls
 * addHosts for each host and stopDiscovery when it ends or is cancelled. A tap on a row copies its
 * address text to the clipboard, and a long press copies its MAC text. The discover button's
 * listener is swapped as the state changes: start, go back and leave, or cancel. The hosts list
 * and the adapter's placeholder rows are kept the same length, and the static netInfo and
 * layoutInflater are shared with the row adapter and the MAC lookup.
 */
package app.club.appic.routersetting.NetworkDiscovery;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.club.appic.routersetting.HelpMethods;
import app.club.appic.routersetting.R;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  the shell around the discovery method
 *
 * 
 */
public class ActivityDiscovery extends ActivityNet implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Log cat tag.
     */
    private final String TAG = "ActivityDiscovery";

    public static final int SCAN_PORT_RESULT = 1;

    /**
     * Set in onCreate and read by HostAdapter.getView to inflate rows.
     */
    private static LayoutInflater layoutInflater = null;
    
    ProgressBar progressBar;
    
    private Button btn_discover;
    private int currentNetwork = 0;
    /**
     * Created in onCreate and cleared on back press, on destroy, or when leaving through the
     * go-back button; while it is null, getWifiMacAddress falls back to wlan0.
     */
    private static NetInfo netInfo = 	null;
    /**
     * Indexed by row position; holds the data behind each placeholder row in the adapter.
     */
    private List<HostBean> hosts = null;
    private ViewHolder viewHolder;
    private HostAdapter adapter;
    /**
     * Non-null while a discovery run is active; refreshInfo and cancelDiscovery check it.
     */
    private AbstractDiscovery mDiscoveryTask = null;
    private long adInterval; 
    /**
     * Unsigned 32-bit addresses held in longs, computed by refreshInfo and handed to each new
     * task.
     */
    private long network_end = 0;
    private long network_ip = 0;
    private long network_start = 0;
	
	/**
	 * Copies the view's current text as plain text and confirms with a toast that repeats it.
	 */
	private void copyToClipBoard(TextView textView) {
		ClipboardManager clipBoard = (ClipboardManager) 
				getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("Copy host data", textView.getText().toString());
		clipBoard.setPrimaryClip(clipData);
		makeToast(getApplicationContext().getString(R.string.copiedToClipboard) +
				" : " + textView.getText().toString());
	}
    
	/**
	 * Returns the MAC of the interface named in netInfo as uppercase hex pairs joined by colons.
	 * For example, bytes 0A 1B 2C build 0A:1B:2C:, and removing the trailing colon gives 0A:1B:2C.
	 * It returns the unknown-MAC string when no interface matches, when the interface reports no
	 * hardware address, or when listing interfaces throws.
	 */
	public static String getWifiMacAddress(Context context) {
		if (netInfo == null || netInfo.interfaceName == null) { 
			// check for netInfo and netInfo.interfaceName
			return getWlan0MacAddress(context); 
		}

		String interfaceName = netInfo.interfaceName;

		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// Names are compared ignoring case, and any other interface is skipped.
				if (!intf.getName().equalsIgnoreCase(interfaceName)) {
					continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return context.getString(R.string.unknown_mac_address);
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(String.format("%02X:", aMac));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
			return context.getString(R.string.unknown_mac_address);
		}

		return context.getString(R.string.unknown_mac_address);
	}

	/**
	 * Does the same lookup and formatting as getWifiMacAddress, but always for the interface named
	 * wlan0.
	 */
	private static String getWlan0MacAddress(Context context) {
		String interfaceName = "wlan0";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)) {
					continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return context.getString(R.string.unknown_mac_address);
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(String.format("%02X:", aMac));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
			return context.getString(R.string.unknown_mac_address);
		}

		return context.getString(R.string.unknown_mac_address);
	}

    
    /**
     * Empties the adapter's rows and starts a new host list, so both are at zero length before any
     * host is added.
     */
    private void initList() {
        adapter.clear();
        hosts = new ArrayList<HostBean>();
    }

    /**
     * Dispatches on off: true disables the button and false enables it; both set the given
     * drawable on the left.
     */
    private void setButton(Button v, int drawable, boolean off) {
        if (off)
            setButtonOff(v, drawable);
        else
            setButtonOn(v, drawable);
    }

    private void setButtonOff(Button view,int drawable) {
        view.setClickable(false);
        view.setEnabled(false);
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    private void setButtonOn(Button button, int logoDrawable) {
        button.setClickable(true);
        button.setEnabled(true);
        button.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, 0, 0, 0);
    }

    /**
     * Starts a new task over the range refreshInfo computed, then turns the button into a go-back
     * action. initList runs after execute but before any host arrives, because AsyncTask delivers
     * progress on the main thread, which stays busy until this method returns.
     */
    private void startDiscovery() {
        mDiscoveryTask = new DefaultDiscovery(this);
        mDiscoveryTask.setNetwork(network_ip, network_start, network_end);
        mDiscoveryTask.execute();
        btn_discover.setText(getString(R.string.go_back));
        setButton(btn_discover, R.drawable.ic_arrow_back_black_24dp, false);
        btn_discover.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// Leaving from here cancels the run and clears the static netInfo before the
            	// activity finishes.
            	HelpMethods.isAdOk(adInterval);
            	cancelDiscovery();
                if (netInfo != null)
                    netInfo = null;
                finish();
            }
        });
        makeToast(getString(R.string.discovery_started));
        initList();
    }

	@Override
	protected void refreshInfo() {
        ((TextView) findViewById(R.id.info_ip)).setText(infoIp);
        ((TextView) findViewById(R.id.info_in)).setText(infoIn);
        ((TextView) findViewById(R.id.info_mo)).setText(infoMo);
        // While a run is active, the button becomes a go-back button that only cancels the run;
        // stopDiscovery later restores the start action.
        if( mDiscoveryTask != null){
        	setButton(btn_discover, R.drawable.ic_arrow_back_black_24dp, false);
        	btn_discover.setText(getString(R.string.go_back));
        	btn_discover.setOnClickListener(new View.OnClickListener() {
	        	
	            @Override
	            public void onClick(View v) {
	                cancelDiscovery();
	            }
	        });
        }
        // The range is recomputed only when the network changes, as judged by net.hashCode(); a
        // change also cancels any run over the old range.
        if (currentNetwork == net.hashCode())
            return;
        currentNetwork = net.hashCode();
        cancelDiscovery();
        network_ip = NetInfo.getUnsignedLongFromIp(net.ip);
        int bits = 32 - net.cidr;
        if (net.cidr < 31) {
            network_start = ((network_ip >> bits) << bits) + 1;
            network_end = (network_start | ((1 << (bits)) - 1)) - 1;
        }
        else {
            // A /31 or /32 keeps every address: /31 yields the even address and the one after it,
            // and /32 yields the address itself.
            network_start = ((network_ip >> bits) << bits);
            network_end = (network_start | ((1 << (bits)) - 1));
        }
	}

	/**
	 * Enabled shows the binoculars icon and makes the button usable; disabled makes it unusable
	 * and shows the disabled drawable.
	 */
	@Override
	protected void setDiscoveryEnabled(boolean enabled) {
        if (enabled)
        	setButtonOn(btn_discover, R.drawable.ic_binoculars_black_24dp);
        else 
        	setButtonOff(btn_discover, R.drawable.disabled);
	}
	/**
	 * Called for each host the task reports. The host's position is its index in hosts, and a null
	 * row is added to the adapter so that its count matches hosts; getView reads the real data
	 * from hosts.
	 */
	public void addHosts(HostBean host) {
		host.position = hosts.size();
		hosts.add(host);
        adapter.add(null);
	}
    
	/**
	 * Cancels the running discovery task, if any.
	 */
	@Override
	protected void cancelDiscovery() {
	    // The reference is cleared at once; when the task's onCancelled runs, stopDiscovery resets
	    // the button if the activity can still be reached.
	    if (mDiscoveryTask != null){
	        mDiscoveryTask.cancel(true);
	        mDiscoveryTask = null;
	    }
	}

	public void makeToast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

    @Override
	public void onBackPressed() {
        super.onBackPressed();
        if (netInfo != null)
            netInfo = null;
	}
    
	@Override 
	public void onCreate(@Nullable Bundle savedInstance) {
		
	    super.onCreate(savedInstance);
	    setContentView(R.layout.discovey_activity);
        // Must be set before the list shows rows, because HostAdapter inflates rows with it.
        layoutInflater = LayoutInflater.from(context);
        // adInterval is only passed to HelpMethods.isAdOk when the user leaves during a run.
        adInterval = HelpMethods.
        		getAdInterval(this.getApplicationContext(), R.string.discovery_ad_interval);
	    btn_discover = findViewById(R.id.btn_discover);
	    progressBar =  findViewById(R.id.discovery_pb);
	    btn_discover.setText(getString(R.string.btn_start_discovery));
	    btn_discover.setOnClickListener(new View.OnClickListener() {
	    	
	        @Override
	        public void onClick(View v) {
	            startDiscovery();
	            progressBar.setVisibility(View.VISIBLE);
	        }
	    });
	    // Created before any discovery, so getWifiMacAddress can use its interface name.
	    netInfo = new NetInfo(this);
	    adapter = new HostAdapter(this.context);
	    final ListView list = findViewById(R.id.output);
	    list.setAdapter(adapter);
	    list.setItemsCanFocus(false);
	    list.setOnItemClickListener(this);
	    list.setOnItemLongClickListener(this);
	    // The empty view shows while the adapter has no rows, for example before the first host is
	    // reported.
	    list.setEmptyView(findViewById(R.id.list_empty));
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if (netInfo != null){
	        netInfo = null;
	    }
	}
	
	@Override
	public void onItemClick(	AdapterView<?> parent, 
									View v,
									int position,
									long id) {
		TextView ipView = v.findViewById(R.id.dicovery_ip);
		copyToClipBoard(ipView);
		
	}
	
	@Override
	public boolean onItemLongClick (	AdapterView<?> parent, 
										View v, 
										int position, 
										long id) {
		
		TextView macView = v.findViewById(R.id. discovery_MAC);
		copyToClipBoard(macView);
		return true;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}


    /**
     * Called by the discovery task when it finishes or is cancelled. It clears the task, hides the
     * progress bar and restores the start action, so a new run can begin.
     */
    public void stopDiscovery() {
        mDiscoveryTask = null;
        setButtonOn(btn_discover, R.drawable.ic_binoculars_black_24dp);
        
        progressBar.setVisibility(View.GONE);
        
        btn_discover.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
                startDiscovery();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        btn_discover.setText(getString(R.string.btn_start_discovery));
    }

    /**
     * Holds only null placeholders. Its count decides how many rows exist, while each row's data
     * comes from hosts at the same position.
     */
    private class HostAdapter extends ArrayAdapter<Void> {
        public HostAdapter(Context context) {
            super(context, R.layout.activity_discovery_row,R.id.dicovery_ip);
        }
        
        @Override
        @NonNull
        public View getView(int position,@Nullable View convertView,@NonNull ViewGroup parent) {
            // Rows are inflated once, and their views are cached in a ViewHolder stored as the
            // row's tag, which recycled rows reuse. The viewHolder field is overwritten on every
            // call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_discovery_row, null);
                viewHolder = new ViewHolder();
                viewHolder.ipView = convertView.findViewById(R.id.dicovery_ip);
                viewHolder.macView = convertView.findViewById(R.id. discovery_MAC);
                viewHolder.vendorView=convertView.findViewById(R.id.discovery_vendor);
                viewHolder.logoView = convertView.findViewById(R.id.discovery_logo);
                convertView.setTag(viewHolder);
            }
            else
                viewHolder = (ViewHolder)convertView.getTag();
            HostBean host = hosts.get(position);
            // The gateway gets road_split. Other hosts count as up when isAlive is 1 or their MAC
            // address is not all zeros.
            if(host.deviceType == HostBean.TYPE_GATEWAY)
                viewHolder.logoView.setImageResource(R.drawable.road_split);
            else {
                if (host.isAlive == 1 || host.hardwareAddress.equals("00:00:00:00:00:00") == false)
                	viewHolder.logoView.setImageResource(R.drawable.ic_devices_other_black_24dp);
                else
                	viewHolder.logoView.setImageResource(R.drawable.computer_down);
            }
            if (host.hostname == null || host.hostname.equals(host.ipAddress))
            	viewHolder.ipView.setText(host.ipAddress);
            else
            	viewHolder.ipView.setText(host.hostname + " ( " + host.ipAddress + " ) ");
            // An all-zero MAC address is treated as unknown, so the MAC view says so and the MAC
            // and vendor views are hidden.
            if (host.hardwareAddress.equals("00:00:00:00:00:00")) {
            	viewHolder.macView.setText(R.string.unknown_mac_address);
            	viewHolder.macView.setVisibility(View.GONE);
            	viewHolder.vendorView.setVisibility(View.GONE);
            }
            else {
            	viewHolder.macView.setText(host.hardwareAddress);
                if(host.nicVendor != null)
                	viewHolder.vendorView.setText(host.nicVendor);
                else
                	viewHolder.vendorView.setText(getString(R.string.unknown_vendor));
            	viewHolder.macView.setVisibility(View.VISIBLE);
            	viewHolder.vendorView.setVisibility(View.VISIBLE);
            }
            // The row for this device's own Wi-Fi address, formatted from WifiManager's integer,
            // gets the MAC read from the local interface, shown even when the reported MAC was all
            // zeros.
            if (host.ipAddress.equals(Formatter.formatIpAddress(
            								((WifiManager) context.getApplicationContext().
            								getSystemService(WIFI_SERVICE))
            								.getConnectionInfo().getIpAddress()))) {
            	
            	viewHolder.macView.setText(getWifiMacAddress(ActivityDiscovery.this));
            	viewHolder.macView.setVisibility(View.VISIBLE);
            }
            // Whatever the branches above set, the vendor view ends hidden for every row.
            viewHolder.vendorView.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Caches the four row views so getView does not search the row layout on each call.
     */
    private static class ViewHolder { 

        TextView macView;
        TextView vendorView;
        TextView ipView;
        ImageView logoView;
    }
}
