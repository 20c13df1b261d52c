/*
 * Splash screen: onFocus decodes logo.jpg into a bitmap, and updateUI in STATE_LOAD scales it to
 * cover the screen, centres it and stores the width and height scale factors in the inherited
 * fields. onTick then moves to STATE_LOAD_RESOURCE and starts a background thread that loads game
 * images, backgrounds and sounds, sets STATE_FINISH and requests an update, which switches to the
 * home screen. Back press and a cancelled network request go to the home screen too. Analytics
 * page views are tracked at construction, on each updateUI and before leaving.
 */
package vn.zentalix.pikaball.screen;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.framework.xDataInput;
import vn.zentalix.pikaball.framework.xFileManager;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;
import vn.zentalix.pikaball.utils.xTimer;

public class ScreenLogo extends ScreenBase 
{	
	xImage mFlashImage = null;
	xTimer mTime = null;
	public static final int STATE_LOAD = 0;
	public static final int STATE_LOAD_RESOURCE = 1;
	public static final int STATE_RESOURCE_FINISH = 2;
	public static final int STATE_FINISH = 3;
	GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	
	public ScreenLogo(int id, AppContext context) {
		super(id, context);
		tracker.startNewSession("UA-XXXXXXXX-X",30,AppContext.getInstance().getAndroidContext());
		tracker.setCustomVar(1, "Medium", "Mobile App");
		tracker.trackPageView("/ScreenLogo");
	}

	
	@Override
	public void onFocus() {
		
		mState = STATE_LOAD;
		mContext.loadOption();
		AppConstans._play_now  = false;
		// Any failure to read or decode the logo is swallowed, leaving mFlashImage as it was.
		try
		{
			xDataInput di = xFileManager.readResource("logo.jpg");
			byte[] data = di.getStream();
			mFlashImage = new xImage(BitmapFactory.decodeByteArray(data, 0, data.length));
		}catch (Throwable e) {
			
		}
	}

	@Override
	public void onBackPressed() {
		Log.e("chay vao day", "next2");
		nextScreenAfterLogin();
	}
	
	@Override
	public void onTick() {
		super.onTick();
		// Moving out of STATE_LOAD first means load_resource starts only once, however many ticks
		// follow.
		if(mState == STATE_LOAD){
			mState = STATE_LOAD_RESOURCE;
			load_resource();
		}else if(mState == STATE_NETWORK_COMPLETE){
			mState = -1;
			mState = STATE_FINISH;
			requestUpdateUI();
		}
	}
	
	void nextScreenAfterLogin(){
		tracker.setCustomVar(1, "Medium", "Mobile App");
		tracker.trackPageView("/ScreenLogo");
		setScreen(MainApplication.SCREEN_HOME);
	}
	
	
	public void load_resource(){
				
		// Loading on a separate thread keeps the main loop ticking; the thread reports completion
		// only through mState and requestUpdateUI.
		new Thread(new Runnable() {
			
			@Override
			public void run() {				
				mContext.loadInGameImage(mWidth, mHeight);
				mContext.loadBackGroundImage(mWidth, mHeight);
				mContext.loadSound();
				System.gc();
				mState = STATE_FINISH;
				requestUpdateUI();
			}
		}).start();
	}
	
	@Override
	public void onCancelNetwork() {
		mState = STATE_FINISH;
		requestUpdateUI();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Log.e("chay vao day","Logo");
		tracker.setCustomVar(1, "Medium", "Mobile App");
		tracker.trackPageView("/ScreenLogo");
		switch(mState)
		{
		case STATE_FINISH:
			nextScreenAfterLogin();
			break;
		case STATE_LOAD:
			
			float w_flash = AppConstans.WIDTH_HD;
			float h_flash = AppConstans.HEIGHT_HD;
			
			//scale ảnh
			float sX = mWidth / w_flash;
			float sY = mHeight / h_flash;
			// The larger factor is used for both axes so the logo keeps its aspect and covers the
			// screen; with sX = 1.2 and sY = 1.0 it grows by 1.2 both ways and its height spills
			// past the screen, centred.
			if(sX > sY)
			{
				mSCaleMax = sX;
				mSCaleMin = sY;
			}else{
				mSCaleMin = sX;
				mSCaleMax = sY;
			}
			// At a factor of exactly 1 the logo is used at its own size without rescaling.
			if(mSCaleMax != 1)
			{
				w_flash *= mSCaleMax;
				h_flash *= mSCaleMax;
				mFlashImage = xImage.rescaleImage(mFlashImage, (int)w_flash, (int)h_flash, true);
			}
			// Unlike the logo, these stored factors differ per axis.
			mSCaleW = sX;
			mSCaleH = sY;
			xPicture mFlash = new xPicture(null, mFlashImage, xPicture.PIC_TYPE_NORMAL);
			mFlash.centerPosition(mWidth, mHeight);
			addControl(mFlash);
			// The field is dropped once the picture control holds the image.
			mFlashImage = null;
			break;
		}
	}

}
