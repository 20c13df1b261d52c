/*
 * Base screen that the game's screens extend. It holds shared static scale factors, one alert
 * dialog, one progress dialog and one cover background, all shared by every screen. A screen asks
 * for work by setting mState and calling requestUpdateUI; updateUI then acts on that state and
 * resets it to -1. Buttons built here have the screen as their listener, and dialog buttons call
 * onEvent with EVT_ON_POPUP_CLOSE and a button ID in param1, so subclasses handle both in onEvent.
 * For network calls, ShowLoadingMessage opens the progress dialog, xHttp.request starts the call,
 * and networkComplete stores the reply and closes the dialog.
 */
package vn.zentalix.pikaball.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.widget.EditText;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xApplication;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.framework.xScreen;
import vn.zentalix.pikaball.net.xHttp;
import vn.zentalix.pikaball.net.xHttpGetFile;
import vn.zentalix.pikaball.ui.xBaseControl;
import vn.zentalix.pikaball.ui.xButton;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;
import vn.zentalix.pikaball.utils.SMSSender;

/**
 * tao ra man hinh lon ke thua tu xScreen
 */

public class ScreenBase extends xScreen implements xIEventListener, DialogInterface.OnClickListener {
	/**
	 * Button IDs arrive as param1 in onEvent; message boxes report 0 there instead.
	 */
	public static final int BUTTON_BACK = 1002;
	public static final int BUTTON_EXIT = 1001;

	public static final int BUTTON_NEXT = 1003;
	public static final int BUTTON_RESUAL = 1004;
	
	public static final int BUTTON_REPLAY = 1005;
	public static final int BUTTON_SEND = 1006;
	public static final int BUTTON_NOSEND = 1007;
	/**
	 * Static, so each new dialog replaces the one held for every screen.
	 */
	static AlertDialog alertDialog;
	
	static ProgressDialog loadingdialog;
	static xCoverBackground CoverBackground;
	public String mMessageString;
	public static final int SHOW_MESSAGE = 10010;
	public static final int SHOW_NETWORK_MESSAGE = 10021;
	/**
	 * Scale value
	 */
	public static xImage mMessageBg1 = null;
	/**
	 * The scale helpers multiply by these and cut toward zero, e.g. scaleW(650) with mSCaleW 0.75
	 * gives 487.
	 */
	public static float mSCaleMin = 1;
	public static float mSCaleMax = 1;
	public static float mSCaleW = 1;
	public static float mSCaleH = 1;

	xButton bt_Menu = null;
	/**
	 * -1 means no UI work is pending.
	 */
	int mState = -1;
	// luu man hinh chuan de khi back
	// toi man hinh nao do ta phai back ve man hinh chuan
	int mBackScreenId = -1;
	boolean isQuitMessage = false;
	AppContext mContext;
	public ScreenBase(int scrID, AppContext context) {
		super(scrID);
		mContext = context;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public int getmState() {
		return mState;
	}

	/**
	 * @param id
	 * set back man hinh chuan id cho man hinh bang id
	 * this ton tai tren cac man hinh
	 */
	public final void setBackScreen(int id) {
		mBackScreenId = id;
	}

	public final int getBackScreen() {
		return mBackScreenId;
	}

	public void addBackground_Small_Logo() {
		xPicture mPic = new xPicture(null, mContext.mImgHomeBackground, xPicture.PIC_TYPE_NORMAL);
		mPic.centerPosition(mWidth, mHeight);
		addControl(mPic);
		mPic = new xPicture(null, mContext.mImgSmallLogo, xPicture.PIC_TYPE_NORMAL);
		// Centres the logo; with odd sizes the result can be one pixel off from
		// addcontrolBackground, e.g. width 800 and logo 101 give 350 here but 349 there.
		mPic.setPosition(mWidth / 2 - mContext.mImgSmallLogo.getWidth() / 2, scaleMin(10));
		addControl(mPic);

	}

	public void addcontrolBackgroundNologo() {
		xPicture mPic = new xPicture(null, mContext.mImgHomeBackground, xPicture.PIC_TYPE_NORMAL);
		mPic.centerPosition(mWidth, mHeight);
		addControl(mPic);
	}

	public void addcontrolBackground() {
		xPicture mPic = new xPicture(null, mContext.mImgHomeBackground, xPicture.PIC_TYPE_NORMAL);
		mPic.centerPosition(mWidth, mHeight);
		addControl(mPic);
		mPic = new xPicture(null, mContext.mImgSmallLogo, xPicture.PIC_TYPE_NORMAL);
		mPic.setPosition((mWidth - mContext.mImgSmallLogo.getWidth()) / 2, scaleMin(10));
		addControl(mPic);
	}

	/**
	 * quay lai man hinh dang dang
	 */
	public void goBack() {
		if (mBackScreenId != -1)
			setScreen(mBackScreenId);
	}

	public ScreenBase getScreen(int scrID) {
		return ((MainApplication) xApplication.getXApplication()).getScreen(scrID);
	}

	/**
	 * Sets this screen's ID as the destination's back target first, so goBack there returns here.
	 */
	public void setScreenEx(int scrID) {
		getScreen(scrID).setBackScreen(mID);
		setScreen(scrID);
	}

	public void setScreen(int scrID) {
		((MainApplication) xApplication.getXApplication()).setScreen(scrID);
	}

	@Override
	public int onEvent(Object sender, int type, int param1, Object param2) {
		return 0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	public void MessageShard() {
		alertDialog = new AlertDialog.Builder(xActivity.getInstance()).create();
		final EditText edit = new EditText(xActivity.getInstance());
		alertDialog.setView(edit);
		alertDialog.setTitle("Bạn có muốn viết gì không?");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setButton("Chia sẻ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dialog results reach onEvent with type EVT_ON_POPUP_CLOSE and the button ID in
				// param1; the typed text travels as param2.
				onEvent(null, xBaseControl.EVT_ON_POPUP_CLOSE, ScreenBase.BUTTON_SEND, edit.getText().toString());
				alertDialog.dismiss();
			}
		});
		alertDialog.show();

	}

	public void QuitMessage() {
		alertDialog = new AlertDialog.Builder(xActivity.getInstance()).create();
		alertDialog.setTitle("Thông báo");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setMessage("Bạn có chắc chắn thoát không?");
		alertDialog.setButton("Thoát", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onEvent(null, xBaseControl.EVT_ON_POPUP_CLOSE, ScreenBase.BUTTON_EXIT, 0);
				alertDialog.dismiss();
			}
		});
		alertDialog.setButton2("Chơi Tiếp", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	public void activeMessage(final xIEventListener listener, String messageString, final String model) {
		alertDialog = new AlertDialog.Builder(xActivity.getInstance()).create();
		alertDialog.setTitle("Thông báo");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setMessage(messageString);
		alertDialog.setButton("Không", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reports with type 2000 rather than EVT_ON_POPUP_CLOSE; BUTTON_EXIT is in param1.
				onEvent(null, 2000, ScreenBase.BUTTON_EXIT, 0);
				alertDialog.dismiss();
			}
		});
		alertDialog.setButton2("Kích hoạt", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String syntax;
				String number = AppConstans.getServiceNumber();
				// model must not be null; "endless" picks the endless syntax, and any other value
				// picks the normal one.
				if (model.equals("endless")) {
					syntax = AppConstans.getSyntaxEndless();
				} else {
					syntax = AppConstans.getSyntaxNormal();
				}
				// The progress dialog stays open while the SMS is sent, and the result goes to the
				// given listener.
				ShowLoadingMessage("Đang gửi SMS...");
				SMSSender.sendSMS(listener, syntax, number, 0);
				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}
	@Override
	public void updateUI() {
		super.updateUI();
		// States are checked after the parent's update; each handled state is reset so it runs
		// once.
		if (mState == UPDATE_NETWORK_MESSAGE) {
			if (loadingdialog != null) {
				loadingdialog.setMessage(mMessageString);
			}
			mState = -1;
		} else if (mState == SHOW_MESSAGE) {
			showMessageBox(mMessageString);
			mState = -1;
		}else if (mState == SHOW_NETWORK_MESSAGE) {
			ShowLoadingMessage(mMessageString);
			mState = -1;
		}

	}

	public void goNextScreen(int scrID) {
		((MainApplication) xApplication.getXApplication()).setScreen(scrID);
	}

	xButton createButton(xImage img, int id, String text, IFont font, int anchar) {
		xButton bt = new xButton(this);
		bt.setImage(img, null);
		bt.setID(id);
		bt.setText(text, font, anchar);
		return bt;
	}

	xButton createButtonNoBackGound(xImage img, int id) {
		xButton bt = new xButton(this);
		bt.setImage(img, null);
		bt.setID(id);
		return bt;
	}

	/**
	 * Uses the standard button images and centres img over them, e.g. a 200x80 button with a 40x40
	 * icon puts it at (80, 20).
	 */
	xButton createButton(xImage img, int id) {
		xButton bt = new xButton(this);
		bt.setImage(mContext.mImgButton, mContext.mImgButton_HOVER);
		bt.setID(id);
		if (img != null)
			bt.setOverlayHilighImage(img, mContext.mImgButton.getWidth() / 2 - img.getWidth() / 2, mContext.mImgButton.getHeight() / 2 - img.getHeight() / 2);
		return bt;
	}

	xButton createBackButton() {
		xButton bt = new xButton(this);
		bt.setImage(mContext.mImgBack, null);
		bt.setID(BUTTON_BACK);
		return bt;
	}

	xButton createNextButton() {
		xButton bt = new xButton(this);
		bt.setImage(mContext.mImgNext, null);
		bt.setID(BUTTON_NEXT);
		return bt;
	}

	public void addTalk(xImage nhanvat, xImage talk, int x, int y) {
		xPicture mPicture = new xPicture(nhanvat);
		mPicture.setPosition(x, y);
		addControl(mPicture);
		int xText, yText;
		yText = scaleH(75);
		// If the character's centre is left of the screen middle, the bubble goes to its right
		// with a scaled 10-pixel gap; otherwise it ends 10 pixels left of the character. For
		// example, x 100, width 200 and screen 800 at scale 1 give xText 310.
		if (x + nhanvat.getWidth() / 2 < mWidth / 2) {
			xText = x + nhanvat.getWidth() + scaleW(10);
		} else {
			xText = x - scaleW(10) - talk.getWidth();
		}

		xPicture mtalk = new xPicture(talk);
		mtalk.setPosition(xText, yText);
		addControl(mtalk);

	}

	public void addButtonResual() {
		xButton mButtonResual = new xButton(this);
		mButtonResual.setImage(mContext.mImgResume, mContext.mImgResume_HOVER);
		// Same spot as the replay button; the next button sits 50 scaled pixels to the right.
		mButtonResual.setPosition(scaleW(650), scaleH(458));
		mButtonResual.setID(BUTTON_RESUAL);
		addControl(mButtonResual);

	}

	public void addButtonNext() {
		xButton mButtonNext = new xButton(this);
		mButtonNext.setImage(mContext.mImgNext, mContext.mImgNext_HOVER);
		mButtonNext.setPosition(scaleW(700), scaleH(458));
		mButtonNext.setID(BUTTON_NEXT);
		addControl(mButtonNext);

	}

	public void addButtonReplay() {
		xButton mButtonReplay = new xButton(this);
		mButtonReplay.setImage(mContext.mImgReplay, mContext.mImgReplay_HOVER);
		mButtonReplay.setPosition(scaleW(650), scaleH(458));
		mButtonReplay.setID(BUTTON_REPLAY);
		addControl(mButtonReplay);
	}
	public void addButtonBack() {
		// The back icon is overlaid on the standard button image, not used as the button itself.
		xButton mButton_Back = createButton(mContext.mImgBack, BUTTON_BACK);
		mButton_Back.setPosition(scaleW(10), scaleH(10));
		addControl(mButton_Back);
	}

	public xCoverBackground addControlCoverBackground() {
		// Created once, sized to the first screen that asks, and then moved between screens.
		if (CoverBackground == null) {
			xCoverBackground mPic = new xCoverBackground(null, mWidth, mHeight, mContext.mImgCover_new);
			CoverBackground = mPic;
		}
		CoverBackground.setPosition(0, 0);
		// Detached from any earlier parent so it is never added twice.
		CoverBackground.removeFromParent();
		addControl(CoverBackground);
		return CoverBackground;
	}

	public xCoverBackground addControlCoverGameOverBackground() {
		if (CoverBackground == null) {
			xCoverBackground mPic = new xCoverBackground(null, mWidth, mHeight, mContext.mImgCover_new);
			CoverBackground = mPic;
		}
		CoverBackground.setPosition(0, 0);
		CoverBackground.removeFromParent();
		addControl(CoverBackground);
		// A new game-over picture is added on each call.
		xPicture mPicGameOver = new xPicture(mContext.mLableGameOver);
		mPicGameOver.setPosition(scaleW(273), scaleH(70));
		addControl(mPicGameOver);
		return CoverBackground;
	}

	public void createScoreLabel(int x, int y) {
		String score = String.valueOf(AppContext.mScore);
		// ID 0 and anchor 3 make a text-only label in a yellow 30-size font, with no padding.
		xButton bt = createButton(null, 0, score, mContext.getFont(30, Color.YELLOW), 3);

		bt.setTextPad(0, 0, 0, 0);
		bt.setPosition(x, y);
		addControl(bt);
	}

	public int scaleMin(int v) {
		return (int) (v * mSCaleMin);
	}

	public int scaleMax(int v) {
		return (int) (v * mSCaleMax);
	}

	public static int scaleW(int v) {
		return (int) (v * mSCaleW);
	}

	public static int scaleH(int v) {
		return (int) (v * mSCaleH);
	}

	@Override
	public void onSuspend() {
		// Only when background sound is on, the music is stopped and gameplay sound effects are
		// turned off too.
		if (AppConstans.mBACKGROUND_SOUND) {
			mContext.stopBackgroundSound();
			AppConstans.mGAMEPLAY_SOUND = false;
		}
	}

	@Override
	public void onResume() {
		if (AppConstans.mBACKGROUND_SOUND) {
			mContext.wakeupSound(this);
			// Reloads the saved options after waking sound, which restores the flags cleared on
			// suspend.
			mContext.loadOption();
		}
	}
	
	public static String responseBody;
	public static final int STATE_NETWORK_COMPLETE = 10001;
	public int mNetworkStatus;
	public static final int UPDATE_NETWORK_MESSAGE = 10031;
	xHttp mHttp;
	/**
	 * Only records the text; updateUI later puts it on the progress dialog, if one is open.
	 */
	public void updateLoadingMessage(String mesage) {
		mState = UPDATE_NETWORK_MESSAGE;
		mMessageString = mesage;
		requestUpdateUI();
	}

	/**
	 * The reply goes into the static responseBody, shared by all screens. The state and status are
	 * left for later reading, and the progress dialog is closed.
	 */
	public void networkComplete(int status, String data, boolean adstate) {
		responseBody = data;
		Log.e("repon", responseBody+"");
		mState = STATE_NETWORK_COMPLETE;
		mNetworkStatus = status;
		CloseLoadingMessage();
	}

	public void CloseLoadingMessage() {
		if (loadingdialog != null)
			loadingdialog.dismiss();
		// Clearing both references makes the next ShowLoadingMessage build a new dialog and drops
		// the finished request.
		loadingdialog = null;
		mHttp = null;
	}

	public void showMessageBoxYesNo(String mesage) {
		// Always a new dialog: the field may still hold an earlier dialog (quit, share,
		// activation) with its own title, view and button labels. Each button clears the field.
		alertDialog = new AlertDialog.Builder(xActivity.getInstance()).create();
		alertDialog.setTitle("Thông báo");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setMessage(mesage);
		alertDialog.setButton("Có", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (alertDialog != null)
					alertDialog.dismiss();
				alertDialog = null;
				onEvent(null, xBaseControl.EVT_ON_POPUP_CLOSE, 0, 0);
			}
		});
		alertDialog.setButton2("Không", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		});

		alertDialog.show();
	}

	public void showMessageBox(String mesage) {
		alertDialog = null;
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(xActivity.getInstance()).create();
			alertDialog.setTitle("Thông báo");
			alertDialog.setIcon(R.drawable.ic_launcher);
		}
		alertDialog.setMessage(mesage);
		// After dismissing, the field is cleared before onEvent, so a handler that opens a new
		// dialog keeps it.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (alertDialog != null)
					alertDialog.dismiss();
				alertDialog = null;
				onEvent(null, xBaseControl.EVT_ON_POPUP_CLOSE, 0, 0);
			}
		});
		alertDialog.show();

	}

	public void onCancelNetwork() {

	}

	public void ShowLoadingMessage(String text) {
		// Reuses an open progress dialog; null or empty text shows the default connecting message.
		if (loadingdialog == null)
			loadingdialog = new ProgressDialog(xActivity.getInstance());

		if (text != null && !text.equals("")) {
			loadingdialog.setMessage(text);
		} else {
			loadingdialog.setMessage("Đang kết nối server...");
		}
		loadingdialog.setIndeterminate(true);
		loadingdialog.setCancelable(true);
		loadingdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCancelNetwork();
				if (mHttp != null)
					mHttp.cancel();
				xHttpGetFile.mCancel = true;
				CloseLoadingMessage();
			}
		});
		loadingdialog.show();
	}

	public void getVersion() {
		ShowLoadingMessage("");
		// The request is kept in mHttp so cancelling the progress dialog can stop it.
		mHttp = xHttp.request(this, null);
	}

}
