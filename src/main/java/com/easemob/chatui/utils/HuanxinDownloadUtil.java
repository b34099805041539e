/*
 * Fetches one URL with HttpURLConnection into a sibling file ending in ".part". It renames that
 * file to the target only after the whole body is written, so the target never holds part of a
 * download. onPreExecute shows the bar. doInBackground does the transfer and returns whether the
 * file was stored. onPostExecute then hides the bar and tells the listener only on true.
 */
package com.easemob.chatui.utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a chat file (execute(url)) into the given file, off the main thread. When it has
 * been stored, the result listener's sendResult runs on the main thread. The progress bar, if
 * any, shows while it downloads.
 */
public class HuanxinDownloadUtil extends AsyncTask<String, Void, Boolean> {

	/**
	 * Told when the download has been stored.
	 */
	public interface HuanxinOnResult {
		void sendResult();
	}

	private final File mFile;
	private final ProgressBar mProgressBar;
	private HuanxinOnResult mResult = null;

	public HuanxinDownloadUtil(File file, ProgressBar progressBar) {
		mFile = file;
		mProgressBar = progressBar;
	}

	/**
	 * Set the listener before execute to hear the result; if it is left null, the download
	 * finishes silently.
	 */
	public void setmResult(HuanxinOnResult result) {
		mResult = result;
	}

	@Override
	protected void onPreExecute() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// For /a/v.amr the bytes go to /a/v.amr.part.
		File part = new File(mFile.getPath() + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Any status other than 200 ends with false before any file is made.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return false;
			}
			FileDirUtils.mkDir(mFile.getParentFile());
			in = connection.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
			// A failed rename also returns false, and then the listener is not told.
			return part.renameTo(mFile);
		} catch (Exception e) {
			closeQuietly(out);
			closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
			// The partial file is removed, and mFile is left as it was.
			part.delete();
			return false;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onPostExecute(Boolean stored) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (stored && mResult != null) {
			mResult.sendResult();
		}
	}
}
