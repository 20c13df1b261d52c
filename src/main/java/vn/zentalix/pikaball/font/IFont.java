/*
 * Declares the measuring and drawing operations a font must provide and builds word wrapping on
 * top of them. The static wrappers walk the text one character at a time, summing getCharWidthFast
 * widths. A row ends when the sum passes the window width or a '\n' arrives, and the break backs
 * up to a nearby space so words stay whole. generateWordWrap returns rows as Strings, which
 * drawWordWrap draws and getWordWrapHeight measures; both generateWordWrap2 variants return each
 * row as a packed start-and-length int instead.
 */
package vn.zentalix.pikaball.font;

import java.util.Vector;

import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xVector;
import vn.zentalix.pikaball.utils.Utils;

public abstract class IFont {

	public abstract void setColor(int abgr);

	public abstract int getCharWidth(char aChar);

	/**
	 * The wrappers call this once per character; by default it is getCharWidth, and subclasses may
	 * override it.
	 */
	public int getCharWidthFast(char aChar) {
		return getCharWidth(aChar);
	}

	public abstract int getStringWidth(String aText);

	public abstract int getSubstringWidth(String aString, int aBeginPosition, int aEndPosition);

	/**
	 * Draws nothing unless a subclass overrides it; the char[] overload below does the same.
	 */
	public void drawSubString(xGraphics g, String aText, int offset, int len, int x, int y){
	}

	public void drawSubString(xGraphics g, char[] aText, int offset, int len, int x, int y){
	}

	public abstract int getSubstringWidth(char[] aString, int aBeginPosition, int aEndPosition);

	public abstract int getRowHeight();

	public abstract void drawChar(xGraphics aGL, char aChar, int aX, int aY);

	public abstract void drawChar(xGraphics aGL, char aChar, int aX, int aY, int aAnchor);

	public abstract void drawString(xGraphics g, String aString, int aX, int aY);

	public abstract void drawString(xGraphics g, String aString, int aX, int aY, int aAnchor);
	
	public abstract void drawNullTerminatedString(xGraphics g, byte []aString, int aX, int aY, int aAnchor);

	/**
	 * Draw multilines string
	 * @param h : hide tu tren xuong
	 */
	public abstract int drawStringMultilines(xGraphics g, String aString, int aX, int aY, int aAnchor, int w, int h);

	private static boolean isWhitespace(char aChar)
	{
		return (aChar == ' ' || aChar == '\n');
	}

	/**
	 * Rows are the ranges between break points, with one leading space dropped and '\n' and '\r'
	 * removed by substring; a null or empty string gives an empty vector. Example with every
	 * character 10 px wide and width 30, "ab cd": the sum passes 30 at 'c', and the scan back
	 * finds the space at index 2. That emits "ab", the next row starts at the space, and the tail
	 * adds "cd" after dropping it.
	 */
	public static Vector generateWordWrap(String aString, IFont mFont, IFont mFNormal, int aWindowWidth) {
		Vector mStringVec = new Vector();
		if (aString == null || aString.length() == 0)
			return mStringVec;
		char[] aCharSequence = aString.toCharArray();
		int aCharCount = aCharSequence.length;
		int aLastCharIndex = aCharSequence.length - 1;
		int aCurrentRowWidth = 0;
		int aRowBegin = 0;
		char mCur;
		for (int i = 0; i < aLastCharIndex + 1; i++) {
			mCur = aCharSequence[i];
			aCurrentRowWidth += mFont.getCharWidthFast(mCur);

			// At a break the row ends at i and the next one starts at i, while the width restarts
			// at zero from the character after i. A '\n' break makes the next row start on the
			// newline, which substring strips, so "a\n\nb" yields "a", an empty string and "b".
			if (aCurrentRowWidth > aWindowWidth || mCur == '\n'){
				// Back up to the previous whitespace so the word is not split.
				if (mCur != '\n' && mCur != '\r' && mCur != ' ' && mCur != '\t') {
					int mOldI = i;
					i--;
					// The search looks back at most 14 characters. With an overflow at index 30, a
					// row start at 0 and no space in indexes 16 to 29, the loop stops at i = 15,
					// so the row is cut there at a non-space character.
					for (; i > aRowBegin && i >= mOldI - 14; i--) {
						if (aCharSequence[i] == '\n' || aCharSequence[i] == '\r' || aCharSequence[i] == ' ' || aCharSequence[i] == '\t') {
							break;
						}
					}
					// No space after the row's start: the word is split where it overflows.
					if (i <= aRowBegin) {
						i = mOldI;
					}
					if (aRowBegin < i) {
						if (aString.charAt(aRowBegin) == ' ') {
							aRowBegin++;
						}
						if (aRowBegin < i) {
							mStringVec.addElement(substring(aString, aRowBegin, i));
						}
					}
				} else {
					if (aString.charAt(aRowBegin) == ' ') {
						aRowBegin++;
					}
					if (aRowBegin < i) {
						mStringVec.addElement(substring(aString, aRowBegin, i));
					}
				}
				aCurrentRowWidth = 0;
				aRowBegin = i;
			}
		}

		// A '\n' as the last character resets the width to zero, so no empty final row follows it.
		if (aCurrentRowWidth > 0) {
			if (aString.charAt(aRowBegin) == ' ') {
				aRowBegin++;
			}
			if (aRowBegin < aCharCount) {
				mStringVec.addElement(substring(aString, aRowBegin, aCharCount));
			}
		}
		return mStringVec;
	}
	
	/**
	 * Tuong tu generateWordWrap nhung construct bang cac vector.
	 * @param mFont - IFont
	 * @param aString - String
	 * @param aWindowWidth - width
	 */
	public static xVector generateWordWrap2(String aString, IFont mFont, int aWindowWidth) {
		// Breaks rows by the same rules, but stores each as (length << 24) | start, with start an
		// index into aString; start 6 and length 5 give 83886086. This holds only while start is
		// below 2^24 and length below 256. Lengths of 128 or more set the sign bit, so the length
		// must be read back with >>> 24.
		xVector mStringVec = new xVector(1000);
		if (aString == null || aString.length() == 0)
			return mStringVec;
		char[] aCharSequence = aString.toCharArray();
		int aCharCount = aCharSequence.length;
		int aLastCharIndex = aCharSequence.length - 1;
		int aCurrentRowWidth = 0;
		int aRowBegin = 0;
		char mCur;
		for (int i = 0; i < aLastCharIndex + 1; i++) {
			mCur = aCharSequence[i];
			aCurrentRowWidth += mFont.getCharWidthFast(mCur);
			if (aCurrentRowWidth > aWindowWidth || mCur == '\n'){
				if (mCur != '\n' && mCur != '\r' && mCur != ' ' && mCur != '\t') {
					int mOldI = i;
					i--;
					for (; i > aRowBegin && i >= mOldI - 14; i--) {
						if (aCharSequence[i] == '\n' ||aCharSequence[i] == '\r' || aCharSequence[i] == ' ' || aCharSequence[i] == '\t') {
							break;
						}
					}
					if (i <= aRowBegin) {
						i = mOldI;
					}
					if (aRowBegin < i) {
						if (aString.charAt(aRowBegin) == ' ') {
							aRowBegin++;
						}
						// This branch skips up to two leading spaces; the newline branch and the
						// tail skip one.
						if (aString.charAt(aRowBegin) == ' ') {
							aRowBegin++;
						}
						// For a '\n' break the row begins on the newline itself, so these steps
						// move the start past it and past a '\r' right after it.
						if (aRowBegin < i && aString.charAt(aRowBegin) == '\n') {
							aRowBegin++;
						}
						if (aRowBegin < i && aString.charAt(aRowBegin) == '\r') {
							aRowBegin++;
						}
						if (aRowBegin < i) {
							int vec = ((i - aRowBegin) << 24) | aRowBegin;
							mStringVec.addElement(vec);
						}
					}
				} else {
					if (aRowBegin < i) {
						if (aString.charAt(aRowBegin) == ' ') {
							aRowBegin++;
						}
						if (aRowBegin < i && aString.charAt(aRowBegin) == '\n') {
							aRowBegin++;
						}
						if (aRowBegin < i && aString.charAt(aRowBegin) == '\r') {
							aRowBegin++;
						}
						// Unlike the String version, an empty range is not stored, so "a\n\nb"
						// gives entries for "a" and "b" and none for the blank line.
						if (i - aRowBegin > 0) {
							int vec = ((i-aRowBegin) << 24) | aRowBegin;
							mStringVec.addElement(vec);
						}
					}
				}
				aCurrentRowWidth = 0;
				aRowBegin = i;
			}
		}

		if (aCurrentRowWidth > 0) {
			if (aString.charAt(aRowBegin) == ' ') {
				aRowBegin++;
			}
			if (aRowBegin < aCharCount && aString.charAt(aRowBegin) == '\n') {
				aRowBegin++;
			}
			if (aRowBegin < aCharCount && aString.charAt(aRowBegin) == '\r') {
				aRowBegin++;
			}
			if (aRowBegin < aCharCount) {
				int vec = ((aCharCount-aRowBegin) << 24) | aRowBegin;
				mStringVec.addElement(vec);
			}
		}
		return mStringVec;
	}
	
	/**
	 * Wraps only aString[offset, offset + len), and the stored starts are absolute array indexes,
	 * not counts from offset. A null array or len 0 gives an empty vector, and offset + len must
	 * not pass the array's end.
	 */
	public static xVector generateWordWrap2(char []aString, int offset, int len, IFont mFont, int aWindowWidth) {
		xVector mStringVec = new xVector(1000);
		if (aString == null || len == 0) {
			return mStringVec;
		}
		char[] aCharSequence = aString;
		int aCharCount = aCharSequence.length;
		int aLastCharIndex = aCharCount - 1;
		int aCurrentRowWidth = 0;
		int aRowBegin = offset;
		char mCur;
		for (int i = offset; i < offset + len; i++) {
			mCur = aCharSequence[i];
			aCurrentRowWidth += mFont.getCharWidthFast(mCur);
			if (aCurrentRowWidth > aWindowWidth || mCur == '\n'){
				if (mCur != '\n' && mCur != '\r' && mCur != ' ' && mCur != '\t') {
					int mOldI = i;
					i--;
					for (; i > aRowBegin && i >= mOldI - 14; i--) {
						if (aCharSequence[i] == '\n' ||aCharSequence[i] == '\r' || aCharSequence[i] == ' ' || aCharSequence[i] == '\t') {
							break;
						}
					}
					if (i <= aRowBegin) {
						i = mOldI;
					}
					if (aRowBegin < i && aRowBegin < aLastCharIndex) {
						if (aCharSequence[aRowBegin] == ' ') {
							aRowBegin++;
						}
						if (aCharSequence[aRowBegin] == '\n') {
							aRowBegin++;
						}
						if (aCharSequence[aRowBegin] == '\r') {
							aRowBegin++;
						}
						if (i > aRowBegin) {
							int vec = ((i - aRowBegin) << 24) | aRowBegin;
							mStringVec.addElement(vec);
						}
					}
				} else {
					if (aRowBegin < i) {
						if (aCharSequence[aRowBegin] == ' ') {
							aRowBegin++;
						}
						if (aCharSequence[aRowBegin] == '\n') {
							aRowBegin++;
						}
						if (aCharSequence[aRowBegin] == '\r') {
							aRowBegin++;
						}
						if (i > aRowBegin) {
							int vec = ((i-aRowBegin) << 24) | aRowBegin;
							mStringVec.addElement(vec);
						}
					}
				}
				aCurrentRowWidth = 0;
				aRowBegin = i;
			}
		}

		if (aCurrentRowWidth > 0) {
			if (aRowBegin < offset + len) {
				if (aCharSequence[aRowBegin] == ' ') {
					aRowBegin++;
				}
				if (aCharSequence[aRowBegin] == '\n') {
					aRowBegin++;
				}
				if (aCharSequence[aRowBegin] == '\r') {
					aRowBegin++;
				}
				if (offset + len > aRowBegin) {
					// The last row runs to offset + len: with offset 10, len 8 and the row
					// starting at 14, it packs length 4 as (4 << 24) | 14.
					int vec = ((offset + len-aRowBegin) << 24) | aRowBegin;
					mStringVec.addElement(vec);
				}
			}
		}
		return mStringVec;
	}

	/**
	 * Copies src[start, end) without '\n' and '\r'. It clears and refills the shared Utils.sb, so
	 * anything another caller left there is lost; the result is a new String from toString.
	 */
	static String substring(String src, int start, int end) {
		Utils.sb.setLength(0);
		StringBuffer out = Utils.sb;
		char c;
		for(int i=start; i<end; i++){
			c = src.charAt(i);
			if(c == '\n' || c == '\r')
				continue;
			out.append(c);
		}
		return out.toString();
	}

	/**
	 * Tach nho string ra thanh tung doan
	 * 
	 * @param aWindowWidth : Do rong cho phep 
	 * @return Vector cac string
	 */
	public Vector generateWordWrap(String aString, int aWindowWidth) {
		return generateWordWrap(aString, this, this, aWindowWidth);
	}

	/**
	 * Hien thi mot vector string nhan duoc tu ham generateWordWrap ra man hinh Goc la tren, trai
	 * 
	 * @param aLines : danh sach cac Strint can hien thi
	 * @param aX : Toa do x hien thi
	 * @param aY : Toa do y hien thi
	 * @param aLineSpacing : Do cach dong
	 * @return Do cao cua vung strings
	 */
	public int drawWordWrap(xGraphics aGL, Vector aLines, int aX, int aY, int aLineSpacing) {
		int mString_Height = 0;
		int mY = aY;
		int mX = aX;
		String mString;
		for (int i = 0; i < aLines.size(); i++)
		{
			// Each element is cast to String, so this takes generateWordWrap's rows, not
			// generateWordWrap2's packed ints.
			mString = (String) aLines.elementAt(i);
			drawString(aGL, mString, mX, mY);
			mY += aLineSpacing;
		}
		// Equals one row height plus (rows - 1) × spacing. For 3 rows with row height 20 and
		// spacing 24, that is 60 + 2 × 4 = 68. An empty vector gives row height minus spacing,
		// here -4.
		mString_Height = aLines.size() * getRowHeight() + (aLines.size() - 1) * (aLineSpacing - getRowHeight());
		return mString_Height;
	}

	/**
	 * Tinh chieu cao cua cai strings vector.
	 * 
	 * @return Height
	 */
	public int getWordWrapHeight(Vector aLines, int aLineSpacing) {
		// Uses the same formula as drawWordWrap, so the height is known before drawing.
		int mString_Height = aLines.size() * getRowHeight() + (aLines.size() - 1) * (aLineSpacing - getRowHeight());
		return mString_Height;
	}
}
