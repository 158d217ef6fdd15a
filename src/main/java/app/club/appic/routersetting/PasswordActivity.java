/*
 * Shows PasswordFragment inside the fragment_place container by replacing its content in one
 * committed transaction during onCreate. The activity itself holds no further logic.
 */
package app.club.appic.routersetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import app.club.appic.routersetting.Fragments.PasswordFragment;

public class PasswordActivity extends AppCompatActivity
{
	private FrameLayout fragment_place;
	private FragmentManager fragmentManager;
	private Fragment fragment;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		fragment_place = findViewById(R.id.fragment_place);

		// A new fragment is created on every onCreate. The replace below removes any fragment the
		// manager restored into the container, so only one remains.
		fragment = new PasswordFragment();

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction =  fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place, fragment);
		fragmentTransaction.commit();
	}
}
