package com.braratra.inglablib.listener;

/**
 * Callbacks of a sync task: before it starts, as it progresses (0 to 100) and with its result.
 */
public interface OnSyncListener<T> {

	void onPrepare();

	void onProgressUpdate(int donePercentage);

	void onComplete(T result);
}
