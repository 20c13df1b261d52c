/*
 * Builds an AppInfo from JSON text that has string fields "Version" and "Link". If the JSON is
 * invalid or a field is missing, the exception is swallowed and the AppInfo keeps only the fields
 * set before the failure.
 */
package vn.zentalix.pikaball.net;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vn.zentalix.pikaball.application.AppInfo;

public class ParseJSON {
	public static String TAG_VERSION = "Version";
	public static String TAG_LINK= "Link";
	String json;

	public static AppInfo getAppInfo(String info) {
		AppInfo ainfo = new AppInfo();
		try {

			Log.d("json", info);
			JSONObject jsonobject = new JSONObject(info);
			ainfo.setVision(jsonobject.getString(TAG_VERSION));
			ainfo.setLink(jsonobject.getString(TAG_LINK));
		} catch (JSONException e) {
		}
		return ainfo;
	}
	
}
