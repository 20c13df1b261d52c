/*
 * Static helpers for reading packaged assets and for reading, writing, checking and deleting files
 * in the app's private storage. setFileManager must be called first, since the other methods go
 * through the stored application context or its AssetManager. Reads return an xDataInput or append
 * to a caller's xDataOutput, and writes take an xDataOutput or a byte range. Apart from
 * loadResourceToStream, which passes exceptions on, failures are caught inside and show up as
 * null, an empty result, false, or nothing.
 */
package vn.zentalix.pikaball.framework;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class xFileManager {

    public final static String mFolder = "nicetock/";


    static Context fileMgr = null;
    static AssetManager assetMgr = null;
    /**
     * One 10 KB buffer shared by readFile and _readFile, so files are copied in chunks of at most
     * 10240 bytes.
     */
    static byte[] buffer = new byte[10 * 1024];

    public static void setFileManager(Context am) {
        // The application context is kept rather than the one passed in, so no activity is held
        // through these statics.
        fileMgr = am.getApplicationContext();
        assetMgr = fileMgr.getAssets();
    }

    /**
     * Opens an asset as a stream that the caller must close; open failures are thrown to the
     * caller.
     */
    public static InputStream loadResourceToStream(String fn)
            throws Throwable {
        InputStream in = null;
        in = assetMgr.open(fn, AssetManager.ACCESS_BUFFER);
        return in;
    }

    /**
     * Sizes the array from available() and fills it with a single read; any failure prints the
     * error and returns null.
     */
    public static xDataInput readResource(String fn) {
        InputStream in = null;
        xDataInput di = null;
        try {
            in = assetMgr.open(fn, AssetManager.ACCESS_BUFFER);
            byte[] b = new byte[in.available()];
            in.read(b);
            di = new xDataInput(b, 0, b.length);
        } catch (Throwable t) {
            t.printStackTrace();
            di = null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
        }
        return di;
    }

    /**
     * Copies the private file into a growing buffer chunk by chunk: a 25000-byte file arrives as
     * 10240, 10240 and 4520 bytes, then read returns -1 and the loop stops. Errors are ignored, so
     * a missing file gives a zero-length xDataInput, never null.
     */
    public static xDataInput readFile(String filename) {

        xDataOutput o = new xDataOutput(1024);
        FileInputStream rs = null;
        try {
            rs = fileMgr.openFileInput(filename);
            int bytes_encoded;
            while ((bytes_encoded = rs.read(buffer)) > 0) {
                o.write(buffer, 0, bytes_encoded);
            }
        } catch (Throwable e) {

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Throwable e) {

                    e.printStackTrace();
                }

            }
        }
        return new xDataInput(o.getBytes(), 0, o.size());

    }

    //Kiem tra xem co ton tai file hay khong
    public static boolean isFileExist(String path) {
        // fileList returns bare names from the private files directory, so only an exact name
        // without separators can match.
        String[] flist = fileMgr.fileList();
        boolean ret = false;
        for (String s : flist) {
            if (s.equals(path)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Appends the file to the caller's buffer and returns true only when the whole file was read;
     * after a failure part of it may already be in di.
     */
    public static boolean _readFile(xDataOutput di, String filename) {
        boolean ret = false;
        FileInputStream rs = null;
        try {
            rs = fileMgr.openFileInput(filename);
            int bytes_encoded;
            while ((bytes_encoded = rs.read(buffer)) > 0) {
                di.write(buffer, 0, bytes_encoded);
            }
            ret = true;
        } catch (Throwable t) {

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return ret;

    }

    /**
     * Both overloads write the whole buffer, from 0 to size(), and discard saveRecord's result.
     */
    public static void saveFile(xDataOutput o, String fileName) {
        saveRecord(o.getBytes(), 0, o.size(), fileName);
    }

    public static void saveRecord(xDataOutput o, String fileName) {
        saveRecord(o.getBytes(), 0, o.size(), fileName);
    }

    public static void createWorkingFolder(String folder) {

    }

    // saveRecord return true if done, else fail
    public static boolean saveRecord(byte[] b, int offset, int len,
                                     String fileName) {

        boolean ret = true;
        FileOutputStream rs = null;
        try {
            // Mode 0 means private access, and an existing file of the same name is replaced.
            rs = fileMgr.openFileOutput(fileName, 0);
            rs.write(b, offset, len);
            rs.close();
            // Nulling rs after a successful close keeps the finally block from closing it twice;
            // after a failed write, finally closes the stream that is still open.
            rs = null;
        } catch (Throwable t) {
            t.printStackTrace();
            ret = false;
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
        }
        return ret;
    }

    /**
     * deleteFile's boolean result is ignored, so deleting a missing file passes without notice.
     */
    public static void _removeFile(String filename) {
        try {
            fileMgr.deleteFile(filename);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void removeFile(String filename) {
        _removeFile(filename);
    }
}
