/*
 * Wraps a native Android Button for the framework: a click is passed to the listener as
 * EVT_ON_CLICKED with the button's id, and size and position are applied as layout params, the
 * position through RelativeLayout margins. Call setSize before setPosition, because setPosition
 * builds new params from the stored mW and mH.
 */
package vn.zentalix.pikaball.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xIEventListener;

public class xAndroidButton extends Button {
	
	int mID = 0;
	/**
	 * WRAP_CONTENT until setSize is called.
	 */
	int mH = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mW = ViewGroup.LayoutParams.WRAP_CONTENT;
	xIEventListener mListener;
	public xAndroidButton(int id, String label, final xIEventListener listener) {
		super(xActivity.getInstance());
		mID = id;
		mListener = listener;
		super.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("Button " + mID + " clicked");
				// The sender passed is the click listener object, not the button itself.
				mListener.onEvent(this, xBaseControl.EVT_ON_CLICKED, mID, null);
			}
		});
		super.setText(label);
	}
	public void setSize(int w, int h) {
		// FILL_PARENT is not kept and becomes WRAP_CONTENT on either axis.
		if(w == ViewGroup.LayoutParams.FILL_PARENT) {
			w = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		if(h == ViewGroup.LayoutParams.FILL_PARENT) {
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		setLayoutParams(new ViewGroup.LayoutParams(w, h));
		mW = w;
		mH = h;
	}
	public void setPosition(int x, int y) {
		// Replaces the params set by setSize, carrying over only the stored width and height.
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(mW, mH);
		rLp.leftMargin = x;
		rLp.topMargin = y;
		setLayoutParams(rLp);
	}
}
