/*
 * Loads images by resource name through xFileManager, decodes them with BitmapFactory and can
 * rescale them by ScreenBase factors. loadNoCahe and createImage decode a fresh image on every
 * call. getCachedImage keeps loaded images in two parallel vectors keyed by name until unloadImage
 * removes them. One shared instance comes from getInstance.
 */
package vn.zentalix.pikaball.framework;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Vector;

import vn.zentalix.pikaball.screen.ScreenBase;

public class xImageManager {
    static xImageManager instance = null;
    /**
     * mImages and mImageNames share indexes: the name at i belongs to the image at i.
     */
    Vector mImages = null;
    Vector mImageNames = null;

    public xImageManager() {
        mImages = new Vector();
        mImageNames = new Vector();
    }

    public static xImageManager getInstance() {
        if (instance == null) {
            instance = new xImageManager();
        }

        return instance;
    }

    public xImage getImageScaleMax(String imgname) {
        return loadNoCahe(imgname, ScreenBase.mSCaleMax);
    }

    public xImage getImageScaleMin(String imgname) {
        Log.d("mScaleMin:", "value" + ScreenBase.mSCaleMin);
        return loadNoCahe(imgname, ScreenBase.mSCaleMin);
    }

    public xImage getImage(String imgname) {
        return loadNoCahe(imgname, 1f);
    }

    /**
     * Returns null when decoding fails, and also when reading throws, since every Throwable is
     * caught. If only the rescale throws, the unscaled image is returned. Example: scale 0.5 on a
     * 300x201 image gives 150x100, because the casts truncate.
     */
    public xImage loadNoCahe(String imgname, float scale) {
        xImage img = null;
        try {
            xDataInput di = xFileManager.readResource(imgname);
            byte[] data = di.getStream();
            img = new xImage(BitmapFactory.decodeByteArray(data, 0, data.length));
            if (img.getImage() == null) {
                return null;
            }
            if (scale != 1f) {
                float newW = img.getWidth() * scale;
                float newH = img.getHeight() * scale;
                img = xImage.rescaleImage(img, (int) newW, (int) newH, true);
            }
        } catch (Throwable e) {

        }
        return img;
    }

    /**
     * Unlike the single-factor version, this rescales even when both factors are 1.
     */
    public xImage loadNoCahe(String imgname, float scaleW, float scaleH) {
        xImage img = null;
        try {
            xDataInput di = xFileManager.readResource(imgname);
            byte[] data = di.getStream();
            img = new xImage(BitmapFactory.decodeByteArray(data, 0, data.length));
            if (img.getImage() == null) {
                return null;
            }
            float newW = img.getWidth() * scaleW;
            float newH = img.getHeight() * scaleH;
            img = xImage.rescaleImage(img, (int) newW, (int) newH, true);
        } catch (Throwable e) {

        }
        return img;
    }

    /**
     * A cached entry is found by case-insensitive name and returned as it is. On a hit the scale
     * argument is ignored, so the first load's scale decides the cached size. Only images that
     * load successfully are added.
     */
    public xImage getCachedImage(String imgname, float scale) {
        xImage img;
        String s;

        for (int i = 0; i < mImageNames.size(); i++) {
            s = (String) mImageNames.elementAt(i);
            if (s.equalsIgnoreCase(imgname)) {
                img = (xImage) mImages.elementAt(i);
                return img;
            }
        }

        img = null;

        try {
            xDataInput di = xFileManager.readResource(imgname);
            byte[] data = di.getStream();
            img = new xImage(BitmapFactory.decodeByteArray(data, 0, data.length));
            if (img.getImage() == null) {
                return null;
            }

            if (scale != 1f) {
                float newW = img.getWidth() * scale;
                float newH = img.getHeight() * scale;
                img = xImage.rescaleImage(img, (int) newW, (int) newH, true);
            }

            mImageNames.addElement(imgname);
            mImages.addElement(img);
        } catch (Throwable e) {

        }

        return img;
    }

    /**
     * Removes the image and the name at the same index, keeping the two vectors aligned. An image
     * that is not in the cache is ignored.
     */
    public void unloadImage(xImage img) {
        int idx = mImages.indexOf(img);
        if (idx >= 0) {
            mImages.removeElementAt(idx);
            mImageNames.removeElementAt(idx);
        }
    }

    /**
     * Decodes without scaling or caching. If reading throws, the stack trace is printed and null
     * is returned.
     */
    public xImage createImage(String img) {
        xImage image = null;
        try {
            xDataInput di = xFileManager.readResource(img);
            byte[] data = di.getStream();
            image = new xImage(BitmapFactory.decodeByteArray(data, 0, data.length));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return image;
    }

}
