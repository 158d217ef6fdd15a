/*
 * Shows the list of routers loaded from app resources in a RecyclerView, and filters it by the
 * text typed into a SearchView. onCreate builds the shared list, the loader manager and the
 * adapter. onCreateView inflates the layout and finds the views, and onViewCreated wires the
 * adapter and the query listener. onActivityCreated starts the loader; when loading ends, the
 * result replaces the shared list, goes to the adapter and hides the progress bar. The query
 * listener either restores that full list or asks the adapter's filter to narrow it.
 */
package app.club.appic.routersetting.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.club.appic.routersetting.Loaders.RoutersListLoader;
import app.club.appic.routersetting.R;
import app.club.appic.routersetting.tools.RecyclingAdapter;
import app.club.appic.routersetting.tools.Router;

import java.util.ArrayList;

public class RouterListFragment extends Fragment 
		implements LoaderManager.LoaderCallbacks<ArrayList<Router>> , SearchView.OnQueryTextListener{
	
	private View rootview;
	
	Activity activity;
	
	ArrayList<Router> routers ;
	
	LoaderManager loaderManager;
	
	ProgressBar  progressBar;
	
	RecyclerView recyclerView;
	
	RecyclingAdapter adapter;
	
	SearchView searchView;
	
	
	/**
	 * Looks up the progress bar, list and search box; this must run before onViewCreated and
	 * onLoadFinished, which use these fields.
	 */
	private void getTheViews(View rootview) {
		progressBar = rootview.findViewById(R.id.recProgBar);
		recyclerView = rootview.findViewById(R.id.recView);
		searchView = rootview.findViewById(R.id.searchViewRec);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle saveInstance) {
	
		super.onActivityCreated(saveInstance);
		// The loader ID comes from an integer resource. initLoader reuses a loader already
		// registered under that ID, and forceLoad starts a fresh load each time the activity is
		// created.
		loaderManager.initLoader(
				this.activity.getResources().getInteger(R.integer.routersListLoaderID)
				, null
				, this)
		
		.forceLoad();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstance) {
		
		super.onCreate(savedInstance);
		setHasOptionsMenu(true);
		
		// Kept for the loader and view setup, which run later and need a Context.
		this.activity= getActivity();
		routers = new ArrayList<Router>();
		loaderManager = getLoaderManager();
		// The adapter starts with the empty list so onViewCreated can attach it before any data
		// arrives.
		adapter = new RecyclingAdapter(routers);
	}

	@Override
	public Loader<ArrayList<Router>> onCreateLoader(int id, Bundle bundle) {
		return new RoutersListLoader(activity);
	}

	@Override
	public @Nullable View onCreateView(	@NonNull LayoutInflater inflater, 
											@Nullable ViewGroup container,
											@Nullable Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.recycling_view, container,false);
		getTheViews(rootview);
		return rootview;
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Router>> loader, ArrayList<Router> dataList) {
		// Replaces the shared reference, so a cleared query shows this loaded list.
		routers = dataList;
		adapter.updateDataAfterLoading(routers);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Router>> loader) {
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only a host that inflates R.menu.menu has refresh_btn_favorite; RouterListActivity has none.
		MenuItem refreshItem = menu.findItem(R.id.refresh_btn_favorite);
		if (refreshItem != null)
			refreshItem.setVisible(false);
		
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		
		// A null or empty query shows the full loaded list again; any other text goes through the
		// adapter's filter.
		if(newText == null || newText.length() == 0){
			adapter.updateDataAfterLoading(routers);
			return true;
		}
		adapter.getFilter().filter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		
		return false;
	}

	@Override
	public void onViewCreated(	@NonNull View view,
										@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(activity,DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(adapter);
		searchView.setQueryHint(activity.getString(R.string.query_hint));
		searchView.setOnQueryTextListener(this);
	}
	
	
}
