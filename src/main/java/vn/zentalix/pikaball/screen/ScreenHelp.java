/*
 * Shows a fixed help page made of three pictures and four stacked text labels. onFocus loads the
 * images and sets STATE_LOAD, so it must run before updateUI. updateUI builds the page once and
 * then sets mState to -1, so later updates change nothing. The Back button and the back key both
 * drop the held references and return to the home screen.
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

public class ScreenHelp extends ScreenBase {

	public static final int STATE_LOAD = 0;
	public static final int STATE_LOAD_FINISH = 1;
	xImage imgSongoku_help;
	xImage imgbgHelp;
	xImage img_help_Play;
	xLabel lable;

	public ScreenHelp(int scrID, AppContext context) {
		super(scrID, context);
	}

	/**
	 * Sizes the label to the text's width with zero height and lets the multi-line type lay it
	 * out. It keeps the label in the shared lable field so the next call can place itself below
	 * it.
	 */
	private void addLable(String texts, int color, int size, int x, int y) {
		lable = new xLabel(null);
		lable.setType(xLabel.LABEL_MULTI_LINE);
		IFont font = mContext.getNormalFont(size, color);
		lable.setSize(font.getStringWidth(texts), 0);
		lable.setText(texts, font);
		lable.init();
		lable.setPosition(x, y);
		this.addControl(lable);
	}

	public void updateUI() {
		switch (mState) {
		case STATE_LOAD:
			this.removeAllViews();
			addBackground_Small_Logo();
			addButtonBack();

			// All three pictures use images loaded in onFocus, so calling this without a prior
			// onFocus gives them null images.
			xPicture pictureTemp = new xPicture(imgSongoku_help);
			pictureTemp.setPosition(scaleW(579), scaleH(30));
			this.addControl(pictureTemp);

			pictureTemp = new xPicture(img_help_Play);
			pictureTemp.setPosition(scaleW(546), scaleH(80));
			this.addControl(pictureTemp);

			pictureTemp = new xPicture(imgbgHelp);
			pictureTemp.setPosition(scaleW(10), scaleH(80));
			this.addControl(pictureTemp);

			this.addLable("Cách chơi:", Color.rgb(249, 71, 1), 30, scaleW(25),
					scaleH(149));
			// Each later label is placed at the previous label's getX_2, at its getY_2 plus its
			// height plus a scaled gap: 5 before body text, 15 before the second heading.
			this.addLable("- Nối 2 hình giống nhau để ăn điểm"
					+ "\n- Nối 2 hình = tối đa 2 đoạn thẳng" + "\n(như hình vẽ)", Color.BLACK,26,lable.getX_2(), lable.getY_2() + lable.getH() + scaleH(5));
			this.addLable("Trợ giúp:", Color.rgb(249, 71, 1), 30, lable.getX_2(), lable.getY_2() + lable.getH() + scaleH(15));
			this.addLable(
					"-Đổi hình: hệ thống sẽ sắp xếp lại vị trí"
							+ "\ncác hình"
							+ "\n- Mắt thần: hệ thống sẽ chỉ ra cặp hình"
							+ "\ngiống nhau", Color.BLACK,26,lable.getX_2(), lable.getY_2() + lable.getH() + scaleH(5));
			// Setting -1 makes neither case match on later calls, so the views are not rebuilt
			// until onFocus resets the state.
			mState = -1;

			break;
		case STATE_LOAD_FINISH:

			break;
		}
	}

	public int onEvent(Object sender, int eventCode, int eventValue,
			Object lparam) {
		switch (eventValue) {
		case BUTTON_BACK:
			AppContext.playSound(AppConstans._ID_SoundButton);
			clear();
			this.setScreen(MainApplication.SCREEN_HOME);
			break;

		}
		return 0;
	}

	public void onFocus() {
		mState = STATE_LOAD;
		img_help_Play = mContext.loadImageScaleMin("help_play.png");
		imgSongoku_help = mContext
				.loadImageScaleMin("help_songoku.png");
		imgbgHelp = mContext.loadImageScaleMin("help_bg.png");
	}

	public void onBackPressed() {
		super.onBackPressed();
		clear();
		this.setScreen(MainApplication.SCREEN_HOME);

	}

	/**
	 * Only releases references; onFocus reloads the images on the next visit.
	 */
	void clear() {
		imgbgHelp = null;
		imgSongoku_help = null;
		img_help_Play = null;
		lable = null;
	}
}
