/*
 * Runs a tile-matching board of 9 rows by 14 columns held in one row-major list, whose outer ring
 * of cells stays hidden so that connecting paths can run around the edges. A touch selects a card,
 * and a second card of the same type removes both when they can be joined by a straight path or by
 * a path with one or two corners. A level-specific rule then slides neighbouring cards into the
 * gap. After every touch checkMove decides whether play goes on, the board is reshuffled, or the
 * level ends, while onTick, called repeatedly from outside, runs the timers for path lines, score
 * overlays, the star card and the bonus count-up. Cards never change slots: only their type, star
 * and visibility flags are copied, so a card's index in arrItem is its fixed position.
 */
package vn.zentalix.pikaball.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.mode.Line;
import vn.zentalix.pikaball.mode.xCard;
import vn.zentalix.pikaball.mode.xScore;
import vn.zentalix.pikaball.screen.ScreenPlay;
import vn.zentalix.pikaball.utils.AppConstans;

public class xGameView extends xBaseControl {
	/**
	 * Phase read by onTick: STATUS_NONE clears path lines every 400 ms, STATUS_NEXT_LEVEL clears
	 * them once and returns to STATUS_NONE, and STATUS_UPDATE_SCORE adds 5 points per tick until
	 * mFutureScore is reached.
	 */
	public int mStatus = -1;
	private final int STATUS_NONE = -1;
	private final int STATUS_NEXT_LEVEL = 2;
	private final int STATUS_UPDATE_SCORE = 3;
	private xScore mScore;

	private Paint mPaint;
	
	public boolean isSelectEd = false;
	long last = -1;
	/**
	 * Segments of the last matched path; only the Test methods add to it, and only with draw set,
	 * while onTick empties it.
	 */
	private List<Line> lines = new ArrayList<Line>();
	/**
	 * First card of a pending pair, or null when no card is waiting for a partner.
	 */
	private xCard mTemp;
	ScreenPlay mPlay;
	/**
	 * All 126 cells, with index = row * 14 + column; newGame rebuilds it, so render and onTick
	 * need newGame to have run first.
	 */
	private List<xCard> arrItem;
	int mCellHeight, mCellWidth;
	xImage bg_game;
	/**
	 * Timestamps used by onTick, each -1 until onTick sets it.
	 */
	private long mLastShowSpectial = -1, lastClear = -1, mLastShowScrore = -1, mLastShowPlug = -1;
	/**
	 * Indices in arrItem of the pair marked by checkMove(true), or -1 while no hint is shown; both
	 * are always set together.
	 */
	private int hint1 = -1, hint2 = -1;
	/**
	 * Plug state: 0 idle, 1 requested by a star match in TestGeneral, 2 while onTick's 2-second
	 * timer is running.
	 */
	private short allowShowPlug = 0;
	/**
	 * numberCountEat counts matched pairs this level. Once it exceeds maxit, onTick makes a star
	 * card and sets it to -1, which stops counting until newGame resets it to 0.
	 */
	private int numberCountEat = 0, maxit;
	private boolean mDrawScore = false;
	boolean congdiem = false;
	int mCurrenScore = 0, mFutureScore = 0, mPlugScore = 0;

	/**
	 * Control size comes from the background image, and cell size is copied from AppContext once,
	 * here.
	 */
	public xGameView(xIEventListener listener, ScreenPlay m_Play, xImage bg_Game, int ID) {
		super(listener);
		last = -1;
		mID = ID;
		bg_game = bg_Game;
		mScore = new xScore();
		mW = bg_game.getWidth();
		mH = bg_game.getHeight();
		mPlay = m_Play;
		mCellHeight = AppContext.mCellHeigh;
		mCellWidth = AppContext.mCellWidth;
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setTextSize(20);
	}

	@Override
	public void render(xGraphics g) {
		super.render(g);
		// draw background game
		g.drawImage(bg_game, 0, 0, 20);
		// draw all normal items
		xCard temp = null;
		// Only the last star card in index order is held back to be drawn on top; every other
		// card, star or not, is drawn in this loop.
		for (xCard item : arrItem) {
			if (!item.isCardStartType()) {
				item.onDraw(g.getGraphic());
			} else {
				temp = item;
			}
		}
		// draw the star item last so it stays on top
		if (temp != null) {
			temp.onDraw(g.getGraphic());
		}
		// draw line
		for (Line line : lines) {
			line.onDraw(g.getGraphic());
		}
		// mDrawScore is set by a match and cleared by onTick within about a second.
		if (mDrawScore) {
			mScore.onDraw(g.getGraphic());
		}
	}

	/**
	 * Each call sets at most one timestamp that is still -1 and then returns, so the timed logic
	 * starts only after lastClear, mLastShowSpectial and mLastShowPlug are all set. The plug
	 * timestamp is set only while it is still -1 and allowShowPlug is 1, and the state then moves
	 * to 2.
	 */
	public void onTick() {
		if (mLastShowScrore == -1 && allowShowPlug == 1) {
			mLastShowScrore = System.currentTimeMillis();
			allowShowPlug = 2;
		} else if (lastClear == -1) {
			lastClear = System.currentTimeMillis();
		} else if (mLastShowSpectial == -1) {
			mLastShowSpectial = System.currentTimeMillis();
		} else if (mLastShowPlug == -1) {
			mLastShowPlug = System.currentTimeMillis();
		} else {
			long mCurren = System.currentTimeMillis();
			// Two seconds after the plug timer starts, the special-match plug is hidden and
			// allowShowPlug returns to 0.
			if ((mCurren - mLastShowScrore) > 2000 && allowShowPlug == 2) {
				mLastShowScrore = mCurren;
				mPlay.hidentPlugAnQuanDacBiet();
				allowShowPlug = 0;
			}

			// This runs every second whether or not a score was drawn, so an overlay lasts
			// anywhere from 0 to about 1000 ms.
			if (mCurren - mLastShowPlug > 1000) {
				mLastShowPlug = mCurren;
				mDrawScore = false;
			}
			// xóa lá cây đặc biệt
			if (mCurren - mLastShowSpectial > 20000) {
				// Every 20 seconds all visible cards lose the star flag. Making a star below moves
				// mLastShowSpectial to that moment, which gives the new star a full 20 s.
				for (xCard item : arrItem) {
					if (item.isVisible()) {
						if (item.isCardStartType()) {
							item.setCardStartType(false);
						}
					}
				}
				mLastShowSpectial = mCurren;
			}

			if (numberCountEat > maxit) {
				// tạo lá sao đặc biệt
				Random ran = new Random();
				int k;
				// Indices 0 to 110 are drawn until one is a visible card, so hidden border cells
				// and removed cards are never chosen.
				while (true) {
					k = ran.nextInt(111);
					if (arrItem.get(k).isVisible()) {
						break;
					}
				}
				mLastShowSpectial = System.currentTimeMillis();
				arrItem.get(k).setCardStartType(true);
				Log.d("ID Start", k + "");
				// Because TestGeneral counts only while the value is above -1, at most one star is
				// made between two calls to newGame.
				numberCountEat = -1;
				postInvalidate();
			}

			switch (mStatus) {
			case STATUS_NONE:
				// Xóa các đường chỉ nối
				if (mCurren - lastClear > 400) {
					lines.clear();
					postInvalidate();
					lastClear = mCurren;
				}
				break;
			case STATUS_NEXT_LEVEL:
				lines.clear();
				postInvalidate();
				mStatus = STATUS_NONE;
				break;
			// Each tick moves 5 points into AppContext.mScore and takes one unit off the time,
			// never going below 0. For example, from 100 to an mFutureScore of 130 takes six
			// ticks, and the seventh tick returns to STATUS_NONE.
			case STATUS_UPDATE_SCORE:
				if (AppContext.mScore < mFutureScore) {
					AppContext.mScore += 5;
					mPlay.setScore(AppContext.mScore);
					if(AppContext.mTime > 0)
						AppContext.mTime--;
					mPlay.setTimeDow(AppContext.mTime);
					mStatus = STATUS_UPDATE_SCORE;
				} else {
					mStatus = STATUS_NONE;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Score that the bonus count-up ends at; it is set when a normal-mode level is cleared.
	 */
	public int getmFutureScore() {
		return mFutureScore;
	}

	public int getmPlugScore() {
		return mPlugScore;
	}

	/*
	 * Xử lý touch down nếu hợp lệ thì nối lại
	 */
	@Override
	public boolean onTouchDown(int x, int y) {
		// Only the first visible, typed card under the touch is handled, because the break after
		// it ends the scan.
		if (isEnabled()) {
			for (xCard item : arrItem) {
				if (item.isCollection(x, y)) {
					if (item.getTypeCard() != -1) {
						if (item.isVisible()) {
							Log.d("Check", "Click OK");
							// nếu đã lựa chọn thì bỏ lựa chọn
							if (item.isSelected()) {
								item.setSelected(false);
								postInvalidate();
								mTemp = null;
								return false;
							}

							// set chon
							item.setSelected(true);

							// neu có lựa chọn trước thì bỏ chọn
							if (mTemp != null && mTemp != item) {
								arrItem.get(arrItem.indexOf(mTemp)).setSelected(
										false);
							}

							// kiểm tra
							TestGeneral(item);

							// Check win or lose
							int check = checkMove(false);
							Log.d("Check screeen", check + "");
							if (check == 0) {
								Log.d("Checked", "next");
							} else if (check == 1) {
								// Tra ve 1 thi random tiep
								Toast.makeText(AppContext.getInstance().getAndroidContext(), "NO MOVE", Toast.LENGTH_SHORT).show();
								// When no refresh is left, reRandom(false) ends the game instead
								// of shuffling.
								reRandom(false);
							} else {
								// chuyen sang man hinh khac
								switch (mPlay.getPlaymode()) {
								case AppContext.PLAY_NORMAL:
									// Clearing a normal level below 13 gives a bonus of 5 points
									// per remaining time unit. For example, 40 units left gives
									// mPlugScore 200 on top of the current score.
									if (AppContext.mLevel < 13) {
										mPlugScore = mPlay.getTime() * 5;
										mCurrenScore = mPlay.getScore();
										mFutureScore = mCurrenScore + mPlugScore;
										mStatus = STATUS_NEXT_LEVEL;
										mPlay.setmState(ScreenPlay.STATE_NEXT_LEVEL_NORMAL);
										mPlay.requestUpdateUI();
										invalidate();
										return super.onTouchDown(x, y);
									}
									// past the last level: falls through to the endless handling
								case AppContext.PLAY_ENDLESS:
									// Endless mode carries the remaining time into AppContext for
									// the next board.
									AppContext.mTime = mPlay.getTime();
									Log.d("Chay vao truong hop nay", "endlesss");
									mPlay.setmState(ScreenPlay.STATE_NEXT_LEVEL_ENDLESS);
									mPlay.requestUpdateUI();
									break;
								default:
									break;
								}
								invalidate();
								return super.onTouchDown(x, y);
							}
							break;
						}
					}
				}
			}
		}
		invalidate();
		return super.onTouchDown(x, y);
	}

	/**
	 * Restores one refresh, one hint and level 1, shows the counts on the play screen, and then
	 * builds a new board.
	 */
	public void resetGame() {
		AppContext.mRefresh = 1;
		AppContext.mHint = 1;
		AppContext.mLevel = 1;
		mPlay.setRefreshNumber(AppContext.mRefresh);
		mPlay.setHintNumber(AppContext.mHint);
		newGame();
	}

	/**
	 * Levels repeat every 12, so level 13 plays as 1 and level 24 as 12. A star appears once more
	 * than maxit pairs are matched, for example on the 29th pair on levels 1 to 4.
	 */
	public void newGame() {
		allowShowPlug = 0;
		mLastShowScrore = -1;
		int level = AppContext.mLevel % 12;
		if (level == 0)
			level = 12;
		switch (level) {
		case 1:
		case 2:
		case 3:
		case 4:
			maxit = 28;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			maxit = 22;
			break;
		case 9:
		case 10:
		case 11:
		case 12:
			maxit = 20;
			break;
		default:
			break;
		}
		numberCountEat = 0;

		mTemp = null;
		arrItem = new ArrayList<xCard>();
		// The grid is centred in the background image, and xC returns to the left margin at the
		// start of each 14-cell row.
		float xC = (bg_game.getWidth() - AppContext.mCellWidth * 14) / 2;
		float yC = (bg_game.getHeight() - AppContext.mCellHeigh * 9) / 2;
		for (int i = 0; i < 9 * 14; i++) {
			if ((i % 14 == 0) && (i != 0)) {
				xC = (bg_game.getWidth() - AppContext.mCellWidth * 14) / 2;
				yC += AppContext.mCellHeigh;
			}

			xCard mItem = new xCard(this, -1, i);
			mItem.setPoint(new PointF(xC, yC));

			// the outer border cells stay hidden
			if (!(i > 13 && i < 112 && i % 14 != 0 && (i + 1) % 14 != 0)) {
				mItem.setVisible(false);
			}

			xC += AppContext.mCellWidth;
			arrItem.add(mItem);
		}
		// CreateMap must run after the cells exist, because it fills only visible cells whose type
		// is still -1.
		CreateMap(AppContext.ROW, AppContext.COL);
	}

	/**
	 * Deals 84 / MOT_PER_LEVEL card types with MOT_PER_LEVEL copies each: 14 types of 6 on levels
	 * 1 to 4 and 21 types of 4 after that. Type ids start at 0, 15 or 36 depending on the level;
	 * for example, level 4 uses types 15 to 28.
	 */
	private void CreateMap(int row, int col) {

		int start = 0;

		int level = AppContext.mLevel % 12;
		if (level == 0)
			level = 12;
		int MOT_PER_LEVEL;
		if (level > 4) {
			MOT_PER_LEVEL = 4;
		} else {
			MOT_PER_LEVEL = 6;
		}
		switch (level) {
		case 1:
		case 2:
		case 3:
			start = 0;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			start = 15;
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			start = 36;
			break;

		default:
			break;
		}
		Random ran = new Random();
		for (int i = 0; i < 84 / MOT_PER_LEVEL; i++) {

			// cho 1 lá vào random tìm chỗ cho
			for (int k = 0; k < MOT_PER_LEVEL; k++) {
				while (true) {

					// Indices are drawn from col + 2 up to (col + 2) * (row + 1) - 2, and a draw
					// is retried until it lands on a visible cell that is still of type -1.
					int main = ran
							.nextInt(((col + 2) * (row + 1) - 1)
									- (col + 2))
							+ (col + 2);

					if (arrItem.get(main).getTypeCard() == -1
							&& arrItem.get(main).isVisible()) {
						arrItem.get(main).setTypeCard(i + start);
						break;
					}
				}
			}
		}
		System.gc();
	}

	/**
	 * Applies only to cards in the same column. The result is true when every cell strictly
	 * between them, stepping 14 at a time, is hidden, so adjacent cards always pass. With draw
	 * set, a line joins the two cell centres, and nothing is drawn when the test fails.
	 */
	private boolean TestVertical(xCard card_1, xCard card_2, boolean draw) {
		int i_1, i_2;
		if (card_1.getPoint().x == card_2.getPoint().x) {
			if (arrItem.indexOf(card_1) < arrItem.indexOf(card_2)) {
				i_1 = arrItem.indexOf(card_1);
				i_2 = arrItem.indexOf(card_2);
			} else {
				i_1 = arrItem.indexOf(card_2);
				i_2 = arrItem.indexOf(card_1);
			}
			for (int i = i_1 + 14; i < i_2; i += 14) {
				if (arrItem.get(i).isVisible()) {
					return false;
				}
			}
			if (draw) {
				lines.add(new Line(new PointF(card_1.getPoint().x
						+ AppContext.mCellWidth / 2, card_1.getPoint().y
						+ AppContext.mCellHeigh / 2), new PointF(card_2
						.getPoint().x
						+ AppContext.mCellWidth / 2, card_2.getPoint().y
						+ AppContext.mCellHeigh / 2)));
			}
			return true;
		}
		return false;
	}

	/**
	 * Applies only to cards in the same row. Because equal y keeps both cards in one 14-cell row,
	 * the scan from i_1 + 1 to i_2 - 1 never crosses into another row.
	 */
	private boolean TestHorizontal(xCard card_1, xCard card_2, boolean draw) {
		int i_1, i_2;
		if (card_1.getPoint().y == card_2.getPoint().y) {
			if (arrItem.indexOf(card_1) < arrItem.indexOf(card_2)) {
				i_1 = arrItem.indexOf(card_1);
				i_2 = arrItem.indexOf(card_2);
			} else {
				i_1 = arrItem.indexOf(card_2);
				i_2 = arrItem.indexOf(card_1);
			}
			for (int i = i_1 + 1; i < i_2; i++) {
				if (arrItem.get(i).isVisible()) {
					return false;
				}
			}
			if (draw) {
				lines.add(new Line(new PointF(card_1.getPoint().x
						+ AppContext.mCellWidth / 2, card_1.getPoint().y
						+ AppContext.mCellHeigh / 2), new PointF(card_2
						.getPoint().x
						+ AppContext.mCellWidth / 2, card_2.getPoint().y
						+ AppContext.mCellHeigh / 2)));
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks whether two cards can be joined by a path with one corner.
	 *
	 * @param card_1
	 * @param card_2
	 * @param draw
	 *            : draw the connecting lines
	 * @return true if such a path exists
	 */
	private boolean TestDiagonal(xCard card_1, xCard card_2, Boolean draw) {
		// get y 2 cell
		float y_1 = card_1.getPoint().y;
		float y_2 = card_2.getPoint().y;
		// the cells must differ in both row and column
		if (card_1.getPoint().x == card_2.getPoint().x || y_1 == y_2) {
			return false;
		}

		// find the upper and the lower cell
		xCard cardHight, cardLow;
		if (y_1 < y_2) {
			cardHight = card_1;
			cardLow = card_2;
		} else {
			cardHight = card_2;
			cardLow = card_1;
		}
		// The two possible corners are the cell in the upper card's row and the lower card's
		// column, and the cell in the lower card's row and the upper card's column. For example,
		// upper 20 (row 1, column 6) and lower 45 (row 3, column 3) give 25 % 14 = 11, so the
		// corners are 17 and 48. With the upper card on the left, upper 17 and lower 48 give 31 %
		// 14 = 3, so the corners are 20 and 45.
		int index_1, index_2;
		// upper cell is to the right of the lower cell
		if (cardHight.getPoint().x > cardLow.getPoint().x) {
			// corner cell 1
			index_1 = arrItem.indexOf(cardHight)
					- 14
					+ ((arrItem.indexOf(cardLow) - arrItem.indexOf(cardHight)) % 14);
			// corner cell 2
			index_2 = arrItem.indexOf(cardLow)
					+ 14
					- ((arrItem.indexOf(cardLow) - arrItem.indexOf(cardHight)) % 14);

			// path through corner cell 1
			if (!arrItem.get(index_1).isVisible()) {
				// A corner must be empty. Both legs are checked first without drawing, so lines
				// are added only once the whole path is known to pass.
				if (TestHorizontal(cardHight, arrItem.get(index_1), false)
						&& TestVertical(cardLow, arrItem.get(index_1), false)) {
					if (draw) {
						TestHorizontal(cardHight, arrItem.get(index_1), true);
						TestVertical(cardLow, arrItem.get(index_1), true);
					}
					return true;
				}
			}
			// path through corner cell 2
			if (!arrItem.get(index_2).isVisible()) {
				if (TestHorizontal(cardLow, arrItem.get(index_2), false)
						&& TestVertical(cardHight, arrItem.get(index_2), false)) {
					if (draw) {
						TestHorizontal(cardLow, arrItem.get(index_2), true);
						TestVertical(cardHight, arrItem.get(index_2), true);
					}
					return true;
				}
			}
			return false;
		}
		// upper cell is to the left of the lower cell
		else {
			// corner cell 1
			index_1 = arrItem.indexOf(cardHight)
					+ ((arrItem.indexOf(cardLow) - arrItem.indexOf(cardHight)) % 14);
			// corner cell 2
			index_2 = arrItem.indexOf(cardLow)
					- ((arrItem.indexOf(cardLow) - arrItem.indexOf(cardHight)) % 14);

			// path through corner cell 1
			if (!arrItem.get(index_1).isVisible()) {
				if (TestHorizontal(cardHight, arrItem.get(index_1), false)
						&& TestVertical(cardLow, arrItem.get(index_1), false)) {
					if (draw) {
						TestHorizontal(cardHight, arrItem.get(index_1), true);
						TestVertical(cardLow, arrItem.get(index_1), true);
					}
					return true;
				}
			}
			// path through corner cell 2
			if (!arrItem.get(index_2).isVisible()) {
				if (TestHorizontal(cardLow, arrItem.get(index_2), false)
						&& TestVertical(cardHight, arrItem.get(index_2), false)) {
					if (draw) {
						TestHorizontal(cardLow, arrItem.get(index_2), true);
						TestVertical(cardHight, arrItem.get(index_2), true);
					}
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Checks whether two cards can be joined by a path with two corners.
	 *
	 * @param card_1
	 *            : card Click
	 * @param card_2
	 *            : card mTemp
	 * @param draw : draw the connecting lines
	 * @return true if such a path exists
	 */

	private boolean TestThree(xCard card_1, xCard card_2, boolean draw) {
		// Horizontal
		for (int i = (arrItem.indexOf(card_1) + 1); i < ((arrItem
				.indexOf(card_1)
				/ 14 + 1) * 14); i++) {
			// Walks right from card_1 while cells are hidden and tries each empty cell as the
			// first corner, leaving the rest of the path to TestDiagonal from card_2. The walk
			// stops at the first visible cell.
			if (!arrItem.get(i).isVisible()) {
				if (TestHorizontal(card_1, arrItem.get(i), false)
						&& TestDiagonal(card_2, arrItem.get(i), false)) {
					// The passing tests are run again with the caller's draw flag, so lines appear
					// only for the path that is actually used.
					TestHorizontal(card_1, arrItem.get(i), draw);
					TestDiagonal(card_2, arrItem.get(i), draw);
					return true;
				}
			} else {
				break;
			}
		}
		for (int i = (arrItem.indexOf(card_1) - 1); i >= ((arrItem
				.indexOf(card_1)
				/ 14) * 14); i--) {
			// The same walk to the left, stopping at the row's first cell.
			if (!arrItem.get(i).isVisible()) {
				if (TestHorizontal(card_1, arrItem.get(i), false)
						&& TestDiagonal(card_2, arrItem.get(i), false)) {
					TestHorizontal(card_1, arrItem.get(i), draw);
					TestDiagonal(card_2, arrItem.get(i), draw);
					return true;
				}
			} else {
				break;
			}
		}

		// Vertical
		for (int i = (arrItem.indexOf(card_1) + 14); i < 126; i += 14) {
			if (!arrItem.get(i).isVisible()) {
				if (TestVertical(card_1, arrItem.get(i), false)
						&& TestDiagonal(card_2, arrItem.get(i), false)) {
					TestVertical(card_1, arrItem.get(i), draw);
					TestDiagonal(card_2, arrItem.get(i), draw);
					return true;
				}
			} else {
				break;
			}
		}
		for (int i = (arrItem.indexOf(card_1) - 14); i >= 0; i -= 14) {
			if (!arrItem.get(i).isVisible()) {
				if (TestVertical(card_1, arrItem.get(i), false)
						&& TestDiagonal(card_2, arrItem.get(i), false)) {
					TestVertical(card_1, arrItem.get(i), draw);
					TestDiagonal(card_2, arrItem.get(i), draw);
					return true;
				}
			} else {
				break;
			}
		}

		return false;
	}

	/**
	 * Handles the second card of a pair. If a card is pending, differs from this one and has the
	 * same type, the path shapes are tried from straight to two corners, and the first shape that
	 * succeeds draws its lines.
	 */
	private boolean TestGeneral(xCard card) {
		Log.d("Ok", "Check generrral");
		boolean flag = false;
		if (mTemp != null) {
			// test again current card and next card
			if (arrItem.indexOf(mTemp) != arrItem.indexOf(card)
					&& card.getTypeCard() == mTemp.getTypeCard()) {
				// case 1 y = y
				if (TestHorizontal(card, mTemp, true)) {
					Log.d("Ok", "Truong hop h");
					flag = true;
				}
				// case 1 x = x
				else if (TestVertical(card, mTemp, true)) {
					flag = true;
					Log.d("Ok", "Truong hop v");
				}
				// case 2 path with one corner
				else if (TestDiagonal(card, mTemp, false)) {
					TestDiagonal(card, mTemp, true);
					Log.d("Ok", "Truong hop 2");
					flag = true;
				}
				// case 3 path with two corners
				else if (TestThree(card, mTemp, true)) {
					Log.d("Ok", "Truong hop 3");
					flag = true;
				}
				// process hint button and sound eat
				if (flag) {
					// Any match clears the hint marks, even when the matched pair is not the
					// hinted one.
					if (hint1 != -1) {
						if (arrItem.get(hint1).isVisible()) {
							if (arrItem.get(hint1).isHint()) {
								arrItem.get(hint1).setHint(false);
							}
						}
						if (arrItem.get(hint2).isVisible()) {
							if (arrItem.get(hint2).isHint()) {
								arrItem.get(hint2).setHint(false);
							}
						}
						hint1 = -1;
						hint2 = -1;
					}

					mDrawScore = true;
					Log.e("Size lines", "" + lines.size());
					mScore.setPointF1(card.getPoint());
					mScore.setPointF2(mTemp.getPoint());
					// Counting stops at -1, the value onTick sets after making a star.
					if (numberCountEat > -1) {
						numberCountEat++;
					}
					int level = AppContext.mLevel % 12;
					if (level == 0)
						level = 12;
					if (mPlay.getPlaymode() == AppContext.PLAY_ENDLESS) {
						mPlay.addTime();
					}
					// A star on either card gives 50 points, one hint and one refresh. It also
					// sets allowShowPlug to 1, so onTick can later hide the plug that
					// showPlugAnQuanDacBiet put up.
					if (mTemp.isCardStartType() || card.isCardStartType()) {
						AppContext.playSound(AppConstans._ID_SoundAnQuanDacBiet);
						mPlay.showPlugAnQuanDacBiet();
						mPlay.addScore(50);// add 50 score to screen play
						mScore.setmScore(AppContext.mImgPlug50);
						mPlay.addHintNumber();// add 1 hint number to screen
												// play
						mPlay.addRefeshNumber();// add 1 refesh number to
												// screen play
						allowShowPlug = 1;
					} else {
						AppContext.playSound(AppConstans._ID_SoundAnQuan);
						mScore.setmScore(AppContext.mImgPlug5);
						mPlay.addScore(5);// add 5 score to screen play
					}
					// This must run before mTemp is cleared, because it needs both cards to decide
					// which one to remove first.
					level(level, card, mTemp);
					mTemp = null;
					return flag;
				}
			}
		}
		Log.d("Khong co", "Check generrral");
		// Any card that is not matched becomes the new pending card, whether it starts a pair or
		// differs in type from the previous one.
		mTemp = card;
		return flag;
	}

	/**
	 * @param card1
	 *            first card
	 * @param card2
	 *            second card
	 * @param draw
	 *            draw the connecting lines
	 * @return true if the two cards match and can be connected
	 */
	public boolean TestGeneral(xCard card1, xCard card2, boolean draw) {
		// Runs the same path search with no scoring, removal or selection changes. Lines are added
		// only when draw is set, and checkMove passes false.
		boolean flag = false;
		if (arrItem.indexOf(card1) != arrItem.indexOf(card2)
				&& card1.getTypeCard() == card2.getTypeCard()) {
			// case 1 y = y
			if (TestHorizontal(card1, card2, draw)) {
				flag = true;
			}
			// case 1 x = x
			else if (TestVertical(card1, card2, draw)) {
				flag = true;
			}
			// case 2 path with one corner
			else if (TestDiagonal(card1, card2, false)) {
				TestDiagonal(card1, card2, draw);
				flag = true;
			}
			// case 3 path with two corners
			else if (TestThree(card1, card2, draw)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * @param level
	 *            of game
	 * @param card
	 *            clicked card
	 * @param mTemp
	 *            previously selected card
	 */
	private void level(int level, xCard card, xCard mTemp) {
		int temp;
		switch (level) {
		case 1:
		case 2:
			Level_1234(mTemp);
			Level_1234(card);
			break;
		case 3:
			// roi card bên trai xong sau đó card bên phải
			if (card.getPoint().x < mTemp.getPoint().x) {
				Level_7(card);
				Level_7(mTemp);
			} else {
				Level_7(mTemp);
				Level_7(card);
			}
			break;
		case 4:
			// roi card bên phải xong sau đó card bên trai
			if (card.getPoint().x < mTemp.getPoint().x) {
				Level_8(mTemp);
				Level_8(card);
			} else {
				Level_8(card);
				Level_8(mTemp);
			}
			break;
		case 5:
			// roi card bên trên xong sau đó card bên dưới
			if (card.getPoint().y < mTemp.getPoint().y) {
				Level_5(card);
				Level_5(mTemp);
			} else {
				Level_5(mTemp);
				Level_5(card);
			}
			break;
		case 6:
			// roi card bên dưới xong sau đó card bên trên
			if (card.getPoint().y < mTemp.getPoint().y) {
				Level_6(mTemp);
				Level_6(card);
			} else {
				Level_6(card);
				Level_6(mTemp);
			}
			break;
		case 7:
			// roi card bên trai xong sau đó card bên phải
			if (card.getPoint().x < mTemp.getPoint().x) {
				Level_7(card);
				Level_7(mTemp);
			} else {
				Level_7(mTemp);
				Level_7(card);
			}
			break;
		case 8:
			// roi card bên phải xong sau đó card bên trai
			if (card.getPoint().x < mTemp.getPoint().x) {
				Level_8(mTemp);
				Level_8(card);
			} else {
				Level_8(card);
				Level_8(mTemp);
			}
			break;
		case 9:
			// temp is the card's column + 63, for example 66 for column 3. For a same-column pair,
			// the lower card goes first when both are at or before temp, and the upper card goes
			// first when both are at or after it.
			temp = (arrItem.indexOf(card) % 14 + 63);
			Log.d("temp", temp + "");
			Log.d("card1", arrItem.indexOf(card) + "");
			Log.d("card2", arrItem.indexOf(mTemp) + "");
			if (card.getPoint().x == mTemp.getPoint().x) {
				if (arrItem.indexOf(card) <= temp && arrItem.indexOf(mTemp) <= temp) {
					if (card.getPoint().y < mTemp.getPoint().y) {
						Log.d("truong hop 1", "1");
						Level_9(mTemp);
						Level_9(card);
					} else {
						Log.d("truong hop 1", "2");
						Level_9(card);
						Level_9(mTemp);
					}
				} else if (arrItem.indexOf(card) >= temp && arrItem.indexOf(mTemp) >= temp) {
					if (card.getPoint().y < mTemp.getPoint().y) {
						Level_9(card);
						Level_9(mTemp);
						Log.d("truong hop 2", "1");
					} else {
						Level_9(mTemp);
						Level_9(card);
						Log.d("truong hop 2", "2");
					}
				} else {
					Log.d("truong hop 3", "1");
					Level_9(card);
					Level_9(mTemp);
				}
			} else {
				Level_9(mTemp);
				Level_9(card);
				Log.d("truong hop 0", "0");
			}
			break;
		case 10:
			// The split tested here is index 63 (9 * 7). When both cards are beyond it, the lower
			// card goes first; in every other case the upper card goes first.
			if (arrItem.indexOf(card) > 9 * 7 && arrItem.indexOf(mTemp) > 9 * 7) {
				if (card.getPoint().y < mTemp.getPoint().y) {
					Level_10(mTemp);
					Level_10(card);
				} else {
					Level_10(card);
					Level_10(mTemp);
				}
			} else {
				if (card.getPoint().y < mTemp.getPoint().y) {
					Level_10(card);
					Level_10(mTemp);
				} else {
					Level_10(mTemp);
					Level_10(card);
				}
			}
			break;
		case 11:
			// temp is column 6 of the card's row. For a same-row pair on one side of it, the right
			// card goes first in the left half and the left card goes first in the right half.
			temp = (arrItem.indexOf(card) / 14) * 14 + 6;
			if (card.getPoint().y == mTemp.getPoint().y) {
				if (arrItem.indexOf(card) <= temp && arrItem.indexOf(mTemp) <= temp) {
					if (card.getPoint().x < mTemp.getPoint().x) {
						Level_11(mTemp);
						Level_11(card);
					} else {
						Level_11(card);
						Level_11(mTemp);
					}
				} else if (arrItem.indexOf(card) > temp && arrItem.indexOf(mTemp) > temp) {
					if (card.getPoint().x < mTemp.getPoint().x) {
						Level_11(card);
						Level_11(mTemp);
					} else {
						Level_11(mTemp);
						Level_11(card);
					}
				} else {
					Level_11(mTemp);
					Level_11(card);
				}
			} else {
				Level_11(mTemp);
				Level_11(card);
			}
			break;
		case 12:
			// When both cards are in columns 7 and up, the right card goes first; in every other
			// case the left card goes first.
			if (arrItem.indexOf(card) >= ((arrItem.indexOf(card) / 14) * 14 + 7)
					&& arrItem.indexOf(mTemp) >= ((arrItem.indexOf(mTemp) / 14) * 14 + 7)) {
				if (card.getPoint().x < mTemp.getPoint().x) {
					level_12(mTemp);
					level_12(card);
				} else {
					level_12(card);
					level_12(mTemp);
				}
			} else {
				if (card.getPoint().x < mTemp.getPoint().x) {
					level_12(card);
					level_12(mTemp);
				} else {
					level_12(mTemp);
					level_12(card);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 1 and 2 only hide the card, and nothing slides.
	 */
	private void Level_1234(xCard card) {
		arrItem.get(arrItem.indexOf(card)).setVisible(false);
	}

	/**
	 * Cards below in the same column slide up one row until a hidden cell is reached, and the last
	 * card of that run is hidden. For example, removing row 3 with cards in rows 4 and 5 copies
	 * row 4 into 3 and row 5 into 4, then hides row 5.
	 */
	private void Level_6(xCard card) {
		for (int i = arrItem.indexOf(card); i < 112; i = i + 12 + 2) {
			if (arrItem.get(i + 12 + 2).isVisible()) {
				arrItem.get(i).setTypeCard(arrItem.get(i + 12 + 2).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i + 12 + 2).isCardStartType());
				arrItem.get(i).setSelected(false);
			} else {
				arrItem.get(i).setVisible(false);
				break;
			}
		}
	}

	/**
	 * Cards above in the same column slide down one row, and the topmost card of the run is
	 * hidden.
	 */
	private void Level_5(xCard card) {
		for (int i = arrItem.indexOf(card); i > 13; i -= 14) {
			if (arrItem.get(i - 14).isVisible()) {
				arrItem.get(i).setTypeCard(arrItem.get(i - 14).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i - 14).isCardStartType());
				arrItem.get(i).setSelected(false);
			} else {
				arrItem.get(i).setVisible(false);
				break;
			}
		}
	}

	/**
	 * Cards to the left in the same row slide right one cell, and the leftmost card of the run is
	 * hidden.
	 */
	private void Level_7(xCard card) {
		for (int i = arrItem.indexOf(card); i > ((arrItem.indexOf(card) / 14) * 14); i--) {
			if (arrItem.get(i - 1).isVisible()) {
				arrItem.get(i).setTypeCard(arrItem.get(i - 1).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i - 1).isCardStartType());
				arrItem.get(i).setSelected(false);
			} else {
				arrItem.get(i).setVisible(false);
				break;
			}
		}
	}

	/**
	 * Cards to the right in the same row slide left one cell; the hidden column 13 ends the run at
	 * the latest.
	 */
	private void Level_8(xCard card) {
		for (int i = arrItem.indexOf(card); i < (arrItem.indexOf(card) / 14 + 1) * 14 - 1; i++) {
			if (arrItem.get(i + 1).isVisible()) {
				arrItem.get(i).setSelected(false);
				arrItem.get(i).setTypeCard(arrItem.get(i + 1).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i + 1).isCardStartType());
				arrItem.get(i).setSelected(false);
			} else {
				arrItem.get(i).setVisible(false);
				break;
			}
		}
	}

	/**
	 * Splits the board at index 70 (row 5, column 0). At or before it, cards below slide up; after
	 * it, cards above slide down. No card crosses the split, so cards gather at the top and
	 * bottom.
	 */
	private void Level_9(xCard card) {
		if (arrItem.indexOf(card) <= 70) {
			for (int i = arrItem.indexOf(card); i <= 70; i += 14) {
				if (!(i + 14 <= 70) || !arrItem.get(i + 14).isVisible()) {
					Log.d("invi", i + "");
					arrItem.get(i).setVisible(false);
					break;
				}
				arrItem.get(i).setTypeCard(arrItem.get(i + 14).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i + 14).isCardStartType());
				arrItem.get(i).setSelected(false);
			}
		} else if (arrItem.indexOf(card) >= 70) {
			for (int i = arrItem.indexOf(card); i >= 56; i -= 14) {
				if (!(i - 14 >= 70) || !arrItem.get(i - 14).isVisible()) {
					arrItem.get(i).setVisible(false);
					break;
				}
				arrItem.get(i).setTypeCard(arrItem.get(i - 14).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i - 14).isCardStartType());
				arrItem.get(i).setSelected(false);
			}
		} else {
			arrItem.get(arrItem.indexOf(card)).setVisible(false);
		}
	}

	/**
	 * From index 70 on, cards below slide up; before index 70, cards above slide down. This
	 * gathers cards toward the middle rows.
	 */
	private void Level_10(xCard card) {
		if (arrItem.indexOf(card) >= 70) {
			for (int i = arrItem.indexOf(card); i < 112; i = i + 12 + 2) {
				if (arrItem.get(i + 12 + 2).isVisible()) {
					arrItem.get(i).setTypeCard(arrItem.get(i + 12 + 2).getTypeCard());
					arrItem.get(i).setCardStartType(arrItem.get(i + 12 + 2).isCardStartType());
					arrItem.get(i).setSelected(false);
				} else {
					arrItem.get(i).setVisible(false);
					break;
				}
			}
		} else {
			for (int i = arrItem.indexOf(card); i > 8; i -= 14) {
				if (arrItem.get(i - 12 - 2).isVisible()) {
					arrItem.get(i).setTypeCard(arrItem.get(i - 12 - 2).getTypeCard());
					arrItem.get(i).setCardStartType(arrItem.get(i - 12 - 2).isCardStartType());
					arrItem.get(i).setSelected(false);
				} else {
					arrItem.get(i).setVisible(false);
					break;
				}
			}
		}
	}

	/**
	 * Splits each row after column 6. In columns 0 to 6 the cards to the right slide left, and in
	 * columns 7 to 13 the cards to the left slide right, so cards gather at the left and right
	 * edges.
	 */
	private void Level_11(xCard card) {
		int temp = (arrItem.indexOf(card) / 14) * 14 + 6;
		Log.d("index:" + arrItem.indexOf(card), "mind" + temp);
		if (arrItem.indexOf(card) <= temp) {
			Log.d("left", "-------------");
			for (int i = arrItem.indexOf(card); i <= temp; i++) {
				if (!(i + 1 <= temp) || !arrItem.get(i + 1).isVisible()) {
					Log.d("Invisible", i + "");
					arrItem.get(i).setVisible(false);
					break;
				}
				arrItem.get(i).setTypeCard(arrItem.get(i + 1).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i + 1).isCardStartType());
				arrItem.get(i).setSelected(false);
				Log.d("swap", i + "vs" + (i + 1));
			}
		} else {
			Log.d("right", "-------------");
			for (int i = arrItem.indexOf(card); i >= temp; i--) {
				if (!(i - 1 > temp) || !arrItem.get(i - 1).isVisible()) {
					arrItem.get(i).setVisible(false);
					break;
				}
				arrItem.get(i).setTypeCard(arrItem.get(i - 1).getTypeCard());
				arrItem.get(i).setCardStartType(arrItem.get(i - 1).isCardStartType());
				arrItem.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Gathers cards toward the centre of the row. In columns 7 to 13 the cards to the right slide
	 * left, and in columns 0 to 6 the cards to the left slide right.
	 */
	private void level_12(xCard card) {
		if (arrItem.indexOf(card) >= (((arrItem.indexOf(card) / 14) * 14 + 7))) {
			for (int i = arrItem.indexOf(card); i < (arrItem.indexOf(card) / 14 + 1) * 14; i++) {
				if (arrItem.get(i + 1).isVisible()) {
					arrItem.get(i).setTypeCard(arrItem.get(i + 1).getTypeCard());
					arrItem.get(i).setCardStartType(arrItem.get(i + 1).isCardStartType());
					arrItem.get(i).setSelected(false);
				} else {
					arrItem.get(i).setVisible(false);
					break;
				}
			}
		} else {
			for (int i = arrItem.indexOf(card); i >= (arrItem.indexOf(card) / 14) * 14; i--) {
				if (arrItem.get(i - 1).isVisible()) {
					arrItem.get(i).setTypeCard(arrItem.get(i - 1).getTypeCard());
					arrItem.get(i).setCardStartType(arrItem.get(i - 1).isCardStartType());
					arrItem.get(i).setSelected(false);
				} else {
					arrItem.get(i).setVisible(false);
					break;
				}
			}
		}
	}

	/**
	 * @param draw
	 *            true : danh dau cap goi y; false : khong danh dau
	 * @return 0 : con nuoc di. 1 : het nuoc di. 2 : khong con card nao
	 */
	public int checkMove(boolean draw) {
		boolean endgame = true;
		for (int i = 0; i < arrItem.size(); i++) {
			// neu item co đua ra xet
			if (arrItem.get(i).isVisible()) {
				xCard card = arrItem.get(i);
				endgame = false;
				for (int j = 0; j < arrItem.size(); j++) {
					if (arrItem.get(j).isVisible()
							&& arrItem.get(j).getTypeCard() == arrItem.get(i).getTypeCard()) {
						if (TestGeneral(arrItem.get(j), card, false)) {
							Log.d("ij", "ok");
							if (draw) {
								hint1 = i;
								hint2 = j;
								arrItem.get(i).setHint(true);
								arrItem.get(j).setHint(true);
							}
							return 0;
						}
					}
				}
			}
		}
		return (!endgame ? 1 : 2);
	}

	/**
	 * Needs a refresh left. It collects the types of the visible cards, clears their types and
	 * star flags, and deals the same types back onto random visible cells. If the result still has
	 * no move it recurses, and the refresh counter drops only once a playable layout is found.
	 * With no refresh left, action false ends the game and action true does nothing.
	 */
	public void reRandom(boolean action) {
		if (mPlay.getRefreshNumber() > 0) {
			Random ran = new Random();
			List<Integer> list = new ArrayList<Integer>();

			for (xCard item : arrItem) {
				if (item.isVisible()) {
					list.add(item.getTypeCard());
					item.setCardStartType(false);
					item.setTypeCardNoChange(-1);
				}
			}

			for (int j = 0; j < list.size(); j++) {
				while (true) {
					// nextInt(111) covers indices 0 to 110, which include every playable cell from
					// 15 to 110; only visible cells with type -1 are accepted.
					int k = ran.nextInt(111);
					if (arrItem.get(k).isVisible()
							&& arrItem.get(k).getTypeCard() == -1) {
						arrItem.get(k).setTypeCard(list.get(j));
						break;
					}
				}
			}

			if (checkMove(false) != 0) {
				reRandom(action);// random de cho
			} else {
				postInvalidate();
				mPlay.userRefeshNumber();
			}
		} else {
			if (!action) {
				mPlay.setGameOver(true);
			}
		}
	}

}
