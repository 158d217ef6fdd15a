/*
 * Supplies the three pager pages in a fixed order, with their tab titles, creating a new fragment
 * each time the pager asks for a position.
 */
package app.club.appic.routersetting.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.club.appic.routersetting.Fragments.GateWayFragment;
import app.club.appic.routersetting.Fragments.PasswordFragment;
import app.club.appic.routersetting.Fragments.RouterListFragment;
import app.club.appic.routersetting.R;

public class FragmentAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public FragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Must agree with the cases in getItem and with the length of the titles array.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RouterListFragment();
            case 1:
                return new GateWayFragment();
            case 2:
                return new PasswordFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The middle tab has an empty title, and a position outside 0 to 2 throws.
        String titles[] = {mContext.getString(R.string.tab_0_title), "", mContext.getString(R.string.tab_2_title)};
        return titles[position];
    }

}
