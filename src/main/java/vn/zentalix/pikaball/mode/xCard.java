/*
 * Models one cell of the card board: its type, position, selection, hint and visibility, and how
 * it paints itself. The image comes from AppContext.allCard by type, and the cell size comes from
 * AppContext's cell dimensions. A type of -1 marks an empty cell that draws nothing. setPoint must
 * be called before onDraw or isCollection, since both read the point.
 */
package vn.zentalix.pikaball.mode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.ui.xGameView;

public class xCard {

	private int ID;
	private boolean selected = false;
	private boolean visible = true;
	private int width;
	private int height;
	private PointF point;
	private int mTypeCard;
	private boolean mHint;
	/**
	 * Size offset in pixels for the pulsing start-card image, kept between minSize and maxSize.
	 */
	private int currenFrame = -10;
	private int maxSize = 10;
	private int minSize = -10;
	private boolean mCardStartType = false;
	public final int REFRESH = 1;
	public final int HINT = 2;
	public final int TIME = 0;
	private int Speed = 1;
	static long life = -1;
	long time = -1;

	Bitmap bmp;

	public xCard(xGameView gamev, int typeImage, int ID) {
		this.ID = ID;
		mTypeCard = typeImage;
		width = AppContext.mCellWidth;
		height = AppContext.mCellHeigh;
		mCardStartType = false;
		Speed = 20;
		paint = new Paint();
	}

	final int COL = 4;
	final int ROW = 1;
	boolean check = false;
	Paint paint;

	/**
	 * With Speed 20, each call flips the offset between the bounds. It goes from -10 to 10 (check
	 * is set at the minimum), then to 10-20 = -10, and so on. The bitmap therefore alternates
	 * between the cell size plus 10 and minus 10 pixels, and a new scaled bitmap is built on every
	 * call.
	 */
	private void updateState() {
		if (currenFrame >= maxSize) {
			check = false;
		} else if (currenFrame <= minSize)
			check = true;
		if (check)
			currenFrame = maxSize;
		else
			currenFrame -= Speed;
		bmp = Bitmap.createScaledBitmap(AppContext.allCard.get(mTypeCard)
				.getItem().getImage(), width + currenFrame, height
				+ currenFrame, true);
	}

	public void setCardStartType(Boolean mCardStart) {
		this.mCardStartType = mCardStart;
	}

	public boolean isCardStartType() {
		return mCardStartType;
	}

	public void setTypeCardNoChange(int mTypeImage) {
		this.mHint = false;
		this.selected = false;
		this.mTypeCard = mTypeImage;
	}

	public void setTypeCard(int mTypeImage) {
		this.mTypeCard = mTypeImage;
		if (this.mTypeCard == -1)
			this.setVisible(false);
	}

	public int getTypeCard() {
		return mTypeCard;
	}

	public void setID(int index) {
		this.ID = index;
	}

	public PointF getPoint() {
		return point;
	}

	public void setPoint(PointF point) {
		this.point = point;
	}

	public int getID() {
		return ID;
	}

	public void onDraw(Canvas c) {
		if (visible && mTypeCard != -1) {

			// Start cards are drawn centred in the cell at the pulsing size. They sit over a
			// magenta rectangle 3 pixels larger on each side, which shows as a frame.
			if (!mCardStartType) {
				c.drawBitmap(AppContext.allCard.get(mTypeCard).getItem()
						.getImage(), point.x, point.y, null);
				if (selected) {
					paint.setARGB(120, 72, 72, 72);
					c.drawRect(point.x, point.y, point.x + width, point.y
							+ height, paint);
				}
			} else {
				paint.setARGB(255, 252, 0, 255);
				paint.setStrokeWidth(3);
				updateState();
				float x = point.x + width / 2 - bmp.getWidth() / 2, y = point.y
						+ height / 2 - bmp.getHeight() / 2;
				c.drawRect(x - 3, y - 3, x + bmp.getWidth() + 3, y
						+ bmp.getHeight() + 3, paint);
				c.drawBitmap(bmp, x, y, null);
				if (selected) {
					paint.setARGB(75, 72, 72, 72);
					c.drawRect(x, y, x + bmp.getWidth(), y + bmp.getHeight(),
							paint);
				}
			}

			// The hint tint covers the unscaled cell rectangle in both drawing modes.
			if (mHint) {
				paint.setARGB(70, 255, 20, 30);
				paint.setStrokeWidth(0);
				c.drawRect(point.x, point.y, point.x + (width), point.y
						+ (height), paint);
			}
		}
	}

	public boolean isHint() {
		return mHint;
	}

	public void setHint(boolean hint) {
		this.mHint = hint;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setVisible(boolean visable) {
		this.visible = visable;
		// Hiding also empties the cell (type -1) and drops the selection and the scaled bitmap. So
		// setTypeCard(-1) and setVisible(false) end in the same state.
		if (!visible) {
			Log.e("chay vao day", "aaaa");
			mTypeCard = -1;
			selected = false;
			bmp = null;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isCollection(float x2, float y2) {
		Log.d("x2", String.valueOf(x2));
		Log.d("y2", String.valueOf(y2));

		// Uses strict comparisons, so a touch exactly on the cell's edge misses.
		return x2 > point.x && x2 < point.x + (width) && y2 > point.y
				&& y2 < point.y + (height);
	}

}
