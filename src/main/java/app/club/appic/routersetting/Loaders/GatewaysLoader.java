/*
 * Loads, on a background thread, the string array returned by Utils.allTheAddresses for the
 * loader's Context, and hands it to its LoaderManager callbacks.
 */
package app.club.appic.routersetting.Loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import app.club.appic.routersetting.tools.Utils;

public  class GatewaysLoader extends AsyncTaskLoader<String[]> {

	public GatewaysLoader(Context context) {
		super(context);
	}

	@Override
	public String[] loadInBackground() {
		return Utils.allTheAddresses(getContext());
	}

}
