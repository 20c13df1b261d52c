package vn.zentalix.pikaball.framework;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer with the writes that xDataInput reads back.
 */
public class xDataOutput extends ByteArrayOutputStream {

    public xDataOutput(int size) {
        super(size);
    }

    @Override
    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    /**
     * Big-endian, the order xDataInput.readInt reads.
     */
    public void writeInt(int v) {
        write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    public void writeBoolean(boolean v) {
        write(v ? 1 : 0);
    }

    /**
     * The backing array itself; only its first size() bytes were written.
     */
    public byte[] getBytes() {
        return buf;
    }
}
