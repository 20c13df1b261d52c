/*
 * Downloads a package from the URL given as the task's first argument into the app cache directory
 * on a background thread, shows percentage progress on a ProgressBar, and on success opens the
 * system package installer on the saved file. The constructor takes a LinearLayout whose first
 * child is the ProgressBar, shows the layout and sets the bar's range to 0–100. doInBackground
 * returns one of two string codes, and onPostExecute acts only on the success code. Both steps use
 * the same cache file name, so the file installed is the file written.
 */
package vn.zentalix.pikaball.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadUpdateVerion extends AsyncTask<String, Integer, String> {
	private static final String TAG = "DownloadUpdateVerion";
	/**
	 * Applied only as the read timeout; the connect step keeps the connection's default timeout.
	 */
	private static final int TIME_OUT = 20000; // milisecond = 20s
	private static final String KEY_SUSSCESS = "1";
	private static final String KEY_ERROR = "2";
	private Context context;
	private String url = "";
	/**
	 * Content length as sent by the server, used as the divisor for every progress percentage.
	 */
	private double fileSize = 0;
	private ProgressBar pBar;
	private View view;
	private String filename = "soha.apk";

	/**
	 * The view must be a LinearLayout whose child 0 is a ProgressBar, or the casts throw
	 * ClassCastException; it is made visible here, so construct on the UI thread.
	 */
	public DownloadUpdateVerion(View view, Context context) {
		this.view = view;
		((LinearLayout) this.view).setVisibility(View.VISIBLE);
		pBar = (ProgressBar) ((LinearLayout) this.view).getChildAt(0);
		this.context = context;
		init();
	}

	private void init() {
		// A maximum of 100 matches the percentages published from doInBackground.
		pBar.setMax(100);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	};

	@Override
	protected String doInBackground(String... params) {
		// Only the first argument is read; any others are ignored.
		url = params[0];
		try {
			Log.d(TAG, "Link download version moi=" + url);
			URL mUrl = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) mUrl
					.openConnection();
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.connect();
			fileSize = urlConnection.getContentLength();
			FileOutputStream fos = new FileOutputStream(new File(
					context.getCacheDir(), filename));
			InputStream inputStream = urlConnection.getInputStream();
			// The file is copied in chunks of up to 500 bytes, and one progress update is
			// published per chunk.
			byte[] buffer = new byte[500];
			int bufferLength = 0;
			double downloadedSize = 0;
			// The loop stops at end of stream, on a read of zero bytes, or once cancel has been
			// requested; the bytes already written stay in the file.
			while ((bufferLength = inputStream.read(buffer)) > 0
					&& !isCancelled()) {
				fos.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				// Example: 250000 of 1000000 bytes gives 0.25 × 100 = 25.
				int percentage = (int) (downloadedSize / fileSize * 100);
				publishProgress(percentage);
			}
			// Closing before returning flushes the file completely before onPostExecute hands it
			// to the installer.
			fos.close();
			urlConnection.disconnect();
			return KEY_SUSSCESS;
		} catch (MalformedURLException e) {
			Log.d(TAG, "Download version moi loi MalformedURLException");
			e.printStackTrace();
			return KEY_ERROR;
		} catch (ProtocolException e) {
			Log.d(TAG, "Download version moi loi ProtocolException");
			e.printStackTrace();
			return KEY_ERROR;
		} catch (IOException e) {
			Log.d(TAG, "Download version moi loi IOException");
			e.printStackTrace();
			return KEY_ERROR;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.d(TAG, "Value downloaded=" + values[0]);
		// Runs on the UI thread, so the bar can be updated directly.
		pBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// On the error code nothing else happens here, and the progress layout stays visible.
		if (result.equals(KEY_SUSSCESS)) {
			Log.d(TAG, "Download version moi thanh cong");
			// Rebuilds the same cacheDir/filename path that doInBackground wrote.
			File file = new File(context.getCacheDir() + "/" + filename);
			// The installer is another app: it reads the package only when others may read it.
			file.setReadable(true, false);
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Needed because the context may not be an Activity, and starting an activity from a
			// non-activity context requires a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
		super.onPostExecute(result);
	}
}
