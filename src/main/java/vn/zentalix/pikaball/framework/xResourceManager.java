/*
 * Unpacks a packed resource file, from assets or app-private storage, into one stored record per
 * item named "leveldata" plus the item name. The constructor does all of this in two passes. First
 * it parses the header table in the shared buffer. Then it reopens the stream and copies each
 * item's bytes out in table order. getResource reads an item back through xFileManager under the
 * same prefixed name.
 */
package vn.zentalix.pikaball.framework;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.InputStream;

import vn.zentalix.pikaball.application.AppContext;

public class xResourceManager {
	/**
	 * Shares AppContext.buffer200k, so parsing overwrites that buffer; the constructor sets this
	 * field to null once the items are written.
	 */
	byte[] mdata = AppContext.buffer200k;
	int mHeaderSize;
	int mItemCnt;
	Context fileMgr = null;
	AssetManager assetMgr = null;

	int[] mOffset;
	int[] mLen;
	String[] mNames;

	public xResourceManager(String resFile, boolean isResource) {
		try {
			mItemCnt = 0;
			InputStream inStream = openData(resFile, isResource);
			inStream.read(mdata, 0, 10000);
			xDataInput in = new xDataInput(mdata, 0, mdata.length);

			in.skip(8);
			mItemCnt = in.readIntFromC();
			// Each table entry is 64 bytes after the 4-byte count, so with 3 items the header is
			// 3*64+4 = 196 bytes.
			mHeaderSize = mItemCnt * 16 * 4 + 4;

			mNames = new String[mItemCnt];
			mOffset = new int[mItemCnt];
			mLen = new int[mItemCnt];

			for (int i = 0; i < mItemCnt; i++) {
				StringBuffer bufer = new StringBuffer();
				// pos1 is the start of the entry's null-terminated name and pos2 is its offset and
				// length pair, 56 bytes into the entry. The extra 8 covers the bytes skipped
				// before the count, so entry 1 has its name at 76 and its pair at 132.
				int pos1 = i * 16 * 4 + 4 + 8, pos2 = i * 16 * 4 + 4 + 14 * 4
						+ 8;

				while (mdata[pos1] != 0)
					bufer.append((char) mdata[pos1++]);

				in.bind(mdata, pos2, 10);
				int offset = (in.readIntFromC() & 0x00FFFFFF);
				int len = in.readIntFromC();

				mNames[i] = bufer.toString();

				mOffset[i] = 8 + offset;
				mLen[i] = len;
			}
			inStream.close();
			inStream = openData(resFile, isResource);
			inStream.available();
			// Skips the header plus the first item's offset; the items are then read back to back
			// in table order.
			int test = (mHeaderSize + mOffset[0]);
			// skip data after header map
			inStream.skip(test);
			// creat in rms
			for (int i = 0; i < mItemCnt; i++) {
				// Items larger than the buffer are streamed to a private file in buffer-sized
				// chunks, using the context that openData stored in fileMgr.
				if (mLen[i] > mdata.length) {
					FileOutputStream rs = fileMgr.openFileOutput("leveldata"
							+ mNames[i], Context.MODE_PRIVATE);
					int len = mLen[i];
					while (len > 0) {
						int n = inStream.read(mdata, 0, len < mdata.length ? len
								: mdata.length);
						rs.write(mdata, 0, n);
						len -= n;
					}
					rs.close();
				} else {
					inStream.read(mdata, 0, mLen[i]);
					xFileManager.saveRecord(mdata, 0, mLen[i], "leveldata"
							+ mNames[i]);
				}
			}
			mdata = null;
			mNames = null;
			inStream.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	InputStream openData(String resFile, boolean isResource) {
		InputStream inStream = null;
		try {
			fileMgr = xActivity.getInstance().getApplicationContext();
			assetMgr = fileMgr.getAssets();
			if (isResource)
				inStream = assetMgr.open(resFile,AssetManager.ACCESS_BUFFER);
			else
				inStream = fileMgr.openFileInput(resFile);
		} catch (Exception e) {
		}
		return inStream;
	}

	public xDataInput getResource(String resource_name) {
		return xFileManager.readFile("leveldata" + resource_name);
	}

}
