/*
 * Lays out boards with GameTest's helpers and checks the matching rules of the play screen. Two
 * equal cards vanish for five points when a path of up to three straight lines joins them. Unequal
 * or boxed-in cards stay, and a star card gives extra points, a hint and a shuffle. When no move
 * is left the board is reshuffled with a refresh. Each level applies its own rule for moving the
 * remaining cards into the gap that a match leaves. The hint and shuffle buttons spend their
 * counters.
 */
package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vn.zentalix.pikaball.application.AppContext;

/** Matching cards, the falling rules, hints and shuffles on boards the tests lay out. */
public class PlayTest extends GameTest {

    @Test
    public void equalCardsJoinedByAtMostThreeLinesVanishForFivePoints() {
        startGame(1);
        clearBoard();
        // The A pair cannot take the short routes past P at (3, 4) and Q at (4, 3), but can still
        // go up to row 2, across to column 7 and down, which is two corners.
        put(3, 3, A);
        put(5, 7, A);
        put(3, 4, P);
        put(4, 3, Q);
        tapCell(3, 3);
        // The first tap only selects; the second tap on the matching card removes both.
        assertTrue(card(3, 3).isSelected());
        tapCell(5, 7);
        assertFalse(card(3, 3).isVisible());
        assertFalse(card(5, 7).isVisible());
        // One pair is worth 5 points, shown on the score label as well.
        assertEquals(5, AppContext.mScore);
        assertEquals("5", label(play.mScoreLable));
    }

    @Test
    public void theRulesJoinStraightOneCornerAndTwoCornerPathsOnly() {
        startGame(1);
        clearBoard();
        put(2, 2, A);
        put(2, 4, S);
        put(2, 6, A);
        put(4, 2, B);
        put(6, 2, B);
        put(3, 8, V);
        put(5, 10, V);
        // B at (4, 2) and (6, 2) join straight across the empty (5, 2); V at (3, 8) and (5, 10)
        // join with one corner; and A at (2, 2) and (2, 6), blocked by S at (2, 4) in their row,
        // join around it with two corners.
        assertTrue(play.gamev.TestGeneral(card(4, 2), card(6, 2), false));
        assertTrue(play.gamev.TestGeneral(card(3, 8), card(5, 10), false));
        assertTrue(play.gamev.TestGeneral(card(2, 2), card(2, 6), false));
        // With X above and Y below the A at (2, 2), every way round needs more than two corners,
        // so the pair no longer joins.
        put(1, 2, X);
        put(3, 2, Y);
        assertFalse(play.gamev.TestGeneral(card(2, 2), card(2, 6), false));
        // B and S differ in type, so they never join.
        assertFalse(play.gamev.TestGeneral(card(4, 2), card(2, 4), false));
    }

    @Test
    public void differentOrBlockedCardsStay() {
        startGame(1);
        clearBoard();
        // Each W is boxed in on all four sides, one side being P between them, so no path exists;
        // none of the three taps removes a card or scores.
        put(4, 4, W);
        put(4, 5, P);
        put(4, 6, W);
        put(3, 5, Q);
        put(5, 5, R);
        put(3, 4, S);
        put(5, 4, T);
        put(3, 6, U);
        put(5, 6, V);
        put(4, 3, X);
        put(4, 7, Y);
        tapCell(4, 4);
        tapCell(4, 6);
        tapCell(4, 5);
        assertTrue(card(4, 4).isVisible() && card(4, 6).isVisible() && card(4, 5).isVisible());
        assertEquals(0, AppContext.mScore);
    }

    @Test
    public void theStarCardGivesFiftyPointsAHintAndAShuffle() {
        startGame(1);
        clearBoard();
        put(4, 4, A);
        put(4, 5, A);
        // Marking one card of the pair as a start card turns the match into 50 points and raises
        // hints and refreshes to 2 each.
        card(4, 5).setCardStartType(true);
        tapCell(4, 4);
        tapCell(4, 5);
        assertEquals(50, AppContext.mScore);
        assertEquals(2, AppContext.mHint);
        assertEquals(2, AppContext.mRefresh);
    }

    @Test
    public void noMoveLeftReshufflesWithARefresh() throws Exception {
        startGame(1);
        clearBoard();
        // Eight distinct types ring the A at (3, 3) and the A at (3, 9), so once the Z pair is
        // taken no move is left.
        int[][] around = {{2, 3}, {4, 3}, {3, 2}, {3, 4}, {2, 9}, {4, 9}, {3, 8}, {3, 10}};
        int type = P;
        for (int[] at : around) {
            put(at[0], at[1], type++);
        }
        put(3, 3, A);
        put(3, 9, A);
        List<Integer> before = visibleTypes();
        tapCell(7, 11);
        tapCell(7, 12);
        // The no-move case shows this toast, uses up the one refresh and reshuffles the board; the
        // tests read a checkMove result of 0 as a move being left.
        assertEquals("NO MOVE", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppContext.mRefresh);
        assertEquals(0, play.gamev.checkMove(false));
        // List.remove(Object) drops one occurrence per call, so the two calls account for the Z
        // pair that vanished.
        before.remove(Integer.valueOf(Z));
        before.remove(Integer.valueOf(Z));
        assertEquals(before, visibleTypes());
    }

    /** Lays a full row 4 (or column 6), matches the pair given and returns the row (or column). */
    int[] fall(int level, boolean inRow, int[] line, int first, int second) {
        // The level chooses the falling rule; the line fills row 4 from column 1 or column 6 from
        // row 1, over a board otherwise cleared.
        AppContext.mLevel = level;
        clearBoard();
        for (int i = 0; i < line.length; i++) {
            if (inRow) {
                put(4, i + 1, line[i]);
            } else {
                put(i + 1, 6, line[i]);
            }
        }
        if (inRow) {
            tapCell(4, first);
            tapCell(4, second);
            return row(4);
        }
        tapCell(first, 6);
        tapCell(second, 6);
        return column(6);
    }

    @Test
    public void eachLevelsFallingRuleMovesTheRemainingCards() {
        startGame(1);
        int[] row = {P, Q, R, A, A, S, T, U, V, W, X, Y};
        int[] rightPair = {P, Q, R, S, T, U, V, A, A, W, X, Y};
        int[] col = {P, Q, A, A, R, S, T};
        // Each expected array is the line after the match, with H for empty cells: at level 2
        // nothing moves, at level 3 the cards on the left move right by two and at level 4 the
        // cards on the right move left.
        assertArrayEquals(new int[]{P, Q, R, H, H, S, T, U, V, W, X, Y}, fall(2, true, row, 4, 5));
        assertArrayEquals(new int[]{H, H, P, Q, R, S, T, U, V, W, X, Y}, fall(3, true, row, 4, 5));
        assertArrayEquals(new int[]{P, Q, R, S, T, U, V, W, X, Y, H, H}, fall(4, true, row, 4, 5));
        // In column 6, level 5 moves the cards above the gap down and level 6 moves the cards
        // below it up; level 9 moves cards away from the middle, so a gap at rows 1 and 2 ends at
        // rows 3 and 4.
        assertArrayEquals(new int[]{H, H, P, Q, R, S, T}, fall(5, false, col, 3, 4));
        assertArrayEquals(new int[]{P, Q, R, S, T, H, H}, fall(6, false, col, 3, 4));
        assertArrayEquals(new int[]{P, Q, H, H, R, S, T}, fall(9, false, new int[]{A, A, P, Q, R, S, T}, 1, 2));
        assertArrayEquals(new int[]{P, Q, R, S, H, H, T}, fall(9, false, new int[]{P, Q, R, S, T, A, A}, 6, 7));
        // At level 10 cards gather toward the middle: a gap above it is filled from above and a
        // gap below it is filled from below.
        assertArrayEquals(new int[]{H, H, P, Q, R, S, T}, fall(10, false, col, 3, 4));
        assertArrayEquals(new int[]{P, Q, R, S, T, H, H}, fall(10, false, new int[]{P, Q, R, S, A, A, T}, 5, 6));
        // At levels 11 and 12 the result depends on which half of the row the pair lies in, as the
        // two rightPair cases show.
        assertArrayEquals(new int[]{P, Q, R, S, H, H, T, U, V, W, X, Y}, fall(11, true, row, 4, 5));
        assertArrayEquals(new int[]{P, Q, R, S, T, U, H, H, V, W, X, Y}, fall(11, true, rightPair, 8, 9));
        assertArrayEquals(new int[]{P, Q, R, S, T, U, V, W, X, Y, H, H}, fall(12, true, rightPair, 8, 9));
    }

    @Test
    public void hintMarksAJoinablePairOnlyWhileHintsAreLeft() {
        startGame(1);
        clearBoard();
        put(5, 5, A);
        put(5, 9, A);
        // With one hint, the tap marks both cards of the only joinable pair and leaves the counter
        // and its label at 0.
        host.tap(HINT[0], HINT[1]);
        assertTrue(card(5, 5).isHint() && card(5, 9).isHint());
        assertEquals(0, AppContext.mHint);
        assertEquals("0", label(play.mButton_hind));

        card(5, 5).setHint(false);
        card(5, 9).setHint(false);
        // With no hints left, the second tap marks nothing.
        host.tap(HINT[0], HINT[1]);
        assertFalse(card(5, 5).isHint() || card(5, 9).isHint());
        assertEquals(0, AppContext.mHint);
    }

    @Test
    public void shuffleUsesARefreshAndLeavesAMove() {
        startGame(1);
        List<Integer> before = visibleTypes();
        // On the dealt board a shuffle spends the one refresh, keeps the same multiset of types
        // and leaves a move.
        host.tap(SHUFFLE[0], SHUFFLE[1]);
        assertEquals(0, AppContext.mRefresh);
        assertEquals("0", label(play.mButton_refresh));
        assertEquals(before, visibleTypes());
        assertEquals(0, play.gamev.checkMove(false));

        clearBoard();
        // With no refresh left the two Z cells still hold Z after another tap.
        host.tap(SHUFFLE[0], SHUFFLE[1]);
        assertEquals(Z, card(7, 11).getTypeCard());
        assertEquals(Z, card(7, 12).getTypeCard());
    }
}
