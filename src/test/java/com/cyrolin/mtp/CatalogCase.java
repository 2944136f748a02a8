package com.cyrolin.mtp;

import com.cyrolin.mtp.host.Host;

import catalog.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test under Robolectric with the catalog stand-in up and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class CatalogCase {

	protected CatalogServer server;

	@Before
	public void startCatalog() throws Exception {
		server = Host.startCatalog();
	}

	@After
	public void stopCatalog() {
		server.stop();
	}
}
