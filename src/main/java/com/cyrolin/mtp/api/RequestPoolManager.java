package com.cyrolin.mtp.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Processes delivered responses off the main thread; each task then posts its completion back to
 * the main thread.
 */
public class RequestPoolManager {

	private static RequestPoolManager sInstance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	public static synchronized RequestPoolManager getInstance() {
		if (sInstance == null)
			sInstance = new RequestPoolManager();
		return sInstance;
	}

	public void executeRequest(final BaseTask<?> task) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				task.processData();
				task.sendMessage();
			}
		});
	}
}
