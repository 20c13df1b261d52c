/*
 * Holds an app version name, which defaults to AppConstans.APP_VERSION_NAME, and a link string
 * that starts empty; getVision logs the version each time it is read.
 */
package vn.zentalix.pikaball.application;

import android.util.Log;

import vn.zentalix.pikaball.utils.AppConstans;

public class AppInfo {

	String vision = AppConstans.APP_VERSION_NAME;
	String link = "";

	public AppInfo() {

	}

	AppInfo(String vision, String link) {
		this.vision = vision;
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String l) {
		link = l;
	}

	public String getVision() {
		Log.d("vision",vision+"");
		return vision;
	}

	public void setVision(String vi) {
		vision = vi;
	}

}
