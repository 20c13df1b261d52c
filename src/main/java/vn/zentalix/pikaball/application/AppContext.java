/*
 * Holds the game's shared resources and settings: scaled images, fonts, sound effects, background
 * music and saved options, plus static game-state values read by the screens. The constructor
 * registers the object as the instance that getInstance returns, so one must be built before any
 * helper reaches for it through getInstance. Image loaders first set the scale factors in
 * ScreenBase from the given width and height, and the loadImageScale helpers then size each image
 * by those factors. loadSound must run before playSound, because playSound uses the pool that
 * loadSound creates.
 */
package vn.zentalix.pikaball.application;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.facebook.android.R;

import java.util.ArrayList;
import java.util.List;

import vn.zentalix.pikaball.database.SqlDataHelper;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.font.SystemFont;
import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xDataInput;
import vn.zentalix.pikaball.framework.xDataOutput;
import vn.zentalix.pikaball.framework.xFileManager;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.framework.xImageManager;
import vn.zentalix.pikaball.mode.Card;
import vn.zentalix.pikaball.screen.ScreenBase;
import vn.zentalix.pikaball.screen.ScreenHome;
import vn.zentalix.pikaball.ui.xGameView;
import vn.zentalix.pikaball.utils.AppConstans;

public class AppContext {
	public static AppInfo mAppinInfo=new AppInfo();
	public static xImage mImgPlug5;
	public static xImage mImgPlug50;
    public static SqlDataHelper mSqlHelper;
	static AppContext mInstance;
	public xImage mImgBTSoundOn;
	public xImage mImgBTSoundOff;
	public xImage mImgBTSoundOff_Action;
	public xImage mImgBTSoundOn_Action;
	public xImage mImgHomeBackground;
	public xImage mImgBigLogo;
	public xImage mImgSmallLogo;
	public xImage mImgPlayNormal;
	public xImage mImgPlayNormaLl_HOVER;
	public xImage mImgBTF5;
	public xImage mImgBTPause;
	public xImage mImgBTHint;
	public xImage mImgBTSound;
	public xImage mImgNext;
	public static xImage mImgPlug1 = null;	
	public xImage mImgNext_HOVER;
	public xImage mImgCover_new;
	public xImage mImgResume;
	public xImage mImgReplay;
	public xImage mImgGame = null;
	public xImage mImgReplay_HOVER;
	public xImage mImgResume_HOVER;
	public xImage mImgSonGoKu_GameOver = null;
	public xImage mImgSonGoKu_Next = null;
	public xImage mImgSonGoKu_BG = null;

    public xImage mLableGameOver = null;

	public xImage mImgEndLess;
	public xImage mSmallEndLess;
	public xImage mImgBgSound;
	public xImage mImgNormal_HOVER;
	public xImage mImgNormal;
	public xImage mSmallNormal;
	IFont mFontNormalRed;

	xImageManager mImageManager = xImageManager.getInstance();
	public xImage mImgButton_HOVER;    
	public xImage mImgButton;
	 public xImage mImgEndLess_HOVER;
	 public xImage[] mImgMenu = new xImage[ScreenHome.BUTTON_COUNT];
	 public xImage[] mImgMenu_HOVER = new xImage[ScreenHome.BUTTON_COUNT];
	 public xImage mImgBack;
	 public static final int COL = 12;
		public static final int ROW = 7;
		
		public static final int mFullTime = 180;
		public static int mTime;
		public static int mScore = 0;
		public static int mLevel = 5;
		public static int mHint = 1;
		public static int mRefresh = 1;
		public static final int PLAY_NORMAL = 0;
		public static final int PLAY_ENDLESS = 1;
		/**
		 * Card images shared across calls of loadInGameImage, each card tagged with the index of
		 * its file.
		 */
		public static List<Card> allCard = new ArrayList<Card>();
		public static int mCellWidth = 0;
		public static int mCellHeigh = 0;
		/**
		 * A 200 * 1024 = 204800 byte array, allocated once when the class loads.
		 */
		public static byte[] buffer200k = new byte[200 * 1024];
         public boolean isShowupgradeMesage=false;
         public boolean isloadJson=false;
       
     
   		public List<xGameView> arrCard = new ArrayList<xGameView>();
   		
		IFont mFontNormalBack;
		IFont mFontTimeBack;
		IFont mFontHelpLabel;
		IFont mFontYellow;
		IFont mFontHighscore;
		IFont mFontWhile;
		private MediaPlayer backgroundSound;	
		// sound
		public static SoundPool mSound;
		public boolean mSoundonoff=true;
		public Thread bgThread = null;

		public AppContext() {
			// Each construction replaces the instance that getInstance returns; until one is made,
			// getInstance yields null.
			mInstance = this;
		}

		/**
		 * Resolved through the xActivity singleton on every call, so that activity must already
		 * exist.
		 */
		public Context getAndroidContext() {
			return xActivity.getInstance().getApplicationContext();
		}

		/**
		 * Plays a pooled sound at the device's current music volume as a fraction of its maximum:
		 * level 6 of 15 gives 0.4 on both channels. It uses priority 1, no loop and normal rate.
		 * Returns the stream id, or -1 when gameplay sound is switched off, in which case nothing
		 * plays.
		 */
		public static int playSound(int idSound) {
			int streamId = -1;
			if (AppConstans.mGAMEPLAY_SOUND) {
				AudioManager audioManager = (AudioManager) xActivity
						.getInstance().getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				streamId = mSound.play(idSound, volume, volume, 1, 0, 1f);
			}
			return streamId;
		}
		/**
		 * Passes the argument to SoundPool.stop as a stream id, such as the value that playSound
		 * returned.
		 */
		public void pauseSound(int idSound){
			mSound.stop(idSound);
		}

		public void loadSound() {
			// A pool of at most 10 simultaneous streams on the music channel; the ids that each
			// load returns are kept in AppConstans for playSound callers. SoundPool loads
			// asynchronously, so a sound played right after this may not be ready yet.
			mSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			AppConstans._ID_SoundButton = mSound.load(AppContext.getInstance().getAndroidContext(), R.raw.nhacbutton, 1);
			AppConstans._ID_SoundAnQuan = mSound.load(AppContext.getInstance().getAndroidContext(), R.raw.nhacanquan, 1);
			AppConstans._ID_SoundAnQuanDacBiet = mSound.load(AppContext.getInstance().getAndroidContext(), R.raw.anquandacbiet, 1);
			AppConstans._ID_SoundWin = mSound.load(AppContext.getInstance().getAndroidContext(), R.raw.win, 1);
			AppConstans._ID_SoundGameOver = mSound.load(AppContext.getInstance().getAndroidContext(), R.raw.gameover, 1);
			AppConstans._ID_SoundHetGio = mSound.load(AppContext.getInstance().getAndroidContext(), R.raw.saphetgio, 1);
			Log.d("AppConstans._ID_SoundBackGround","ID______:"+AppConstans._ID_SoundBackGround);
		}

		/**
		 * Pauses rather than stops, so wakeupSound resumes the music from the same spot; both do
		 * nothing before the player exists.
		 */
		public void stopBackgroundSound() {
			if (backgroundSound != null)
				backgroundSound.pause();
		}

		public void wakeupSound(ScreenBase screen) {
				if (backgroundSound != null)
					backgroundSound.start();
		}

		/**
		 * Creates the looping music player on first use and starts it if it is not already
		 * playing; later calls reuse that player until releaseSound drops it.
		 */
		public void playsBackgroundSound() {
			try {
				if (backgroundSound == null) {
					backgroundSound = MediaPlayer.create(
							xActivity.getInstance(), R.raw.nhacnen);
					backgroundSound.setLooping(true);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// A player that could not be created leaves the game silent rather than stopping it.
			if (backgroundSound != null && backgroundSound.isPlaying() == false) {
				backgroundSound.start();
			}
		}

		/**
		 * Stops and frees the player, then clears the field so the next playsBackgroundSound
		 * builds a new one; errors are printed and ignored.
		 */
		public void releaseSound() {
			try {
				if (backgroundSound != null) {
					backgroundSound.stop();
					backgroundSound.release();
					backgroundSound = null;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}


		/**
		 * Reads the fields in the order saveOption writes them: version, background sound, then
		 * gameplay sound. If the stored version differs from FILE_VERSION, both flags keep their
		 * current values.
		 */
		public void loadOption() {
			xDataInput dik = xFileManager.readFile("option");
			int ver = dik.readInt();
			if (ver == AppConstans.FILE_VERSION) {
				AppConstans.mBACKGROUND_SOUND = dik.readBoolean();
				AppConstans.mGAMEPLAY_SOUND = dik.readBoolean();
			}

		}

		/**
		 * The version byte is written as an int so that loadOption can read it back with readInt;
		 * changing the write order would make saved files misread.
		 */
		public void saveOption() {
			xDataOutput dos = new xDataOutput(100);
			byte ver = AppConstans.FILE_VERSION;
			dos.writeInt(ver);
			dos.writeBoolean(AppConstans.mBACKGROUND_SOUND);
			dos.writeBoolean(AppConstans.mGAMEPLAY_SOUND);
			xFileManager.saveFile(dos, "option");
		}

		public static AppContext getInstance() {
			return mInstance;
		}

		
		/**
		 * Sets the scale factors from the screen size against the HD reference size, so a screen
		 * half the HD width gives mSCaleW 0.5. The menu arrays are rebuilt and every button image
		 * reloaded on each call, scaled by width only, while the home picture is scaled on both
		 * axes.
		 */
		public void loadInHomeImage(int w, int h) {
			ScreenBase.mSCaleH = (float) h / AppConstans.HEIGHT_HD;
			ScreenBase.mSCaleW = (float) w / AppConstans.WIDTH_HD;
			mImgMenu = new xImage[ScreenHome.BUTTON_COUNT];
			mImgMenu_HOVER = new xImage[ScreenHome.BUTTON_COUNT];;
			for (int i = 0; i < ScreenHome.BUTTON_COUNT; i++) {
				mImgMenu[i] = loadImageScaleW("menu/" + i + ".png");
				mImgMenu_HOVER[i] = loadImageScaleW("menu/" + i + "_hover.png");
			}
			mImgSonGoKu_BG = loadImageScaleWH("songoku_home.png");
		}
		 
		
		/**
		 * Each image here is loaded only while its field is still null, so repeat calls keep the
		 * first images even when the scale factors just computed have changed.
		 */
		public void loadInGameImage(int w, int h) {
			ScreenBase.mSCaleH = (float) h / AppConstans.HEIGHT_HD;
			ScreenBase.mSCaleW = (float) w / AppConstans.WIDTH_HD;
			if (mImgCover_new == null) {
				mImgCover_new = loadImage("cover_background.png");
			}
			if (mImgButton_HOVER == null) {
				mImgButton_HOVER = loadImageScaleWH("bg_button_hover.png");
			}
			if (mImgBack == null) {
				mImgBack = loadImageScaleWH("back.png");
			}
			if (mImgNext == null) {
				mImgNext = loadImageScaleWH("next.png");
			}
			if (mImgNext_HOVER == null) {
				mImgNext_HOVER = loadImageScaleWH("next_hover.png");
			}
			if (mImgButton == null) {
				mImgButton = loadImageScaleWH("bg_button.png");
			}
			if (mImgBTF5 == null) {
				mImgBTF5 = loadImageScaleWH(AppConstans.ICON_F5);
			}
			if (mImgBTSound == null) {
				mImgBTSound = loadImageScaleWH(AppConstans.ICON_SOUND);
			}
			if (mImgBTHint == null) {
				mImgBTHint = loadImageScaleWH(AppConstans.ICON_HINT);
			}
			if (mImgBTPause == null) {
				mImgBTPause = loadImageScaleWH(AppConstans.ICON_PAUSE);
			}
		
			if (mSmallNormal == null) {
				Log.d("load","check load");
				mSmallNormal = loadImageScaleWH(AppConstans.IMAGE_SMALL_NORMAL);
			}
			if (mSmallEndLess == null) {
				mSmallEndLess = loadImageScaleWH(AppConstans.IMAGE_SMALL_ENDLESS);
			}
			// The cell size is taken from card image 0, once, while mCellHeigh is still 0.
			if (mCellHeigh == 0) {
				xImage temp = loadImageScaleWH("normal" + "/" + 0 + ".png");
				mCellHeigh = temp.getHeight();
				mCellWidth = temp.getWidth();
			}
			
			// While the list holds fewer than 6 cards, 59 cards are appended, built from
			// normal/0.png through normal/58.png with the file index as the card's id.
			if (allCard.size() < 6) {
				for(int i=0; i < 59; i++){
					allCard.add(new Card( loadImageScaleWH("normal" + "/" + i + ".png"), i));
				}
			}
			if(mImgPlug1 == null){
				mImgPlug1 = loadImageScaleWH("plug1.png");
			}
			if (mLableGameOver == null) {
				mLableGameOver = loadImageScaleWH("gameover.png");
			}
			if (mImgReplay == null) {
				mImgReplay = loadImageScaleWH("replay.png");
			}
			if (mImgReplay_HOVER == null) {
				mImgReplay_HOVER = loadImageScaleWH("replay_hover.png");
			}
			if (mImgSonGoKu_GameOver == null) {
				mImgSonGoKu_GameOver = loadImageScaleWH("songoku_gameover.png");
			}
			if (mImgGame == null) {
				mImgGame = loadImageScaleWH("bg_game.png");
			}
			 // These two images are scaled by width only, unlike the width-and-height scaling of
			 // most images above.
			 if(mImgPlug5==null){
				 mImgPlug5=loadImageScaleW("plug5.png");
			 }		
			 if(  mImgPlug50==null){
				 mImgPlug50=loadImageScaleW("plug50.png");
			 }
			 
		}
		/**
		 * Loads the background scaled by the larger factor and the logos by the smaller one. It
		 * then swaps the background for a new w by h image with the loaded one drawn at its
		 * centre. On later calls the field is no longer null, so the previous screen-sized image
		 * is what gets redrawn.
		 */
		public void loadBackGroundImage(int w, int h) {
			
			if (mImgHomeBackground == null) {
				mImgHomeBackground = loadImageScaleMax("bg_home.jpg");
			}
			if (mImgBigLogo == null) {
				mImgBigLogo = loadImageScaleMin("imgBigLogo.png");
			}
			if (mImgSmallLogo == null) {
				mImgSmallLogo = loadImageScaleMin("imgSmallLogo.png");
			}
			
			// redraw the background centred on a canvas of the screen size
			xImage img = xImage.createImage(w, h);

			xGraphics g = img.getGraphics();
			g.drawImage(mImgHomeBackground, w / 2, h / 2, 3);

			mImgHomeBackground = null;
			mImgHomeBackground = img;
			System.gc();

		}
		

		/**
		 * Uses the same centring as loadBackGroundImage, but returns a new image and leaves both
		 * the given image and the fields untouched.
		 */
		public xImage resizeBackGround(xImage m, int w, int h) {
			xImage img = xImage.createImage(w, h);
			xGraphics g = img.getGraphics();
			g.drawImage(m, w / 2, h / 2, 3);
			System.gc();
			return img;
		}

		/**
		 * Goes through the manager's getImage with no scaling applied here.
		 */
		public xImage loadImage(String finename) {
			return mImageManager.getImage(finename);
		}

		/**
		 * Loads without the manager's cache, scaling both axes by the one factor.
		 */
		public xImage loadImageScale(String finename, float scale) {
			return mImageManager.loadNoCahe(finename, scale);
		}

		public xImage loadImageScaleWH(String fileName) {
			return mImageManager.loadNoCahe(fileName,
					ScreenBase.mSCaleW, ScreenBase.mSCaleH);
		}

		public xImage loadImageScale(String name, float scaleW, float scaleH) {
			return mImageManager.loadNoCahe(name, scaleW, scaleH);
		}

		public xImage loadImageScaleMax(String fileName) {
			return mImageManager.getImageScaleMax(fileName);
		}

		public xImage loadImageScaleW(String fileName) {
			return loadImageScale(fileName,
					ScreenBase.mSCaleW);
		}

		public xImage loadImageScaleMin(String fileName) {
			return mImageManager.getImageScaleMin(fileName);
		}

		/**
		 * Builds a new bold system font on each call, sized by the smaller scale factor, and
		 * stores it in mFontNormalRed.
		 */
		public IFont getNormalFont(int size, int color) {
			mFontNormalRed = SystemFont.createFont(Typeface.BOLD, size
					* ScreenBase.mSCaleMin, color);
			return mFontNormalRed;
		}

		public IFont getFontHiscore(int size, int color) {
			mFontYellow = SystemFont.createFont("LITHOSPRO-REGULAR.OTF", size
					* ScreenBase.mSCaleMin, color);
			return mFontYellow;
		}

		/**
		 * Creates a new font on each call; this method and getFontHiscore both overwrite
		 * mFontYellow, so that field holds whichever ran last.
		 */
		public IFont getFont(int size, int color) {
			mFontYellow = SystemFont.createFont("LithosPro-Black.otf", size
					* ScreenBase.mSCaleMin, color);
			return mFontYellow;

		}

		// font playgame
		public IFont getLargeTimekFont() {
			// Created once, on the first call, with the scale factor of that moment; later scale
			// changes do not resize it.
			if (mFontTimeBack == null) {
				mFontTimeBack = SystemFont.createFont("digitalism.ttf", 35f
						* ScreenBase.mSCaleMin,
						0xff333333);
			}
			return mFontTimeBack;
		}

		public IFont getNormalBlackFont() {
			// Cached like the time font, but sized by the larger scale factor.
			if (mFontNormalBack == null) {
				mFontNormalBack = SystemFont.createFont(Typeface.BOLD, 20f
						* ScreenBase.mSCaleMax,
						0xff333333);
			}
			return mFontNormalBack;
		}
		
}
