/*
 * Base class for the game tests: startGame opens a Normal game from Home by tapping Play and then
 * Normal, keeps the ScreenPlay in play and sets AppContext.mLevel. The other helpers read and
 * rewrite board cells through xGameView's private arrItem list, reached by reflection through
 * play, so startGame must run before any of them. The helpers put, clearBoard and tapCell let a
 * test lay out a board and play it, and row, column and visibleTypes read the board back.
 */
package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.AppTest;
import vn.zentalix.pikaball.mode.xCard;
import vn.zentalix.pikaball.ui.xGameView;

/** A Normal game started from Home, with boards the tests lay out. */
public abstract class GameTest extends AppTest {

    /**
     * Card type codes for laid-out boards; each letter holds a distinct value so tests can tell
     * cards apart, and H (-1) marks a hidden cell both in put and in what row and column return.
     */
    static final int A = 10, Z = 11, B = 12, P = 20, Q = 21, R = 22, S = 23, T = 24, U = 25, V = 26, W = 27, X = 28,
            Y = 29, H = -1;
    /**
     * Screen coordinates {x, y} of the hint and shuffle buttons, passed to host.tap.
     */
    static final int[] HINT = {840, 250}, SHUFFLE = {840, 175};

    ScreenPlay play;

    /** Starts a Normal game from Home at the given level. */
    ScreenPlay startGame(int level) {
        return startGame(level, false);
    }

    /**
     * The level is written only after the two taps have opened the game screen.
     */
    ScreenPlay startGame(int level, boolean online) {
        start(online);
        host.tap(330, 225);
        host.tap(328, 253);
        play = (ScreenPlay) host.screen();
        AppContext.mLevel = level;
        return play;
    }

    @SuppressWarnings("unchecked")
    List<xCard> cards() {
        try {
            // A missing field throws here, and the AssertionError fails the calling test rather
            // than returning null.
            Field f = xGameView.class.getDeclaredField("arrItem");
            f.setAccessible(true);
            return (List<xCard>) f.get(play.gamev);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    xCard card(int row, int col) {
        // Cells are stored row by row, 14 to a row, so (7, 12) is index 7 * 14 + 12 = 110.
        return cards().get(row * 14 + col);
    }

    /** Hides every cell, then puts a pair of Z in the bottom-right corner so that a move is left. */
    void clearBoard() {
        for (xCard c : cards()) {
            c.setVisible(false);
        }
        put(7, 11, Z);
        put(7, 12, Z);
    }

    static String label(Object button) {
        try {
            Field f = button.getClass().getDeclaredField("mLabel");
            f.setAccessible(true);
            return (String) f.get(button);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void put(int row, int col, int type) {
        xCard c = card(row, col);
        // Type H hides the cell but is still stored as its type; the start, hint and selected
        // flags are cleared so no state from the dealt board is left on the cell.
        c.setVisible(type != H);
        c.setTypeCard(type);
        c.setCardStartType(false);
        c.setHint(false);
        c.setSelected(false);
    }

    /** Plays the level to its end with the last pair and waits for the level summary; returns the score. */
    int finishLevel(int level) throws Exception {
        AppContext.mLevel = level;
        clearBoard();
        tapCell(7, 11);
        tapCell(7, 12);
        // Waits up to 10 s for state -1, which the tests treat as the end of the level; the score
        // is read only after that.
        assertTrue(host.idleUntil(() -> play.getmState() == -1, 10000));
        return AppContext.mScore;
    }

    void tapCell(int row, int col) {
        // Grid to pixels: x = 45 + 50 * col, y = 46 + 56 * row, so cell (7, 12) is tapped at (645,
        // 438).
        host.tap(45 + 50 * col, 46 + 56 * row);
    }

    /**
     * Reads columns 1 to 12 into indexes 0 to 11, with H for each hidden cell.
     */
    int[] row(int row) {
        int[] types = new int[12];
        for (int c = 1; c <= 12; c++) {
            types[c - 1] = card(row, c).isVisible() ? card(row, c).getTypeCard() : H;
        }
        return types;
    }

    /**
     * Reads rows 1 to 7 into indexes 0 to 6, with H for each hidden cell.
     */
    int[] column(int col) {
        int[] types = new int[7];
        for (int r = 1; r <= 7; r++) {
            types[r - 1] = card(r, col).isVisible() ? card(r, col).getTypeCard() : H;
        }
        return types;
    }

    List<Integer> visibleTypes() {
        List<Integer> types = new ArrayList<Integer>();
        for (xCard c : cards()) {
            if (c.isVisible()) {
                types.add(c.getTypeCard());
            }
        }
        // Sorting drops positions, so two boards compare equal when they hold the same multiset of
        // types, as after a shuffle.
        Collections.sort(types);
        return types;
    }
}
