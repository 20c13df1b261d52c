/*
 * Runs the home menu and an in-app update check. onFocus prepares the button array and home images
 * and starts background music only once. updateUI builds the background, logo, character picture
 * and menu buttons. When updates are allowed and the device is online, the first load sets
 * STATE_LOAD_FINISH. onTick then triggers getVersion, parses the reply into AppContext.mAppinInfo
 * and rebuilds in STATE_LOAD_NETWORK_FILE, which offers the upgrade if the version differs. A
 * popup-close event starts the download.
 */
package vn.zentalix.pikaball.screen;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xApplication;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.net.ParseJSON;
import vn.zentalix.pikaball.net.xHttpGetFile;
import vn.zentalix.pikaball.ui.xBaseControl;
import vn.zentalix.pikaball.ui.xButton;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;

public class ScreenHome extends ScreenBase {
	/**
	 * Indices into both mMenuButton and the context's menu image arrays; BUTTON_COUNT sizes the
	 * button array.
	 */
	public static final int BUTTON_PLAY = 0;
	public static final int BUTTON_HIGHSCORES = BUTTON_PLAY + 1;
	public static final int BUTTON_MOREAPPS = BUTTON_PLAY + 2;
	public static final int BUTTON_HELP = BUTTON_PLAY + 3;
	public static final int BUTTON_ABOUT = BUTTON_PLAY + 4;

	public static final int BUTTON_COUNT = 5;

	/**
	 * Y of the bottom button row, set in updateUI before createMenuButton reads it.
	 */
	int big_button_startY;

	public static final int STATE_FINISH = 3;
	public static final int STATE_LOAD_NETWORK_FILE = 4;
	public static final int STATE_NORMAL = 1;
	public static final int STATE_LOAD_FINISH = 5;

	xButton mMenuButton[];
	xImage imgButton;
	xImage imgButton_Action;

	public ScreenHome(int scrID, AppContext context) {
		super(scrID, context);
	}

	public void releaseMem() {

	}

	public void SetupSound() {

	}

	public static final int STATE_LOAD = 0;

	public void onFocus() {
		Log.d("K", "chay vao screen");
		mState = STATE_LOAD;
		mMenuButton = new xButton[BUTTON_COUNT];
		mContext.loadBackGroundImage(mWidth, mHeight);
		mContext.loadInHomeImage(mWidth, mHeight);
		if (mContext.mImgHomeBackground == null)
			mContext.mImgHomeBackground = mContext
					.loadImageScaleWH("bg_home.jpg");
		Log.e("mScalW" + mSCaleW, "mScalH" + mSCaleH);
		// _play_now keeps the music from restarting each time this screen regains focus.
		if (AppConstans.mBACKGROUND_SOUND && !AppConstans._play_now) {
			mContext.playsBackgroundSound();
			AppConstans._play_now = true;
		}
		Log.e("gett", "aaaaaa");
	}

	/**
	 * The button at index buttonId takes its normal and hover images from the same index of the
	 * context arrays.
	 */
	void addControlButtonImage(int buttonId, int x, int y) {
		mMenuButton[buttonId] = new xButton(this);
		mMenuButton[buttonId].setImage(mContext.mImgMenu[buttonId],
				mContext.mImgMenu_HOVER[buttonId]);
		mMenuButton[buttonId].setPosition(x, y);
		this.addControl(mMenuButton[buttonId]);
	}

	@Override
	public int onEvent(Object sender, int eventCode, int eventValue,
			Object lparam) {
		AppContext.playSound(AppConstans._ID_SoundButton);
		// Any popup close starts the download, with the link taken from the parsed app info.
		if (eventCode == xBaseControl.EVT_ON_POPUP_CLOSE) {
			updateFileFromNetwork();
		} else if (eventCode == xBaseControl.EVT_ON_CLICKED) {
			if (sender == null)
				return 0;

			// Buttons are matched by identity against the array entries, not by ID.
			if (sender == mMenuButton[BUTTON_PLAY]) {
				setScreen(MainApplication.SCREEN_LEVEL);
			} else if (sender == mMenuButton[BUTTON_HIGHSCORES]) {
				setScreen(MainApplication.SCREEN_HIGHSCORES);
			} else if(sender == mMenuButton[BUTTON_HELP]){
				setScreen(MainApplication.SCREEN_HELP);
			} else if(sender == mMenuButton[BUTTON_MOREAPPS]){
				Uri uri = Uri.parse("http://adv.example/Advertisement.aspx?CodeName=Game&Partner=7");
			    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
			    xActivity.getInstance().startActivity(myIntent);
			} else if(sender == mMenuButton[BUTTON_ABOUT]){
				setScreen(MainApplication.SCREEN_ABOUT);
			}
			Log.e("Clear data", "ada");
		}
		return 0;
	}

	@Override
	public void onBackPressed() {
		((MainApplication) xApplication.getXApplication()).exitApp();
	}

	/**
	 * Lays out the four small buttons left to right. Each starts at the previous button's getX_2
	 * plus its width plus the gap, so the calls must stay in this order. For example, with a gap
	 * of 30 and a first button 100 wide at x = 15, the help button goes at 15 + 100 + 30 = 145.
	 * Play is placed on its own.
	 */
	void createMenuButton() {
		int startY = big_button_startY;
		int distance = scaleMin(30);
		int startX = distance / 2;
		addControlButtonImage(BUTTON_HIGHSCORES, startX, startY);
		addControlButtonImage(BUTTON_HELP, mMenuButton[BUTTON_HIGHSCORES]
				.getX_2() + mMenuButton[BUTTON_HIGHSCORES].getW() + distance,
				startY);
		addControlButtonImage(BUTTON_MOREAPPS, mMenuButton[BUTTON_HELP]
				.getX_2() + mMenuButton[BUTTON_HELP].getW() + distance,
				startY);
		addControlButtonImage(BUTTON_ABOUT, mMenuButton[BUTTON_MOREAPPS]
				.getX_2() + mMenuButton[BUTTON_MOREAPPS].getW() + distance,
				startY);
		addControlButtonImage(BUTTON_PLAY, scaleMin(200),
				scaleMin(180));
	}

	public void updateUI() {
		super.updateUI();
		switch (mState) {
		case STATE_LOAD:
		case STATE_LOAD_NETWORK_FILE:
			this.removeAllViews();
			big_button_startY = scaleMax(470);
			xPicture pic = new xPicture(null, mContext.mImgHomeBackground, xPicture.PIC_TYPE_NORMAL);
			pic.setPosition(0, 0);
			this.addControl(pic);

			xPicture picv = new xPicture(null, mContext.mImgBigLogo, xPicture.PIC_TYPE_NORMAL);
			picv.setPosition(scaleW(80), scaleH(10));
			this.addControl(picv);

			xPicture son = new xPicture(null, mContext.mImgSonGoKu_BG, xPicture.PIC_TYPE_NORMAL);
			// Anchors the character picture to the bottom-right corner of the screen.
			son.setPosition(mWidth - mContext.mImgSonGoKu_BG.getWidth(), mHeight - mContext.mImgSonGoKu_BG.getHeight());
			this.addControl(son);
			createMenuButton();
			if (AppConstans.canUpdateVersion()
					&& xActivity.getInstance().isOnline()) {
				// isloadJson lives on the shared context, so the version is requested at most once
				// across visits. Otherwise isShowupgradeMesage limits the upgrade prompt to once,
				// and it appears only if the fetched version differs.
				if (mState == STATE_LOAD && !mContext.isloadJson) {
					mState = STATE_LOAD_FINISH;
					mContext.isloadJson = true;
				} else {
					if (mContext.isShowupgradeMesage == false) {
                
						if(!AppContext.mAppinInfo.getVision().equals(AppConstans.APP_VERSION_NAME)){
					mContext.isShowupgradeMesage = true;
					showMessageBoxYesNo(
							"PikaBall đã có phiên bản mới nhất, bạn có muốn cập nhật không (miễn phí)?");
				}
					}
				}
			} else {
				// Offline or updates not allowed: -1 stops further rebuilds.
				mState = -1;
			}
			break;
		case STATE_LOAD_FINISH:
			// The state changes before getVersion so onTick stops calling requestUpdateUI while
			// the request is pending.
			mState = STATE_LOAD_NETWORK_FILE;
			this.getVersion();
			break;

		}
	}

	/**
	 * The downloaded file is saved under a fixed APK file name.
	 */
	void updateFileFromNetwork() {
		ShowLoadingMessage("");
		xHttpGetFile.getFile(this, AppContext.mAppinInfo.getLink(),
				"PikaBall.apk");
	}

	@Override
	public void onTick() {
		if (STATE_LOAD_FINISH == mState) {
			requestUpdateUI();
		}
		// version request has returned
		if (mState == STATE_NETWORK_COMPLETE) {
			// Reset first so the reply is handled once, even if parsing throws.
			mState = -1;
			if (mNetworkStatus == AppConstans.NETWORK_OK) {
				try {
					// On a parse failure mState stays -1, so no rebuild and no upgrade prompt
					// follow.
					parseVersion();
					mState = STATE_LOAD_NETWORK_FILE;
					requestUpdateUI();
				} catch (Throwable e) {
					Log.d("error", "" + e.getMessage());
				}
			} else {
				Log.d("error", "error");
			}
			System.gc();
		}
	}

	private void parseVersion() {
		// Replaces the shared app info, which updateUI uses for the version check and
		// updateFileFromNetwork uses for the download link.
		AppContext.mAppinInfo = ParseJSON.getAppInfo(responseBody);
	}
}
