package vn.zentalix.pikaball.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.font.SystemFont;
import vn.zentalix.pikaball.font.xAngelFont;
import vn.zentalix.pikaball.utils.AppConstans;

/** J21: the private-file formats, packed resources, bitmap fonts and word wrap. */
public class FrameworkFilesTest extends AppTest {

    @Before
    public void startApp() {
        start(false);
    }

    @Test
    public void optionFileRoundTripsAndAFirstStartKeepsTheDefaults() {
        AppConstans.mBACKGROUND_SOUND = true;
        AppConstans.mGAMEPLAY_SOUND = true;
        xFileManager.removeFile("option");
        AppContext.getInstance().loadOption();
        assertTrue(AppConstans.mBACKGROUND_SOUND && AppConstans.mGAMEPLAY_SOUND);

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
        rs.addRecord(new byte[]{9, 1, 2, 3}, 1, 3);
        rs.addRecord(new byte[]{7}, 0, 1);
        rs.setRecord(1, new byte[]{8, 8}, 0, 2);
        rs.closeRecordStore();

        xRecordStore again = xRecordStore.openRecordStore("scores", false);
        assertEquals(2, again.getNumRecords());
        assertArrayEquals(new byte[]{1, 2, 3}, again.getRecord(0));
        assertArrayEquals(new byte[]{8, 8}, again.getRecord(1));
        assertNull(again.getRecord(2));
    }

    @Test
    public void packedResourceFileIsUnpackedAndReadBack() throws Exception {
        byte[][] data = {"hello".getBytes(StandardCharsets.US_ASCII), "world!".getBytes(StandardCharsets.US_ASCII)};
        String[] names = {"a", "bb"};
        ByteBuffer b = ByteBuffer.allocate(8 + 4 + 64 * 2 + 11).order(ByteOrder.LITTLE_ENDIAN);
        b.position(8);
        b.putInt(2);
        int offset = 0;
        for (int i = 0; i < 2; i++) {
            int entry = 12 + i * 64;
            b.position(entry);
            b.put(names[i].getBytes(StandardCharsets.US_ASCII));
            b.position(entry + 56);
            b.putInt(0x7F000000 | offset);
            b.putInt(data[i].length);
            offset += data[i].length;
        }
        b.position(8 + 4 + 64 * 2);
        b.put(data[0]).put(data[1]);
        xFileManager.saveRecord(b.array(), 0, b.capacity(), "pack.bin");

        xResourceManager res = new xResourceManager("pack.bin", false);
        assertEquals("hello", new String(res.getResource("a").getStream(), StandardCharsets.US_ASCII));
        assertEquals("world!", new String(res.getResource("bb").getStream(), StandardCharsets.US_ASCII));
    }

    @Test
    public void bitmapFontIsParsedMeasuredAndDrawn() throws Exception {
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
        out.writeInt(2 * 20);
        for (int id : new int[]{'A', 'B'}) {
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
        assertEquals(13 + 17 + 13, font.getStringWidth("ABA"));

        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        xGraphics g = new xGraphics();
        g.setCanvas(new Canvas(bmp));
        font.drawString(g, "AB", 0, 0);
        assertNotEquals(0, bmp.getPixel(5, 5));
        assertNotEquals(0, bmp.getPixel(13 + 5, 5));
        assertEquals(0, bmp.getPixel(35, 5));
    }

    @Test
    public void wordWrapBreaksAtSpacesWithinTheWidthAndAtNewlines() {
        IFont font = SystemFont.createFont(Typeface.BOLD, 20f, Color.BLACK);
        int width = font.getStringWidth("alpha beta");
        Vector rows = font.generateWordWrap("alpha beta gamma\ndelta", width);
        assertEquals(3, rows.size());
        assertEquals("alpha beta", rows.get(0));
        assertEquals("gamma", rows.get(1));
        assertEquals("delta", rows.get(2));
    }
}
