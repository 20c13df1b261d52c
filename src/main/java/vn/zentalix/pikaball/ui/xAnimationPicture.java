/*
 * A frame animation control: it holds a Vector of xImage frames and a matching Vector of Integer
 * delays in milliseconds. onTick moves to the next frame once the current frame's delay has
 * passed, wraps back to frame 0 at the end and requests a redraw; render draws the current frame
 * at the control's midpoint, clipped to its size. The control takes the size of the first frame,
 * and the single-image constructor gives one frame that never advances.
 */
package vn.zentalix.pikaball.ui;

import java.util.Vector;

import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.framework.xImage;

public class xAnimationPicture extends xBaseControl

{
	int mFrameCount = 1;
	Vector mDelay = null;
	
	int mCurrentFrame = 0;
	Vector mImgList = null;
	/**
	 * -1 means the animation clock has not started yet.
	 */
	long last = -1;
	public xAnimationPicture(xIEventListener listener) {
		super(listener);
	}
	
	public xAnimationPicture(xIEventListener listener, Vector imglist, Vector delay) {
		super(listener);
		mImgList = imglist;
		mDelay = delay;
		last = -1;
		
		// imglist must not be empty, and mDelay needs an Integer at every frame index.
		mFrameCount = imglist.size();
		xImage img = (xImage) imglist.elementAt(0);
		if(mW != img.getWidth() || mH != img.getHeight()) {
			mW = img.getWidth();
			mH = img.getHeight();
		
		}
	
	}
	
	public xAnimationPicture(xIEventListener listener,xImage img) {
		super(listener);
		
		mImgList = new Vector();
		mImgList.addElement(img);
		
		mCurrentFrame = 0;
		mFrameCount = 1;
		
		if(mW != img.getWidth() || mH != img.getHeight()) {
			mW = img.getWidth();
			mH = img.getHeight();
		
		}
	}
	
	public void onTick()
	{
		// A single-frame animation never starts the clock.
		if(mFrameCount != 1)
		{
			// The first tick only records the start time and shows frame 0.
			if (last == -1)
			{
				
				mCurrentFrame = 0;
				last = System.currentTimeMillis();
				
			}else{
				long current = System.currentTimeMillis();
				// Each frame waits for its own delay; with delays [100, 200], frame 0 shows for at
				// least 100 ms and frame 1 for 200 ms, then frame 0 comes back.
				int delay = ((Integer)mDelay.elementAt(mCurrentFrame)).intValue();
				if( (current -last) >= delay)
				{
					last = current;
					mCurrentFrame++;
					if (mCurrentFrame >= mFrameCount)
					{
						mCurrentFrame = 0;
					}
					// postInvalidate is used because it may be called from outside the UI thread.
					postInvalidate();
				}
			}
		}
	}
	
	@Override
	public void render(xGraphics g) {
		g.pushClip(0, 0, mW, mH, true);
		
		if (mCurrentFrame >=0 && mCurrentFrame < mImgList.size())
			g.drawImage((xImage)mImgList.elementAt(mCurrentFrame), mW/2, mH/2, 3);
		
		g.popClip();	
	}

}
