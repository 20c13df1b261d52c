/*
 * Implements IFont with one Android Paint that holds the typeface and text size, chosen by a type
 * code or loaded from an asset font file. Widths come from Paint.measureText truncated to int, and
 * the row height is the text size. Each draw call sets the Paint on the xGraphics, applies the
 * stored colour, shifts the position through xRect.convertWithAnchor, then hands the text to
 * xGraphics. drawStringMultilines wraps with the inherited generateWordWrap and clips rows from
 * the top.
 */
package vn.zentalix.pikaball.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Vector;

import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xGraphics;

public class SystemFont extends IFont {
	
	public static final  char TYPE_INVALID = 0x00;
	public static final  char TYPE_NORMAL = 0x01;
	public static final  char TYPE_BOLD = 0x02;
	public static final  char TYPE_LARGE = 0x03;
	public static final  char TYPE_SMALL = 0x04;
	public static final  char TYPE_NORMAL_ITALIC = 0x05;

	public static final  float SIZE_SMALL = 15f;
	public static final  float SIZE_MEDIUM = 20f;
	public static final  float SIZE_LARGE = 35f;
	
	private Paint mFont;
	/**
	 * Passed to Paint.setColor at each draw, which reads it as ARGB; the default is opaque white.
	 */
	private int mColor = 0xffffffff;

	public SystemFont(int aType, int color) {
		mColor = color;
		mFont = new Paint();
		mFont.setAntiAlias(true);
		// TYPE_NORMAL, TYPE_INVALID and any unlisted code fall to the default: normal style at
		// SIZE_MEDIUM.
		switch (aType) {
		case TYPE_BOLD:
			mFont.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mFont.setTextSize(SIZE_MEDIUM);
			break;

		case TYPE_LARGE:
			mFont.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mFont.setTextSize(SIZE_LARGE);
			break;
			
		case TYPE_SMALL:
			mFont.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mFont.setTextSize(SIZE_SMALL);
			break;
		case TYPE_NORMAL_ITALIC:
			mFont.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
			mFont.setTextSize(SIZE_SMALL);
			break;

		default:
			mFont.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mFont.setTextSize(SIZE_MEDIUM);
			break;
		}
	}
	
	
	public SystemFont(String fontFile, float fontSize, int color) {
		mColor = color;
		mFont = new Paint();
		mFont.setAntiAlias(true);
		// Requires xActivity.getInstance() to return a live activity. A missing or unreadable font
		// file makes createFromAsset throw, which the createFont wrapper turns into null.
		Typeface tf = Typeface.createFromAsset(xActivity.getInstance()
				.getApplicationContext().getAssets(), fontFile);
		mFont.setTypeface(tf);
		// Filled, like every other font.
		mFont.setStyle(Paint.Style.FILL);
		mFont.setTextSize(fontSize);
	}

	/**
	 * Swallows any Throwable from construction and returns null, so callers must check the result.
	 */
	public static SystemFont createFont(int fontType, int color) {
		SystemFont mImage = null;
		try {
			mImage = new SystemFont(fontType, color);
		} catch (Throwable localThrowable) {
		}
		return mImage;
	}

	public static SystemFont createFont(String fontFile, float fontSize,
			int color) {
		SystemFont mImage = null;
		try {
			mImage = new SystemFont(fontFile, fontSize, color);
		} catch (Throwable localThrowable) {
		}
		return mImage;
	}

	/**
	 * Builds the font by type, then replaces that type's size with size.
	 */
	public static SystemFont createFont(int fontType, float size, int color) {
		SystemFont mImage = null;
		try {
			mImage = new SystemFont(fontType, color);
			mImage.mFont.setTextSize(size);
		} catch (Throwable localThrowable) {
		}
		return mImage;
	}

	/**
	 * Returns the live Paint, so typeface and size changes made through it stick. Its colour,
	 * though, is overwritten by mColor at the next draw.
	 */
	public Paint getNativeFont() {
		return this.mFont;
	}

	@Override
	public int getCharWidth(char achar) {
		// measureText returns a float and the cast truncates it, e.g. 9.8 becomes 9. Widths summed
		// per character can therefore fall short of getStringWidth for the same text.
		return (int) mFont.measureText(new char[] { achar }, 0, 1);
	}

	@Override
	public int getStringWidth(String aText) {
		return (int) mFont.measureText(aText);
	}

	@Override
	public int getSubstringWidth(String aString, int aBeginPosition, int aEndPosition) {
		return (int) mFont.measureText(aString, aBeginPosition, aEndPosition);
	}
	
	@Override
	public int getSubstringWidth(char []aString, int aBeginPosition, int aEndPosition) {
		// Paint's char[] overload takes a count, so the end position becomes one: begin 2 and end
		// 5 measure 3 characters.
		return (int) mFont.measureText(aString, aBeginPosition, aEndPosition - aBeginPosition);
	}

	/**
	 * Get the height of this font in pixels. This is equal to the recommended
	 * difference in y-coordinate between two consecutive lines of text using
	 * this font.
	 */
	public int getRowHeight() {
		// Returns the text size truncated, e.g. 20 for SIZE_MEDIUM, with no extra line gap from
		// the font's metrics.
		return (int) mFont.getTextSize();

	}

	/**
	 * Draw a single character
	 */
	public void drawChar(xGraphics aGL, char aChar, int aX, int aY) {
		aGL.setSystemFont(this.mFont);
		mFont.setColor(mColor);
		// Anchor 20 is used both to shift the rectangle here and in the xGraphics call.
		xRect t = new xRect(aX, aY, getCharWidth(aChar), this.getRowHeight())
				.convertWithAnchor(20);
		aGL.drawChar(aChar, t.x, t.y, 20);
	}

	public void drawChar(xGraphics aGL, char aChar, int aX, int aY,
			int aAnchor) {
		aGL.setSystemFont(this.mFont);
		mFont.setColor(mColor);
		xRect t = new xRect(aX, aY, getCharWidth(aChar), this.getRowHeight())
				.convertWithAnchor(aAnchor);
		aGL.drawChar(aChar, t.x, t.y, aAnchor);
	}

	public void drawString(xGraphics aGL, String aString, int aX, int aY) {
		aGL.setSystemFont(this.mFont);
		mFont.setColor(mColor);
		xRect t = new xRect(aX, aY, getStringWidth(aString), this.getRowHeight())
				.convertWithAnchor(20);
		aGL.drawString(aString, t.x, t.y, 20);
	}

	public void drawString(xGraphics aGL, String aString, int aX, int aY,
			int aAnchor) {
		aGL.setSystemFont(this.mFont);
		mFont.setColor(mColor);
		xRect t = new xRect(aX, aY, getStringWidth(aString), this.getRowHeight())
				.convertWithAnchor(aAnchor);
		aGL.drawString(aString, t.x, t.y, aAnchor);
	}
	
	/**
	 * Wraps to width w. When the rows are taller than h, whole rows are dropped from the top,
	 * rounding up, so the rest fit. With 5 rows of height 20 and h 70, 30 px must go, so 2 rows
	 * are skipped and 3 are drawn (60 px).
	 */
	public int drawStringMultilines(xGraphics aGL, String aString, int aX, int aY,
			int aAnchor, int w, int h) {
		Vector lines;
		lines = generateWordWrap(aString, w);

		if(lines == null)
			return ((aX << 16) | aY);

		int actualH = lines.size() * getRowHeight();
		int skipLines = 0;
		if(h < actualH){
			int hideH = actualH - h;
			skipLines = hideH / getRowHeight();
			if(hideH % getRowHeight() > 0)
				skipLines++;
		}
		for (int i = 0; i < lines.size(); i++) {
			if (i >= skipLines) {
				drawString(aGL, (String) lines.elementAt(i), aX, aY);
				aY += getRowHeight();
			}
		}
		// Packs x above the low 16 bits and, in them, the y below the last drawn row; this unpacks
		// only while y stays within 0 to 65535. For x 10 and y 140, (10 << 16) | 140 = 655500.
		return ((aX << 16) | aY);
		
	}

	@Override
	public void drawNullTerminatedString(xGraphics g, byte[] aString, int aX, int aY, int aAnchor) {
		
	}

	/**
	 * Holds a position and size used to turn an anchored point into the point actually drawn.
	 */
	class xRect {
		int x;
		int y;
		int width;
		int height;

		xRect(int pX, int pY, int pW, int pH) {
			x = pX;
			y = pY;
			width = pW;
			height = pH;
		}

		/**
		 * Returns a shifted copy. HCENTER centers horizontally, RIGHT right-aligns, TOP adds the
		 * height, VCENTER adds half the height and BOTTOM subtracts it. For example, width 40 with
		 * HCENTER moves x from 100 to 80.
		 */
		xRect convertWithAnchor(int aAnchor) {
			xRect p = new xRect(x, y, width, height);
			if ((aAnchor & xGraphics.HCENTER) > 0)
				p.x -= p.width / 2;
			if ((aAnchor & xGraphics.RIGHT) > 0)
				p.x -= p.width;
			if ((aAnchor & xGraphics.TOP) > 0)
				p.y += p.height;
			if ((aAnchor & xGraphics.VCENTER) > 0)
				p.y += p.height / 2;
			// BOTTOM moves y up by half the height: height 20 takes y from 100 to 90.
			if ((aAnchor & xGraphics.BOTTOM) > 0)
				p.y -= p.height / 2;
			return p;
		}

		/**
		 * Applies the opposite of each convertWithAnchor shift, so converting then reverting with
		 * the same anchor restores x and y. HCENTER with width 40 takes x from 80 back to 100.
		 */
		xRect revertWithAnchor(int aAnchor) {
			xRect p = new xRect(x, y, width, height);
			if ((aAnchor & xGraphics.HCENTER) > 0)
				p.x += p.width / 2;
			if ((aAnchor & xGraphics.RIGHT) > 0)
				p.x += p.width;
			if ((aAnchor & xGraphics.TOP) > 0)
				p.y -= p.height;
			if ((aAnchor & xGraphics.VCENTER) > 0)
				p.y -= p.height / 2;
			if ((aAnchor & xGraphics.BOTTOM) > 0)
				p.y += p.height / 2;
			return p;
		}
	}

	@Override
	public void setColor(int color) {
		mColor = color;
	}

}
