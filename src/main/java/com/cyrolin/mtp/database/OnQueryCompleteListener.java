package com.cyrolin.mtp.database;

/**
 * Told on the main thread when a helper's background query has finished.
 */
public interface OnQueryCompleteListener {

	public void OnQueryCompleted(Object result, int type);
}
