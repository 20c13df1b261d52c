/*
 * Runs the in-game screen as a state machine. Button events and timer ticks set mState and call
 * requestUpdateUI. updateUI then rebuilds the controls for that state: board layout, level
 * summary, game over, win, sound settings or pause. Most overlay states then set mState to -1, so
 * onEvent treats later presses as overlay buttons. Score, level, time, hint and refresh counts are
 * static AppContext fields, so they carry over between levels and screens. When the countdown ends
 * or the round is flagged over, the SQL helper's checkMaster result picks the end view, and saving
 * a name either redraws this screen or moves to the high-score screen.
 */
package vn.zentalix.pikaball.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.net.ShareFacebook;
import vn.zentalix.pikaball.ui.xButton;
import vn.zentalix.pikaball.ui.xGameView;
import vn.zentalix.pikaball.ui.xLabel;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.ui.xTextEdit;
import vn.zentalix.pikaball.utils.AppConstans;
import vn.zentalix.pikaball.utils.xTimer;

public class ScreenPlay extends ScreenBase {
	private static final int BUTTON_REFRESH = 100;
	private static final int BUTTON_HIND = 101;
	private static final int BUTTON_SOUND = 102;
	private static final int BUTTON_SOUND_GAME_LEFT = 103;
	private static final int BUTTON_SOUND_GAME_RIGHT = 104;
	private static final int BUTTOn_SOUND_BACKGROUND_LEFT = 105;
	private static final int BUTTON_SOUND_BACKGROUND_RIGHT = 106;
	private static final int BUTTON_SAVE = 107;
	private static final int GAMEVIEW_ID = 99;
	private static final int BUTTON_FACEBOOK = 109;
	private static final int BUTTON_TWITTER = 110;
	private static final int BUTTON_EXIT = 111;
	/**
	 * Only the two next-level states are public; mState also takes -1, which matches no case in
	 * updateUI and makes onEvent route presses to the overlay buttons.
	 */
	public static final int STATE_NEXT_LEVEL_ENDLESS = 8;
	public static final int STATE_NEXT_LEVEL_NORMAL = 9;
	private static final int STATE_LOAD = 10;
	private static final int STATE_PLAY = 4;
	private static final int STATE_SOUND_SETTING = 11;
	private static final int STATE_SHOW_WIN = 12;
	private static final int STATE_SHOW_WIN2 = 15;
	private static final int STATE_NORMAL = 13;
	private static final int STATE_SHOW_PAUSE = 16;
	/**
	 * The game-over variant follows checkMaster in onTick. A result of 0 or 1 gives variant 1
	 * (name entry). A result of 2 gives variant 2 below maxScore and variant 0 at or above it.
	 */
	private static final int STATE_SHOW_GAMEOVER0 = 0;
	private static final int STATE_SHOW_GAMEOVER1 = 1;
	private static final int STATE_SHOW_GAMEOVER2 = 2;
	/**
	 * Score threshold used both to pick the game-over variant and to decide where BUTTON_SAVE
	 * leads.
	 */
	private static final int maxScore = 1000;
	/**
	 * Static, so every instance and the getter and setter below share one mode value.
	 */
	public static int playmode = AppContext.PLAY_ENDLESS;
	xButton mButton_refresh;
	xButton mButton_hind;
	xButton mButton_back;
	xButton mButton_sound;
	xButton mButton_exit;
	/**
	 * Static, like button_x, button_y and mTimer, so these outlive a single instance; clearData
	 * does not reset them.
	 */
	static xLabel mTimeLable;

	xPicture mSmallStype;
	xPicture mSongoku;
	xPicture mPicLableGameOver;
	xButton mButtonSave;
	xButton mButtonNext;
	xButton mButtonRePlay;
	xButton mButtonSoundGame;
	xButton mButtonSoundBackGround;
	xButton mButton_SoundLeft;
	xButton mButton_SoundRight;
	xButton mButton_SoundBGLeft;
	xButton mButton_SoundBGRight;
	xButton mScoreLable;
	xButton mButtonLevel;
	/**
	 * button_x is the left edge of the right-hand column, set during STATE_LOAD from the board
	 * position plus the board image width.
	 */
	static int button_x,button_y;
	/**
	 * A null timer means the countdown is stopped; onTick skips all time handling until
	 * startCountDown creates a new one.
	 */
	static xTimer mTimer = null;
	xGameView gamev;
	xGameView mTemp;
	xTextEdit inputName;
	xLabel score_labe;
	
	boolean isQuit = false;
	/**
	 * checkWin and checkGameOver hold a checkMaster result, or -1 when none exists yet. They steer
	 * BUTTON_SAVE, BUTTON_NEXT and onResume, and are reset on focus, on reload and on replay.
	 */
	private int checkWin = -1;// 0 1 2
	private int checkGameOver = -1;// 0 1 2
	/**
	 * Cell size is copied in onFocus from the card at index 1 of AppContext.allCard, so that list
	 * needs at least two entries.
	 */
	int mCellW = 0;
	int mCellH = 0;
	List<xGameView> arrItem = new ArrayList<xGameView>();
	private boolean mGameOver = false;
	/**
	 * Step counter for the level summary, running from 1 to 4; step 4 sets it back to 1 for the
	 * next level.
	 */
	public int update_endless = 1;
	xImage img,img_hove;
	GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	public ScreenPlay(int scrID, AppContext ctx) {
		super(scrID, ctx);
		
		// The 30 passed here is the tracker's automatic dispatch period.
		tracker.startNewSession("UA-00000000-0", 30, this.getAndroidContext());
		tracker.setCustomVar(1, "Medium", "Mobile App");
		tracker.trackPageView("/ScreenPlay");
		
	}

	/**
	 * Read only in onTick, inside the branch that runs when the remaining whole seconds drop, so
	 * the round ends on the next second boundary, not at once.
	 */
	public void setGameOver(boolean game){
		mGameOver = game;
	}

	@Override
	public void onBackPressed() {		
		mState = STATE_SHOW_PAUSE;
		requestUpdateUI();
	}
	public void CreateMap() {

	}

	public int getPlaymode() {
		return playmode;
	}

	public void setPlaymode(int playmode) {
		this.playmode = playmode;
	}

	@Override
	public void onFocus() {
		mContext.loadInGameImage(xActivity.getInstance().getDeviceWidth(),
				xActivity.getInstance().getDeviceHeight());
		Log.d("K", "chay vao play");
		if(mContext.mImgBTF5 == null) mContext.mImgBTF5 = mContext.loadImageScaleWH(AppConstans.ICON_F5);
		if(mContext.mImgBTHint == null) mContext.mImgBTHint =  mContext.loadImageScaleWH(AppConstans.ICON_HINT);
		if(mContext.mImgBTSound == null) mContext.mImgBTSound =  mContext.loadImageScaleWH(AppConstans.ICON_SOUND);
		if(mContext.mImgBTPause == null) mContext.mImgBTPause =  mContext.loadImageScaleWH(AppConstans.ICON_PAUSE);
		if(mContext.mSmallNormal == null) mContext.mSmallNormal = mContext.loadImageScaleWH(AppConstans.IMAGE_SMALL_NORMAL);
		if(mContext.mSmallEndLess == null) mContext.mSmallEndLess = mContext.loadImageScaleWH(AppConstans.IMAGE_SMALL_ENDLESS);
		if(playmode == AppContext.PLAY_NORMAL)
		mSmallStype = new xPicture(mContext.mSmallNormal);
		else mSmallStype = new xPicture(mContext.mSmallEndLess);
		if(mContext.mImgSonGoKu_Next == null) mContext.mImgSonGoKu_Next = mContext.loadImageScaleMin("songoku_next.png") ;
		if(mContext.mImgBgSound == null) mContext.mImgBgSound = mContext.loadImageScaleMin(AppConstans.IMAGE_BG_SOUND);
		if(mContext.mImgBTSoundOn == null) mContext.mImgBTSoundOn =	mContext.loadImageScaleMin(AppConstans.IMAGE_SOUND_ON);
		if(mContext.mImgBTSoundOff == null) mContext.mImgBTSoundOff = mContext.loadImageScaleMin(AppConstans.IMAGE_SOUND_OFF);
		if(mContext.mImgBTSoundOn_Action == null) mContext.mImgBTSoundOn_Action = mContext.loadImageScaleMin(AppConstans.IMAGE_SOUND_ON_ACTION);
		if(mContext.mImgBTSoundOff_Action == null) mContext.mImgBTSoundOff_Action = mContext.loadImageScaleMin(AppConstans.IMAGE_SOUND_OFF_ACTION);
		if(mContext.mImgResume == null) mContext.mImgResume = mContext.loadImageScaleMin(AppConstans.IMAGE_RESUME);
		if(mContext.mImgResume_HOVER == null) mContext.mImgResume_HOVER = mContext.loadImageScaleMin(AppConstans.IMAGE_RESUME_ACTION);
		checkWin =-1;
		checkGameOver=-1;
		// With mTimer null, the STATE_LOAD branch of updateUI takes its mTimer == null path and
		// starts a new countdown.
		mTimer = null;
		mState = STATE_LOAD;
		mCellH = AppContext.allCard.get(1).getItem().getHeight();
		mCellW = AppContext.allCard.get(1).getItem().getWidth();
		tracker.setCustomVar(1, "Medium", "Mobile App");
		tracker.trackPageView("/ScreenPlay");
	}

	/**
	 * Adds 3 seconds and rebuilds the timer from the new total, because xTimer is built from
	 * mTime. For example, 28 s left becomes 31, and since that is above 30 the colour goes back to
	 * black.
	 */
	public void addTime() {
		AppContext.mTime += 3;
		if(AppContext.mTime > 30)	mTimeLable.setTextColor(Color.BLACK);
		startCountDown();
		updateCountDownLabel();
	}

	public int getTime() {
		return AppContext.mTime;
	}

	/**
	 * Sets the remaining time outright, resets the colour and restarts the countdown from that
	 * value.
	 */
	public void setTime(int expireTime) {
		mTimeLable.setTextColor(Color.BLACK);
		AppContext.mTime = expireTime;
		startCountDown();
		updateCountDownLabel();
	}

	/**
	 * Builds an image button with the given id and position. When text is given, it is padded from
	 * the left by two thirds of the generic button width. The button is then added to the screen.
	 */
	void addButton(xButton mainButton, int Id, int x, int y, String text,
			xImage img) {
		mainButton = createButton(img, Id);
		mainButton.setPosition(x, y);
		if (text != null) {
			mainButton.setText(text, mContext.getNormalBlackFont(), 20);
			mainButton.setTextPad(mContext.mImgButton.getWidth()*2/3, 0, 0, 0);
		}
		addControl(mainButton);
	}

	@Override
	public void updateUI() {
		switch (mState) {

		case STATE_LOAD:
		case STATE_NORMAL:
			// Load and resume both clear the results and the game-over flag, then remove every
			// view before drawing the background and the board cover again.
			checkWin =-1;
			checkGameOver=-1;
			mGameOver = false;
			Log.d("huhu", "update ui");
			removeAllViews();
			addcontrolBackgroundNologo();
			xPicture cover = new xPicture(mContext.mImgGame);
			cover.setPosition(scaleW(10), scaleH(10));
			addControl(cover);
			// Only a load creates a new board and lays out the right column. The column uses rows
			// of mHeight/7; for a height of 480, space is 68.
			if(mState == STATE_LOAD){
				gamev = new xGameView(this, this, mContext.mImgGame, GAMEVIEW_ID);
				gamev.newGame();
				button_y = scaleH(10);
				int space = mHeight/7;
				Log.d("ScreenPlay", "update UI");
				gamev.setPosition(scaleW(10), scaleH(10));
				button_x = gamev.getX_2() +mContext.mImgGame.getWidth() + scaleW(10);
				// Normal mode starts every level at mFullTime. Endless mode resets to 90 seconds
				// only at level 1 and otherwise carries the remaining time over from the last
				// level.
				if(playmode == AppContext.PLAY_NORMAL)	AppContext.mTime = AppContext.mFullTime;
				else if(AppContext.mLevel == 1)
					AppContext.mTime = 90;
				mTimeLable = new xLabel(null);
				mTimeLable.setType(xLabel.LABEL_SINGLE_LINE);
				IFont font = mContext.getLargeTimekFont();
				mTimeLable.setPadding(5, 5, 5, 5);
				mTimeLable.setborder(true);
				// The label is sized from the template " 00:00|". The " 03:00" text is only a
				// placeholder until updateCountDownLabel writes the real time.
				mTimeLable.setSize(font.getStringWidth(" 00:00|"),font.getRowHeight() * 3 / 2);
				mTimeLable.setText(" 03:00", font);
				mTimeLable.init();
				mTimeLable.setPosition(button_x,button_y + 1 * space - mContext.mImgButton.getHeight() );
				mTimeLable.setTextColor(Color.BLACK);
			
				if (mTimer == null) {
					startCountDown();
					updateCountDownLabel();
				} 
				mScoreLable = new xButton(null);
				font = mContext.getFont(30, -154092);
				// Width allows the current score plus four more digits, so the label can grow
				// during the level without resizing. The label is centred in the column between
				// button_x and mWidth.
				mScoreLable.setSize(font.getStringWidth(AppContext.mScore+"0000"),font.getRowHeight()*3/2);
				mScoreLable.setText(AppContext.mScore+"", font,3);
				mScoreLable.setPosition(button_x + (mWidth - button_x)/2 - mScoreLable.getW()/2, (int)(button_y + space * 1.7 - mContext.mImgButton.getHeight() ));
			
				mButton_refresh = createButton(mContext.mImgBTF5, BUTTON_REFRESH);
				// Buttons sit at 2.5, 3.5, 4.5 and 5.5 rows, and the mode badge at 6.5, each
				// raised by one button height. With space 68, refresh is at button_y + 170 minus
				// that height.
				mButton_refresh.setPosition(button_x,(int)(button_y + 2.5 * space- mContext.mImgButton.getHeight()));
				mButton_refresh.setText(AppContext.mRefresh + "", mContext.getNormalBlackFont(), -5);
				mButton_refresh.setTextPad(mContext.mImgButton.getWidth()*2/3, 100, 0, 0);
				mButton_hind = createButton(mContext.mImgBTHint, BUTTON_HIND);
				mButton_hind.setPosition(button_x,(int)(button_y + 3.5 * space- mContext.mImgButton.getHeight()));
				mButton_hind.setText(AppContext.mHint + "", mContext.getNormalBlackFont(), -5);
				mButton_hind.setTextPad(mContext.mImgButton.getWidth()*2/3, 100, 0, 0);
				mButton_sound = createButton(mContext.mImgBTSound, BUTTON_SOUND);
				mButton_sound.setPosition(button_x,(int)(button_y + 4.5 * space- mContext.mImgButton.getHeight()));
				mButton_back = createButton(mContext.mImgBTPause, BUTTON_BACK);
				mButton_back.setPosition(button_x, (int)(button_y + 5.5 * space- mContext.mImgButton.getHeight()));
				mSmallStype.setPosition(button_x, (int)(button_y + 6.5 * space- mContext.mImgButton.getHeight()));
				mButtonLevel = new xButton(null);
				font = mContext.getFont(30, Color.rgb(12, 140, 155));
				mButtonLevel.setSize(font.getStringWidth(AppContext.mScore+"LV 00"),font.getRowHeight()*3/2);
				mButtonLevel.setText("LV " + AppContext.mLevel, font,3);
				mButtonLevel.setPosition(button_x + (mWidth - button_x)/2 - mButtonLevel.getW()/2, button_y + 7 * space - mContext.mImgButton.getHeight()*4/3);
			}

			// Resume keeps the existing board and controls, restarts the countdown from the
			// remaining mTime and re-enables input that the overlay had disabled.
			if (mState == STATE_NORMAL) {
				startCountDown();
				updateCountDownLabel();
				gamev.setEnabled(true);
			}	
		
			// All controls are added again because removeAllViews cleared them, so a load must
			// have created these fields first.
			addControl(gamev);
			addControl(mTimeLable);
			addControl(mScoreLable);
			addControl(mButton_refresh);
			addControl(mButton_hind);
			addControl(mButton_sound);
			addControl(mButton_back);
			addControl(mSmallStype);
			addControl(mButtonLevel);
			// STATE_PLAY makes onEvent handle the board buttons.
			mState = STATE_PLAY;
			break;


		case STATE_NEXT_LEVEL_ENDLESS:
		case STATE_NEXT_LEVEL_NORMAL:

			// The countdown is stopped for the summary. The Next button is added on every pass,
			// and again after step 4.
			mTimer = null;	
			addButtonNext();
			// each pass draws one more step of the level summary
			switch (update_endless) {
			case 1:
				mTimer = null;	
				// Step 1 draws the cover, the character picture, the score caption and the score
				// before the bonus.
				addControlCoverBackground();	
				update_endless = 2;		
				mPicLableGameOver = new xPicture(mContext.mImgSonGoKu_Next);
				mPicLableGameOver.setPosition(scaleW(420) ,scaleH(30));
				addControl(mPicLableGameOver);		
				img = mContext.loadImageScaleW("score_label.png");
				mPicLableGameOver = new xPicture(img);
				mPicLableGameOver.setPosition(scaleW(144) ,scaleH(100));
				addControl(mPicLableGameOver);	
				score_labe = new xLabel(null);
				score_labe.setType(xLabel.LABEL_SINGLE_LINE);
				IFont font = mContext.getFont(50, Color.rgb(197, 0, 215));
				score_labe.setSize(font.getStringWidth(AppContext.mScore+"0"),font.getRowHeight()*3/2);
				score_labe.setText(AppContext.mScore+"", font);
				score_labe.init();
				score_labe.setPosition(mPicLableGameOver.getX_2() + mPicLableGameOver.getW()/2 - score_labe.getW()/2 , mPicLableGameOver.getY_2()+ img.getHeight() + 10);
				addControl(score_labe);
				try {
					// Each step sleeps on the thread running updateUI to space the steps out; the
					// state stays unchanged, so the next updateUI call runs the following step.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Step 2 shows the level bonus: level × 10 in normal mode and level × 100 in
				// endless mode, so level 4 gives 40 or 400. The width is sized from the × 100 text
				// in both modes.
				img = mContext.loadImageScaleMin("level_plug.png");
				xPicture mPicLableGameOver = new xPicture(null,img,xPicture.PIC_TYPE_NORMAL);
				mPicLableGameOver.setPosition(scaleW(183) , scaleH(279));
				addControl(mPicLableGameOver);
				xLabel mLableEndNumberPlug = new xLabel(null);
				mLableEndNumberPlug.setType(xLabel.LABEL_SINGLE_LINE);
				font = mContext.getFont(20, Color.rgb(197, 0, 215));
				mLableEndNumberPlug.setSize(font.getStringWidth(AppContext.mLevel * 100+""),font.getRowHeight()*3/2);
				if(mState == STATE_NEXT_LEVEL_NORMAL)
					mLableEndNumberPlug.setText((AppContext.mLevel * 10)+ "", font);
				else
					mLableEndNumberPlug.setText((AppContext.mLevel * 100)+ "", font);
				mLableEndNumberPlug.init();
				mLableEndNumberPlug.setPosition(mPicLableGameOver.getX_2() + img.getWidth()/2 - mLableEndNumberPlug.getW()/2 , mPicLableGameOver.getY_2() + img.getHeight()/2 + mLableEndNumberPlug.getH()/3);
				addControl(mLableEndNumberPlug);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only normal mode shows the time bonus in step 3; endless mode skips to step 4.
				if(mState == STATE_NEXT_LEVEL_NORMAL){
					update_endless = 3;
				}
				else update_endless = 4;		
				break;
				case 3:
					AppContext.playSound(AppConstans._ID_SoundAnQuanDacBiet);
					img = mContext.loadImageScaleMin("time_plug.png");
					xPicture mPicLableGameOver1 = new xPicture(null,img,xPicture.PIC_TYPE_NORMAL);
					mPicLableGameOver1.setPosition(scaleW(50) , scaleH(237));
					addControl(mPicLableGameOver1);
					xLabel mLableEndNumberPlug1 = new xLabel(null);
					// The time bonus shown comes from the board's plug score.
					int timePlug  =  gamev.getmPlugScore();
					mLableEndNumberPlug1.setType(xLabel.LABEL_SINGLE_LINE);
					font = mContext.getFont(20, Color.rgb(197, 0, 215));
					mLableEndNumberPlug1.setSize(font.getStringWidth(timePlug+""),font.getRowHeight()*3/2);									
					mLableEndNumberPlug1.setText(timePlug+ "", font);					
					mLableEndNumberPlug1.init();
					mLableEndNumberPlug1.setPosition(mPicLableGameOver1.getX_2() + img.getWidth()/2 - mLableEndNumberPlug1.getW()/2 , mPicLableGameOver1.getY_2() + img.getHeight()/2 + mLableEndNumberPlug1.getH()/3);
					addControl(mLableEndNumberPlug1);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					update_endless = 4;		
					break;
			case 4:
				AppContext.playSound(AppConstans._ID_SoundAnQuanDacBiet);
				// Step 4 adds the bonus to the global score. In normal mode, level 4 with a plug
				// score of 25 adds 40 + 25 = 65; in endless mode it adds 400.
				if(mState == STATE_NEXT_LEVEL_NORMAL)
					AppContext.mScore += (AppContext.mLevel * 10 + gamev.getmPlugScore());
				else
					AppContext.mScore += (AppContext.mLevel *100);

				font = mContext.getFont(50, Color.rgb(197, 0, 215));
				// The label is resized for the larger score before its text changes, then redrawn
				// with postInvalidate.
				score_labe.setSize(font.getStringWidth(AppContext.mScore+"0"),font.getRowHeight()*3/2);
				score_labe.layoutControl();
				score_labe.setText(AppContext.mScore+"");	
				score_labe.postInvalidate();
				addButtonNext();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// mState -1 lets onEvent handle the Next button.
				update_endless = 1;			
				mState = -1;
				break;
			default:
				break;
			}

			break;
		case STATE_SHOW_GAMEOVER0:
		case STATE_SHOW_GAMEOVER1:	
		case STATE_SHOW_GAMEOVER2:
			// The game-over sound plays only for variants 1 and 2; variant 0 is silent.
			if(mState == STATE_SHOW_GAMEOVER1 || mState == STATE_SHOW_GAMEOVER2)
				AppContext.playSound(AppConstans._ID_SoundGameOver);
			// The board is removed and the countdown stopped, and a cover with the game-over
			// caption takes the board's place.
			removeView(gamev);			
			mTimer = null;
			xPicture cover2 = new xPicture(mContext.mImgGame);
			cover2.setPosition(scaleW(10), scaleH(10));
			addControl(cover2);

			mPicLableGameOver = new xPicture(mContext.mLableGameOver);
			mPicLableGameOver.setPosition(scaleW(273) ,scaleH(70));
			addControl(mPicLableGameOver);
			// Variant 0 is also reached after saving from variant 1 with a score above maxScore,
			// so it first removes the character picture and save button left from that view.
			if(mState == STATE_SHOW_GAMEOVER0)
			{
				removeView(mSongoku);
				removeView(mButtonSave);
				//chuc mung ban dat ngay thoi
				//chia sẻ lên facebook
				xLabel mLableGameWin = new xLabel(null, xLabel.LABEL_MULTI_LINE);
				IFont fontChat = mContext.getNormalFont(24,Color.WHITE);
				// Width is measured from the first line with a trailing space; the text is centred
				// within it.
				mLableGameWin.setSize(fontChat.getStringWidth("Congratulation! You've got a new highscore. "),0);
				mLableGameWin.setText("Congratulation! You've got a new highscore.\nSend PikaBall to your friend (Free)?", fontChat);
				mLableGameWin.setAlign(xGraphics.HCENTER);
				mLableGameWin.init();
				mLableGameWin.setPosition(mContext.mImgGame.getWidth()/2 - mLableGameWin.getW()/2, scaleH(150));
				addControl(mLableGameWin);
				img = mContext.loadImageScaleWH("share.png");			
				xButton mButtonShareFacebook = new xButton(this);
				mButtonShareFacebook.setID(BUTTON_FACEBOOK);
				mButtonShareFacebook.setImage(img, null);				
				mButtonShareFacebook.setPosition(cover2.getX_2()+ mContext.mImgGame.getWidth()/2 - img.getWidth()/2, scaleH(280));
				addControl(mButtonShareFacebook);			
				// Variant 0 ends with a share button and replay, with mState set to -1.
				addButtonReplay();
				mState = -1;
				img = null;
				img_hove = null;
			}else{
			mSongoku = new xPicture(mContext.mImgSonGoKu_GameOver);
			mSongoku.setPosition(scaleW(308) ,scaleH(214));
			addControl(mSongoku);							
			// Variant 1 collects a name; inputName keeps the field so BUTTON_SAVE can read it.
			if (mState == STATE_SHOW_GAMEOVER1) {
				Log.d("Truong hop 1", "Chuong hop 2");
				xTextEdit textInput = new xTextEdit();
				textInput.setSize(mWidth/3);
				textInput.setInputType(InputType.TYPE_CLASS_TEXT);
				textInput.setPosition(mPicLableGameOver.getX_2() + mContext.mLableGameOver.getWidth()/2 - textInput.getW()/2, scaleH(154));
				addControl(textInput);
				inputName = textInput;
				mButtonSave = new xButton(this);
				mButtonSave.setID(BUTTON_SAVE);
				img = mContext.loadImageScaleWH("save.png");
				img_hove = mContext.loadImageScaleWH("save_hover.png");
				mButtonSave.setImage(img, img_hove);
				mButtonSave.setPosition(textInput.getX_2()+textInput.getW() , textInput.getY_2() + 4);
				addControl(mButtonSave);								
				addButtonReplay();
				img = null;
				img_hove = null;
			} else if (mState == STATE_SHOW_GAMEOVER2) {
				xLabel mScoreGamveOver = new xLabel(null);
				mScoreGamveOver.setType(xLabel.LABEL_SINGLE_LINE);
				IFont fontScore = mContext.getFont(50, Color.rgb(197, 0, 215));
				mScoreGamveOver.setSize(fontScore.getStringWidth(AppContext.mScore + ""),fontScore.getRowHeight() * 3 / 2);
				mScoreGamveOver.setText(AppContext.mScore + "", fontScore);
				mScoreGamveOver.init();
				mScoreGamveOver.setPosition(mPicLableGameOver.getX_2() + mContext.mLableGameOver.getWidth()/2 - mScoreGamveOver.getW()/2, scaleH(154));
				addControl(mScoreGamveOver);
				addButtonReplay();
			}

			mSongoku = null;}
			mState = -1;
			break;
			// The settings overlay stops the countdown and disables the board. The remaining mTime
			// is kept, so Resume continues from it.
			case STATE_SOUND_SETTING:

				mTimer = null;
				xPicture cover1 = new xPicture(mContext.mImgGame);
				cover1.setPosition(scaleW(10), scaleH(10));
				addControl(cover1);	
				addControlCoverBackground();
				addButtonResual();
				gamev.setEnabled(false);
				xImage  imgTina = mContext.loadImageScaleWH("tina.png");
				xPicture tina = new xPicture(null,imgTina);
				tina.setPosition(scaleW(20), mHeight - imgTina.getHeight() - scaleH(20));
				addControl(tina);	
		
				xPicture bg_button = new xPicture(mContext.mImgBgSound);
				bg_button.setPosition(scaleW(640), scaleH(195));
				addControl(bg_button);
				// The button for the option not in effect shows the _Action image. With game sound
				// on, the left shows the plain on image and the right shows off_Action.
				if(AppConstans.mGAMEPLAY_SOUND){
					mButton_SoundLeft = createButtonNoBackGound(mContext.mImgBTSoundOn, BUTTON_SOUND_GAME_LEFT); 
					mButton_SoundRight = createButtonNoBackGound(mContext.mImgBTSoundOff_Action, BUTTON_SOUND_GAME_RIGHT);}
				else{
					mButton_SoundLeft = createButtonNoBackGound(mContext.mImgBTSoundOn_Action, BUTTON_SOUND_GAME_LEFT); 
					mButton_SoundRight = createButtonNoBackGound(mContext.mImgBTSoundOff, BUTTON_SOUND_GAME_RIGHT);}
				mButton_SoundLeft.setPosition(bg_button.getX_2() + 1, bg_button.getY_2() + 1);
				// The right button is placed one on-image width after the left one, on the same
				// row.
				mButton_SoundRight.setPosition(mButton_SoundLeft.getX_2()+ mContext.mImgBTSoundOn.getWidth(), bg_button.getY_2() + 1);
				addControl(mButton_SoundLeft);
				addControl(mButton_SoundRight);		
		
				xPicture bg_button1 = new xPicture(mContext.mImgBgSound);
				bg_button1.setPosition(scaleW(640), scaleH(285));
				addControl(bg_button1);
				if(AppConstans.mBACKGROUND_SOUND){
					mButton_SoundBGLeft = createButtonNoBackGound(mContext.mImgBTSoundOn, BUTTOn_SOUND_BACKGROUND_LEFT); 
					mButton_SoundBGRight = createButtonNoBackGound(mContext.mImgBTSoundOff_Action, BUTTON_SOUND_BACKGROUND_RIGHT);
				}
				else{
					mButton_SoundBGLeft = createButtonNoBackGound(mContext.mImgBTSoundOn_Action, BUTTOn_SOUND_BACKGROUND_LEFT); 
					mButton_SoundBGRight = createButtonNoBackGound(mContext.mImgBTSoundOff, BUTTON_SOUND_BACKGROUND_RIGHT);}
				mButton_SoundBGLeft.setPosition(bg_button1.getX_2() + 1, bg_button1.getY_2() + 1);
				mButton_SoundBGRight.setPosition(mButton_SoundBGLeft.getX_2()+ mContext.mImgBTSoundOn.getWidth(), bg_button1.getY_2() + 1);
				addControl(mButton_SoundBGLeft);
				addControl(mButton_SoundBGRight);

				xLabel SettingLable = new xLabel(null);
				SettingLable.setType(xLabel.LABEL_SINGLE_LINE);
				IFont font =mContext.getFont(40, Color.YELLOW);
				SettingLable.setSize(font.getStringWidth("MUSIC"), font.getRowHeight()* 3 / 2);
				SettingLable.setText("MUSIC", font);
				SettingLable.init();
				SettingLable.setPosition(scaleW(343), scaleH(74));
				addControl(SettingLable);	

				xLabel SettingLable2 = new xLabel(null);
				SettingLable2.setType(xLabel.LABEL_SINGLE_LINE);
				IFont font1 =mContext.getFont(35, Color.WHITE);
				SettingLable2.setSize(font1.getStringWidth("Sound:"), font1.getRowHeight()* 3 / 2);
				SettingLable2.setText("Sound:", font1);
				SettingLable2.init();
				SettingLable2.setPosition(scaleW(343), scaleH(178));
				addControl(SettingLable2);

				xLabel SettingLable21 = new xLabel(null);
				SettingLable21.setType(xLabel.LABEL_MULTI_LINE);
				SettingLable21.setSize(font1.getStringWidth("Backround Music:"), font1.getRowHeight()* 2);
				SettingLable21.setText("Backround\nMusic:", font1);
				SettingLable21.init();
				SettingLable21.setPosition(scaleW(343), scaleH(277));
				addControl(SettingLable21);
				mState = -1;
				break;
			
			// The win views centre their parts in the area right of the character: character x +
			// character width + (board width − character width)/2 − element width/2 − scaleW(60).
			case STATE_SHOW_WIN:
			case STATE_SHOW_WIN2:
				xPicture cover12 = new xPicture(mContext.mImgGame);
				cover12.setPosition(scaleW(10), scaleH(10));
				addControl(cover12);
				
				img = mContext.loadImageScaleMin("talk/12.png");
				mSongoku = new xPicture(img);
				mSongoku.setPosition(scaleW(20) , mHeight - scaleH(20) - img.getHeight());
				addControl(mSongoku);
		
				xImage img2 = mContext.loadImageScaleWH("gamewin.png");
				mPicLableGameOver = new xPicture(img2);
				mPicLableGameOver.setPosition(mSongoku.getX_2()+img.getWidth() + (mContext.mImgGame.getWidth()- img.getWidth())/2 - img2.getWidth()/2 - scaleW(60) , scaleH(70));
				addControl(mPicLableGameOver);
			
				xLabel mScoreGamveOver3 = new xLabel(null, xLabel.LABEL_SINGLE_LINE);
				IFont fontScore3 = mContext.getFont(50, Color.rgb(197, 0, 215));
				mScoreGamveOver3.setSize(fontScore3.getStringWidth(AppContext.mScore + ""),fontScore3.getRowHeight() * 3 / 2);
				mScoreGamveOver3.setText(AppContext.mScore + "", fontScore3);
				mScoreGamveOver3.init();
				mScoreGamveOver3.setPosition(mSongoku.getX_2()+img.getWidth() +(mContext.mImgGame.getWidth()- img.getWidth())/2 - mScoreGamveOver3.getW()/2 - scaleW(60), scaleH(162));
				addControl(mScoreGamveOver3);
				
				// Win result 0 or 1 asks for a name with "Player" as hint and places the save
				// button.
				if (mState == STATE_SHOW_WIN) {
					
					xTextEdit textInput = new xTextEdit();	
					textInput.setSize(mWidth/3);
					textInput.setHint("Player");
					textInput.setInputType(InputType.TYPE_CLASS_TEXT);
					textInput.setPosition(mSongoku.getX_2()+img.getWidth() +(mContext.mImgGame.getWidth()- img.getWidth())/2 - textInput.getW()/2, scaleH(240));
					addControl(textInput);
					inputName = textInput;
					img = mContext.loadImageScaleWH("save.png");
					img_hove = mContext.loadImageScaleWH("save_hover.png");
					mButtonSave = new xButton(this);
					mButtonSave.setID(BUTTON_SAVE);
					mButtonSave.setImage(img, img_hove);
					mButtonSave.setPosition(scaleW(700), scaleH(458));
					addControl(mButtonSave);			
					
				} else if (mState == STATE_SHOW_WIN2) {
					try{
						removeView(mButtonSave);
						removeView(inputName);
					}catch(Exception e){}
					xLabel mLableGameWin = new xLabel(null, xLabel.LABEL_MULTI_LINE);
					IFont fontChat = mContext.getNormalFont(21,Color.WHITE);
					mLableGameWin.setSize(fontChat.getStringWidth("Congratulation! You've become the winner with PikaBall."),0);
					mLableGameWin.setText("Congratulation! You've become the winner with PikaBall.\nShare with your friends?", fontChat);
					mLableGameWin.setAlign(xGraphics.HCENTER);
					mLableGameWin.init();
					mLableGameWin.setPosition(mSongoku.getX_2()+img.getWidth() +(mContext.mImgGame.getWidth()- img.getWidth())/2 - mLableGameWin.getW()/2 - scaleW(60), scaleH(246));
					addControl(mLableGameWin);
					img = mContext.loadImageScaleWH("share.png");			
					xButton mButtonShareFacebook = new xButton(this);
					mButtonShareFacebook.setID(BUTTON_FACEBOOK);
					mButtonShareFacebook.setImage(img, null);				
					mButtonShareFacebook.setPosition(scaleW(520), scaleH(337));
					addControl(mButtonShareFacebook);				
					// Next here leads to setScreen(1), because checkWin is set.
					addButtonNext();
				}
				mState = -1;
				break;
			// Pause stops the countdown but keeps mTime, disables the board, centres the pause
			// picture on the board and offers exit and resume.
			case STATE_SHOW_PAUSE:
				mTimer = null;
				addControlCoverBackground();		
				xPicture cover13 = new xPicture(mContext.mImgGame);
				cover13.setPosition(scaleW(10), scaleH(10));
				addControl(cover13);	
				gamev.setEnabled(false);
				
				xImage  img3 = mContext.loadImageScaleWH("songoku_pause.png");
				xPicture mPicLableGameOver13 = new xPicture(null,img3);
				mPicLableGameOver13.setPosition(cover13.getX_2()+ mContext.mImgGame.getWidth()/2 - img3.getWidth()/2 , cover13.getY_2()+ mContext.mImgGame.getHeight()/2 - img3.getHeight()/2);
				addControl(mPicLableGameOver13);
				
				img = mContext.loadImageScaleWH("button_exit.png");
				img_hove = mContext.loadImageScaleWH("button_exit_hover.png");
				mButton_exit = new xButton(this);
				mButton_exit.setID(BUTTON_EXIT);
				mButton_exit.setImage(img, img_hove);
				mButton_exit.setPosition(scaleW(34),scaleH(458));
				addControl(mButton_exit);
				
				addButtonResual();
				
				mState = -1;	
				break;
		}
	}

	/**
	 * Both buttons are redrawn with postInvalidate after the change, for showing and hiding alike.
	 */
	public void showPlugAnQuanDacBiet() {
		mButton_hind.showPlug();
		mButton_hind.postInvalidate();
		mButton_refresh.showPlug();
		mButton_refresh.postInvalidate();
	}

	public void hidentPlugAnQuanDacBiet() {
		mButton_hind.hidentPlug();
		mButton_hind.postInvalidate();
		mButton_refresh.hidentPlug();
		mButton_refresh.postInvalidate();
	}

	@Override
	public int onEvent(Object sender, int evt, int param1, Object param2) {
		if( param1 == BUTTON_EXIT){
			setScreen(MainApplication.SCREEN_HOME);
			AppContext.playSound(AppConstans._ID_SoundButton);
		}else{
		if(param1 == BUTTON_SEND){
			ShareFacebook.actionShard(param2.toString());
			setScreen(MainApplication.SCREEN_LEVEL);
			mState = -1;
		}
		if(mState == STATE_PLAY){
			switch (param1) {
			case BUTTON_REFRESH:
				gamev.reRandom(true);
				break;
			case BUTTON_HIND:
				// A hint is used only while the count is above zero, and the count drops after the
				// board marks a move.
				if (AppContext.mHint > 0) {	
					gamev.checkMove(true);
					userHintNumber();
				}
				break;
			case BUTTON_SOUND:			
				mState = STATE_SOUND_SETTING;
				requestUpdateUI();
				break;
			case BUTTON_BACK:		
				mState = STATE_SHOW_PAUSE;
				requestUpdateUI();
				break;
			}
			// The click sound plays for any press in play, including ids no case matches.
			AppContext.playSound(AppConstans._ID_SoundButton);
		}
		
		else if( mState == -1){
			switch (param1) {
			// The sound toggles return 0 when nothing changes, which skips the click sound. The
			// right-hand cases always return 0, so they never play it.
			case BUTTON_SOUND_GAME_LEFT:
				if(AppConstans.mGAMEPLAY_SOUND)
					return 0;				
				AppConstans.mGAMEPLAY_SOUND = true;
				mButton_SoundLeft.setImage(mContext.mImgBTSoundOn,null);
				mButton_SoundLeft.postInvalidate();
				mButton_SoundRight.setImage(mContext.mImgBTSoundOff_Action,null);
				mButton_SoundRight.postInvalidate();
				mContext.saveOption();
				break;
			case BUTTON_SOUND_GAME_RIGHT:		
				if(AppConstans.mGAMEPLAY_SOUND){
					AppConstans.mGAMEPLAY_SOUND = false;
					mButton_SoundLeft.setImage(mContext.mImgBTSoundOn_Action,null);
					mButton_SoundLeft.postInvalidate();
					mButton_SoundRight.setImage(mContext.mImgBTSoundOff,null);
					mButton_SoundRight.postInvalidate();
					mContext.saveOption();
				}											
				return 0;
			case BUTTOn_SOUND_BACKGROUND_LEFT:				
				if(AppConstans.mBACKGROUND_SOUND)
					return 0;
				AppConstans.mBACKGROUND_SOUND = true;
				// Turning music on starts playback the first time, or wakes the existing player
				// after that, then marks it as playing. The choice is saved with saveOption.
				if(!AppConstans._play_now){					
					mContext.playsBackgroundSound();}
				else
					mContext.wakeupSound(this);
				AppConstans._play_now = true;
				mButton_SoundBGLeft.setImage(mContext.mImgBTSoundOn,null);
				mButton_SoundBGLeft.postInvalidate();
				mButton_SoundBGRight.setImage(mContext.mImgBTSoundOff_Action,null);
				mButton_SoundBGRight.postInvalidate();
				mContext.saveOption();
				break;
			case BUTTON_SOUND_BACKGROUND_RIGHT:		
				if(AppConstans.mBACKGROUND_SOUND){
					AppConstans.mBACKGROUND_SOUND = false;
					mContext.stopBackgroundSound();
					mButton_SoundBGLeft.setImage(mContext.mImgBTSoundOn_Action,null);
					mButton_SoundBGLeft.postInvalidate();
					mButton_SoundBGRight.setImage(mContext.mImgBTSoundOff,null);
					mButton_SoundBGRight.postInvalidate();
					mContext.saveOption();
				}
				return 0;
			// The typed name, score and mode are stored first; the checks below then decide where
			// to go.
			case BUTTON_SAVE:
				AppContext.mSqlHelper.open();
				AppContext.mSqlHelper.insetTable(inputName.getText().toString(), AppContext.mScore, playmode);
				AppContext.mSqlHelper.close();
				// After saving, a win with result 2, or a game over with result 1 and a score
				// below 1000, goes straight to the high score screen for the current mode.
				if((checkWin==2) || (checkGameOver==1 && AppContext.mScore < maxScore)){// den man board hight score
					ScreenHighScores play = (ScreenHighScores) getScreen(MainApplication.SCREEN_HIGHSCORES);
					play.setModeHiscore(playmode);
					setScreen(MainApplication.SCREEN_HIGHSCORES);
				}
				else{
					Log.d("Check win button save", "" + checkWin);
					// Reaching here with a win result means 0 or 1, since 2 was handled above, so
					// the share view follows.
					if(checkWin != -1){
						mState = STATE_SHOW_WIN2;
					}
					else if(checkGameOver == 0 || checkGameOver == 1){
						if(AppContext.mScore <= maxScore){
							ScreenHighScores play = (ScreenHighScores) getScreen(MainApplication.SCREEN_HIGHSCORES);
							play.setModeHiscore(playmode);
							setScreen(MainApplication.SCREEN_HIGHSCORES);
							mState = -1;
							return 0;
						}
						mState = STATE_SHOW_GAMEOVER0;
					}
					else
						mState = -1;
					requestUpdateUI();
				}
				break;
			case BUTTON_FACEBOOK:
				ShareFacebook.shareFaceBook(ScreenPlay.this);			
				break;
			case BUTTON_NEXT:
				//btn Next
				Log.d("SIZE VIEW", "" + getChildCount());
				AppContext.playSound(AppConstans._ID_SoundButton);
				mTimer = null;
				Log.d("check win", ""+ checkWin);
				// Advancing needs no win result and a game-over result other than 0 or 2; any
				// other combination leaves via setScreen(1).
				if(checkWin == -1 && checkGameOver != 2 && checkGameOver != 0){
					if(playmode == 0)
					{
						// Mode 0 takes the board's future score here, replacing the global score.
						AppContext.mScore =  gamev.getmFutureScore();
						if(AppContext.mLevel < 12 ){
							if(AppContext.mLevel == 3){
								// levels after 3 need the "normal" unlock
								SharedPreferences sp = getAndroidContext().getSharedPreferences("acitive", Context.MODE_PRIVATE);
								boolean check = sp.getBoolean("normal", false);
								if(check){
									AppContext.mLevel++;
									mState = STATE_LOAD;
									Log.d("next game", "button next");
									requestUpdateUI();
									addRefeshNumber();
									addHintNumber();
									break;
								}
								activeMessage(this, AppConstans.get_active_title_normal(), "normal");
								break;
							}
									
							// Each advance reloads the board and grants one extra refresh and one
							// extra hint.
							AppContext.mLevel++;
							
							mState = STATE_LOAD;
							Log.d("next game", "button next");
							requestUpdateUI();
							addRefeshNumber();
							addHintNumber();
						}else{
							// From level 12 on, mode 0 marks "endless" as unlocked and asks
							// checkMaster for the win result. The board is then removed and the
							// time label zeroed before the win view is shown.
							SharedPreferences sp = AppContext.getInstance().getAndroidContext().getSharedPreferences("acitive", Context.MODE_PRIVATE);						
							Editor editor = sp.edit();
							editor.putBoolean("endless", true);
							editor.commit();
							AppContext.mSqlHelper.open();
							checkWin = AppContext.mSqlHelper.checkMaster(AppContext.mScore, playmode);
							AppContext.mSqlHelper.close();	
							Log.e("Chay vao man hinh win", "win:" + checkWin);
							removeView(gamev);
							setTimeDow(0);
							setScore(AppContext.mScore);		
							// Results 0 and 1 show the name-entry win view and 2 shows the share
							// view; any other value leaves the state unchanged.
							switch (checkWin) {
							case 0:
							case 1:
								mState = STATE_SHOW_WIN;
								requestUpdateUI();
								break;
							case 2:
								mState = STATE_SHOW_WIN2;
								requestUpdateUI();
								break;									
							}
							return 0;
						}																		
					}else{
						AppContext.mLevel++;
						mState = STATE_LOAD;
						Log.d("next game", "button next");
						requestUpdateUI();
						addRefeshNumber();
						addHintNumber();
					}																					
				}
				else
					setScreen(1);
				break;			
			// Resume sets STATE_NORMAL, which redraws the play layout with the existing board and
			// restarts the countdown.
			case BUTTON_RESUAL:
				mState = STATE_NORMAL;	
				Log.d("next game", "button next");
				requestUpdateUI();
				break;
			// Replay resets the shared progress to level 1 with score 0 and one hint and one
			// refresh. Because the level is 1, endless mode starts again at 90 seconds.
			case BUTTON_REPLAY:
				
				mTimer = null;
				checkWin = -1;
				checkGameOver = -1;
				AppContext.mScore = 0;
				AppContext.mLevel = 1;
				AppContext.mHint = 1;
				AppContext.mRefresh = 1;
				mState = STATE_LOAD;
				requestUpdateUI();
				break;			
			}
			AppContext.playSound(AppConstans._ID_SoundButton);
		}
		// Event 5556 stores "normal" as true, so the level-3 check in BUTTON_NEXT passes next
		// time. Event 5557 only closes the loading message and shows a toast.
		if(evt == 5556){
			SharedPreferences sp = AppContext.getInstance().getAndroidContext().getSharedPreferences("acitive", Context.MODE_PRIVATE);						
			Editor editor = sp.edit();
			editor.putBoolean("normal", true);
			editor.commit();
			CloseLoadingMessage();
			Toast.makeText(getAndroidContext(), "Kích hoạt thành công!", Toast.LENGTH_LONG).show();
		}else if(evt == 5557){
			CloseLoadingMessage();
			Toast.makeText(getAndroidContext(), "Kích hoạt không thành công", Toast.LENGTH_LONG).show();
		}
		}
		return 0;
	}

	/**
	 * Updates the global score and the label together; the label exists only after a load.
	 */
	public void addScore(int score) {
		Log.d("mScore", "" + AppContext.mScore);
		AppContext.mScore += score;
		mScoreLable.setText(AppContext.mScore+ "");
		mScoreLable.postInvalidate();
	}

	public int getScore() {
		return AppContext.mScore;
	}

	public void setScore(int score) {
		AppContext.mScore = score;
		mScoreLable.setText(AppContext.mScore+ "");
		mScoreLable.postInvalidate();
	}

	/**
	 * These counter methods write the AppContext global first. They then update the button text
	 * and call postInvalidate, which can be called off the UI thread.
	 */
	public void setRefreshNumber(int numberRefresh) {
		AppContext.mRefresh = numberRefresh;
		mButton_refresh.setText(AppContext.mRefresh + "");
		mButton_refresh.postInvalidate();
	}

	public void addRefeshNumber() {
		AppContext.mRefresh++;
		mButton_refresh.setText(AppContext.mRefresh + "");
		mButton_refresh.postInvalidate();
	}

	public void userRefeshNumber() {
		AppContext.mRefresh--;
		mButton_refresh.setText(AppContext.mRefresh + "");
		mButton_refresh.postInvalidate();
	}

	public void setHintNumber(int number) {
		AppContext.mHint = number;
		mButton_hind.setText(AppContext.mHint + "");
		mButton_hind.postInvalidate();
	}

	public void addHintNumber() {
		AppContext.mHint++;
		mButton_hind.setText(AppContext.mHint + "");
		mButton_hind.postInvalidate();
	}

	public void userHintNumber() {
		AppContext.mHint--;
		mButton_hind.setText(AppContext.mHint + "");
		mButton_hind.postInvalidate();
	}

	public int getRefreshNumber() {
		return AppContext.mRefresh;
	}

	/**
	 * The timer length is mTime in milliseconds, so 90 s becomes 90000. onTick derives the whole
	 * seconds left from it.
	 */
	public void startCountDown() {

		mTimer = new xTimer(AppContext.mTime * 1000);

	}
	/**
	 * Formats t as mm:ss with zero padding and no cap on minutes, so 65 gives "01:05" and 605
	 * gives "10:05". It changes only the label, not mTime.
	 */
	public void setTimeDow(int t){
		int minute = t / 60;
		int seconds = t % 60;
		String strSeconds = "";
		String strMinute = "";
		String time = "";
		if (minute < 10 && seconds < 10) {
			strSeconds = "0" + seconds;
			strMinute = "0" + minute;
			time = strMinute + ":" + strSeconds;
		} else if (minute < 10 && seconds >= 10) {
			strMinute = "0" + minute;
			time = strMinute + ":" + seconds;
		} else if (minute >= 10 && seconds < 10) {
			strSeconds = "0" + seconds;
			time = minute + ":" + strSeconds;
		} else {
			time = minute + ":" + seconds;
		}
		mTimeLable.setText(" " + time);
		mTimeLable.postInvalidate();
	}
	/**
	 * Uses the same mm:ss formatting, taken from the global mTime. Between 29 and 25 seconds the
	 * colour alternates: 27 is red and 26 is black. Since 25 is odd, the label stays red below it.
	 */
	public void updateCountDownLabel() {
		int minute = AppContext.mTime / 60;
		int seconds = AppContext.mTime % 60;
		String strSeconds = "";
		String strMinute = "";
		String time = "";
		if (minute < 10 && seconds < 10) {
			strSeconds = "0" + seconds;
			strMinute = "0" + minute;
			time = strMinute + ":" + strSeconds;
		} else if (minute < 10 && seconds >= 10) {
			strMinute = "0" + minute;
			time = strMinute + ":" + seconds;
		} else if (minute >= 10 && seconds < 10) {
			strSeconds = "0" + seconds;
			time = minute + ":" + strSeconds;
		} else {
			time = minute + ":" + seconds;
		}
		// blink red during the last seconds before 25
		if(AppContext.mTime < 30 && AppContext.mTime >= 25){
			if(AppContext.mTime  % 2 == 1)
				mTimeLable.setTextColor(Color.RED);
			else mTimeLable.setTextColor(Color.BLACK);
		}
			
		mTimeLable.setText(" " + time);
		mTimeLable.postInvalidate();
	}
	
	
	@Override
	public void onTick() {
		super.onTick();
		if(gamev != null)
			gamev.onTick();
		if (mTimer != null) {
			int exporeTime = (mTimer.getExpiration() - mTimer.getElapsed())/ 1000;
			if (exporeTime < AppContext.mTime) {
				AppContext.mTime = exporeTime;
				// Integer division rounds toward zero, so with 90000 ms, an elapsed time of 90500
				// still gives 0. The value reaches −1 and ends the round only at 91000.
				if (AppContext.mTime < 0 || mGameOver) {
					mTimer = null;
					AppContext.mSqlHelper.open();
					checkGameOver = AppContext.mSqlHelper.checkMaster(AppContext.mScore,
							playmode);
					AppContext.mSqlHelper.close();
					
					// The checkMaster result picks the game-over variant; any other value keeps
					// the state, but the UI is still refreshed.
					switch (checkGameOver) {
					case 0:
					case 1:
						mState = STATE_SHOW_GAMEOVER1;
						break;
					case 2:
						if(AppContext.mScore < maxScore)
							mState = STATE_SHOW_GAMEOVER2 ;
						else
							mState = STATE_SHOW_GAMEOVER0;

						break;

					}
					Log.d("da chay vao day", "rephere");
					requestUpdateUI();
				} else {
					updateCountDownLabel();
					// This branch runs once per second drop, so the warning sound plays once, as
					// the time reaches 29.
					if(AppContext.mTime == 29)	{AppContext.playSound(AppConstans._ID_SoundHetGio);
					Log.d("da chay vao dau", "hello sound");}
				}
			}
		}
	}
	@Override
	public void onLostFocus() {

		// Control references are dropped when the screen loses focus. onFocus sets STATE_LOAD, so
		// they are rebuilt before the play view is used again.
		clearData();
		
		System.gc();
	}

	/**
	 * After this, the score, time, hint and refresh methods would dereference nulls until a load
	 * has rebuilt the controls.
	 */
	public void clearData() {
		mButton_refresh = null;
		mButton_hind = null;
		mButton_sound = null;
		mButton_back = null;
		mSmallStype = null;
		mSongoku = null;
		mPicLableGameOver = null;
		mButtonSave = null;
		mButtonNext = null;
		mButtonRePlay = null;
		mButtonSoundGame = null;
		mButtonSoundBackGround = null;
		mButton_SoundLeft = null;
		mButton_SoundRight = null;
		mButton_SoundBGLeft = null;
		mButton_SoundBGRight = null;
		img = null;
		img_hove = null;
		mScoreLable = null;
		mButtonLevel = null;
		gamev = null;
		inputName = null;
	}
	/**
	 * The countdown restarts only in play while no game-over result exists, and play keeps its
	 * state; elsewhere mState -1 routes presses to the overlay buttons, whose RESUME restarts it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (checkGameOver == -1 && mState == STATE_PLAY){		
			// The new timer runs from the remaining mTime. For example, a suspend with 45 s left
			// resumes with a 45000 ms timer.
			startCountDown();}
		else
			mState = -1;
	}

	@Override
	public void onSuspend() {
		super.onSuspend();

		// Dropping the timer stops onTick from lowering mTime while suspended; mTime keeps the
		// seconds left.
		mTimer = null;
	}
}
