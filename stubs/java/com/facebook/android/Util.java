/*
 * Stand-in for the Facebook sign-in service (see Facebook.java): reads its JSON answers.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    public static JSONObject parseJson(String response) throws JSONException {
        return new JSONObject(response);
    }
}
