/*
 * An EditText wrapper that keeps its own requested position and size and applies them as layout
 * params; it is created with the activity singleton as context.
 */
package vn.zentalix.pikaball.ui;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import vn.zentalix.pikaball.framework.xActivity;

public class xTextEdit extends EditText {

	public final static int SINGLE_LINE = 0;
	public final static int MULTI_LINE = 1;

	int mH = ViewGroup.LayoutParams.WRAP_CONTENT, mW = ViewGroup.LayoutParams.WRAP_CONTENT;

	int mX, mY;

	public xTextEdit() {
		super(xActivity.getInstance());
		setSingleLine();
	}

	/**
	 * Only SINGLE_LINE changes anything; other types keep the EditText default.
	 */
	public xTextEdit(int type) {
		super(xActivity.getInstance());

		switch (type) {
		case SINGLE_LINE:
			setSingleLine();
			break;
		}

	}

	public void setPosition(int x, int y) {
		mX = x;
		mY = y;

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mW, mH);
		p.leftMargin = x;
		p.topMargin = y;

		setLayoutParams(p);
	}

	public void setSize(int w) {
		mW = w;
		// These plain params carry no margins; calling setPosition afterwards reapplies the stored
		// position with the new size.
		setLayoutParams(new ViewGroup.LayoutParams(mW, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setSize(int w, int h) {
		mW = w;
		// Here MATCH_PARENT is turned into WRAP_CONTENT.
		if (h == ViewGroup.LayoutParams.MATCH_PARENT) {
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		mH = h;
		setLayoutParams(new ViewGroup.LayoutParams(mW, mH));
	}

	public void setText(String text) {
		super.setText(text);
	}

	public int getX_2() {
		return mX;
	}

	public int getY_2() {
		return mY;
	}

	/**
	 * Returns the height as laid out, which is 0 before layout, while getW returns the requested
	 * mW.
	 */
	public int getH() {
		return getHeight();
	}
	public int getW() {
		return mW;
	}
	public String getTextContent() {
		return getText().toString();
	}
}
