package com.thin.downloadmanager;

import android.net.Uri;

/**
 * Replacement for ThinDownloadManager's DownloadRequest, which is not served: what to fetch, where
 * to write it and whom to tell.
 */
public class DownloadRequest {

	public enum Priority {
		HIGH, IMMEDIATE
	}

	final Uri uri;
	Uri destination;
	Priority priority;
	DownloadStatusListener listener;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destination) {
		this.destination = destination;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
		this.listener = listener;
		return this;
	}
}
