/*
 * Holds byte-array records in memory, loaded from a file laid out as an int count followed by an
 * int length and that many bytes for each record. Reads and edits change only the in-memory list.
 * closeRecordStore writes the list back in the same layout, or removes the file when no records
 * remain.
 */
package vn.zentalix.pikaball.framework;

import java.util.Vector;

public class xRecordStore {

    Vector<byte[]> mRecords = new Vector<byte[]>();
    String mRecordName;

    public xRecordStore(xDataInput in, String name) {
        // A null input gives an empty store, which is how a new store starts.
        if (in != null) {
            int cnt = in.readInt();
            for (int i = 0; i < cnt; i++) {
                int record_size = in.readInt();
                byte[] p = new byte[record_size];
                in.read(p, 0, record_size);
                mRecords.addElement(p);
            }
        }
        mRecordName = name;
    }

    /**
     * Returns null only when the file cannot be read and createIfNotExist is false.
     */
    public static xRecordStore openRecordStore(String name, boolean createIfNotExist) {
        xDataInput in = xFileManager.readFile(name);
        if (in == null && !createIfNotExist) {
            return null;
        }
        return new xRecordStore(in, name);
    }

    public int getNumRecords() {
        return mRecords.size();
    }

    /**
     * Returns the stored array itself, so writing into it changes the record. An out-of-range id
     * gives null.
     */
    public byte[] getRecord(int id) {
        if (id >= 0 && id < mRecords.size()) {
            return mRecords.elementAt(id);
        }
        return null;
    }

    /**
     * Copies as much of the record as fits after off. Example: p of length 10, off 6 and an 8-byte
     * record copy 4 bytes. An unknown id leaves p unchanged.
     */
    public byte[] getRecord(int id, byte[] p, int off) {
        if (id >= 0 && id < mRecords.size()) {
            byte[] pr = mRecords.elementAt(id);
            int len = pr.length;
            if (len > p.length - off) {
                len = p.length - off;
            }
            for (int i = 0; i < len; i++) {
                p[off + i] = pr[i];
            }
            return p;
        }
        return p;
    }

    /**
     * The data is copied first. An id outside the list appends instead, so the new record's index
     * is the old size, not id.
     */
    public void setRecord(int id, byte[] p, int offset, int len) {
        byte[] pr = new byte[len];
        for (int i = 0; i < len; i++) {
            pr[i] = p[offset + i];
        }
        if (id >= 0 && id < mRecords.size()) {
            mRecords.setElementAt(pr, id);
        } else {
            mRecords.addElement(pr);
        }
    }

    public void addRecord(byte[] p, int offset, int len) {
        byte[] pr = new byte[len];
        for (int i = 0; i < len; i++) {
            pr[i] = p[offset + i];
        }
        mRecords.addElement(pr);
    }

    /**
     * Later records shift down by one index.
     */
    public void deleteRecord(int id) {
        if (id >= 0 && id < mRecords.size()) {
            mRecords.removeElementAt(id);
        }
    }

    public void closeRecordStore() {
        // An empty store removes the file, so deleted records do not come back at the next open.
        if (mRecords.size() > 0) {
            xDataOutput o = new xDataOutput(10 * 1024);
            int cnt = mRecords.size();
            o.writeInt(cnt);
            byte[] p;
            for (int i = 0; i < cnt; i++) {
                p = mRecords.elementAt(i);
                o.writeInt(p.length);
                o.write(p);
            }
            xFileManager.saveRecord(o, mRecordName);
        } else {
            xFileManager.removeFile(mRecordName);
        }
    }
}
