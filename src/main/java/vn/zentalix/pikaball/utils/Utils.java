package vn.zentalix.pikaball.utils;

public class Utils {

    /**
     * Shared scratch buffer for building strings, such as in IFont.substring.
     */
    public static StringBuffer sb = new StringBuffer();
}
