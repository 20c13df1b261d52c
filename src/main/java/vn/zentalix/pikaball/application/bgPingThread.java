/*
 * Runs a background thread that sends an HTTP POST each time its timer expires and logs the
 * trimmed response body. It checks the timer every 500 ms until setStop is called.
 */
package vn.zentalix.pikaball.application;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vn.zentalix.pikaball.utils.xTimer;

public class bgPingThread extends Thread {

	xTimer mTimer;
	volatile boolean mStop = false;

	public bgPingThread(int delay) {
		mTimer = new xTimer(delay);
	}

	/**
	 * Any failure is swallowed. The connection manager is shut down after each attempt, so every
	 * ping uses a fresh client.
	 */
	void ping() {
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://mgame.example/Ajax/Versionpikaball.ashx");

		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity en = response.getEntity();
			String responseBody = EntityUtils.toString(en).trim();
			Log.d("", "ping..." + responseBody);
		}

		catch (Throwable t) {
		}
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * The flag is volatile so that the running thread sees the change; the loop ends at its next
	 * check, within about half a second unless a ping is in progress.
	 */
	public void setStop() {
		mStop = true;
	}

	public void run() {

		try {
			while (mStop == false) {
				if (mTimer.isExpired()) {
					mTimer.reset();
					ping();
				}
				bgPingThread.sleep(500);
			}
		}

		catch (Exception e) {
		}

	}
}
