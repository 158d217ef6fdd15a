package app.club.appic.routersetting.NetworkDiscovery;

import android.os.AsyncTask;

import app.club.appic.routersetting.R;

import java.lang.ref.WeakReference;

/**
 * This class handles the complexities of doing the discovery on another thread
 *
 */
public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {
   
    /**
     * networkStart to networkEnd is the inclusive range of addresses, as unsigned longs, to probe.
     * setNetwork must fill it before execute.
     */
    protected long networkIp;
    /**
     * The activity is held weakly so a running scan does not keep it alive. Every callback checks
     * get() for null.
     */
    protected final WeakReference<ActivityDiscovery> activityRef;
    protected long networkEnd = 0;
    protected int progress = 0;
    protected long hostCount = 0;
    protected long networkStart = 0;

    public AbstractDiscovery(ActivityDiscovery discovery) {
        activityRef = new WeakReference<ActivityDiscovery>(discovery);
    }

    /**
     * Does the real work. This is backgrounded out of doInBackground, and is called from there.
     */
    protected abstract Void discoverHosts(Void... voids);

    /**
     * Cleans up after a completed discovery run.
     */
    protected void onDiscoveryFinished(Void result) {
        if (activityRef != null){
            ActivityDiscovery discovery = activityRef.get();
            if (discovery != null) {
                discovery.makeToast(discovery.context.getString(R.string.discovery_done));
                discovery.stopDiscovery();
            }
        }
    }

    /**
     * Called on progress updates; adds a discovered host to the activity's list.
     * @param hosts the hosts found; only the first is added to the list.
     */
    protected void reportHost(HostBean... hosts) {
    	
    	if(activityRef != null){
    		ActivityDiscovery discovery = activityRef.get();
    		
    		if (discovery != null) {
    			// Hosts arriving after cancel are dropped, and only the first element is used.
    			if (!this.isCancelled()) {
    				if (hosts[0] != null)
    						discovery.addHosts(hosts[0]);
    			}
    		}
    	} 
    }

    //AsyncTask methods
    
    @Override
    protected Void doInBackground(Void... voids) {
        return discoverHosts(voids);
    }

    @Override
    protected void onCancelled() {
        // After cancel, onPostExecute does not run, so the button is reset here too.
        if (activityRef != null) {
            ActivityDiscovery discovery = activityRef.get();
            if (discovery != null) {
                discovery.stopDiscovery();
            }
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result) {
        onDiscoveryFinished(result);
    }
    
    @Override
    protected void onPreExecute() {
        // For example, a /24 range from .1 to .254 gives 254 - 1 + 1 = 254 hosts.
        hostCount = networkEnd - networkStart + 1;
    }
    
    @Override
    protected void onProgressUpdate(HostBean... hosts) {
        reportHost(hosts);
    }

    /**
     * This must be called before execute, because onPreExecute reads the range.
     */
    public void setNetwork(long network_ip, long network_start, long network_end) {
        this.networkIp = network_ip;
        this.networkStart = network_start;
        this.networkEnd = network_end;
    }
}
