/*
 * Sends one form-encoded POST to a fixed endpoint on its own thread and passes the trimmed
 * response body, or a failure code with null, to the ScreenBase through networkComplete. request
 * creates and starts the thread. cancel only suppresses the callback, and the HTTP exchange itself
 * runs to completion. A null parameter list sends the POST without a body.
 */
package vn.zentalix.pikaball.net;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import vn.zentalix.pikaball.screen.ScreenBase;
import vn.zentalix.pikaball.utils.AppConstans;

public class xHttp extends Thread {
	ScreenBase mListener;
	String mApi;
	List<NameValuePair> mNameValuePairs;
	/**
	 * Checked only after the request has finished or failed, so cancelling cannot cut a request
	 * short.
	 */
	boolean mCancel = false;
	int TIMEOUT = 1000;

	public xHttp(ScreenBase listener, List<NameValuePair> nameValuePairs) {
		mListener = listener;
		mNameValuePairs = nameValuePairs;
	}

	public static xHttp request(ScreenBase listener, List<NameValuePair> nameValuePairs)  {
		xHttp http = new xHttp(listener, nameValuePairs);
		http.start();
	
	
		return http;
	}
    
	public void cancel() {
		mCancel = true;
	}

	@Override
	public void run() {
		HttpParams httpParameters = new BasicHttpParams();
	// Set the timeout in milliseconds until a connection is established.
	int timeoutConnection = 6000;
	// Connecting is limited to 6 s, and each wait for data after that to 7 s.
	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	// Set the default socket timeout (SO_TIMEOUT) 
	// in milliseconds which is the timeout for waiting for data.
	
	int timeoutSocket = 7000;
	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	
	// Create an HTTP client with the above parameters
	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	
	// Set our parameters into the client
	httpclient.setParams(httpParameters);

		HttpPost httppost = new HttpPost(
				"http://api.example/Ajax/Versionpikaball.ashx");
		try {
			if (mNameValuePairs != null) {
				httppost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
			}

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity en = response.getEntity();
			// Surrounding whitespace is trimmed, so callers comparing against codes or parsing
			// JSON see no stray newlines.
			String responseBody = EntityUtils.toString(en).trim();
			Log.e("repnt http", responseBody);
			if (!mCancel && mListener != null) {
				mListener.networkComplete(AppConstans.NETWORK_OK, responseBody, false);
			}
		} catch (Throwable e) {
			if (!mCancel && mListener != null) {
				mListener.networkComplete(AppConstans.NETWORK_FAIL, null, false);
			}
		}

	}
}
