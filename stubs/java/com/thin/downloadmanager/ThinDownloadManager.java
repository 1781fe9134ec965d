package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for ThinDownloadManager, which is not served. Each request is fetched with
 * HttpURLConnection on a thread of its own and written to its destination; the listener hears of
 * progress, completion and failure on the main thread.
 */
public class ThinDownloadManager {

	public static final int STATUS_RUNNING = 8;
	/** The status of an id that has no running download. */
	public static final int STATUS_NOT_FOUND = 32;

	private static final AtomicInteger nextId = new AtomicInteger(1);
	private final Set<Integer> running = new HashSet<Integer>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Each download gets its own thread, so the pool size is not needed. */
	public ThinDownloadManager(int threadPoolSize) {
	}

	public synchronized int query(int downloadId) {
		return running.contains(downloadId) ? STATUS_RUNNING : STATUS_NOT_FOUND;
	}

	public synchronized int add(final DownloadRequest request) {
		final int id = nextId.getAndIncrement();
		running.add(id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(id, request);
			}
		}, "download-" + id).start();
		return id;
	}

	private void download(final int id, final DownloadRequest request) {
		File target = new File(request.destination.getPath());
		File partial = new File(target.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				finish(id, request, code, "HTTP " + code);
				return;
			}
			final long total = connection.getContentLengthLong();
			target.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			for (int read; (read = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, read);
				done += read;
				final int progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (progress != lastProgress && request.listener != null) {
					lastProgress = progress;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							request.listener.onProgress(id, total, progress);
						}
					});
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			if (!partial.renameTo(target))
				throw new java.io.IOException("cannot write " + target);
			finish(id, request, 0, null);
		} catch (final Exception e) {
			partial.delete();
			finish(id, request, -1, e.toString());
		}
	}

	/** errorMessage null means success. */
	private void finish(final int id, final DownloadRequest request, final int errorCode, final String errorMessage) {
		synchronized (this) {
			running.remove(id);
		}
		if (request.listener == null)
			return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (errorMessage == null)
					request.listener.onDownloadComplete(id);
				else
					request.listener.onDownloadFailed(id, errorCode, errorMessage);
			}
		});
	}
}
