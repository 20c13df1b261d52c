/*
 * Downloads a URL into a file in the app's private files directory on its own thread, reports a
 * percentage text to the ScreenBase, then gives it the file path and opens the system package
 * installer on the file. One constructor takes a ready URL, and the other builds a GET URL from an
 * api plus query parameters. The static getFile factories clear the cancel flag and start the
 * thread. The flag is static, so setting it stops every running download of this class, and each
 * factory call clears it for all of them.
 */
package vn.zentalix.pikaball.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.ByteArrayBuffer;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.screen.ScreenBase;
import vn.zentalix.pikaball.utils.AppConstans;

public class xHttpGetFile extends Thread {
	ScreenBase mListener;
	String mApi;
	String mUrl;
	String mLocalFile;
	/**
	 * Shared by all instances; checked after each read and again before completion.
	 */
	public static boolean mCancel = false;
	List<NameValuePair> mNameValuePairs;
	BufferedInputStream bis;
	String fileName;
	public int mLevel;
	public int filesize;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	int current = 0;
	byte[] buffer = AppContext.buffer200k;
	int count = 0;
	public int total_count = 0;
	public boolean mNeedValidData = false;
	int httpmethod = 0;
	byte byteE = 101;
	byte byteZ = 122;

	public xHttpGetFile(ScreenBase listener, String url, String localfile) {
		mListener = listener;
		mUrl = url;
		mLocalFile = localfile;
		httpmethod = 0;
	}

	public xHttpGetFile(ScreenBase listener, String api,
			List<NameValuePair> nameValuePairs, String localfile) {
		mListener = listener;
		mApi = api;
		mNameValuePairs = nameValuePairs;
		mLocalFile = localfile;
		// The file is fetched with a GET of the api, its parameters in the query string.
		mUrl = nameValuePairs == null ? api : api + "?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
		httpmethod = 1;
	}

	public static xHttpGetFile getFile(ScreenBase listener, String url,
			String local_file) {
		xHttpGetFile http = new xHttpGetFile(listener, url, local_file);
		mCancel = false;
		http.start();
		return http;
	}

	public static xHttpGetFile getFile(ScreenBase listener, String api,
			List<NameValuePair> nameValuePairs, String local_file,
			boolean validate) {
		xHttpGetFile http = new xHttpGetFile(listener, api, nameValuePairs,
				local_file);
		mCancel = false;
		http.mNeedValidData = validate;
		http.start();
		return http;
	}

	public static xHttpGetFile getFile(ScreenBase listener, String api,
			List<NameValuePair> nameValuePairs, String local_file) {
		xHttpGetFile http = new xHttpGetFile(listener, api, nameValuePairs,
				local_file);
		mCancel = false;
		http.start();
		return http;
	}

	@Override
	public void run() {

		try {
			// Only spaces are escaped; other characters pass through to the URL unchanged.
			mUrl = mUrl.replace(" ", "%20");
			URL url = new URL(mUrl);
			// create the new connection
		    URLConnection urlConnection = url.openConnection();

			// this will be useful so that you can show a typical 0-100%
			// progress bar
		    urlConnection.connect();
			int fileLength = urlConnection.getContentLength();
			Log.d("file size", fileLength+"");
			// The file is created readable by other apps, which the installer started at the end
			// needs in order to open it.
			FileOutputStream fos = xActivity.getInstance().openFileOutput(mLocalFile,
					Context.MODE_WORLD_READABLE);
			
			InputStream inputStream = urlConnection.getInputStream();

			byte[] buffer = new byte[500];
			int bufferLength = 0;
			double downloadedSize = 0;
			
			// The loop ends only at end of stream (-1); a zero-byte read just continues.
			while ((bufferLength = inputStream.read(buffer)) != -1) {

				// check action cancel task
				if (mCancel) {
					// When cancelled, the chunk just read is dropped, both streams are closed, no
					// callback is made, and the partial file stays on disk.
					fos.close();
					inputStream.close();
					return;
				}
				Log.d("download", "....");
				total_count += bufferLength;
				fos.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;

				// Example: 1500 of 3000 bytes gives 0.5 × 100 = 50.
				int percentage = (int) ((downloadedSize / fileLength) * 100);
				// Called from this worker thread once per chunk of up to 500 bytes.
				mListener.updateLoadingMessage("Downloading... " + percentage
						+ " %");
			}
			// close the output stream when complete //
			fos.close();
			inputStream.close();

			Log.d("mCancel", fileLength+"  ---- " +downloadedSize);
			// A cancel set after the last read but before this check still skips both the callback
			// and the installer.
			if (!mCancel ) {
				File file = xActivity.getInstance()
						.getFileStreamPath(mLocalFile);
				String fileStr = file.getPath();
				mListener.networkComplete(AppConstans.NETWORK_OK, fileStr, true);
				
	            Intent i = new Intent(Intent.ACTION_VIEW);  
	            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            xActivity.getInstance().startActivity(i);
			}

		} catch (Exception e) {
			if (!mCancel) {
				// The failure text is "error" followed by the exception message, for example
				// "errornull" when the message is null.
				mListener.networkComplete(AppConstans.NETWORK_FAIL, "error" + e.getMessage(), false);
			}

		}
	}
}
