package vn.zentalix.pikaball.framework;

import java.util.Arrays;

/**
 * Reads bytes and numbers from a range of a byte array. Reads past the end give 0 instead of
 * throwing, so an empty input, such as a file that does not exist yet, reads as zeros.
 */
public class xDataInput {

    byte[] mData;
    int mPos;
    int mEnd;

    public xDataInput(byte[] data, int offset, int len) {
        bind(data, offset, len);
    }

    /**
     * Re-points this input at data[offset, offset + len).
     */
    public void bind(byte[] data, int offset, int len) {
        mData = data;
        mPos = offset;
        mEnd = Math.min(offset + len, data.length);
    }

    /**
     * The bytes from the current position to the end of the range.
     */
    public byte[] getStream() {
        return Arrays.copyOfRange(mData, mPos, mEnd);
    }

    public byte readByte() {
        return mPos < mEnd ? mData[mPos++] : 0;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Big-endian, the order writeInt uses.
     */
    public int readInt() {
        return ((readByte() & 0xff) << 24) | ((readByte() & 0xff) << 16)
                | ((readByte() & 0xff) << 8) | (readByte() & 0xff);
    }

    public int readIntBig() {
        return readInt();
    }

    public short readShortBig() {
        return (short) (((readByte() & 0xff) << 8) | (readByte() & 0xff));
    }

    /**
     * Little-endian, as a C program on x86 or ARM writes an int.
     */
    public int readIntFromC() {
        return (readByte() & 0xff) | ((readByte() & 0xff) << 8)
                | ((readByte() & 0xff) << 16) | ((readByte() & 0xff) << 24);
    }

    /**
     * Copies up to len bytes into b and returns how many were copied.
     */
    public int read(byte[] b, int off, int len) {
        int n = Math.max(0, Math.min(len, mEnd - mPos));
        System.arraycopy(mData, mPos, b, off, n);
        mPos += n;
        return n;
    }

    public void skip(int n) {
        mPos = Math.min(mPos + n, mEnd);
    }
}
