/*
 * Wraps an Android Canvas with anchor-based image, shape and text drawing. One shared Paint holds
 * the colour and style for lines and shapes, and a separate Paint set through setSystemFont draws
 * all text. A canvas must be set through setCanvas or setGraphic before any draw call. pushClip
 * and popClip keep a stack of clip rectangles next to the canvas save stack, and the clipped image
 * helpers use them in pairs, so each push needs a matching pop.
 */
package vn.zentalix.pikaball.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import vn.zentalix.pikaball.screen.ScreenBase;

public class xGraphics {

    /**
     * Anchor bit flags, combined with |. LEFT and TOP leave a coordinate unchanged, while the
     * other flags shift it in convertWithAnchorX and convertWithAnchorY.
     */
    public static final int HCENTER = 1;

    public static final int VCENTER = 2;

    public static final int LEFT = 4;

    public static final int RIGHT = 8;

    public static final int TOP = 16;

    public static final int BOTTOM = 32;

    private Canvas graphic = null;
    /**
     * Paint used by every text call. It stays null until setSystemFont is called.
     */
    Paint mSystemFont;
    xRect clipRect;
    /**
     * Current clip rectangle as last recorded by pushClip or popClip. An mClipW of -1 means the
     * clip has not yet been read from the canvas.
     */
    int mClipX;
    int mClipY;
    int mClipW;
    int mClipH;
    /**
     * Stacks of saved clips, indexed by mStackCnt. Each x and y pair is packed as (x << 16) | y,
     * and each width and height pair the same way. The arrays allow at most 1000 nested pushes.
     */
    int[] mClipXY;
    int[] mClipWH;
    int mStackCnt;
    /**
     * Shared by all shape and line calls, so setColor and the style changes made by fillRect,
     * drawRect and the line helpers carry over to later calls.
     */
    Paint paint;

    public xGraphics() {
        clipRect = new xRect(0, 0, 0, 0);
        mClipX = -1;
        mClipY = -1;
        mClipW = -1;
        mClipH = -1;
        mClipXY = new int[1000];
        mClipWH = new int[1000];
        mStackCnt = 0;
        paint = new Paint();
    }

    public void setCanvas(Canvas canvas) {
        this.graphic = canvas;
    }

    /**
     * Draws the specified image by using the anchor point. The image can be
     * drawn in different positions relative to the anchor point by passing the
     * appropriate position constants.
     *
     * @param img    The image to be drawn
     * @param x      The x coordinate of the anchor point
     * @param y      The y coordinate of the anchor point
     * @param anchor The anchor point for positioning the image
     */
    public void drawImage(xImage img, int x, int y, int anchor) {
        // The anchor is resolved against the whole image size, so for example HCENTER | VCENTER
        // centres the image on (x, y).
        x = convertWithAnchorX(x, img.getWidth(), anchor);
        y = convertWithAnchorY(y, img.getHeight(), anchor);
        img.getImage().prepareToDraw();
        graphic.drawBitmap(img.getImage(), x, y, null);
    }

    /**
     * Shows a w by h window of the image centred on (x, y), with image point (srcX, srcY) at the
     * window's top-left. Example: x=100, w=40 and srcX=10 clip from x 80 and draw the image at 70,
     * so image column 10 lands at 80. The clip is intersected with the current one, and popClip
     * restores the previous clip.
     */
    public void drawImageHV(xImage img, int x, int y, int w, int h, int srcX, int srcY) {
        pushClip(x - w / 2, y - h / 2, w, h, true);
        img.getImage().prepareToDraw();
        drawImage(img, x - w / 2 - srcX, y - h / 2 - srcY, TOP | LEFT);
        popClip();
    }

    /**
     * Same window as drawImageHV, but (dx, dy) is its top-left corner. The image is shifted by
     * (srcX, srcY), so only that source region shows inside the clip.
     */
    public void drawImage(xImage img, int dx, int dy, int w, int h, int srcX, int srcY) {
        pushClip(dx, dy, w, h, false);
        graphic.drawBitmap(img.getImage(), dx - srcX, dy - srcY, null);
        popClip();

    }

    public void drawImage(Bitmap img, int mX, int mY, int mW, int mH, int col, int row, int anchor) {
        mX = convertWithAnchorX(mX, img.getWidth(), anchor);
        mY = convertWithAnchorY(mY, img.getHeight(), anchor);
        img.prepareToDraw();
        // Frame (col, row) of a grid of mW x mH frames. Example: mW=32, col=2 gives source x from
        // 64 to 96.
        Rect src = new Rect(mW * col, mH * row, mW * (col) + mW, mH * row + mH);
        // The destination right and bottom edges go through ScreenBase.scaleW and scaleH, while
        // the left and top edges stay unscaled. The anchor uses the whole bitmap size rather than
        // one frame.
        Rect dist = new Rect(mX, mY, ScreenBase.scaleW(mX + mW), ScreenBase.scaleH(mY + mH));
        graphic.drawBitmap(img, src, dist, null);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphic.drawLine(x1, y1, x2, y2, paint);

    }

    public void drawRect(int x, int y, int width, int height) {
        // The style is set here because the shared paint may still hold FILL from an earlier
        // fillRect.
        paint.setStyle(Style.STROKE);
        graphic.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * Copies a width by height region while the canvas is rotated by transform degrees about its
     * origin. The source corner honours only the centring flags of anchor, while the destination
     * honours all flags. Both offsets use the full image size, not the region size. Example:
     * HCENTER on a 64 pixel wide image moves both corners left by 32.
     */
    public void drawRegion(xImage img, int x_src, int y_src, int width, int height,
                           float transform, int x_dest, int y_dest, int anchor) {
        xRect ps = new xRect(x_src, y_src, img.getWidth(), img.getHeight()).revertWithAnchor(anchor);
        Rect src = new Rect(ps.x, ps.y, ps.x + width, ps.y + height);
        xRect pd = new xRect(x_dest, y_dest, img.getWidth(), img.getHeight()).convertWithAnchor(anchor);
        Rect dst = new Rect(pd.x, pd.y, pd.x + width, pd.y + height);
        // The matrix is put back afterwards, so the rotation does not affect later drawing.
        Matrix orig = graphic.getMatrix();
        graphic.rotate(transform);
        graphic.drawBitmap(img.getImage(), src, dst, null);
        graphic.setMatrix(orig);
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y,
                        int width, int height, boolean processAlpha) {
        graphic.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
    }

    public void fillRect(int x, int y, int width, int height) {

        // Saving the clip here and restoring it at the end stops the temporary clip from narrowing
        // later drawing.
        graphic.save(Canvas.CLIP_SAVE_FLAG);
        paint.setStyle(Style.FILL);
        // A negative height fills upward from y. For example, y=50 and height=-10 fill rows 40 to
        // 50.
        if (height >= 0) {
            graphic.clipRect(x, y, x + width, y + height);
            graphic.drawRect(x, y, x + width, y + height, paint);
        } else {
            graphic.clipRect(x, y + height, x + width, y);
            graphic.drawRect(x, y + height, x + width, y, paint);
        }
        graphic.restore();
    }

    public int getColor() {
        return paint.getColor();
    }

    /**
     * Resets only the stack counter. Canvas saves made by unbalanced pushClip calls are not
     * undone.
     */
    public void clearStackClip() {
        mStackCnt = 0;
    }

    /**
     * Canvas.clipRect intersects with the current clip, so this can only shrink the drawable area
     * until a restore.
     */
    public void setClip(int x, int y, int width, int height) {
        graphic.clipRect(x, y, x + width, y + height);

    }

    public void setColor(int r, int g, int b) {
        // Alpha is forced to 255, which is fully opaque.
        paint.setARGB(255, r, g, b);
    }

    public void setColor(int c) {
        paint.setColor(c);
    }

    public void setSystemFont(Paint font) {
        mSystemFont = font;
    }

    public Canvas getGraphic() {
        return graphic;
    }

    public void setGraphic(Canvas graphic) {
        this.graphic = graphic;
    }

    public void pushClip(int x, int y, int w, int h, boolean andWidthCurrent) {
        // Each push saves the canvas, so the restore in popClip undoes exactly this clip.
        graphic.save(Canvas.CLIP_SAVE_FLAG);
        // On the first push, the current clip is read from the canvas so there is a rectangle to
        // save.
        if (mClipW == -1) {
            Rect bound = graphic.getClipBounds();
            mClipX = bound.left;
            mClipY = bound.top;
            mClipW = bound.right - bound.left;
            mClipH = bound.bottom - bound.top;
        }
        // Each pair is packed into two 16-bit fields, and popClip reads them back as unsigned
        // values from 0 to 65535.
        mClipXY[mStackCnt] = (mClipX << 16) | (mClipY);
        mClipWH[mStackCnt] = (mClipW << 16) | (mClipH);
        mStackCnt++;
        if (mClipX == -1) {
            mClipX = x;
            mClipY = y;
            mClipW = w;
            mClipH = h;
        }
        // With andWidthCurrent set, the recorded clip is the intersection the canvas actually
        // holds. Otherwise the requested rectangle is recorded, even though the canvas still
        // intersects it with the current clip.
        if (andWidthCurrent) {
            graphic.clipRect(x, y, x + w, y + h);
            Rect bound = graphic.getClipBounds();
            mClipX = bound.left;
            mClipY = bound.top;
            mClipW = bound.right - bound.left;
            mClipH = bound.bottom - bound.top;
        } else {
            mClipX = x;
            mClipY = y;
            mClipW = w;
            mClipH = h;
            graphic.clipRect(x, y, x + w, y + h);
        }
    }

    public void popClip() {
        // Must follow a matching pushClip. It restores the canvas save and reloads the rectangle
        // that was saved before that push.
        graphic.restore();
        mStackCnt--;
        // An unmatched pop keeps the counter at zero instead of letting it go negative.
        if (mStackCnt < 0) {
            mStackCnt = 0;
        } else {
            int tmp = mClipXY[mStackCnt];
            mClipX = tmp >> 16 & 0x0000FFFF;
            mClipY = tmp & 0x0000FFFF;
            tmp = mClipWH[mStackCnt];
            mClipW = tmp >> 16 & 0x0000FFFF;
            mClipH = tmp & 0x0000FFFF;
            // Re-applies the reloaded rectangle, intersecting it with the clip that the restore
            // brought back.
            setClip(mClipX, mClipY, mClipW, mClipH);
        }
    }

    /**
     * Draws a bar of height h from an image split into three equal horizontal slices: a top cap, a
     * repeatable middle and a bottom cap. Example: a 30 pixel high image and h=55 give fh=10. That
     * means three full middles and a 5 pixel partial middle, with the bottom cap at ay+45.
     */
    public void drawVerticalBar(xImage img, int ax, int ay, int h) {
        if (img == null)
            return;
        int fw = img.getWidth();
        int fh = img.getHeight() / 3;
        // A bar shorter than the image shrinks every slice to h/3, still cut from source rows 0,
        // fh and height minus fh.
        if (h < img.getHeight()) {
            fh = h / 3;
        }
        // With fh of 0 there is no slice to draw, and the division by fh below needs a non-zero
        // value.
        if (fh == 0) {
            return;
        }
        int x = ax;
        int y = ay;
        h -= 2 * fh;
        int middleCnt = h / fh;
        drawImage(img, x, y, fw, fh, 0, 0);
        y += fh;
        for (int i = 0; i < middleCnt; i++) {
            drawImage(img, x, y, fw, fh, 0, fh);
            y += fh;
        }
        int middleTmp = h % fh;
        if (middleTmp > 0) {
            drawImage(img, x, y, fw, middleTmp, 0, fh);
            y += middleTmp;
        }
        drawImage(img, x, y, fw, fh, 0, img.getHeight() - fh);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Style old = paint.getStyle();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true); // set anti alias so it smooths

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x1, y1);
        path.close();

        graphic.drawPath(path, paint);
        // Only the style is put back, so anti-aliasing stays on in the shared paint.
        paint.setStyle(old);
    }

    /**
     * Treats xy as interleaved x,y pairs forming a triangle strip, where triangle i uses points i,
     * i+1 and i+2. Example: point_cnt=4 draws triangles (0,1,2) and (1,2,3). Fewer than 3 points
     * draw nothing.
     */
    public void fillTriangles(int[] xy, int point_cnt) {
        int triangle_cnt = point_cnt - 2;
        for (int i = 0; i < triangle_cnt; i++) {
            int t = (i << 1);
            fillTriangle(xy[t], xy[t + 1], xy[t + 2], xy[t + 3], xy[t + 4], xy[t + 5]);
        }
    }

    /**
     * Draws a polyline through cnt points stored as interleaved x,y pairs, giving cnt minus 1
     * segments. xy must hold at least 2 * cnt values.
     */
    public void drawLine(int[] xy, int cnt) {
        int last = cnt - 1;
        paint.setStyle(Style.FILL);
        for (int i = 0; i < last; i++) {
            int t = (i << 1);
            graphic.drawLine(xy[t], xy[t + 1], xy[t + 2], xy[t + 3], paint);
        }
    }

    /**
     * Same polyline, with the coordinates held in separate x and y arrays.
     */
    public void drawLine(short[] x, short[] y, int cnt) {
        int last = cnt - 1;
        paint.setStyle(Style.FILL);
        for (int i = 0; i < last; i++) {
            graphic.drawLine(x[i], y[i], x[i + 1], y[i + 1], paint);
        }
    }

    public void drawHorizontalLine(int x, int y, int w) {
        drawLine(x, y, x + w, y);
    }

    public void drawVerticalLine(int x, int y, int h) {
        drawLine(x, y, x, y + h);
    }

    /**
     * Draws a 1 by 1 rectangle. The colour change stays on the shared paint for later calls.
     */
    public void drawPoint(int x, int y, int color) {
        paint.setColor(color);
        graphic.drawRect(x, y, x + 1, y + 1, paint);
    }

    public void drawLineDot(int x1, int y1, int x2, int y2) {
        Style oldStyle = paint.getStyle();
        PathEffect oldPathEffect = paint.getPathEffect();
        paint.setStyle(Style.STROKE);
        // Dashes of 1 pixel on and 1 pixel off give a dotted line. Style and path effect are
        // restored afterwards, but the stroke width stays at 1.
        DashPathEffect dashPath = new DashPathEffect(new float[]{1, 1}, 1);
        paint.setPathEffect(dashPath);
        paint.setStrokeWidth(1);
        graphic.drawLine(x1, y1, x2, y2, paint);
        paint.setStyle(oldStyle);
        paint.setPathEffect(oldPathEffect);
    }

    /**
     * The text methods do not apply anchor. x is the left edge and y the baseline passed to
     * Canvas.drawText.
     */
    public void drawChar(char c, int x, int y, int anchor) {
        graphic.drawText(new char[]{c}, 0, 1, x, y, mSystemFont);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
        graphic.drawText(data, offset, length, x, y, mSystemFont);
    }

    public void drawString(String str, int x, int y, int anchor) {
        graphic.drawText(str, x, y, mSystemFont);
    }

    public void drawSubstring(String str, int offset, int len, int x, int y,
                              int anchor) {
        // Canvas.drawText takes start and end indexes here, so the end is offset + len.
        graphic.drawText(str, offset, offset + len, x, y, mSystemFont);
    }

    /**
     * Returns the left edge for the anchor. Example: width=40 and x=100 give 80 with HCENTER, 60
     * with RIGHT, and 100 with LEFT or no horizontal flag.
     */
    int convertWithAnchorX(int x, int width, int anchor) {
        int convertX = x;
        if ((anchor & HCENTER) > 0)
            convertX -= width / 2;
        if ((anchor & RIGHT) > 0)
            convertX -= width;
        return convertX;
    }

    /**
     * Returns the top edge in the same way, using VCENTER and BOTTOM.
     */
    int convertWithAnchorY(int y, int height, int anchor) {
        int convertY = y;
        if ((anchor & VCENTER) > 0)
            convertY -= height / 2;
        if ((anchor & BOTTOM) > 0)
            convertY -= height;
        return convertY;
    }

    /**
     * Small mutable rectangle used by drawRegion to resolve anchors.
     */
    class xRect {
        int x;
        int y;
        int width;
        int height;

        xRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        void init(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Returns a shifted copy and leaves this rectangle unchanged. The shift matches
         * convertWithAnchorX and convertWithAnchorY.
         */
        xRect convertWithAnchor(int anchor) {
            xRect p = new xRect(x, y, width, height);

            if ((anchor & HCENTER) > 0) {
                p.x -= p.width / 2;
            }
            if ((anchor & RIGHT) > 0) {
                p.x -= p.width;
            }
            if ((anchor & VCENTER) > 0) {
                p.y -= p.height / 2;
            }
            if ((anchor & BOTTOM) > 0) {
                p.y -= p.height;
            }
            return p;
        }

        /**
         * Like convertWithAnchor, but only the centring flags move the copy; RIGHT and BOTTOM are
         * ignored.
         */
        xRect revertWithAnchor(int anchor) {
            xRect p = new xRect(x, y, width, height);

            if ((anchor & HCENTER) > 0) {
                p.x -= p.width / 2;
            }
            if ((anchor & VCENTER) > 0) {
                p.y -= p.height / 2;
            }
            return p;
        }
    }
}
