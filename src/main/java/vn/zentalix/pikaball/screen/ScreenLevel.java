/*
 * Shows the mode-selection screen: two image buttons, normal and endless, sit inside a bordered
 * frame, and taps on them lead to the play screen. onFocus loads and scales images into shared
 * AppContext fields that updateUI then uses to build the controls, so it must run first;
 * onLostFocus nulls the button images again, so the next focus reloads them. onEvent resets the
 * shared game counters, then starts normal play directly, or starts endless play only when the
 * "endless" flag in the "acitive" preferences is true, otherwise showing an activation message.
 * Two other event codes close the loading message, and one of them also saves that flag.
 */
package vn.zentalix.pikaball.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.ui.xBaseControl;
import vn.zentalix.pikaball.ui.xButton;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;

public class ScreenLevel extends ScreenBase
{
	public static final int STATE_LOAD = 0;
	public static final int STATE_LOAD_FINISH = 1;
	public static final int BUTTON_NORMAL = 1;
	public static final int BUTTON_ENDLESS = 2;
	xImage bordeLever = null;
	xButton mButton_Normal = null;
	xButton mButton_EndLess = null;
	public ScreenLevel(int id, AppContext context) {
		super(id, context);
		
	}
	@Override
	public void onFocus() {
		super.onFocus();
		mContext.loadInGameImage(mWidth, mHeight);
		mContext.loadBackGroundImage(mWidth, mHeight);
		mState = STATE_LOAD;
		// The border image is cached only until clear() runs, so the first focus after a lost
		// focus loads it again.
		if(bordeLever == null) bordeLever = mContext.loadImageScale("boder_level.png", mSCaleW, mSCaleH);
		// One null check guards both the image and its hover image, because they are always loaded
		// and cleared together.
		if(mContext.mImgNormal == null){
			mContext.mImgNormal = mContext.loadImageScale(AppConstans.IMAGE_BUTTON_NORMAL, mSCaleW, mSCaleH);
			mContext.mImgNormal_HOVER = mContext.loadImageScale(AppConstans.IMAGE_BUTTON_NORMAL_HOVER, mSCaleW, mSCaleH);
		}
		if(mContext.mImgEndLess == null){
			mContext.mImgEndLess = mContext.loadImageScale(AppConstans.IMAGE_BUTTON_ENDLESS, mSCaleW, mSCaleH);
			mContext.mImgEndLess_HOVER = mContext.loadImageScale(AppConstans.IMAGE_BUTTON_ENDLESS_HOVER, mSCaleW, mSCaleH);
		}
		// Unlike the button images, this background is reloaded on every focus and is not cleared
		// in clear().
		mContext.mImgSonGoKu_BG = mContext.loadImageScale("songoku_selectlevel.png", mSCaleW, mSCaleH);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		switch (mState) {
		case STATE_LOAD:
		// State -1 rebuilds the layout the same way STATE_LOAD does.
		case -1:
		{
			// Dropping the old views first keeps repeated updateUI calls from stacking duplicate
			// controls.
			removeAllViews();
			addBackground_Small_Logo();
			xPicture bg1 = new xPicture(null, mContext.mImgSonGoKu_BG, xPicture.PIC_TYPE_NORMAL);
			// Anchors the picture to the bottom-right corner; on an 800x480 screen a 300x200 image
			// lands at (500, 280).
			bg1.setPosition(mWidth - mContext.mImgSonGoKu_BG.getWidth(), mHeight - mContext.mImgSonGoKu_BG.getHeight());
			addControl(bg1);
			
			xPicture borde = new xPicture(null, bordeLever, xPicture.PIC_TYPE_NORMAL);
			borde.setPosition(scaleW(78), scaleH(143));
			addControl(borde);
			
			mButton_Normal = new xButton(this);
			mButton_Normal.setImage(mContext.mImgNormal, mContext.mImgNormal_HOVER);
			// Centres the button horizontally in the border and vertically on its first third; a
			// 400x300 border at (78, 143) with a 200x60 button gives x = 78 + 200 - 100 = 178 and
			// y = 143 + 100 - 30 = 213.
			mButton_Normal.setPosition(borde.getX_2() + borde.getW()/2 - mContext.mImgNormal.getWidth()/2
					, borde.getY_2() + borde.getH()/3 - mContext.mImgNormal.getHeight()/2);
			// This id comes back as the id argument of onEvent, which picks the branch by it.
			mButton_Normal.setID(BUTTON_NORMAL);
			addControl(mButton_Normal);
			
			mButton_EndLess = new xButton(this);
			mButton_EndLess.setImage(mContext.mImgEndLess, mContext.mImgEndLess_HOVER);
			// Same centring at two thirds of the border height; with the numbers above y = 143 +
			// 200 - 30 = 313.
			mButton_EndLess.setPosition(borde.getX_2() + borde.getW()/2 - mContext.mImgEndLess.getWidth()/2
					, borde.getY_2() + ((borde.getH()/3)*2) - mContext.mImgEndLess.getHeight()/2);
			mButton_EndLess.setID(BUTTON_ENDLESS);
			addControl(mButton_EndLess);
			addButtonBack();
		}
			break;
		case STATE_LOAD_FINISH:
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setScreen(MainApplication.SCREEN_HOME);
	}

	@Override
	public void onLostFocus() {
		// Releases the screen's image references and asks for a collection; onFocus reloads
		// whatever was nulled here.
		clear();
		System.gc();
	}

	private void clear() {
		bordeLever = null;
		mButton_Normal = null;
		mButton_EndLess = null;
		mContext.mImgNormal = null;
		mContext.mImgNormal_HOVER = null;
		mContext.mImgEndLess = null;
		mContext.mImgEndLess_HOVER = null;
	}
	
	@Override
	public int onEvent(Object sender, int evt, int id, Object data) {
		// Clicks count only with a non-null sender, but codes 5557 and 5556 are handled whatever
		// the sender is.
		if((evt == xBaseControl.EVT_ON_CLICKED && sender != null) || evt == 5557 || evt == 5556)
		{
			AppContext.playSound(AppConstans._ID_SoundButton);
			// These counters are reset before the switch, so they are reset on every handled
			// event, including back.
			AppContext.mLevel = 1;
			AppContext.mScore = 0;
			AppContext.mHint = 1;
			AppContext.mRefresh = 1;
			boolean check = false;
			switch(id)
			{
			case BUTTON_NORMAL:
				ScreenPlay playS = (ScreenPlay) getScreen(MainApplication.SCREEN_PLAYGAME);
				playS.setGameOver(false);
				AppContext.mTime = AppContext.mFullTime;
				playS.setPlaymode(AppContext.PLAY_NORMAL);
				setScreen(MainApplication.SCREEN_PLAYGAME);
				break;
			case BUTTON_ENDLESS:
				// The flag defaults to false, so until it has been saved an endless tap only shows
				// the activation message.
				check = AppContext.getInstance().getAndroidContext().getSharedPreferences("acitive", Context.MODE_PRIVATE).getBoolean("endless", false);
			    if(!check)
			    {
			    	activeMessage(this, AppConstans.get_active_title_endless(), "endless");
			    }
			    else
			    {
			    	ScreenPlay play = (ScreenPlay) getScreen(3);
					play.setPlaymode(1);
					play.setGameOver(false);
					// Endless play gets 1*60 + 30 = 90 seconds, while normal play starts from
					// mFullTime.
					AppContext.mTime = 1*60 + 30;
					setScreen(3);
			    }
			    break;
			case BUTTON_BACK:
				AppContext.playSound(AppConstans._ID_SoundButton);
				setScreen(MainApplication.SCREEN_HOME);
				break;
			}
			// This check runs after the switch, so the switch on id has already acted on these
			// events too; commit writes the flag synchronously, so the next endless tap passes the
			// check.
			if(evt == 5556)
			{
				//kich hoat Endless thanh cong
				SharedPreferences share = AppContext.getInstance().getAndroidContext().getSharedPreferences("acitive", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putBoolean("endless", true);
				editor.commit();
				CloseLoadingMessage();
				Toast.makeText(getAndroidContext(), "Kích hoạt thành công!", Toast.LENGTH_LONG).show();
			}else if(evt == 5557){
				//kich hoat khong thanh cong
				CloseLoadingMessage();
				Toast.makeText(getAndroidContext(), "Kích hoạt không thành công", Toast.LENGTH_LONG).show();
			}
		}
		// Every call returns 0, whether or not the event was handled.
		return 0;
	}

}
