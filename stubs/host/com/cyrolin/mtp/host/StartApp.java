/*
 * The start: Robolectric stands in for the device that launches the app. It starts the catalog
 * stand-in, launches MenuActivity as the launcher would, saves a screenshot under target/ and ends.
 * Run it with: mvn test -Dtest=StartApp
 */
package com.cyrolin.mtp.host;

import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.cyrolin.mtp.MenuActivity;
import com.cyrolin.mtp.R;

import catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CatalogServer server = Host.startCatalog();
		try {
			MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
			ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
			assertNotNull(drawer);
			Host.waitFor(() -> false == activity.isFinishing() && drawer.getChildCount() > 0);
			File shot = Host.screenshot(activity, "start-screenshot.png");
			System.out.println("Started " + activity.getSupportActionBar().getTitle() + " with " + drawer.getAdapter().getCount()
					+ " drawer rows; screenshot: " + shot.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
