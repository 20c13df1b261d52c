/*
 * Base custom view for the framework's controls: it stores a logical position and size, lays
 * itself out with RelativeLayout margins, turns Android's onDraw into render(xGraphics), and turns
 * touch MotionEvents into four hooks that subclasses override. A control starts INVISIBLE and
 * becomes visible on its first layoutControl, which setPosition and centerPosition call.
 * Subclasses report to mListener using the event codes declared here.
 */
package vn.zentalix.pikaball.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;

public class xBaseControl extends View
{
	public static final int EVT_ON_CLICKED = 1000;
	public static final int EVT_ON_POPUP_CLOSE = 2000;
	public static final int EVT_ON_SCROLL = 2001;
	
	public static final int COLOR_NONE = 0x00010101;
	
	protected int mW = 0;
	protected int mH = 0;
	int mX = 0;
	int mY = 0;
	boolean mIsFocus;
	Object mUserData;
	
	ViewGroup mParent;
	xGraphics mGraphics = null;
	
	
	protected boolean mBackgroundOn = true;
	int mID;
	protected xIEventListener mListener;
	
	public xBaseControl(int id, Context context) {
		super(context);
		mID = id;
		// Hidden until a position is set, so an unplaced control never shows at the layout origin.
		setVisibility(View.INVISIBLE);
	}
	
	public xBaseControl(xIEventListener listener) {
		super(xActivity.getInstance());
		mListener = listener;
		setVisibility(View.INVISIBLE);
		 // Listener-built controls start at WRAP_CONTENT until a subclass or setSize sets a real
		 // size.
		 mW = ViewGroup.LayoutParams.WRAP_CONTENT;
		 mH = ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	public void setID(int _id)
	{
		mID = _id;
	}
	
	
	public void setParent(ViewGroup parent) {
		mParent = parent;
	}
	public void setListener(xIEventListener listener)
	{
		mListener = listener;
	}
	public int getID()
	{
		return mID;
	}
	
	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
		layoutControl();
	}
	public void centerPosition(int outterW, int outterH) {
		if(outterW != -1) {
			// Centres inside the outer size, for example (800 - 200) / 2 = 300; passing -1 leaves
			// that axis unchanged.
			mX = (outterW - mW)/2;
		}
		if(outterH != -1) {
			mY = (outterH - mH)/2;
		}
		layoutControl();
	}
	public void layoutControl() {
		setVisibility(View.VISIBLE);
		// Each call replaces the layout params with fresh ones built from the stored position and
		// size.
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(mW, mH);
		rLp.leftMargin = mX;
		rLp.topMargin = mY;
		setLayoutParams(rLp);
		
	}
	/**
	 * Only the fields and a layout request change here; the params from the last layoutControl
	 * keep the old size until the position is set again.
	 */
	public void setSize(int w, int h) {
		mW = w;
		mH = h;
		requestLayout();
	}
	public int getW() {
		return mW;
	}
	public int getH() {
		return mH;
	}
	/**
	 * Returns the logical position last given to setPosition or centerPosition, not the View's own
	 * coordinates.
	 */
	public int getX_2() {
		return mX;
	}
	public int getY_2() {
		return mY;
	}
	
	public boolean onTouchDown(int x, int y) {
		return false;
	}

	public boolean onTouchUp(int x, int y) {
		return false;
	}

	public boolean onTouchMove(int x, int y) {
		return false;
	}

	public boolean onTouchMoveOut(int x, int y) {
		return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One xGraphics is created lazily and pointed at each new canvas.
		if(mGraphics == null) {
			mGraphics = new xGraphics();
		}
		mGraphics.setCanvas(canvas);
		render(mGraphics);
	}
	
	/**
	 * The default draws a black rectangle over mW x mH; it uses mGraphics, which is the same
	 * object onDraw passes in.
	 */
	public void render(xGraphics g) {
		mGraphics.setClip(0, 0, mW, mH);
		mGraphics.setColor(0);
		mGraphics.fillRect(0, 0, mW, mH);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int _x = (int) event.getX();
		int _y = (int) event.getY();
		// Actions not listed, such as cancel, count as handled; the hooks return false by default,
		// so a base control declines ACTION_DOWN and Android sends it no later events of that
		// gesture.
		boolean handled = true;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			handled = onTouchDown(_x, _y);
			break;
		case MotionEvent.ACTION_MOVE:
			handled = onTouchMove(_x, _y);
			break;
		case MotionEvent.ACTION_UP:
			handled = onTouchUp(_x, _y);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			handled = onTouchMoveOut(_x, _y);
			break;
		}
		
		return handled;
	}
	
    /**
     * Prints every historical sample and then the current position for each pointer to standard
     * output.
     */
    void printSamples(MotionEvent ev) {
        final int historySize = ev.getHistorySize();
        final int pointerCount = ev.getPointerCount();
        for (int h = 0; h < historySize; h++) {
            System.out.printf("At time %d:", ev.getHistoricalEventTime(h));
            for (int p = 0; p < pointerCount; p++) {
                System.out.printf("  pointer %d: (%f,%f)",
                    ev.getPointerId(p), ev.getHistoricalX(p, h), ev.getHistoricalY(p, h));
            }
        }
        System.out.printf("At time %d:", ev.getEventTime());
        for (int p = 0; p < pointerCount; p++) {
            System.out.printf("  pointer %d: (%f,%f)",
                ev.getPointerId(p), ev.getX(p), ev.getY(p));
        }
    }
    
    /**
     * Works only after setParent; clearing mParent makes a second call do nothing.
     */
    public void removeFromParent() {
    	if(mParent != null) {
    		mParent.removeView(this);
    		mParent = null;
    	}
    }
    
    public void setBackgroundOn(boolean on) {
    	mBackgroundOn = on;
    }
    
    public void setFocus() {
    	mIsFocus = true;
    }
    
    public void lostFocus() {
    	mIsFocus = false;
    }
    
    public void setUserData(Object o) {
    	mUserData = o;
    }
    public Object getUserData() {
    	return mUserData;
    }
}
