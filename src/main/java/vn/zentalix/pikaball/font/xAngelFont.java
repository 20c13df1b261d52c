package vn.zentalix.pikaball.font;

import java.util.Vector;

import vn.zentalix.pikaball.framework.xDataInput;
import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.framework.xImageManager;

public final class xAngelFont extends IFont
{
	xImage	mImage;
	short[]	mMaps =	null;
	short[]	mMapEx =	null;
	short[]	mMapExPos =	null;
	int mMapExCnt=0;
	
	public void setColor(int color)
    {
    }

	static final int CHAR_DESC_SIZE = 20;
	public static final int DOWN_SYMBOL = 9660;
	public static final int SQUARE_SYMBOL = 9632;
	public static final int UP_SYMBOL = 9650;

	int				mHeight;	// number of pixels from absolute top to absolute bottom (line height)
	int				mBase;		// number of pixels from absolute top to font base line
	int				mScaleW;	// scaled width of the font.
	int				mScaleH;	// scaled height of the font.
	int				mImageNum;	// number of image files
	String			mImageString;

	int				mCharCnt;	// number of chars in this font.
	int[]		mIDs;
	short[]		mCharXs;
	short[]		mCharYs;
	short[]		mCharWs;
	short[]		mCharHs;
	short[]		mCharXOffsets;
	short[]		mCharYOffsets;
	short[]		mCharXAdvance;

	public xAngelFont() {}
	
	
	public xAngelFont(xDataInput data, boolean isVietnames)
	{
		// The stream must start with the bytes 'B','M','F',3. Otherwise the constructor returns
		// with every table null and no image.
		if(!(data.readByte() == (byte)'B' && data.readByte() == (byte)'M' && data.readByte() == (byte)'F' && data.readByte() == (byte)0x03))
		{
			return;
		}

		// Blocks are an id byte, a big-endian int size and a payload. Id 0 ends the list, and any
		// id above 5 stops parsing without loading the image.
		while (true) {
			int id = data.readByte();
			if(id==0)
			{ 
				// The image can load only after a page block has set its name.
				loadImage();
				break;
			}
			
			int size = data.readIntBig();
					
			switch (id)
			{
			case 1: // info
					// these fields are not used at the moment.
					data.skip(size);
					break;
				
			// The five fields read here take 10 bytes; the rest of the block is skipped.
			case 2://common
					mHeight = data.readShortBig();
					mBase   = data.readShortBig();
					mScaleW = data.readShortBig();
					mScaleH = data.readShortBig();
					
					
					mImageNum = data.readShortBig();
					// the remaining fields are not used at the moment.
					data.skip(size - 10);
					break;
			
			case 3: //page
					// Each byte becomes one char until a 0 byte or the block end. A later page
					// block replaces an earlier name.
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < size; ++j) {
						int c = data.readByte();
						if (c == 0)
							break;
						sb.append((char) c);
					}
					mImageString = sb.toString();
					// this is the image filename.
					// only loading one image font for now..
					break;
			
			case 4://char
					// Each char record is 20 bytes: a 4-byte id, seven 2-byte fields and two
					// 1-byte fields. For example, size 1900 gives 95 chars.
					mCharCnt = size/CHAR_DESC_SIZE;

					// allocate memory for everything:
					mIDs = new int[mCharCnt];
					
					// Ids below 255 sit at their own index and ids 7801-7999 at id-7800+255, so
					// 7805 goes to 260. Slots no char fills stay 0, so a missing id in this range
					// resolves to the first char, not -1.
					mMaps = new short[512];// 0-254 direct, 256-454 for 7801-7999
					
					mCharXs = new short[mCharCnt];
					mCharYs = new short[mCharCnt];
					mCharWs = new short[mCharCnt];
					mCharHs = new short[mCharCnt];
					mCharXOffsets = new short[mCharCnt];
					mCharYOffsets = new short[mCharCnt];
					mCharXAdvance = new short[mCharCnt];
						
					// read and copy all the other chars.
						
					for ( int i = 0; i < mCharCnt; ++i )
					{			
						// Any read failure ends the char loop; entries not yet read stay 0 and the
						// stream is left where the failure happened.
						try {
				
							// read from the file
							mIDs[i]    		= data.readIntBig();
							mCharXs[i]        = data.readShortBig();
							mCharYs[i]        = data.readShortBig();
							mCharWs[i]        = data.readShortBig();
							mCharHs[i]        = data.readShortBig();
							mCharXOffsets[i]  = data.readShortBig();
							mCharYOffsets[i]  = data.readShortBig();
							mCharXAdvance[i]  = data.readShortBig();
							data.readByte(); // page
							data.readByte(); // chnl
						
							// fill the mapping table: 1:1 is used to quickly find
							// the char desc. : no binary seaching or insertion
							// sort needed.
							// id        should map to index i
							
							if (mIDs[i] < 255) {
								mMaps[mIDs[i]] = (short) i;
							} else {
								int t = mIDs[i] - 7800;
								if (t > 0 && t < 200) {
									mMaps[t + 255] = (short) i;
								} else {
									// Ids from 255 to 7800 and from 8000 up go to this side table,
									// which holds at most 100 entries and is searched linearly on
									// lookup.
									if (mMapEx == null) {
										mMapEx = new short[100];
										mMapExPos = new short[100];
									}
									mMapEx[mMapExCnt] = (short) mIDs[i];
									mMapExPos[mMapExCnt] = (short) i;
									mMapExCnt++;
								}
							}
							
						} catch (Throwable e) {
							break;
						}
					}

					break;

			// kerning info is ignored.
			case 5: // kerning		
						data.skip(size);
						break;
			default:
				return;
			}
		}	
	}
	
	
	public void loadImage()
	{
		if(mImageString!=null)
			mImage = xImageManager.getInstance().getImage(mImageString);
	}
	
	/**
	Returns the mapping/descriptor of a char with the unicode value c.
	@param c
	@return positive value corresponds to a char. -1 no char found
	*/
	// each char can map directly to the image since we have a 1:1 mapping
	// from image to font char.
	int getCharDescriptor( final int /*unicode*/ c )
	{
		short pos;
		// c must not be negative, since it is used directly as the table index. Only a miss in the
		// side table yields -1.
		if (c < 255) {
			pos = mMaps[c];
		}
		// extended mapping 7801-7999 => 256-454
		else {
			int t = c - 7800;
			if (t > 0 && t < 200) {
				pos = mMaps[t + 255];
			} else {
				// linear search in the table of other unicode chars
				int u;
				for(u=0;u<mMapExCnt;u++)
				{
					if((mMapEx[u] & 0xffff)==c)
						break;
				}
				if(u>=mMapExCnt)
					pos=-1;
				else
					pos = mMapExPos[u];
			}
		}
		
		return pos;
	}
	
	public int getCharWidth(char aChar)
	{
		int pos = getCharDescriptor( aChar );
		// A char without a descriptor counts as 1 pixel wide.
		return ( pos == -1 ? 1 : mCharXAdvance[pos] );
	}

	
	public int getCharWidthFast( char c ) {
    	// Combining marks U+0300 to U+0323 take no width here. Every char from 255 up is measured
    	// as 'O'.
    	if( c >= 768 && c <= 803 ) return 0;
		short pos;
    	int i = (c >= 255 ? 'O' : c);
    	pos = mMaps[i];
    	if( pos == -1 ) {
        	return 1;
    	}
    	return mCharXAdvance[pos];
    }
	/**
	* @return the length of the string, if all the chars were rendered.
	* returns 0 if the text is null.
	*/
	public int getStringWidth(byte[] aNullTerminatedText)
	{

		int length = 0;
		if (aNullTerminatedText != null)
		{
		
			for (int i = 0; aNullTerminatedText[i] != 0; i++)
			{
				int c = aNullTerminatedText[i] & 0xff;
				int pos = getCharDescriptor( c );
		
				if (pos >= 0)
					length += mCharXAdvance[pos];
			}
		}
		return length;
		
	}

	
	public int getStringWidth(String aText)
	{

		int length = 0;
		if (aText != null && aText.length() != 0)
		{
			int num = aText.length();
			for (int i = 0; i < num; ++i)
			{
				char c = aText.charAt(i);
				int pos=0;
				// Chars above 255 are measured as 'a' plus 2 pixels. If 'a' is at index 0, only
				// the three symbols count, at twice the width of '0'.
				if (c > 255) {
					pos = getCharDescriptor('a');
					if (pos > 0) {
						length += mCharXAdvance[pos]+2;
					} else if (pos == 0) {
						c = aText.charAt(i);
						if (c == DOWN_SYMBOL || c == UP_SYMBOL || c == SQUARE_SYMBOL) {
							length += getCharWidth('0') * 2;
						}
					}
				} else {
					pos = getCharDescriptor( c );
					if (pos >= 0)
						length += mCharXAdvance[pos];
				}
			}
		}
		return length;
		
	}

	public int getStringWidth(String aText, int aBeginPosition, int len)
	{

		if (aText == null || aText.length() == 0)
			return 0;
	
		if (aBeginPosition < 0)
			aBeginPosition = 0;

		// The range is clipped to the string end. For example, length 10, begin 4 and len 20 give
		// len 6.
		if (aBeginPosition+len >= aText.length())
			len = aText.length() - aBeginPosition;
	
		int width = 0;
		for (int i = aBeginPosition; i < aBeginPosition + len; i++)
		{
			width += getCharWidth(aText.charAt(i));
		}
		return width;
		
	}

	
	
	public int getSubstringWidth(char[] aString, int aBegin, int aEnd)
	{


		int length = 0;
		if (aString != null)
		{
			if (aString.length != 0)
			{
				int num = aString.length;
				// aEnd is inclusive and is clipped to the array length.
				for (int i = aBegin; i < num && i <= aEnd; ++i)
				{
					int pos = getCharDescriptor( aString[i] );
					if (pos >= 0)
						length += mCharXAdvance[pos];
				}
			}
		}
		return length;
	
	}

	
	public int getSubstringWidth(String aText, int aBegin, int aEnd)
	{
		int length = 0;
		if (aText != null)
		{
			if (aText.length() != 0)
			{
				int num = aText.length();
				for (int i = aBegin; i < num && i <= aEnd; ++i)
				{
					int pos = getCharDescriptor( aText.charAt( i ) );
					if (pos >= 0)
						length += mCharXAdvance[pos];
				}
			}	
		}
		return length;
	}

	
	public int getRowHeight()
	{
		return mHeight;
	}

	
	public void drawChar( xGraphics g, char aChar, int aX, int aY)
	{
		int i = getCharDescriptor( aChar );
		
		if( i == -1)
		{
				// char not found in this font: nothing is drawn
		}
		else
		{
		
			g.drawImage(mImage, aX + mCharXOffsets[i], aY + mCharYOffsets[i], mCharWs[i],mCharHs[i], mCharXs[i], mCharYs[i] );
		
		
		}
	}
	
	public void drawChar(xGraphics g, char aChar, int aX, int aY, int aAnchor)
	{
		if(aAnchor!=0){	 // AR_ALIGN_HCENTER or AR_ALIGN_RIGHT:
		    // HCENTER centers and RIGHT right-aligns horizontally; VCENTER centers and BOTTOM
		    // bottom-aligns vertically. Centering wins when both bits of a pair are set. A width
		    // of 15 shifts by 7.
		    if ((aAnchor&xGraphics.HCENTER)!=0)	{aX -= (getCharWidth( aChar ))>>1;}
		    else {if((aAnchor&xGraphics.RIGHT)!=0) aX -= getCharWidth(aChar);}
			
			// else AR_ALIGN_LEFT:

			// AR_ALIGN_VCENTER or AR_ALIGN_BOTTOM:
			if ((aAnchor&xGraphics.VCENTER)!=0)
			{
				aY -= mHeight>>1;
			}
			else
			{
				if ((aAnchor&xGraphics.BOTTOM)!=0)
				{
					aY -= mHeight;
				}
				// else AR_ALIGN_TOP:
			}
		}
		
		int i = getCharDescriptor( aChar );

		
		if( i == -1)
		{
					// char not found in this font: nothing is drawn
		}
		else
		{
			g.drawImage(mImage, aX + mCharXOffsets[i], aY + mCharYOffsets[i], mCharWs[i],mCharHs[i], mCharXs[i], mCharYs[i] );
		}
	}

	
	public void drawString(xGraphics g, String aStr, int aX, int aY)
	{
	
		if (aStr != null)
		{
			for(int i=0; i< aStr.length(); i++)
			{
				char aChar = aStr.charAt( i );
				int charDes = getCharDescriptor( aChar  );
			
			
				if (charDes!=-1)
				{
					g.drawImage(mImage, aX + mCharXOffsets[charDes], aY + mCharYOffsets[charDes], mCharWs[charDes], mCharHs[charDes], mCharXs[charDes], mCharYs[charDes]);
					if(mCharXOffsets[charDes] >= -3)// chars with a large negative x offset (combining marks) don't advance the pen
                    	aX += mCharXAdvance[charDes];
				}
			
			}
		}
	
	}

	
	public void drawString(xGraphics aGL, String aText, int aX, int aY, int aAnchor)
	{
		
		if (aText != null)
		{
			
			if(aAnchor!=0){	 // AR_ALIGN_HCENTER or AR_ALIGN_RIGHT:
			    if ((aAnchor&xGraphics.HCENTER)!=0)	{aX -= (getStringWidth( aText ))>>1;}
			    else {if((aAnchor&xGraphics.RIGHT)!=0) aX -= getStringWidth(aText);}
				
				// else AR_ALIGN_LEFT:

				// AR_ALIGN_VCENTER or AR_ALIGN_BOTTOM:
				if ((aAnchor&xGraphics.VCENTER)!=0)
				{
					aY -= mHeight>>1;
				}
				else
				{
					if ((aAnchor&xGraphics.BOTTOM)!=0)
					{
						aY -= mHeight;
					}
					// else AR_ALIGN_TOP:
				}
		
			}
			
			for(int i=0; i< aText.length(); i++)
			{
				char aChar = aText.charAt( i );
				int charDes = getCharDescriptor( aChar );
		
		
				if (charDes!=-1)
				{
					aGL.drawImage(mImage, aX + mCharXOffsets[charDes], aY + mCharYOffsets[charDes], mCharWs[charDes], mCharHs[charDes], mCharXs[charDes], mCharYs[charDes]);
					
					// Unlike the four-argument drawString, this always advances, even for chars
					// with large negative x offsets.
					aX += mCharXAdvance[charDes];
				}
			
			}
		}
	
	}
	
	
	public void drawNullTerminatedString(xGraphics g, byte[] aStr, int aX, int aY, int aAnchor)
	{
		
		if (aStr != null)
		{
			if(aAnchor!=0){	 // AR_ALIGN_HCENTER or AR_ALIGN_RIGHT:
			    if ((aAnchor&xGraphics.HCENTER)!=0)	{aX -= (getStringWidth( aStr ))>>1;}
			    else {if((aAnchor&xGraphics.RIGHT)!=0) aX -= getStringWidth(aStr);}
			
				// else AR_ALIGN_LEFT:

				// AR_ALIGN_VCENTER or AR_ALIGN_BOTTOM:
				if ((aAnchor&xGraphics.VCENTER)!=0)
				{
					aY -= mHeight>>1;
				}
				else
				{
					if ((aAnchor&xGraphics.BOTTOM)!=0)
					{
						aY -= mHeight;
					}
					// else AR_ALIGN_TOP:
				}
			}
			
			// Drawing stops at the first 0 byte, so the array must contain one.
			for(int i=0; aStr[i]!= 0; i++)
			{
				int charDes = getCharDescriptor( aStr[i] & 0xff );
		
		
				if (charDes!=-1)
				{
					g.drawImage(mImage, aX + mCharXOffsets[charDes], aY + mCharYOffsets[charDes], mCharWs[charDes], mCharHs[charDes], mCharXs[charDes], mCharYs[charDes]);
					aX += mCharXAdvance[charDes];
				}
			
			}
		}	
	}

	
	private boolean isWhitespace(char aChar)
	{
		return (aChar == ' ' || aChar=='\n');
	}

	/**
	Returns a copy that shares this font's glyph tables; the image is not copied.
	*/
	
	
	public xAngelFont clone()
	{
		xAngelFont f = new xAngelFont();
		
		f.mHeight = mHeight;
		f.mBase   = mBase;
		f.mScaleW = mScaleW;
		f.mScaleH = mScaleH;
		f.mImageNum = mImageNum;
		f.mIDs  = mIDs;
		f.mCharCnt = mCharCnt;
		f.mCharHs = mCharHs;
		f.mCharWs = mCharWs;
		f.mCharXAdvance = mCharXAdvance;
		f.mCharXOffsets = mCharXOffsets;
		f.mCharYOffsets = mCharYOffsets;
		f.mCharXs = mCharXs;
		f.mCharYs = mCharYs;
		f.mMaps = mMaps;
		f.mMapEx = mMapEx;
		f.mMapExCnt = mMapExCnt;
		f.mMapExPos = mMapExPos;
		
		return f;
	}

	
	public void setImage(xImage img) {
		mImage = img;
	}
	
	
	/**
	 * The anchor is ignored. The result packs the end x of the last drawn line in the high 16 bits
	 * and the starting aY in the low 16. For example, aX 10, width 50 and aY 20 give (60<<16)|20.
	 */
	public int drawStringMultilines(xGraphics aGL, String aString, int aX, int aY, int aAnchor, int w, int h)
    {
        Vector lines = generateWordWrap(aString, w);
        if (lines == null)
        {
        	return (((aX)<<16)|aY);
        }
        int actualH = lines.size() * getRowHeight();
        int skipLines = 0;
        // Lines that do not fit are dropped from the top, rounding up. For example, 5 lines of
        // height 12 in h 40 hide 20 pixels, so 2 lines are skipped.
        if (h < actualH)
        {
            int hideH = actualH - h;
            skipLines = hideH / getRowHeight();
            if (hideH % getRowHeight() > 0)
            {
                skipLines++;
            }
        }
        int i;
        int ret = (((aX) << 16) | aY);
        for (i = 0; i < lines.size(); i++)
        {
        	if (i >= skipLines)
        	{
        		String s;
        		int cw;
        		

        		s = (String) lines.elementAt(i);
        		cw = getStringWidth(s);
        		ret = ((((aX + cw)) << 16) | aY);

        		drawString(aGL, (String) lines.elementAt(i), aX, aY);
        		aY+= getRowHeight();
        	}
        }
        
        return ret;
        
    }

}
