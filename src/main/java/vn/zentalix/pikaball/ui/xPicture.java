/*
 * A picture control that draws an image, clipped to its own bounds, in one of several layouts
 * chosen by mType. The image is set directly, or as encoded bytes that are decoded on the first
 * render that finds no image. The normal layout centers the image; the horizontal layout stretches
 * a three-part strip across the width by repeating its middle third; the zoom layout cuts the
 * image into a grid of mDevidingWCnt by mDevidingHCnt cells and tiles corners, edges and center to
 * fill mW by mH.
 */
package vn.zentalix.pikaball.ui;

import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.framework.xImage;

public class xPicture extends xBaseControl {

    public final static int PIC_TYPE_NORMAL = 0;
    public final static int PIC_TYPE_HORIZONTAL = 1;
    public final static int PIC_TYPE_VERTICAL = 2;
    public final static int PIC_TYPE_ZOOM = 3;

    /**
     * Encoded image bytes, decoded into mImage by render whenever mImage is null.
     */
    byte[] mData = null;
    xImage mImage;
    /**
     * Drawn centered over the picture; cleared once a non-null image is set.
     */
    xImage mImageLoading = null;

    int mType = PIC_TYPE_NORMAL;

    /**
     * How many columns and rows the zoom image is cut into; each cell's size is the image size
     * divided by these counts.
     */
    int mDevidingWCnt = 3;
    int mDevidingHCnt = 3;

    public xPicture(xIEventListener listener) {
        super(listener);
    }

    public xPicture() {
        super(null);
    }

    public xPicture(xIEventListener listener, xImage img) {
        super(listener);
        setImage(img, xPicture.PIC_TYPE_NORMAL);
    }

    public xPicture(xIEventListener listener, xImage img, int type) {
        super(listener);
        setImage(img, type);
    }

    public xPicture(xImage img) {
        super(null);
        setImage(img, xPicture.PIC_TYPE_NORMAL);
    }

    public xPicture(xImage img, int type) {
        super(null);
        setImage(img, type);
    }

    /**
     * Keeps the given size instead of taking it from the image; the type stays normal.
     */
    public xPicture(xImage holder, int w, int h) {
        super(null);
        mImage = holder;
        mW = w;
        mH = h;
    }

    public int getType() {
        return mType;
    }

    public void setImage(byte[] data, int type) {
        mData = data;
        mType = type;
        // Dropping the image makes the next render decode the new bytes.
        mImage = null;
    }

    public void setImage(xImage img, int type) {
        mImage = img;
        mType = type;
        // Normal takes the full image size, horizontal takes only its height, and the other types
        // keep the current size.
        if (mType == xPicture.PIC_TYPE_NORMAL && img != null) {
            if (mW != img.getWidth() || mH != img.getHeight()) {
                mW = img.getWidth();
                mH = img.getHeight();
            }
        }

        if (mType == xPicture.PIC_TYPE_HORIZONTAL && img != null) {
            mH = img.getHeight();
        }
        if (img != null) {
            mImageLoading = null;
        }
    }
    public void render(xGraphics g) {
        if (mImage == null && mData != null) {
            // On failure mImage stays null and mData remains, so each later render tries again.
            try {
                mImage = new xImage(mData);
                System.out.println("===============picture:load memory-image successed");
            } catch (Throwable e) {
                System.out.println("===============picture:could not load image");
            }
        }

        // Every draw below is clipped to the control; popClip at the end restores the previous
        // clip.
        g.pushClip(0, 0, mW, mH, true);

        switch (mType) {
            case PIC_TYPE_NORMAL:
                // Drawn at the control's center point with anchor 3.
                g.drawImage(mImage, mW / 2, mH / 2, 3);
                break;

            case PIC_TYPE_HORIZONTAL:
                drawHorizontalImage(g, 0, 0, mW, mImage);
                break;

            case PIC_TYPE_VERTICAL:
                drawVerticalImage(g, mImage);
                break;

            case PIC_TYPE_ZOOM:
                drawZoomImage(g, mImage);
                break;
        }

        if (mImageLoading != null) {
            g.drawImage(mImageLoading, mW / 2, mH / 2, 3);
        }

        g.popClip();
    }

    /**
     * The source is split into thirds: left cap, repeated middle, right cap. A 30-wide image
     * across w=100 gives fw=10, a left cap, 8 middle tiles and a right cap. If w is less than two
     * caps, fw shrinks to w/3: a 90-wide image at w=50 gives fw=16 and middleW=18, so one full
     * middle tile plus a 2-pixel piece.
     */
    void drawHorizontalImage(xGraphics g, int x, int y, int w, xImage img) {
        if (img == null) {
            return;
        }

        int fw = img.getWidth() / 3;
        if (w < fw * 2) {
            fw = (w / 3);
        }

        int fh = img.getHeight();
        if (fh == 0) {
            return;
        }
        int middleW = w - fw * 2;
        int middleCnt = middleW / fw;

        g.drawImage(img, x, y, fw, fh, 0, 0);
        x += fw;

        for (int i = 0; i < middleCnt; i++) {
            g.drawImage(img, x, y, fw, fh, fw, 0);
            x += fw;
        }
        // Leftover width narrower than a tile is filled with a cropped middle tile.
        int middleTmp = middleW % fw;
        if (middleTmp > 0) {
            g.drawImage(img, x, y, middleTmp, fh, fw, 0);
            x += middleTmp;
        }
        // The right cap comes from the last fw columns of the source.
        g.drawImage(img, x, y, fw, fh, img.getWidth() - fw, 0);
    }

    void drawVerticalImage(xGraphics g, xImage img) {
    }

    /**
     * Nine-part fill: with a 30x30 image and the default 3x3 grid, fw=fh=10. For mW=55, mH=35 the
     * inner area is 35x15, giving 3 full top and bottom tiles plus a 5-wide piece, 1 side tile
     * plus a 5-high piece, and a 3-by-1 center grid with a cropped last row and column.
     */
    void drawZoomImage(xGraphics g, xImage mImgBorderStrip)
    {
        if(mImgBorderStrip==null)
            return;

        int fw = mImgBorderStrip.getWidth()/mDevidingWCnt;
        int fh = mImgBorderStrip.getHeight()/mDevidingHCnt;

        int w = mW - fw*2;
        int h = mH - fh*2;

        // Source offsets of the right column and bottom row of cells.
        int xRight = mImgBorderStrip.getWidth()-fw;
        int yBottom = mImgBorderStrip.getHeight()-fh;

        int x = 0;
        int y = 0;
        g. drawImage(mImgBorderStrip, x, y, fw, fh, 0, 0);
        g. drawImage(mImgBorderStrip, 0, 0+mH-fh, fw, fh, 0, yBottom);
        g. drawImage(mImgBorderStrip, mW-fw, 0, fw, fh, xRight, 0);
        g. drawImage(mImgBorderStrip, mW-fw, mH-fh, fw, fh, xRight, yBottom);

        //top border and bottom border
        x = fw;
        y = 0;
        // The top and bottom edges repeat the middle cell of the first and last source rows.
        int cnt = w/fw;

        for(int i=0; i<cnt; i++)
        {
            g. drawImage(mImgBorderStrip, x, 0, fw, fh, fw, 0);
            g. drawImage(mImgBorderStrip, x, y+mH-fh, fw, fh, fw, yBottom);
            x += fw;
        }
        int extra = w%fw;
        if(extra > 0)
        {
            g. drawImage(mImgBorderStrip, x, 0, extra, fh, fw, 0);
            g. drawImage(mImgBorderStrip, x, y+mH-fh, extra, fh, fw, yBottom);
        }

        //left border & right border
        x = 0;
        y = fh;
        // The left and right edges repeat the middle cell of the first and last source columns.
        cnt = h/fh;
        for(int i=0; i<cnt; i++)
        {
            g. drawImage(mImgBorderStrip, x, y, fw, fh, 0, fh);
            g. drawImage(mImgBorderStrip, x+mW-fw, y, fw, fh, xRight, fh);
            y += fh;
        }

        extra = h%fh;
        if(extra > 0)
        {
            g. drawImage(mImgBorderStrip, x, y, fw, extra, 0, fh);
            g. drawImage(mImgBorderStrip, x+mW-fw, y, fw, extra, xRight, fh);
        }

        //background
        int cnt_x = w/fw;
        int cnt_y = h/fh;
        extra = h%fh;
        for(int i=0; i<cnt_x; i++)
        {
            x = fw + i*fw;
            y = fh;
            for(int j=0; j<cnt_y; j++)
            {
                g. drawImage(mImgBorderStrip, x, y, fw, fh, fw, fh);
                y += fh;
            }
            if(extra > 0)
            {
                g. drawImage(mImgBorderStrip, x,y,fw, extra, fw, fh);
            }
        }

        // Fills the last, narrower center column to the right of the full tiles.
        x = fw + cnt_x*fw;
        extra = w%fw;
        for(int i=0; i<cnt_y; i++)
        {
            y = fh + i*fh;
            g. drawImage(mImgBorderStrip, x, y, extra, fh, fw, fh);
        }

        if(h%fh > 0)
        {
            g. drawImage(mImgBorderStrip, x, fh + cnt_y*fh, extra, h%fh, fw, fh);
        }

    }

    /**
     * Passing -1 leaves that count unchanged.
     */
    public void setDevidingParams(int wCnt, int hCnt)
    {
        if(wCnt != -1)
            mDevidingWCnt = wCnt;

        if(hCnt != -1)
            mDevidingHCnt = hCnt;

    }
}
