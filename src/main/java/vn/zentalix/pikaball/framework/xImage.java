/*
 * Wraps an Android Bitmap with helpers that create blank images, decode images from bytes or from
 * a resource read through xFileManager, and make rescaled copies. Drawing into an image goes
 * through getGraphics, which binds one xGraphics to a Canvas over the bitmap on first use and
 * returns that same one afterwards. The static rescale and scale helpers return new xImage
 * objects. The exception is that scale and scale1 return the source itself when the size already
 * matches.
 */
package vn.zentalix.pikaball.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class xImage {

    private Bitmap image;

    private xGraphics xgraphics;

    /**
     * RGB_565 has no alpha channel, so images made with it are opaque. createImageTran uses
     * ARGB_8888 instead and erases to 0, which is fully transparent.
     */
    public static final Bitmap.Config CONFIG_DEFAULT = Bitmap.Config.RGB_565;

    // create the xImage form an existing Bitmap
    public xImage(Bitmap image) {
        this.image = image;
    }

    public static xImage createImageTran(int w, int h) {
        Bitmap buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        buffer.eraseColor(0);
        return new xImage(buffer);
    }

    /**
     * Returns null when the bitmap cannot be allocated, since any Throwable, including
     * OutOfMemoryError, is caught.
     */
    public static xImage createImage(int w, int h) {
        xImage xImg = null;
        try {
            Bitmap img = Bitmap.createBitmap(w, h, CONFIG_DEFAULT);
            xImg = new xImage(img);
        } catch (Throwable e) {
        }
        return xImg;
    }

    public static xImage rescaleImage(xImage img, int newW, int newH, boolean filter) {
        Bitmap bmp = Bitmap.createScaledBitmap(img.image, newW, newH, filter);
        xImage rescaled = new xImage(bmp);
        return rescaled;
    }

    public static xImage rescaleImage(xImage img, int newW, int newH) {
        Bitmap bmp = Bitmap.createScaledBitmap(img.image, newW, newH, false);
        xImage rescaled = new xImage(bmp);
        return rescaled;
    }

    /**
     * Scales by the smaller of the two ratios so the result fits inside maxNewW by maxNewH, then
     * rounds each side down to a multiple of 4. Example: 200x100 into 90x90 gives a ratio of 0.45,
     * so 90x45, which rounds to 88x44.
     */
    public static xImage rescaleImageKeepRatio(xImage img, int maxNewW, int maxNewH) {
        float rx = (float) maxNewW / img.getWidth();
        float ry = (float) maxNewH / img.getHeight();
        if (rx > ry) {
            rx = ry;
        }
        int realOutH = (int) (img.getHeight() * rx);
        int realOutW = (int) (img.getWidth() * rx);
        // A side under 4 pixels keeps 4, since a bitmap side cannot be 0.
        realOutH = Math.max(4, realOutH / 4 * 4);
        realOutW = Math.max(4, realOutW / 4 * 4);
        return rescaleImage(img, realOutW, realOutH);
    }

    /**
     * image is null if the bytes do not decode, since BitmapFactory returns null in that case.
     */
    public xImage(String path) throws Throwable {
        xDataInput di = xFileManager.readResource(path);
        byte[] data = di.getStream();
        image = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public xImage(byte[] data) throws Exception {
        image = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A Canvas needs a mutable bitmap. Android throws IllegalStateException for an immutable one,
     * such as a default BitmapFactory result.
     */
    public xGraphics getGraphics() {
        if (xgraphics == null) {
            Canvas c = new Canvas(image);
            xgraphics = new xGraphics();
            xgraphics.setCanvas(c);
        }
        return xgraphics;
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y,
                       int width, int height) {
        image.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public boolean isMutable() {
        return image.isMutable();
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Scales each axis separately with filtering, so the aspect ratio is not kept.
     */
    public static xImage scale(xImage image, int width, int height) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        if (srcWidth == width && srcHeight == height) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / srcWidth, (float) height / srcHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(image.getImage(), 0, 0, srcWidth, srcHeight, matrix, true);
        image = new xImage(resizedBitmap);
        return image;
    }

    /**
     * Nearest-neighbour scaling in 16.16 fixed point. Each step adds the ratio, the top 16 bits
     * give the source index, and sampling starts half a step in. Example: 100 to 50 wide gives
     * xRatio=2<<16 and a start of 1<<16, so destination columns read source columns 1, 3, 5 and
     * onward.
     */
    public static xImage scale1(xImage image, int width, int height) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        if (srcWidth == width && srcHeight == height)
            return image;
        int[] srcArray = new int[srcWidth * srcHeight];
        int[] currentArray = new int[srcWidth];
        int[] destinationArray = new int[width * height];
        image.getRGB(srcArray, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int yRatio = ((srcHeight << 16) / height);
        int xRatio = ((srcWidth << 16) / width);
        int xPos = xRatio / 2;
        int yPos = yRatio / 2;
        for (int y = 0; y < height; y++) {
            // The source row for this destination row is copied into currentArray before its
            // pixels are sampled.
            System.arraycopy(srcArray, (yPos >> 16) * srcWidth, currentArray, 0, srcWidth);
            for (int x = 0; x < width; x++) {
                int srcX = xPos >> 16;
                int destPixel = x + (y * width);
                if (destPixel >= 0 && destPixel < destinationArray.length && srcX < currentArray.length) {
                    destinationArray[destPixel] = currentArray[srcX];
                }
                xPos += xRatio;
            }
            yPos += yRatio;
            xPos = xRatio / 2;
        }
        // The result is an RGB_565 bitmap, so any alpha in the source is lost.
        xImage tmp = new xImage(Bitmap.createBitmap(width, height, CONFIG_DEFAULT));
        tmp.getGraphics().drawRGB(destinationArray, 0, width, 0, 0, width, height, false);
        image = tmp;
        return image;
    }
}
