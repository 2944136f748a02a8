package com.cyrolin.mtp.api;

/**
 * Receives the life cycle of a request: started when it is queued, then completed or failed on
 * the main thread.
 */
public interface AppRequest {

	public <T> void onRequestStarted(BaseTask<T> task);

	public <T> void onRequestCompleted(BaseTask<T> task);

	public <T> void onRequestFailed(BaseTask<T> task);
}
