/*
 * Loads, on a background thread, the string array that Utils.getAllTheData builds from the
 * loader's Context, and delivers it through a LoaderManager.
 */
package app.club.appic.routersetting.Loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import app.club.appic.routersetting.tools.Utils;

public  class DHCPdataLoader extends AsyncTaskLoader<String[]> {

	public DHCPdataLoader(Context context) {
		super(context);
	}
	@Override
	public String[] loadInBackground() {
		return Utils.getAllTheData(getContext());
	}
}
