/*
 * A text label that sizes itself lazily from its font. Every setter that changes text, font or
 * type clears mIsInit, and getW, getH and render call init, which measures a single line or
 * word-wraps multi-line text into mLines. render fills the background color, draws text placed by
 * the mAlign bits, then an optional stroke border. Focus changes swap the background between the
 * normal and active colors.
 */
package vn.zentalix.pikaball.ui;

import android.graphics.Paint;

import java.util.Vector;

import vn.zentalix.pikaball.font.IFont;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.screen.ScreenBase;

public class xLabel extends xBaseControl {
	Paint mpaint;
    public final static int LABEL_SINGLE_LINE = 0;
    public final static int LABEL_MULTI_LINE = 1;

    /**
     * Must be set before init or render, since both read its metrics.
     */
    protected IFont mFont;
    /**
     * Background and active colors are ignored while they equal COLOR_NONE.
     */
    protected int mColorActive = COLOR_NONE;
    protected int mColorNormal = COLOR_NONE;
    protected String mText = null;
    /**
     * Wrapped lines from IFont.generateWordWrap, read back as Strings in render; filled only in
     * multi-line mode.
     */
    protected Vector mLines;
    protected int mType = 0;

    protected boolean mIsInit = false;

    /**
     * Tested bit by bit against xGraphics.HCENTER, RIGHT and VCENTER in render.
     */
    protected int mAlign = 20;
    /**
     * Inset from the right edge, used when text is right-aligned.
     */
    protected int mBorderX = 0;

    protected int mBackgroundColor = COLOR_NONE;

    protected short mStringW = 0;
    protected boolean boder = false;
    /**
     * Wrap width for multi-line text; if it is 0 or less at init, it takes mW.
     */
    public int mTextAreaW = 0;
    
    public xLabel(xIEventListener listener) {
        super(listener);
        mType = LABEL_SINGLE_LINE;
        mIsInit = false;
    }

    public xLabel(xIEventListener listener, int type) {
        super(listener);
        mType = type;
        mIsInit = false;
    }

    public void setText(String label) {
        mText = label;
        mIsInit = false;
    }

    public void setText(String label, IFont f) {
        mText = label;
        mFont = f;
        mIsInit = false;
        
       
        	// The border stroke paint is created by this overload or by setborder, and render uses
        	// it when setborder(true) is set.
        	mpaint = new Paint();
			mpaint.setStyle(Paint.Style.STROKE);
			mpaint.setStrokeWidth(2f);
        
        
    	
    }

    public void setFont(IFont f) {
        mFont = f;
        mIsInit = false;
    }

    public IFont getFont() {
        return mFont;
    }

    public void setType(int type) {
        mType = type;
        mIsInit = false;
    }

    public int getType() {
        return mType;
    }

    /**
     * A null text stays null; otherwise it becomes empty, and the next init measures again.
     */
    public void resetContent() {
        if (mLines != null) {
            mLines.removeAllElements();
        }
        if (mText != null) {
            mText = "";
        }
        mIsInit = false;
    }

    public int getW() {
        if (!mIsInit) {
            init();
        }
        return mW;
    }

    public int getH() {
        if (!mIsInit) {
            init();
        }
        return mH;
    }
    
    public void setborder(boolean isborder){
        this.boder = isborder;
        if (mpaint == null) {
        	mpaint = new Paint();
        	mpaint.setStyle(Paint.Style.STROKE);
        	mpaint.setStrokeWidth(2f);
        }
    }
    /**
     * A single line keeps its size only when both mW and mH are positive; otherwise each grows to
     * at least the text width and the row height plus EXTRA_SPACE, so row 20 and EXTRA_SPACE 5
     * give mH of at least 25. Multi-line sets mH, if unset, to the line count times that row
     * pitch: 3 lines give 75.
     */
    public void init() {
        if (!mIsInit) {
            mIsInit = true;
            if (mType == LABEL_SINGLE_LINE) {
                mStringW = (short) mFont.getStringWidth(mText);
                if (mW > 0 && mH > 0) {
                } else {
                    if (mW < mStringW) {
                        mW = mStringW;
                    }
                    int h= (mFont.getRowHeight() + EXTRA_SPACE);
                    if (mH < h) {
                        mH = h;
                    }
                }
            }
            if (mType == LABEL_MULTI_LINE) {
                if (mTextAreaW <= 0)
                    mTextAreaW = mW;
                mLines = mFont.generateWordWrap(mText, mTextAreaW);
                if (mH <= 0)
                    mH = mLines.size() * (mFont.getRowHeight() + EXTRA_SPACE);
            }
        }
    }
    public void setBorders(int borderX, int borderY) {
        mBorderX = borderX;
    }

    public int getBorderX() {
        return mBorderX;
    }

    public void setAlign(int align) {
        mAlign = align;
    }

    public void renderBackground(xGraphics g) {
        // Draws only when a color was set and mBackgroundOn is true; setColorActive is what turns
        // that flag on here.
        if (mBackgroundColor != COLOR_NONE && mBackgroundOn) {
            g.setColor(mBackgroundColor);
            g.fillRect(0, 0, mW, mH);
        }
    }

    /**
     * An instance field, computed from ScreenBase.mSCaleMin once when each label is constructed.
     */
    int EXTRA_SPACE = (int)(5*ScreenBase.mSCaleMin);
    public void render(xGraphics g) {
        if (!mIsInit) {
            init();
        }
        int x = 0;
        int y = 0;

        renderBackground(g);
        if (mType == LABEL_SINGLE_LINE) {
            if ((mAlign & xGraphics.HCENTER) != 0) {
                // mW=100 and mStringW=60 give x=20 when centered; right-aligned with mBorderX=5,
                // they give x=35.
                x = (mW - mStringW) / 2;
            } else if ((mAlign & xGraphics.RIGHT) != 0) { //neu la right
                x = mW - mBorderX - mStringW;
            }
            if ((mAlign & xGraphics.VCENTER) != 0) {
                y = (mH - mFont.getRowHeight() - EXTRA_SPACE) / 2;
            }
            mFont.drawString(g, mText, x, y);
        } else { //multi-line
            if (mLines != null) {
                int topY = mFont.getRowHeight() + EXTRA_SPACE;
                int h = (topY * mLines.size());
                // Centers the whole block of lines vertically; ty goes negative when the lines are
                // taller than mH.
                int ty = (mH - h) / 2;
                y = ty;
                // Offset of the wrap area inside the label, used as the left margin and also
                // subtracted for right alignment.
                int tx = (mW - mTextAreaW) / 2;
                for (int i = 0; i < mLines.size(); i++) {
                    String s = (String) mLines.elementAt(i);
                    if ((mAlign & xGraphics.HCENTER) != 0) {
                        x = (mW - mFont.getStringWidth(s)) / 2;
                    } else if ((mAlign & xGraphics.RIGHT) != 0) {
                        x = mW - mBorderX - mFont.getStringWidth(s) - tx;
                    } else {
                        x = tx;
                    }
                    mFont.drawString(g, s, x, y);
                    y += mFont.getRowHeight() + EXTRA_SPACE;
                }
            }
        }
        if(boder){
        	// The rectangle runs to mW-2 and mH-2 and is drawn with the 2-pixel stroke paint.
        	g.getGraphic().drawRect(0,  0, mW-2, mH-2, mpaint);
        }
        
    }
    /**
     * Sets both the resting color and the color currently drawn.
     */
    public void setBackgroundColor(int color) {
        mColorNormal = color;
        mBackgroundColor = color;
    }

    public void setColorActive(int color) {
        mBackgroundOn = true;
        mColorActive = color;
    }

    public void lostFocus() {
        super.lostFocus();
        // Colors swap only when an active color was set, so a label without one keeps its
        // background through focus changes.
        if (mColorActive != COLOR_NONE) {
            mBackgroundColor = mColorNormal;
        }
    }

    public void setFocus() {
        super.setFocus();
        if (mColorActive != COLOR_NONE) {
            mBackgroundColor = mColorActive;
        }
    }

    public void setTextColor(int color) {
        // Changes the color on the IFont object itself, so every control holding that same font
        // instance draws in it too.
        mFont.setColor(color);
    }

    public String getText() {
        return mText;
    }
}
