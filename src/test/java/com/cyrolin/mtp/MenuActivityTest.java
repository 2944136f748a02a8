/*
 * Checks drawer navigation and back handling in MenuActivity, and on which launches the rate
 * prompt appears. The drawer test picks rows 1 to 8 and then row 0, reopening the drawer with the
 * home button between picks, and checks each row's fragment class and title. Back reopens a closed
 * drawer first and shows the exit toast after that. The rate test builds eight activities in one
 * test, so the launch count kept in preferences carries from one to the next.
 */
package com.cyrolin.mtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrolin.mtp.fragments.*;
import com.cyrolin.mtp.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MenuActivityTest extends CatalogCase {

	@Test
	public void drawerRowsOpenTheirScreens() {
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		Host.settle(a);
		// The drawer starts open.
		assertTrue(a.mDrawerLayout.isDrawerOpen(drawer));
		assertEquals(9, drawer.getAdapter().getCount());
		for (int i = 0; i < drawer.getChildCount(); i++)
			assertNotNull(((ImageView) drawer.getChildAt(i).findViewById(R.id.side_menu_img)).getDrawable());
		Class<?>[] screens = { MainPagerFragment.class, MainPagerFragment.class, MainPagerFragment.class, MainPagerFragment.class,
				SummaryListFragment.class, SummaryListFragment.class, SettingsFragment.class, MenuListFragment.class, MenuListFragment.class };
		// k % 9 visits rows 1 to 8 and then row 0, and the home tap is skipped for k = 1 because
		// the drawer is already open.
		for (int k = 1; k <= 9; k++) {
			int row = k % 9;
			if (k > 1) {
				shadowOf(a).clickMenuItem(android.R.id.home);
				Host.settle(a);
				assertTrue(a.mDrawerLayout.isDrawerOpen(drawer));
				// While the drawer is open, the title is the app name.
				assertEquals("My Tiny Phone", a.getSupportActionBar().getTitle());
			}
			drawer.performItemClick(null, row, row);
			Host.settle(a);
			assertEquals(screens[row], a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertEquals(a.menuTitle[row], a.getSupportActionBar().getTitle());
		}
		assertFalse(a.mDrawerLayout.isDrawerOpen(drawer));
		shadowOf(a).clickMenuItem(android.R.id.home);
		Host.settle(a);
		// The two home taps open the drawer and then close it again.
		shadowOf(a).clickMenuItem(android.R.id.home);
		Host.settle(a);
		assertFalse(a.mDrawerLayout.isDrawerOpen(drawer));
		// Back with the drawer closed opens the drawer, consumes the event and shows no toast.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.settle(a);
		assertTrue(a.mDrawerLayout.isDrawerOpen(drawer));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// A second back, with the drawer open, shows the exit toast.
		assertEquals(a.getString(R.string.exit_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratePromptOnEvenLaunchesFromFourUntilOptedOut() {
		for (int n = 1; n <= 8; n++) {
			MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
			// Idling the main looper lets the dialog's fragment commit run before the lookup.
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getName());
			// The prompt appears only on launches 4 and 6. Later on launch 4 keeps it coming, and
			// don't-show on launch 6 keeps launches 7 and 8 clear.
			assertEquals("launch " + n, n == 4 || n == 6, d != null);
			if (d != null) {
				d.getDialog().findViewById(n == 4 ? R.id.later : R.id.dont_show).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// Either button removes the dialog fragment.
				assertNull(a.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getName()));
			}
		}
	}
}
