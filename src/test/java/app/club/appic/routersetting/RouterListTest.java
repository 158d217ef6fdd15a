/*
 * Tests RouterListActivity's RecyclerView and its search box against the bundled router data. The
 * list is filled asynchronously, so each check polls the adapter's item count through
 * TestHost.idleUntil rather than asserting at once. A separate test opens the options panel with
 * the menu key and passes if nothing throws.
 */
package app.club.appic.routersetting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RouterListTest {

    @Test
    public void listShowsEveryRouterAndTheSearchNarrowsAndRestoresIt() throws Exception {
        final RouterListActivity activity = Robolectric.buildActivity(RouterListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recView);
        // routersData is a typed array whose entries are ids of per-router string arrays, so its
        // length is the expected number of rows.
        final int routers = activity.getResources().obtainTypedArray(R.array.routersData).length();
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == routers);

        // Entry 0 resolves to the first router's string array. Per the assertions below, its items
        // 0 to 3 are brand, model, default user name and default password.
        String[] first = activity.getResources().getStringArray(
                activity.getResources().obtainTypedArray(R.array.routersData).getResourceId(0, 0));
        // A row is created and bound by hand at position 0, so its text can be read without
        // depending on layout passes.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(first[0], text(row, R.id.brand));
        assertEquals(first[1], text(row, R.id.model));
        assertEquals(first[2], text(row, R.id.default_userName));
        assertEquals(first[3], text(row, R.id.default_password));

        SearchView search = activity.findViewById(R.id.searchViewRec);
        // Passing false filters without submitting the query. The expected counts below depend on
        // the bundled data, and an empty query must bring back every router.
        search.setQuery("NETGEAR", false);
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        search.setQuery("", false);
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == routers);
        search.setQuery("archerx", false);
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        search.setQuery("archer", false);
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void menuKeyOnTheStandaloneListDoesNotCrash() {
        RouterListActivity activity = Robolectric.buildActivity(RouterListActivity.class).setup().get();
        // There is no assertion: the test fails only if opening the options panel with a menu-key
        // event throws.
        activity.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
