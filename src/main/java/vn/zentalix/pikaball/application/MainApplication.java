/*
 * Builds the game's screens, which all share one AppContext, and switches between them by ID.
 * initApplication sets up the file manager, creates the screens and then shows the logo screen.
 */
package vn.zentalix.pikaball.application;

import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xApplication;
import vn.zentalix.pikaball.framework.xFileManager;
import vn.zentalix.pikaball.screen.ScreenAbout;
import vn.zentalix.pikaball.screen.ScreenBase;
import vn.zentalix.pikaball.screen.ScreenHelp;
import vn.zentalix.pikaball.screen.ScreenHighScores;
import vn.zentalix.pikaball.screen.ScreenHome;
import vn.zentalix.pikaball.screen.ScreenLevel;
import vn.zentalix.pikaball.screen.ScreenLogo;
import vn.zentalix.pikaball.screen.ScreenPlay;

public class MainApplication extends xApplication {

	public static final int SCREEN_LOGO = 0;
	public static final int SCREEN_HOME = 1;
	public static final int SCREEN_LEVEL = 2;
	public static final int SCREEN_PLAYGAME = 3;
	public static final int SCREEN_HIGHSCORES = 4;
	public static final int SCREEN_HELP = 5;
	public static final int SCREEN_ABOUT = 6;
	public static final int SCREEN_GAMEOVER = 7;
	public static final int SCREEN_NUMS = 8;
	
	/** screen array */
	ScreenBase[] mScreens = new ScreenBase[SCREEN_NUMS];
	
	public MainApplication(xActivity midlet) {
		super(midlet);
	}

	/**
	 * Returns null for a slot that holds no screen, such as SCREEN_GAMEOVER, which createScreens
	 * never fills.
	 */
	public ScreenBase getScreen(int key) {

		return mScreens[key];
	}
	
	public void createScreens() {
		// This single context is shared by every screen and also becomes the instance that
		// AppContext.getInstance returns.
		AppContext cont = new AppContext();
		mScreens[SCREEN_LOGO] = new ScreenLogo(SCREEN_LOGO, cont);
		mScreens[SCREEN_HOME] = new ScreenHome(SCREEN_HOME, cont);
		mScreens[SCREEN_LEVEL] = new ScreenLevel(SCREEN_LEVEL, cont);
		mScreens[SCREEN_PLAYGAME] = new ScreenPlay(SCREEN_PLAYGAME, cont);
		mScreens[SCREEN_HIGHSCORES] = new ScreenHighScores(SCREEN_HIGHSCORES, cont);
		mScreens[SCREEN_HELP] = new ScreenHelp(SCREEN_HELP, cont);
		mScreens[SCREEN_ABOUT] = new ScreenAbout(SCREEN_ABOUT, cont);
	}

	public void initApplication() {
		super.initApplication();
		xFileManager.setFileManager(xActivity.getInstance());
		
		createScreens();
		setScreen(SCREEN_LOGO);
		
	}

	/**
	 * An ID of 8 or more, or an empty slot, leaves the current screen unchanged. Moving to any
	 * screen other than the logo drops the logo screen, so a later request for SCREEN_LOGO does
	 * nothing.
	 */
	public void setScreen(int scrID) {
		if (scrID < SCREEN_NUMS && mScreens[scrID] != null) {
			
			setScreen(mScreens[scrID]);
		}
		if (scrID != SCREEN_LOGO) {
			if (mScreens[SCREEN_LOGO] != null) {
				mScreens[SCREEN_LOGO] = null;
			}
		}
		
	}
}
