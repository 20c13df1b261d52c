/*
 * An image button control that stacks a background, a normal or highlighted image, an overlay
 * image, an optional text label and a plug image, drawing them in that order on each render. Its
 * size comes from the background image or from the widest normal image set. Touch down sets
 * mIsFocus so the highlighted image shows, touch move-out clears it, and touch up reports
 * EVT_ON_CLICKED to the listener only while focus remains.
 */
package vn.zentalix.pikaball.ui;

import android.util.Log;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.framework.xImage;

public class xButton extends xBaseControl {
	xImage mImgHilighted;
    xImage mImgOverlay;
    int mOverlayX = 0;
    int mOverlayY = 0;
    xImage mBackground;

    IFont mFont;
    String mLabel;
    int achorText;

    int mTextPadLeft = 0;
    int mTextPadRight = 0;
    int mTextPadTop = 0;
    int mTextPadBottom = 0;
    boolean mKeepHilightedAfterFire;
	xImage mImgNormal;
	/**
	 * When true, render draws AppContext.mImgPlug1 at the overlay offset mOverlayX, mOverlayY;
	 * showPlug and hidentPlug toggle it.
	 */
	boolean showPlug = false;
	public xButton(xIEventListener listener) {
		super(listener);
	}

	public void setTextPad(int left, int right, int top, int bottom) {
        mTextPadLeft = left;
        mTextPadRight = right;
        mTextPadTop = top;
        mTextPadBottom = bottom;
    }
	/**
	 * The size is replaced by the image size even if setImage set a larger one; img must be
	 * non-null because its size is read at once.
	 */
	public void setBackgroundImage(xImage img)
	{
		mBackground = img;
		mW = img.getWidth();
		mH  = img.getHeight();
	}
    /**
     * postInvalidate lets the redraw request come from a thread other than the UI thread.
     */
    public void togleHighlight() {
        mIsFocus = !mIsFocus;
        postInvalidate();
    }

    /**
     * A null hilighted keeps any previous highlight image. Size changes only when the new normal
     * image is wider than mW, and then the height follows it: mW=100, mH=50 with a 120x40 image
     * gives 120x40, while an 80x60 image leaves 100x50.
     */
    public void setImage(xImage normal, xImage hilighted) {
        if (hilighted != null) {
            mImgHilighted = hilighted;
        }
        mImgNormal = normal;
        if (mW < mImgNormal.getWidth()) {
            mW = mImgNormal.getWidth();
            mH = mImgNormal.getHeight();
        }
    }

    public void setOverlayHilighImage(xImage _img_overlay, int _x, int _y) {
        mImgOverlay = _img_overlay;
        mOverlayX = _x;
        mOverlayY = _y;
    }

    public void setText(String label) {
        mLabel = label;
    }

    /**
     * With achor equal to -5 the label is drawn from the top-left padding corner; any other value
     * centers it in the padded area using that anchor. setText(String) alone keeps the previous
     * font and anchor, and a font must be set before a label renders.
     */
    public void setText(String label, IFont f, int achor) {
        mFont = f;
        mLabel = label;
        achorText = achor;
    }

    public void setKeepHilightedAfterFire(boolean hi) {
        mKeepHilightedAfterFire = hi;
    }

    public void render(xGraphics g) {
        int w = mW;
        int h = mH;
        xImage img = mImgNormal;
        // The highlighted image is used only when one was set; otherwise the normal image shows
        // even while focused.
        if (mIsFocus && mImgHilighted != null) {
            img = mImgHilighted;
        }
        //draw background
        if (mBackground != null) {
        	g.drawImage(mBackground, 0, 0, 20);
		}
        //draw main img
        if (img!= null) {
        	Log.d("Click", "Action");
            g.drawImage(img, 0, 0, 20);
        }
        //draw overlay
        if (mImgOverlay != null) {
            g.drawImage(mImgOverlay, mOverlayX, mOverlayY, 20);
        }
        //draw label
        if (mLabel != null) {
            if (achorText == -5) {
                mFont.drawString(g, mLabel, mTextPadLeft, mTextPadTop, 20);
            } else {
            	int x, y;
                // Center of the padded box: w=200, h=60 and pads left 10, right 30, top 0, bottom
                // 0 give x = 10 + 160/2 = 90 and y = 0 + 60/2 = 30.
                x = mTextPadLeft + (w - mTextPadLeft - mTextPadRight) / 2;
                y = mTextPadTop + (h - mTextPadTop - mTextPadBottom) / 2;
                
                mFont.drawString(g, mLabel, x, y, achorText);
            }
        }
        // plug
		if (showPlug) {
			g.drawImage(AppContext.mImgPlug1, mOverlayX, mOverlayY,
					20);
		}
        
    }

    /**
     * Always accepts selection, whatever pox is.
     */
    public boolean selectControl(boolean pox) {
        return true;
    }

    public boolean onTouchDown(int x, int y) {
        // Focus keeps the highlighted image showing until touch up or move-out; returning true
        // reports the touch as handled.
        mIsFocus = true;
        invalidate();
        return true;
    }

    public boolean onTouchUp(int x, int y) {
        // The event fires only if focus has lasted since touch down. onTouchMoveOut clears focus,
        // so dragging off cancels the press. EVT_ON_CLICKED is sent with mID.
        if (mListener != null && mIsFocus) {
            mIsFocus = false;
            invalidate();
            Log.d("OK", "Up");
            mListener.onEvent(this, EVT_ON_CLICKED, mID, 0);
           
        }
        // Returns false whether or not the click fired.
        return false;
    }

    public boolean onTouchMove(int x, int y) {
        return false;
    }

    public boolean onTouchMoveOut(int x, int y) {
        mIsFocus = false;
        invalidate();
        return false;
    }
    public void hidentPlug(){
    	showPlug = false;
    }
    public void showPlug(){
    	showPlug = true;
    }
}
