package com.thin.downloadmanager;

/**
 * Replacement for ThinDownloadManager's listener, which is not served: told on the main thread how
 * a download goes.
 */
public interface DownloadStatusListener {

	void onDownloadComplete(int id);

	void onDownloadFailed(int id, int errorCode, String errorMessage);

	void onProgress(int id, long totalBytes, int progress);
}
