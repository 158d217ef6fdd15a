/*
 * Builds the list of Router objects from app resources on a background thread. A typed array
 * resource lists references to string arrays, and each referenced array supplies the four values
 * of one router.
 */
package app.club.appic.routersetting.Loaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.widget.Toast;

import app.club.appic.routersetting.R;
import app.club.appic.routersetting.tools.Router;

import java.util.ArrayList;

public class RoutersListLoader extends AsyncTaskLoader<ArrayList<Router>>{

	public RoutersListLoader(@NonNull Context context) {
		super(context);
	}
	@Override
	@Nullable
	public ArrayList<Router> loadInBackground() {

		ArrayList<Router> routerList = new ArrayList<Router>();

		TypedArray array = this.getContext().getResources()
				.obtainTypedArray(R.array.routersData);
		int len = array.length();

		String [][] routerData = new  String [len][];   

		for (int i = 0; i < len; i++) {
			int routerArrayId  = array.getResourceId(i, 0);
			// getResourceId returns the default 0 when an entry is not a resource reference. Such
			// entries are skipped and reported with a toast, shown from the main thread.
			if (routerArrayId > 0) {
				// Each referenced array needs at least four strings: the first two are passed as
				// they are, and the third and fourth are trimmed of surrounding whitespace.
				routerData[i] = 
						getContext().getResources().getStringArray(routerArrayId);
				routerList.add(new Router(
						routerData[i][0], routerData[i][1],
						routerData[i][2].trim(),routerData[i][3].trim()));
			}else{
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getContext(), 
								getContext().getString(R.string.error_loading_routers_xml), 
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		// Returns the typed array to the system; it must not be read after this call.
		array.recycle();

		return routerList;
	}

}
