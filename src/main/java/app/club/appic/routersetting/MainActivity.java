/*
 * Builds the main screen: a toolbar with a navigation drawer and a tabbed ViewPager fed by
 * FragmentAdapter. onCreate also starts a loader whose String[] result is kept in dhcpData, and a
 * toolbar menu item later hands that array to a DHCPFragment dialog. The static startTime is set
 * here on each creation. userPassed compares it with the current time for callers such as
 * HelpMethods.isAdOk. A background thread reads a preferences flag so the intro screen opens only
 * on the first run. Drawer items open other activities, dialogs or OptionsMenuMethods helpers.
 */
package app.club.appic.routersetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.club.appic.routersetting.Loaders.DHCPdataLoader;
import app.club.appic.routersetting.NetworkDiscovery.ActivityDiscovery;
import app.club.appic.routersetting.tools.DHCPFragment;
import app.club.appic.routersetting.tools.FragmentAdapter;
import app.club.appic.routersetting.tools.MyIntro;
import app.club.appic.routersetting.tools.OptionsMenuMethods;
import app.club.appic.routersetting.tools.RateAppDialog;

public class MainActivity
		extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener
{

	private String[] dhcpData;
	/**
	 * Static, so it is shared by every instance and read through userPassed without an activity
	 * reference. Each onCreate overwrites it, including when the activity is recreated.
	 */
	public static long startTime;
	/**
	 * Built by setDHCPDataLoader; it must exist before initLoader is called with it in onCreate.
	 */
	private LoaderManager.LoaderCallbacks<String[]> dhcpDataLoader;
	private int menuItemId;
	FragmentAdapter pagerAdapter;
	public String packageName;
	Toolbar toolbar;
	TabLayout tabLayout;
	ViewPager viewPager;
	public final String TAG = "mainAct_kam";
	/**
	 * Both buttons close the dialog by the AlertDialog default, and the positive handler adds
	 * nothing more.
	 */
	private void createAdDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.ad_dialog_msg));
		builder.setPositiveButton(getString(R.string.auth_dialog_positive_btn), new DialogInterface
				.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{

			}
		});
		builder.setNegativeButton(getString(R.string.auth_dialog_negative_btn), new DialogInterface
				.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				builder.setCancelable(false);
			}
		});
		final AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}
	/**
	 * Fills three titled points from string resources into the help_dialog layout, then sizes and
	 * shows it. An OK button dismisses it.
	 */
	private void createHelpDialog()
	{
		final Dialog helpDialog = new Dialog(this);
		helpDialog.setContentView(R.layout.help_dialog);

		TextView point2View = helpDialog.findViewById(R.id.point_2);
		TextView point3View = helpDialog.findViewById(R.id.point_3);

		TextView point1Title = helpDialog.findViewById(R.id.point_1_title);
		TextView point2Title = helpDialog.findViewById(R.id.point_2_title);
		TextView point3Title = helpDialog.findViewById(R.id.point_3_title);

		TextView point1 = helpDialog.findViewById(R.id.point_1);

		point1.setText(getString(R.string.point_1));
		point2View.setText(getString(R.string.point_2));
		point3View.setText(getString(R.string.point_3));


		point1Title.setText(getString(R.string.point_1_title));
		point2Title.setText(getString(R.string.point_2_title));
		point3Title.setText(getString(R.string.point_3_title));

		Button okButton = helpDialog.findViewById(R.id.dismiss_btn_help_dialog);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				helpDialog.dismiss();
			}
		});

		Window window = helpDialog.getWindow();
		int [] size = getScreenSize(this);
		// The dialog takes 90% of each screen dimension, truncated to int. For example, a
		// 1080x1920 screen gives 972x1728.
		int width = (int) (size[0] * 0.9);
		int height = (int) (size[1] * 0.9);
		// getWindow can return null, so the background and size are applied only when a window
		// exists.
		if (window != null)
		{
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(width, height);
		}
		// Back still cancels the dialog, but taps outside it are ignored.
		helpDialog.setCanceledOnTouchOutside(false);
		helpDialog.setCancelable(true);
		helpDialog.show();
	}

	/**
	 * Returns a two-element array of width and height in pixels, read from the default display.
	 */
	private int[] getScreenSize(Activity activity)
	{
		int[] widthHeight = new int[2];
		widthHeight[0] = activity.getWindowManager().getDefaultDisplay().getWidth();
		widthHeight[1] = activity.getWindowManager().getDefaultDisplay().getHeight();
		return widthHeight;
	}
	private void getViews()
	{
		toolbar = findViewById(R.id.myToolbar);
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewpager);
	}
	private void setDHCPDataLoader()
	{
		// onLoadFinished only stores the array, so dhcpData stays null until the first load
		// completes. If the DHCP menu item is used earlier, DHCPFragment.newInstance receives
		// null.
		dhcpDataLoader = new LoaderManager.LoaderCallbacks<String[]>()
		{
			@NonNull
			@Override
			public Loader<String[]> onCreateLoader(int id, Bundle args)
			{
				return new DHCPdataLoader(getApplicationContext());
			}
			@Override
			public void onLoadFinished(Loader<String[]> loader, String[] data)
			{
				dhcpData = data;
			}
			@Override
			public void onLoaderReset(Loader<String[]> loader)
			{
			}
		};
	}
	/**
	 * Removes any fragment still tagged "dialog" in the same transaction, so only one copy is
	 * shown. The new fragment is then shown under that tag, which the next call finds. Adding to
	 * the back stack makes Back pop the dialog.
	 */
	private void showDHCPFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
		DHCPFragment dhcpFragment = DHCPFragment.newInstance(dhcpData);
		dhcpFragment.show(fragmentTransaction, "dialog");
	}

	/**
	 * The preference check runs off the main thread. The flag defaults to true, so the first run
	 * opens MyIntro and then stores false through apply, which writes asynchronously.
	 */
	private void startWelcomeIntroThread()
	{
		final Thread introThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				boolean isFirstTime = prefs.getBoolean(getString(R.string.welcomeThreadKey), true);

				if (isFirstTime)
				{
					startActivity(new Intent(MainActivity.this, MyIntro.class));
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(getString(R.string.welcomeThreadKey), false);
					editor.apply();
				}
			}
		});
		introThread.start();
	}
	/**
	 * Example: with startTime 1000, now 91000 and adInterval 90000, the gap is 90000, which passes
	 * because the test is inclusive.
	 */
	public static boolean userPassed(final long timeNow, long adInterval)
	{
		return (timeNow - startTime) >= adInterval;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		packageName = getApplicationContext().getPackageName();

		startWelcomeIntroThread();

		startTime = System.currentTimeMillis();

		getViews();


		setSupportActionBar(toolbar);

		// The drawer toggle, navigation listener and tab setup all happen only when the toolbar
		// became the action bar. The loader below runs either way.
		if (getSupportActionBar() != null)
		{

			getSupportActionBar().setTitle(getString(R.string.mainTitle));
			DrawerLayout drawer = findViewById(R.id.drawer_layout);

			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, toolbar,
					R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.addDrawerListener(toggle);
			toggle.syncState();

			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			//============ Initialising the FragmentAdapter instance and set it to viewPager========
			final View view = getLayoutInflater().inflate(R.layout.tab_layout, null);
			final View iconView = view.findViewById(R.id.icon);
			iconView.setBackgroundResource(R.drawable.ic_router_black_36dp);

			pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager());
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setupWithViewPager(viewPager);
			viewPager.setAdapter(pagerAdapter);
			// Keeps two pages on each side of the current one alive, so swiping between them does
			// not recreate their fragments.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setCurrentItem(1, true);

			TabLayout.Tab gatewayTab = tabLayout.getTabAt(1);

			if (gatewayTab != null)
				gatewayTab.setCustomView(view);


			// The page listener and the tab listener together keep swipes and tab taps in step in
			// both directions.
			viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					viewPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab)
				{

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{

				}
			});

		}

		setDHCPDataLoader();
		// The loader id comes from an integer resource. forceLoad starts a load at once instead of
		// waiting for content changes.
		getSupportLoaderManager().initLoader(
				getResources().getInteger(R.integer.dhcpDataLoaderID),
				null,
				dhcpDataLoader).forceLoad();

		RateAppDialog.createNewDialog(this, getFragmentManager());

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * Unmatched ids fall through every branch, but the drawer still closes and true is returned,
	 * so the selection is always reported as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		// Handle navigation view item clicks here.
		Intent intent;
		menuItemId = item.getItemId();

		if (menuItemId == R.id.nav_scan)
		{
			intent = new Intent(this, ActivityDiscovery.class);
			startActivity(intent);
		}
		else if(menuItemId == R.id.nav_help)
			createHelpDialog();
		else if(menuItemId == R.id.nav_share)
			OptionsMenuMethods.shareApp(getApplicationContext());
		else if(menuItemId == R.id.nav_rate)
			OptionsMenuMethods.rateUs(getApplicationContext());
		else if(menuItemId == R.id.nav_more_apps)
			OptionsMenuMethods.otherApps(getApplicationContext());
		else if(menuItemId == R.id.nav_contact_us)
		{
			intent = new Intent(this, ContactDevActivity.class);
			startActivity(intent);
		}
		else
		if (menuItemId == R.id.nav_support_developer)
		{
			createAdDialog();
		}
		else
			if (menuItemId == R.id.nav_app_exit)
			OptionsMenuMethods.closeApp(getApplicationContext());

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Only the DHCP toolbar button is handled here; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.dhcp_button_favorite:
				showDHCPFragment();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
