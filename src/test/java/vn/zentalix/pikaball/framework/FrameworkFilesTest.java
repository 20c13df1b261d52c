/*
 * Checks, from a fresh offline install per test, that settings and record files survive a save and
 * reload, that a packed resource file and a bitmap font built byte by byte parse back, and that
 * word wrap keeps every letter within the width. It also checks drawing, a picture, a container, a
 * message box and a screen switch asked for during an update. Each test builds its own input in
 * memory or on a Bitmap and checks pixels, sizes or text, so the tests share nothing beyond the
 * install that start gives each one.
 */
package vn.zentalix.pikaball.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.font.SystemFont;
import vn.zentalix.pikaball.font.xAngelFont;
import vn.zentalix.pikaball.ui.xContainer;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;

/** The private-file formats, packed resources, fonts, word wrap, drawing and the screen switch. */
public class FrameworkFilesTest extends AppTest {

    /**
     * Each test gets a fresh install with the network off, so files such as option and scores
     * start absent.
     */
    @Before
    public void startApp() {
        start(false);
    }

    @Test
    public void optionFileRoundTripsAndAFirstStartKeepsTheDefaults() {
        // Both flags are set true first, so a load that found no file and changed nothing leaves
        // them true.
        AppConstans.mBACKGROUND_SOUND = true;
        AppConstans.mGAMEPLAY_SOUND = true;
        xFileManager.removeFile("option");
        AppContext.getInstance().loadOption();
        assertTrue(AppConstans.mBACKGROUND_SOUND && AppConstans.mGAMEPLAY_SOUND);

        // Only the background flag is saved false and then flipped back in memory, so reading
        // false afterwards can only come from the file.
        AppConstans.mBACKGROUND_SOUND = false;
        AppContext.getInstance().saveOption();
        AppConstans.mBACKGROUND_SOUND = true;
        AppContext.getInstance().loadOption();
        assertFalse(AppConstans.mBACKGROUND_SOUND);
        assertTrue(AppConstans.mGAMEPLAY_SOUND);
    }

    @Test
    public void recordStoreKeepsItsRecordsThroughTheFile() {
        xRecordStore rs = xRecordStore.openRecordStore("scores", true);
        assertEquals(0, rs.getNumRecords());
        // Offset 1 and length 3 store {1, 2, 3} and drop the leading 9; records are numbered from
        // 0 here, so this is record 0 and the next is record 1.
        rs.addRecord(new byte[]{9, 1, 2, 3}, 1, 3);
        rs.addRecord(new byte[]{7}, 0, 1);
        // Replaces record 1's single byte with two bytes, so a record may change length.
        rs.setRecord(1, new byte[]{8, 8}, 0, 2);
        rs.closeRecordStore();

        // Reopening with false must find the file written by closeRecordStore rather than create
        // an empty store.
        xRecordStore again = xRecordStore.openRecordStore("scores", false);
        assertEquals(2, again.getNumRecords());
        assertArrayEquals(new byte[]{1, 2, 3}, again.getRecord(0));
        assertArrayEquals(new byte[]{8, 8}, again.getRecord(1));
        // One past the last record reads as null rather than throwing.
        assertNull(again.getRecord(2));
    }

    @Test
    public void packedResourceFileIsUnpackedAndReadBack() throws Exception {
        byte[][] data = {"hello".getBytes(StandardCharsets.US_ASCII), "world!".getBytes(StandardCharsets.US_ASCII)};
        String[] names = {"a", "bb"};
        // The layout is built little-endian: an 8-byte zero header, a record count at 8, one
        // 64-byte entry per resource from 12 with the name at its start and two ints at byte 56,
        // then the data after the table; 151 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(8 + 4 + 64 * 2 + 11).order(ByteOrder.LITTLE_ENDIAN);
        b.position(8);
        b.putInt(2);
        int offset = 0;
        for (int i = 0; i < 2; i++) {
            int entry = 12 + i * 64;
            b.position(entry);
            b.put(names[i].getBytes(StandardCharsets.US_ASCII));
            b.position(entry + 56);
            // The offset counts from the first data byte, so hello sits at 0 and world! at 5; its
            // top byte carries 0x7F.
            b.putInt(0x7F000000 | offset);
            b.putInt(data[i].length);
            offset += data[i].length;
        }
        // 8 + 4 + 2 * 64 = 140, the end of the entry table.
        b.position(8 + 4 + 64 * 2);
        b.put(data[0]).put(data[1]);
        xFileManager.saveRecord(b.array(), 0, b.capacity(), "pack.bin");

        xResourceManager res = new xResourceManager("pack.bin", false);
        assertEquals("hello", new String(res.getResource("a").getStream(), StandardCharsets.US_ASCII));
        assertEquals("world!", new String(res.getResource("bb").getStream(), StandardCharsets.US_ASCII));
    }

    @Test
    public void bitmapFontIsParsedMeasuredAndDrawn() throws Exception {
        // Builds a font file as blocks, each a type byte then a big-endian length: 1 with 3 empty
        // bytes, 2 with row height 20 and the other common fields, 3 with one page name, 4 with
        // three 20-byte glyphs, and a final type of 0.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{'B', 'M', 'F', 3});
        out.writeByte(1);
        out.writeInt(3);
        out.write(new byte[3]);
        out.writeByte(2);
        out.writeInt(15);
        out.writeShort(20);
        out.writeShort(16);
        out.writeShort(50);
        out.writeShort(56);
        out.writeShort(1);
        out.write(new byte[5]);
        out.writeByte(3);
        byte[] page = "normal/0.png\0".getBytes(StandardCharsets.US_ASCII);
        out.writeInt(page.length);
        out.write(page);
        out.writeByte(4);
        out.writeInt(3 * 20);
        // Every glyph sits at 10,10 in the page and is 12 by 16; A advances 13, while B and 0xE9
        // advance 17.
        for (int id : new int[]{'A', 'B', 0xE9}) {
            out.writeInt(id);
            out.writeShort(10);
            out.writeShort(10);
            out.writeShort(12);
            out.writeShort(16);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(id == 'A' ? 13 : 17);
            out.writeByte(0);
            out.writeByte(0);
        }
        out.writeByte(0);
        byte[] file = bytes.toByteArray();

        xAngelFont font = new xAngelFont(new xDataInput(file, 0, file.length), false);
        assertEquals(20, font.getRowHeight());
        // Widths add up by advance, not glyph width: A, B, A gives 13 + 17 + 13 = 43.
        assertEquals(13 + 17 + 13, font.getStringWidth("ABA"));

        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        xGraphics g = new xGraphics();
        g.setCanvas(new Canvas(bmp));
        // A is drawn from x 0 and B from x 13, A's advance.
        font.drawString(g, "AB", 0, 0);
        assertNotEquals(0, bmp.getPixel(5, 5));
        assertNotEquals(0, bmp.getPixel(13 + 5, 5));
        // B covers at most 13 to 25, so x 35 stays empty.
        assertEquals(0, bmp.getPixel(35, 5));

        // A byte at or above 0x80 is a char of its own, not a negative index.
        byte[] text = {'B', (byte) 0xE9, 0};
        // B plus 0xE9 is 17 + 17 = 34; the trailing 0 ends the text and adds nothing.
        assertEquals(17 + 17, font.getStringWidth(text));
        bmp.eraseColor(0);
        font.drawNullTerminatedString(g, text, 0, 0, 0);
        // The 0xE9 glyph starts after B's advance of 17, so x 22 lies inside it.
        assertNotEquals(0, bmp.getPixel(17 + 5, 5));
    }

    @Test
    public void wordWrapBreaksAtSpacesWithinTheWidthAndAtNewlines() {
        IFont font = SystemFont.createFont(Typeface.BOLD, 20f, Color.BLACK);
        // The window is exactly as wide as "alpha beta", so gamma cannot join that row, and the
        // newline puts delta on a row of its own.
        int width = font.getStringWidth("alpha beta");
        Vector rows = font.generateWordWrap("alpha beta gamma\ndelta", width);
        assertEquals(3, rows.size());
        assertEquals("alpha beta", rows.get(0));
        assertEquals("gamma", rows.get(1));
        assertEquals("delta", rows.get(2));
    }

    @Test
    public void wordWrapSplitsAWordWiderThanTheWindowAtTheStartOrAfterARowStartingSpace() throws Exception {
        IFont font = SystemFont.createFont(Typeface.BOLD, 20f, Color.BLACK);
        // Both texts hold a word wider than the five-letter window: one at the start of the text,
        // one after a space.
        int width = font.getStringWidth("abcde");
        for (String text : new String[]{"abcdefghijkl mn", "ab cdefghij"}) {
            // Runs on another thread with a 10-second limit, so a wrap that never finishes fails
            // the test rather than hanging it.
            List<String> wrapped = Executors.newSingleThreadExecutor().submit(() -> {
                List<String> rows = new ArrayList<String>(font.generateWordWrap(text, width));
                // Each packed row has its length in the top 8 bits and its start in the low 24; a
                // row of 5 chars from index 6 is (5 << 24) | 6.
                for (int v : IFont.generateWordWrap2(text, font, width)) {
                    rows.add(text.substring(v & 0xFFFFFF, (v & 0xFFFFFF) + (v >>> 24)));
                }
                // The two-char prefix checks that the start passed in is honoured and that the
                // returned starts index the whole array.
                char[] chars = ("--" + text).toCharArray();
                for (int v : IFont.generateWordWrap2(chars, 2, text.length(), font, width)) {
                    rows.add(new String(chars, v & 0xFFFFFF, v >>> 24));
                }
                return rows;
            }).get(10, TimeUnit.SECONDS);
            String letters = text.replace(" ", "");
            // All three wraps together must hold every letter exactly three times, in order, so no
            // wrap loses or repeats a letter.
            assertEquals(letters + letters + letters, String.join("", wrapped).replace(" ", ""));
            for (String row : wrapped) {
                // A trimmed row may overrun the window by at most the width of one "m".
                assertTrue(row, font.getStringWidth(row.trim()) <= width + font.getStringWidth("m"));
            }
        }
    }

    @Test
    public void anAssetFontDrawsFilledText() {
        // The font draws at y 150 and the reference at baseline 200; only counts of inked pixels
        // are compared, so their heights need not match, only the amount of ink of a default
        // Paint, whose style is fill.
        SystemFont font = SystemFont.createFont("digitalism.ttf", 120f, Color.BLACK);
        Paint filled = new Paint();
        filled.setAntiAlias(true);
        filled.setTypeface(Typeface.createFromAsset(host.activity.getAssets(), "digitalism.ttf"));
        filled.setTextSize(120f);
        Bitmap drawn = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        xGraphics g = new xGraphics();
        g.setCanvas(new Canvas(drawn));
        font.drawString(g, "88", 50, 150);
        Bitmap expected = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        new Canvas(expected).drawText("88", 50, 200, filled);
        assertEquals(ink(expected), ink(drawn));
    }

    /**
     * Counts pixels more than half opaque, whatever their colour.
     */
    static int ink(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += Color.alpha(b.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void graphicsDrawsTheGivenColourCharsAndFrame() {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        xGraphics g = new xGraphics();
        g.setCanvas(new Canvas(bmp));
        // 0, 0, 255 must come out as opaque blue, 0xFF0000FF.
        g.setColor(0, 0, 255);
        g.fillRect(0, 0, 10, 10);
        assertEquals(Color.BLUE, bmp.getPixel(5, 5));
        bmp.eraseColor(0);

        Paint paint = new Paint();
        paint.setTextSize(30f);
        g.setSystemFont(paint);
        // Drawing two chars from offset 2 of "--AB" must ink as many pixels as drawing "AB".
        g.drawChars("--AB".toCharArray(), 2, 2, 10, 60, 0);
        int chars = ink(bmp);
        bmp.eraseColor(0);
        g.drawString("AB", 10, 60, 0);
        assertEquals(ink(bmp), chars);

        // Frames of 4x4: row 0 red, row 1 green.
        Bitmap frames = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frames.eraseColor(Color.RED);
        new Canvas(frames).drawRect(0, 4, 8, 8, paint(Color.GREEN));
        // Placed at 50,50, the 4 by 4 frame covers 51,51 and 53,53, and their green shows the
        // frame came from row 1, the lower half.
        g.drawImage(frames, 50, 50, 4, 4, 1, 1, 20);
        assertEquals(Color.GREEN, bmp.getPixel(51, 51));
        assertEquals(Color.GREEN, bmp.getPixel(53, 53));
    }

    static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    @Test
    public void messageBoxShowsItsTextAndHidingTheKeyboardWithNoFocusDoesNothing() {
        host.activity.MessageBox("Saved");
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.activity.getWindow().getDecorView().clearFocus();
        // With nothing focused, hideKeyboard must return without throwing; nothing is asserted
        // after it.
        host.activity.hideKeyboard();
    }

    @Test
    public void aPictureClearedWithNoImageKeepsItsSizeAndAMovedContainerKeepsItsPlaceAsItGrows() {
        xImage img = new xImage(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        xPicture pic = new xPicture(img);
        // Clearing the image in both normal and horizontal modes must keep the 30 by 20 size of
        // the first image.
        pic.setImage((xImage) null, xPicture.PIC_TYPE_NORMAL);
        pic.setImage((xImage) null, xPicture.PIC_TYPE_HORIZONTAL);
        assertEquals(30, pic.getW());
        assertEquals(20, pic.getH());

        xContainer box = new xContainer(null);
        // The position set before adding must survive the container growing to the 30-pixel
        // picture, as its margins show.
        box.setPosition(100, 50);
        box.addControl(new xPicture(img));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(30, lp.width);
        assertEquals(100, lp.leftMargin);
        assertEquals(50, lp.topMargin);
    }

    @Test
    public void aScreenSwitchAskedForDuringAUiUpdateStillHappens() throws Exception {
        xApplication app = xApplication.getXApplication();
        xScreen next = new xScreen(98);
        AtomicBoolean asked = new AtomicBoolean();
        // The busy screen asks for the switch from inside its own updateUI and then stays busy for
        // 300 ms, so the request arrives while an update is running.
        xScreen busy = new xScreen(99) {
            @Override
            public void updateUI() {
                super.updateUI();
                if (asked.get()) {
                    app.setScreen(next);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        app.setScreen(busy);
        // Settling first makes busy the shown screen before the switch is armed.
        host.settle();
        asked.set(true);
        busy.requestUpdateUI();
        // Five seconds of idling must end with next on top.
        assertTrue(host.idleUntil(() -> host.screen() == next, 5000));
    }
}
