/*
 * Shows a high-score table for one of two play modes, chosen by modeHiscore. In STATE_LOAD,
 * updateUI builds the background, the header and two mode buttons, whose images mark the active
 * mode. It then falls through to STATE_LOAD_FINISH, which removes the labels held in lableScore,
 * queries the database for the current mode and adds one row of rank, name and score labels per
 * cursor row. The mode buttons swap their images, change modeHiscore and set STATE_LOAD_FINISH, so
 * only the table is rebuilt on the next update.
 */
package vn.zentalix.pikaball.screen;

import android.database.Cursor;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.ui.xButton;
import vn.zentalix.pikaball.ui.xLabel;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;

public class ScreenHighScores extends ScreenBase {

	/**
	 * Button IDs set on the two mode buttons and matched against eventValue in onEvent.
	 */
	private static final int BUTTON_ENDLESS = 100;
	private static final int BUTTON_NORMAL = 101;
	public static final int STATE_LOAD = 0;
	public static final int STATE_LOAD_FINISH = 1;
	public static final int STATE_UPDATESCORE = 1;
	
	/**
	 * Selects both the data queried from the database and which mode button gets its highlighted
	 * image. setModeHiscore can change it before the screen takes focus.
	 */
	public int modeHiscore = AppContext.PLAY_NORMAL;
	
	xButton hightscore_normal;
	xButton hightscore_endless;
	/**
	 * Holds every score label added, so a table refresh can remove them from the view first.
	 */
	List<xLabel> lableScore = new ArrayList<xLabel>();
	IFont font;

	public ScreenHighScores(int scrID, AppContext context) {
		super(scrID, context);

	}

	public void setModeHiscore(int indexMode)
	{
		this.modeHiscore = indexMode;
	}
	@Override
	public void onFocus() {
		super.onFocus();
		mState = STATE_LOAD;
		font = mContext.getFontHiscore(34, Color.BLACK);
	}
	
	public void updateUI() {
		super.updateUI();
		switch (mState) {
		case STATE_LOAD:
			this.removeAllViews();
			addBackground_Small_Logo();
			addButtonBack();

			xImage lableImag = mContext.loadImageScaleWH("bg_highscore.png");
			xPicture picture = new xPicture(lableImag);
			picture.setPosition(scaleW(25), scaleH(82));
			this.addControl(picture);

			lableImag = mContext.loadImageScaleWH("lable_highscore.png");
			picture = new xPicture(lableImag);
			picture.setPosition(scaleW(127), scaleH(113));
			this.addControl(picture);

			xImage buttonNormalImag;
			// The "_action" image marks the active button; any mode other than PLAY_NORMAL
			// highlights the endless button.
			if (modeHiscore == AppContext.PLAY_NORMAL) {
				buttonNormalImag = mContext
						.loadImageScaleWH("normal_highscore_action.png");
			} else {
				buttonNormalImag = mContext
						.loadImageScaleWH("normal_highscore.png");
			}
			hightscore_normal = new xButton(this);
			hightscore_normal.setID(BUTTON_NORMAL);
			hightscore_normal.setImage(buttonNormalImag, null);
			hightscore_normal.setPosition(scaleW(510), scaleH(100));
			this.addControl(hightscore_normal);

			xImage buttonEndlessImag;
			if (modeHiscore == AppContext.PLAY_NORMAL) {
				buttonEndlessImag = mContext
						.loadImageScaleWH("endless_highscore.png");
			} else {
				buttonEndlessImag = mContext
						.loadImageScaleWH("endless_highscore_action.png");
			}
			hightscore_endless = new xButton(this);
			hightscore_endless.setID(BUTTON_ENDLESS);
			hightscore_endless.setImage(buttonEndlessImag, null);
			hightscore_endless.setPosition(scaleW(725), scaleH(100));
			this.addControl(hightscore_endless);
			// falls through to refresh the score table
		case STATE_LOAD_FINISH:
			// The table has three columns (170, 480 and 250 design units wide), rows 51 tall, and
			// its origin at (30, 165), all scaled. Each label is centered in its cell: with scale
			// 1 and a rank label 20 wide, x = 30 + 170/2 - 20/2 = 105.
			int cell1 = scaleW(170);
			int cell2 = scaleW(480);
			int cell3 = scaleW(250);
			int cellheight = scaleH(51);
			int xstart = scaleW(30);
			int ystart = scaleH(165);
			xLabel rankLabel;
			xLabel itemLabel;

		
			for (xLabel l : lableScore) {
				this.removeView(l);
			}
			xLabel labelScore;
			// The helper is opened here and closed only after the cursor is closed below.
			AppContext.mSqlHelper.open();
			Cursor c = AppContext.mSqlHelper.getAllData(modeHiscore);

			IFont font = mContext.getFontHiscore(30,
					Color.rgb(255, 0, 0));
			
			// Reset before reading so the table is built once per request; a mode button must set
			// STATE_LOAD_FINISH again to refresh it.
			mState = -1;
			// An empty cursor skips the whole block and leaves the table blank.
			if (c.moveToFirst()) {

				// row 1
				rankLabel = new xLabel(null);
				// Labels are 1.5 row heights tall and vertically centered in the 51-unit cell by
				// subtracting half their height.
				rankLabel.setSize(font.getStringWidth("1"),
						font.getRowHeight() * 3 / 2);
				rankLabel.setText("1", font);
				rankLabel.init();
				rankLabel.setPosition(
						xstart + cell1 / 2 - rankLabel.getW() / 2, ystart
								+ cellheight / 2 - rankLabel.getH() / 2);

				labelScore = new xLabel(null);
				labelScore.setSize(
						font.getStringWidth(c.getString(c
								.getColumnIndex("name"))),
						font.getRowHeight() * 3 / 2);
				labelScore.setText(
						c.getString(c.getColumnIndex("name")), font);
				labelScore.init();
				labelScore.setPosition(xstart + cell1 + (cell2) / 2
						- labelScore.getW() / 2,
						ystart + cellheight / 2 - labelScore.getH() / 2);

				itemLabel = new xLabel(null);
				itemLabel.setSize(
						font.getStringWidth(c.getString(c
								.getColumnIndex("socre"))),
						font.getRowHeight() * 3 / 2);
				itemLabel.setText(c.getString(c
						.getColumnIndex("socre")), font);
				itemLabel.init();
				itemLabel.setPosition(xstart + cell1 + cell2 + (cell3) / 2
						- itemLabel.getW() / 2,
						ystart + cellheight / 2 - itemLabel.getH() / 2);

				this.addControl(rankLabel);
				this.addControl(labelScore);
				this.addControl(itemLabel);

				lableScore.add(rankLabel);
				lableScore.add(labelScore);
				lableScore.add(itemLabel);

				// The first row is drawn in red; every later row uses this black font. k counts
				// the rows already placed, so row k sits at ystart + cellheight * k with rank text
				// k + 1. For example, the third cursor row has k = 2 and shows "3".
				int k =1;
				font = mContext.getFontHiscore(30,
						Color.BLACK);
				while (c.moveToNext()) {

					rankLabel = new xLabel(null);
					rankLabel
							.setSize(font.getStringWidth((k + 1) + ""),
									font.getRowHeight() * 3 / 2);
					rankLabel.setText(k + 1 + "", font);
					rankLabel.init();
					rankLabel.setPosition(
							xstart + cell1 / 2 - rankLabel.getW() / 2 + 1,
							cellheight * k + ystart + cellheight / 2
									- rankLabel.getH() / 2);

					
					labelScore = new xLabel(null);
					labelScore.setSize(
							font.getStringWidth(c.getString(c
									.getColumnIndex("name"))),
							font.getRowHeight() * 3 / 2);
					labelScore.setText(
							c.getString(c.getColumnIndex("name")), font);
					labelScore.init();
					labelScore.setPosition(
							xstart + cell1 + (cell2) / 2
									- labelScore.getW() / 2 + 1,
							cellheight * k + ystart + cellheight / 2
									- labelScore.getH() / 2);

					itemLabel = new xLabel(null);
					itemLabel.setSize(
							font
									.getStringWidth(c.getString(c
											.getColumnIndex("socre"))),
							font.getRowHeight() * 3 / 2);
					itemLabel.setText(c.getString(c
							.getColumnIndex("socre")), font);
					itemLabel.init();
					itemLabel.setPosition(
							xstart + cell1 + cell2 + (cell3) / 2
									- itemLabel.getW() / 2 + 1,
							cellheight * k + ystart + cellheight / 2
									- itemLabel.getH() / 2);

					// Incremented only after positioning, so each row uses the k it was laid out
					// with.
					k++;
					
					this.addControl(rankLabel);
					this.addControl(labelScore);
					this.addControl(itemLabel);

					lableScore.add(rankLabel);
					lableScore.add(labelScore);
					lableScore.add(itemLabel);
				}
				
				

			}
			c.close();
			AppContext.mSqlHelper.close();

			
			break;
		}
	}

	@Override
	public int onEvent(Object sender, int eventCode, int eventValue,
			Object lparam) {
		// The button sound at the end plays for every event, whether or not a case matched.
		switch (eventValue) {
		case BUTTON_ENDLESS:
			xImage imglableImage = mContext.loadImageScaleWH("normal_highscore.png");
			hightscore_normal.setImage(imglableImage, null);
			hightscore_normal.postInvalidate();
			modeHiscore = AppContext.PLAY_ENDLESS;
			
			imglableImage = mContext.loadImageScaleWH("endless_highscore_action.png");
			hightscore_endless.setImage(imglableImage, null);
			hightscore_endless.postInvalidate();
			
			// STATE_LOAD_FINISH skips rebuilding the buttons, so only the score table is
			// refreshed; postInvalidate redraws the swapped button images.
			mState = STATE_LOAD_FINISH;
			requestUpdateUI();
			
			
			
			
			break;
		case BUTTON_NORMAL:
			imglableImage = mContext.loadImageScaleWH("normal_highscore_action.png");
			hightscore_normal.setImage(imglableImage, null);
			hightscore_normal.postInvalidate();
			modeHiscore = AppContext.PLAY_NORMAL;
			
			imglableImage = mContext.loadImageScaleWH("endless_highscore.png");
			hightscore_endless.setImage(imglableImage, null);
			hightscore_endless.postInvalidate();
			
			mState = STATE_LOAD_FINISH;
			requestUpdateUI();
			break;
		case BUTTON_BACK:
			clearData();
			this.setScreen(MainApplication.SCREEN_HOME);
			break;
		}
		AppContext.playSound(AppConstans._ID_SoundButton);
		return super.onEvent(sender, eventCode, eventValue, lparam);
	}

	@Override
	public void onBackPressed() {
		clearData();
		this.setScreen(MainApplication.SCREEN_HOME);

	}

	/**
	 * The buttons are recreated the next time updateUI runs in STATE_LOAD.
	 */
	private void clearData() {
		hightscore_normal = null;
		hightscore_endless = null;
	}
}
