/*
 * Shows the about screen: a background with the small logo, a back button, two images and two
 * multi-line text labels. onFocus loads the two images and sets the load state, and the next
 * updateUI builds every control from them once. The second label is placed from the first label's
 * position and size, so the two addLable calls must stay in this order. The back button and the
 * system back key both drop the image and label references and switch to the home screen.
 */
package vn.zentalix.pikaball.screen;

import android.graphics.Color;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.ui.xLabel;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;

public class ScreenAbout extends ScreenBase {
	xImage imgSongoKu_About;
	xImage imgbgAbout;
	xLabel lable;

	public ScreenAbout(int id, AppContext context) {
		super(id, context);
		
	}

	public static final int STATE_LOAD = 0;
	public static final int STATE_LOAD_FINISH = 1;

	/**
	 * Keeps the new label in the field so the next call can be placed below it. The width comes
	 * from the string's pixel width in the chosen font, and the height is given as 0.
	 */
	private void addLable(String text, int color, int size, int x, int y) {
		lable = new xLabel(null);
		lable.setType(xLabel.LABEL_MULTI_LINE);
		IFont font = mContext.getNormalFont(size, color);
		lable.setSize(font.getStringWidth(text), 0);
		lable.setText(text, font);
		lable.init();
		lable.setPosition(x, y);
		addControl(lable);
	}

	@Override
	public void updateUI() {
		switch (mState) {
		case STATE_LOAD:
			removeAllViews();
			addBackground_Small_Logo();
			addButtonBack();
			// add songoku
			xPicture pic = new xPicture(imgSongoKu_About);
			// Anchors the character image to the bottom-right corner. The image must already be
			// loaded by onFocus, since its width and height are read here.
			pic.setPosition(mWidth - imgSongoKu_About.getWidth(), mHeight - imgSongoKu_About.getHeight());
			addControl(pic);
			xPicture pic1 = new xPicture(imgbgAbout);
			pic1.setPosition(scaleW(20), scaleH(95));
			addControl(pic1);
			addLable(" PIKABALL phát triển bởi Sample Games\nCty Example Media ", Color.BLACK, 24, scaleW(40), scaleH(174));
			// Starts at the first label's x and goes below it: its y, plus its height, plus a
			// scaled 10-pixel gap.
			addLable("Hotline: 0000 000 000\nEmail: contact@company.example\nTầng 1 toà nhà Mẫu\nSố 1 Đường Mẫu, Thành phố Mẫu", Color.GRAY, 20, lable.getX_2(), lable.getY_2() + lable.getH() + scaleH(10));
			// Resets the state so later updateUI calls do not rebuild the controls.
			mState = -1;
			break;
		}
	}

	@Override
	public int onEvent(Object sender, int type, int param1, Object param2) {
		/**
		 * Nhan su kien. su kien BUTTON_BACK la nut quay trong lai man hinh tren
		 * ngator tro lai do co truyen vao target ID la BUTTON_BACK
		 */
		switch (param1) {
		// param1 carries the ID of the button that raised the event.
		case BUTTON_BACK:
			if (AppConstans.mGAMEPLAY_SOUND)
				AppContext.mSound.play(AppConstans._ID_SoundButton, 1, 1, 1, 0, 1f);
			// Drops the image references before leaving, and onFocus loads them again on the next
			// visit.
			clear();
			setScreen(MainApplication.SCREEN_HOME);
			break;
		}

		return 0;
	}

	@Override
	public void onFocus() {
		mState = STATE_LOAD;
		imgSongoKu_About = mContext.loadImageScaleMin("about_songoku.png");
		imgbgAbout = mContext.loadImageScaleMin("about_bg.png");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clear();
		setScreen(MainApplication.SCREEN_HOME);
	}

	void clear() {
		imgbgAbout = null;
		imgSongoKu_About = null;
		lable = null;
	}

	@Override
	public void onLostFocus() {
		super.onLostFocus();

	}
}
