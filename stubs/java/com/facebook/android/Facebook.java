/*
 * Stand-in for the Facebook sign-in service, which cannot be had here (see README). A local user
 * whose name is the system property "facebook.user" (default "Player") signs in at once; "me"
 * answers that user as JSON, and each "feed" POST is kept in posts and logged.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Facebook {

    public final List<Bundle> posts = new CopyOnWriteArrayList<Bundle>();
    private final String mAppId;
    private volatile boolean mSignedIn;

    public Facebook(String appId) {
        mAppId = appId;
    }

    /**
     * Ignores activity, permissions and activityCode and calls onComplete at once with an empty
     * Bundle, unlike the real SDK, which shows a login dialog and passes back the access token.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode,
                          DialogListener listener) {
        mSignedIn = true;
        Log.i("Facebook", "signed in to " + mAppId + " as " + userName());
        listener.onComplete(new Bundle());
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle params, String httpMethod)
            throws MalformedURLException, IOException {
        if (!mSignedIn) {
            throw new FacebookError("not signed in");
        }
        try {
            if ("me".equals(graphPath)) {
                return new JSONObject().put("id", "1").put("name", userName()).toString();
            }
            if ("feed".equals(graphPath) && "POST".equals(httpMethod)) {
                posts.add(params);
                Log.i("Facebook", "feed post " + params);
                return new JSONObject().put("id", "1_" + posts.size()).toString();
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        throw new java.io.FileNotFoundException(graphPath + " " + httpMethod);
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        mSignedIn = false;
        return "true";
    }

    private static String userName() {
        return System.getProperty("facebook.user", "Player");
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
