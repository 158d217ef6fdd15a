/*
 * Shows RouterListFragment in the fragment_place container, using a replace transaction committed
 * in onCreate. It extends FragmentActivity and uses the support fragment manager.
 */
package app.club.appic.routersetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import app.club.appic.routersetting.Fragments.RouterListFragment;

public class RouterListActivity extends FragmentActivity
{

	private FrameLayout fragment_place;
	private FragmentManager fragmentManager;
	private Fragment fragment_router_list;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_list);

		fragment_place = findViewById(R.id.fragment_place);

		// A new list fragment is created each time. Replace removes any fragment already restored
		// into the container, so copies never stack.
		fragment_router_list = new RouterListFragment();

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction =  fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place, fragment_router_list);
		fragmentTransaction.commit();
	}
}
