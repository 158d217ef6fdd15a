/*
 * Tests the main screen's layout, the first-launch intro and the intro's paging. The intro is
 * started only on the first MainActivity launch and can appear after a delay, so the tests poll or
 * wait before reading started intents. The paging test finds the intro's pager by walking the view
 * tree and takes the Skip and Next buttons from the row beside it.
 */
package app.club.appic.routersetting;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.club.appic.routersetting.tools.MyIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTitleAndThreeTabsWithTheGatewayTabCurrent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so any work posted during setup runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.myToolbar);
        assertEquals(activity.getString(R.string.mainTitle), toolbar.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_0_title), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tab_2_title), tabs.getTabAt(2).getText().toString());
        // Index 1 of three tabs means the middle tab, not the first, is selected on start, in both
        // the pager and the tab strip.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void introStartsOnTheFirstLaunchOnly() throws InterruptedException {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch in this test starts MyIntro, and waitForIntroIntent allows for that
        // intent arriving late.
        Intent started = waitForIntroIntent(first);
        assertEquals(MyIntro.class.getName(), started.getComponent().getClassName());

        // A second launch in the same test must not start the intro. After a 500 ms wait and an
        // idle, every started intent is drained and none may name MyIntro; the check also passes
        // when nothing was started at all.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(second).getNextStartedActivity()) != null) {
            assertTrue(!MyIntro.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void introPagesThroughThreeSlidesAndDoneOrSkipClosesIt() {
        MyIntro intro = Robolectric.buildActivity(MyIntro.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = findPager(intro.getWindow().getDecorView());
        assertEquals(3, pager.getAdapter().getCount());
        Button skip = buttonOf(pager, 0);
        Button next = buttonOf(pager, 1);
        // Two Next clicks move from slide 0 to slide 2, the last of three. That slide's title
        // comes from WelcomeFragment_3's constructor.
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        View third = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertEquals(intro.getString(R.string.welcome_3_title),
                ((TextView) third.findViewById(R.id.slide_title)).getText().toString());
        // Next on the last slide acts as done and finishes the intro.
        next.performClick();
        assertTrue(intro.isFinishing());

        // A fresh intro closes as soon as Skip, index 0 in the button row, is pressed on its first
        // slide.
        MyIntro skipped = Robolectric.buildActivity(MyIntro.class).setup().get();
        buttonOf(findPager(skipped.getWindow().getDecorView()), 0).performClick();
        assertTrue(skipped.isFinishing());
    }

    /**
     * Depth-first search of the view tree. Returns the first ViewPager found, or null when the
     * tree has none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager)
            return (ViewPager) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null)
                    return pager;
            }
        return null;
    }

    /** The stand-in puts its Skip and Next buttons in a row under the pager. */
    private static Button buttonOf(ViewPager pager, int index) {
        // The button row is the second child of the pager's parent. Index 0 of that row is Skip
        // and index 1 is Next.
        ViewGroup root = (ViewGroup) pager.getParent();
        return (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(index);
    }

    private Intent waitForIntroIntent(MainActivity activity) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about 2 seconds, before failing. Each poll
        // removes the intent it returns from the queue.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(20);
        }
        throw new AssertionError("MyIntro was not started");
    }
}
