/*
 * A RelativeLayout that places itself at margins mX, mY inside its parent with size mW by mH.
 * While autosize is on, it grows that size to enclose each control that is added. On each layout
 * pass, every xBaseControl child reapplies its own layout.
 */
package vn.zentalix.pikaball.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xIEventListener;

public class xContainer extends RelativeLayout {
	
	int mID;
	boolean mIsFocus;
	int mX = 0, mY = 0;
	
	protected int mW = 0, mH = 0;
    protected boolean mAutosize = false;

    xIEventListener mListener;

    ViewGroup mParent;
	
    /**
     * Uses the activity singleton as context; autosize starts on and the id starts at -1.
     */
    public xContainer(xIEventListener listener) {
        super(xActivity.getInstance());
        mAutosize = true;
        mID = -1;
    }

    public void setAutosize(boolean isAutosize) {
        mAutosize = isAutosize;
    }

    public void setPosition(int x, int y) {
        mX = x;
        mY = y;
        layoutControl();
    }
    
	/**
	 * Before any control is added, mW and mH are 0, so these params give a zero-sized view.
	 */
	public void layoutControl() {
        setVisibility(RelativeLayout.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mW, mH);
        lp.leftMargin = mX;
        lp.topMargin = mY;
        setLayoutParams(lp);
    }
    
    public int getW() {
        return mW;
    }

    public int getH() {
        return mH;
    }

    /**
     * Grows only, never shrinks: with mW=100, a control at x=80 with width 50 gives right=130, so
     * mW becomes 130, while mH stays as it is if the control's bottom already fits.
     */
    public void addControl(xBaseControl control) {
        addView(control);
        control.setParent(this);
        if (mAutosize) {
            int right = control.getX_2() + control.getW();
            int bottom = control.getY_2() + control.getH();
            if (mW < right || mH < bottom) {
                if (mW < right)
                    mW = right;
                if (mH < bottom)
                    mH = bottom;
                setSize(mW, mH);
            }
        }
    }
    public void addControl(View control) {
        addView(control);
        if (mAutosize) {
            // getRight and getBottom are 0 until the view has been laid out, so such a view adds
            // no size here.
            int right = control.getRight();
            int bottom = control.getBottom();
            if (mW < right || mH < bottom) {
                if (mW < right)
                    mW = right;
                if (mH < bottom)
                    mH = bottom;
                setSize(mW, mH);
            }
        }
    }
    
    public void setSize(int w, int h) {
        mW = w;
        mH = h;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = mX;
        lp.topMargin = mY;
        setLayoutParams(lp);
    }
    
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        // The superclass lays out first, then each xBaseControl child reapplies its own position
        // and size.
        super.onLayout(changed, l, t, r, b);
        int sz = getChildCount();
        for (int i=0; i<sz; i++) {
            View c = getChildAt(i);
            if (c instanceof xBaseControl) {
                xBaseControl control = (xBaseControl) c;
                control.layoutControl();
            }
        }
    }
}
