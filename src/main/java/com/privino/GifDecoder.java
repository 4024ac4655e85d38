/*
 * Decodes GIF data held in a byte array into Android bitmaps, one frame at a time, reading forward
 * through the stream without ever rewinding. While no frame has been decoded yet, getFrame first
 * checks the signature and reads the screen descriptor and global color table. It then walks the
 * blocks: graphic control extensions set the transparent index, and image descriptors load the
 * size, interlace flag and an optional local color table before decodeImage runs LZW over the data
 * sub-blocks. readBytes copies unsigned bytes into the shared blockBuffer, and readBlock and
 * readBits build on it, so each caller must use blockBuffer before the next read overwrites it.
 */
package com.privino;

import android.graphics.Bitmap;

class GifDecoder
{

	/**
	 * Row step for each of the four interlace passes; with the starts below, pass 0 covers rows 0,
	 * 8, 16, pass 1 rows 4, 12, pass 2 rows 2, 6, 10 and pass 3 every odd row.
	 */
	private final static int[] INTERLACE_STEPS = { 8, 8, 4, 2 };

	private final static int[] INTERLACE_STARTS = { 0, 4, 2, 1 };

	byte[] data;
	
	/**
	 * Bits taken from data sub-blocks but not yet returned by readBits, lowest bit first; bitCount
	 * says how many are valid.
	 */
	private long bitBuffer;

	private boolean endOfData;

	private int lastDecodedFrame = -1;

	/**
	 * Scratch area for every read; 280 entries hold a full sub-block, whose length byte can be at
	 * most 255.
	 */
	private int[] blockBuffer = new int[280];

	/**
	 * Palette index drawn as transparent, or -1 for none; it stays in force for later images until
	 * another graphic control extension changes it.
	 */
	private int transparentIndex = -1;

	private int globalColorTableSize = 0;

	private boolean hasGlobalColorTable = false;

	private int[] globalColorTable = null;

	private int width = 0;

	private int height = 0;

	private int localColorTableSize = 0;

	private boolean hasLocalColorTable = false;

	private boolean interlaced = false;

	private int localColorTable[] = null;

	/**
	 * Bytes of the current data sub-block that readBits has not consumed yet.
	 */
	private int blockRemaining = 0;

	private int bitCount = 0;

	private int bufferIndex;

	// state of the current run of equal pixels in a row
	int lastColor;

	int repeatCount;

	int repeatStartX;

	int dataLength;
	
	int dataPosition;
	
	int currentFrame = 0;

	public GifDecoder(byte[] gifData) {
		super();
		data = gifData;
		dataLength = data.length;
		dataPosition = 0;
	}

	/**
	 * Combines two little-endian bytes, e.g. low 0x40 and high 0x01 give 320.
	 */
	private static final int makeShort(int low, int high) {
		return (high << 8) | low;
	}

	/**
	 * Reads n RGB triples and packs each as opaque ARGB, e.g. 255, 0, 0 becomes 0xFFFF0000; if the
	 * data runs short it returns false before replacing either table field.
	 */
	private boolean readColorTable(int n, boolean global) {

		int[] colorTable = new int[n];
		for (int i = 0; i < n; i++) {
			if (readBytes(3))
				colorTable[i] = (blockBuffer[0] << 16)
						| (blockBuffer[1] << 8) | blockBuffer[2]
						| 0xFF000000;
			else
				return false;
		}
		if (global)
			this.globalColorTable = colorTable;
		else
			this.localColorTable = colorTable;
		return true;
	}

	/**
	 * Fills bitBuffer one byte at a time, moving to the next sub-block whenever the current one is
	 * used up, then returns the low n bits. When a zero-length or truncated sub-block ends the
	 * data, endOfData is set and the bits still held are returned; any later call that needs more
	 * bits returns -1.
	 */
	private int readBits(int n) {
		while (bitCount < n) {
			if (endOfData)
				return -1;
			else if (blockRemaining == 0) {
				blockRemaining = readBlock();
				bufferIndex = 0;
				if (blockRemaining <= 0) {
					endOfData = true;
					break;
				}
			}
			// Each new byte goes above the bits already held, e.g. with 3 bits held it is shifted
			// left by 3, so codes that span bytes come out in least-significant-bit-first order.
			bitBuffer += blockBuffer[bufferIndex] << bitCount;
			bufferIndex++;
			bitCount += 8;
			blockRemaining -= 1;
		}
		int result = (int) bitBuffer & ((1 << n) - 1);
		bitBuffer >>= n;
		bitCount -= n;
		return result;
	}

	private static final boolean hasFlag(int data, int flag) {
		return (data & flag) == flag;
	}

	/**
	 * All or nothing: either n bytes are copied as values 0 to 255 and the position advances, or
	 * nothing changes and false is returned.
	 */
	private boolean readBytes(int n) {
		if ((dataPosition + n) <= dataLength) {
			for (int i = 0; i < n; i++) {
				int b = data[dataPosition + i];
				if (b < 0) {
					b += 256;
				}
				blockBuffer[i] = b;
			}
			dataPosition += n;
			return true;
		}

		return false;
	}

	/**
	 * Decodes one image into a width*height array and wraps it as an RGB_565 bitmap. On a bad
	 * code, the end code, a full code table, an invalid stack entry or the end of the data, it
	 * returns what was written so far, and the unwritten pixels stay 0.
	 */
	private Bitmap decodeImage() {
		int w = this.width;
		int h = this.height;
		int pass = 0;
		// 4096 entries cover every 12-bit LZW code; the pixel stack is twice that size.
		int[] prefix = new int[4096];
		int[] suffix = new int[4096];
		int[] pixelStack = new int[8192];
		if (!readBytes(1))
			return null;
		int codeSize = blockBuffer[0];
		int[] buffer = new int[this.width * this.height];

		// Read color table
		int[] table = globalColorTable;
		if (hasLocalColorTable)
			table = localColorTable;
		if (transparentIndex >= 0) {
			// The table is cloned so that the transparent entry does not change the shared global
			// or local table.
			table = table.clone();
			table[transparentIndex] = 0x00FFFFFF;
		}

		// LZW decoding
		int clear = 1 << codeSize;
		// For example, codeSize 8 gives clear 256, end 257, first free code 258 and 9-bit codes.
		int end = clear + 1;
		int bits = codeSize + 1;
		int nextCode = clear + 2;
		int oldCode = -1;
		int first = -1;
		for (int i = 0; i < clear; i++) {
			suffix[i] = i;
		}
		int last = 0;
		resetDecoder();
		int y = 0;
		for (int row = 0; row < h; row++) {
			int x = 0;
			while (x < w) {
				int code;
				// last counts pixels still on pixelStack from the previous code; while it is
				// nonzero, no code is read and code = oldCode keeps oldCode unchanged at the end
				// of the step.
				if (last == 0) {
					code = readBits(bits);
					if (code < 0)
						return Bitmap.createBitmap(buffer, this.width, this.height, Bitmap.Config.RGB_565);
					if (code > nextCode || code == end)
						return Bitmap.createBitmap(buffer, this.width, this.height, Bitmap.Config.RGB_565);
					if (code == clear) {
						bits = codeSize + 1;
						nextCode = clear + 2;
						oldCode = -1;
						continue;
					}
					// The first code after a clear is a root code, so it is emitted directly
					// without adding a table entry.
					if (oldCode == -1) {
						pixelStack[last++] = suffix[code];
						oldCode = code;
						first = code;
						continue;
					}
					int sp;
					int inCode;
					// Code not yet in the table: its string is the previous string plus that
					// string's first pixel, which goes at the bottom of the stack so that it is
					// popped last.
					if (code == nextCode) {
						sp = last + 1;
						pixelStack[last] = first;
						inCode = oldCode;
					} else {
						sp = last;
						inCode = code;
					}
					// Walks the prefix chain and pushes suffixes from last to first, so popping
					// the stack yields the pixels in order.
					while (inCode > clear) {
						pixelStack[sp] = suffix[inCode];
						inCode = prefix[inCode];
						sp++;
					}
					first = suffix[inCode];
					if (nextCode >= 4096)
						return Bitmap.createBitmap(buffer, this.width, this.height, Bitmap.Config.RGB_565);
					last = sp + 1;
					pixelStack[sp] = first;
					prefix[nextCode] = oldCode;
					suffix[nextCode] = first;
					nextCode++;
					// Widens codes once the next code needs another bit, e.g. from 9 to 10 bits
					// when nextCode reaches 512, never beyond 12 bits.
					if (nextCode >= (1 << bits) && nextCode < 4096) {
						bits++;
					}
				} else {
					code = oldCode;
				}
				last--;
				int index = pixelStack[last];
				if (index < 0) {
					return Bitmap.createBitmap(buffer, this.width, this.height, Bitmap.Config.RGB_565);
				}
				int pixel = table[index];
				// Pixels are buffered as runs of one color and written only when the color changes
				// or the row ends; x == 0 starts a new run without writing anything.
				if (x == 0) {
					repeatCount = 0;
					lastColor = pixel;
					repeatStartX = 0;
				} else if (lastColor != pixel) {
					for (int s = repeatStartX; s <= repeatStartX + repeatCount; s++) {
						buffer[this.width * y + s] = lastColor;
					}
					repeatCount = 0;
					lastColor = pixel;
					repeatStartX = x;
					if (x == w - 1) {
						buffer[this.width * y + x] = pixel;
					}
				} else {
					repeatCount++;
					if (x == w - 1) {
						for (int s = repeatStartX; s <= repeatStartX + repeatCount; s++) {
							buffer[this.width * y + s] = lastColor;
						}
					}
				}

				x++;
				oldCode = code;
			}
			// Support interlaced GIF
			if (interlaced) {
				// Moves down by the pass step; when that passes the bottom, it restarts at the
				// next pass's first row. For example, with h = 10 the rows are 0, 8, 4, 2, 6, 1,
				// 3, 5, 7, 9, and leaving pass 3 ends the image.
				for (y = INTERLACE_STEPS[pass] + y; y >= h; y = INTERLACE_STARTS[pass]) {
					if (++pass > 3) {
						return Bitmap.createBitmap(buffer, this.width, this.height, Bitmap.Config.RGB_565);
					}
				}
			} else {
				y++;
			}
		}

		return Bitmap
				.createBitmap(buffer, this.width, this.height, Bitmap.Config.RGB_565);
	}

	/**
	 * Clears the bit reader before each image's data, so no bits left from an earlier image carry
	 * over.
	 */
	private void resetDecoder() {
		bitCount = 0;
		blockRemaining = 0;
		bitBuffer = 0;
		endOfData = false;
		bufferIndex = -1;
	}

	/**
	 * Accepts only the headers GIF87a and GIF89a.
	 */
	private boolean readSignature() {
		if (!readBytes(6))
			return false;
		return blockBuffer[0] == 'G'
				&& blockBuffer[1] == 'I'
				&& blockBuffer[2] == 'F'
				&& blockBuffer[3] == '8'
				&& (blockBuffer[4] == '7' || blockBuffer[4] == '9')
				&& blockBuffer[5] == 'a';
	}

	/**
	 * Reads the 7-byte logical screen descriptor; in its packed byte, the top bit flags a global
	 * table and the low 3 bits give 2^(n+1) entries, e.g. 7 gives 256.
	 */
	private boolean readGlobalColorTable() {
		if (readBytes(7)) {
			// Global color table
			int current = blockBuffer[4];
			globalColorTableSize = 2 << (current & 0x07);
			hasGlobalColorTable = hasFlag(current, 0x80);
			globalColorTable = null;
			if (!hasGlobalColorTable
					|| readColorTable(globalColorTableSize, true))
				return true;
		}
		return false;
	}

	/**
	 * Reads the 9-byte image descriptor: left, top, width and height as little-endian pairs, then
	 * flags for a local table (0x80) and interlacing (0x40) with the same size rule.
	 */
	private boolean readImageDescriptor() {
		if (readBytes(9)) {
			// Image descriptor
			width = makeShort(blockBuffer[4], blockBuffer[5]);
			height = makeShort(blockBuffer[6], blockBuffer[7]);
			int localSettings = blockBuffer[8];
			hasLocalColorTable = hasFlag(localSettings, 0x80);
			localColorTableSize = (2 << (localSettings & 0x07));
			interlaced = hasFlag(localSettings, 0x40);
			localColorTable = null;
			if (!hasLocalColorTable
					|| readColorTable(localColorTableSize, false))
				return true;
		}
		return false;
	}

	/**
	 * Handles an extension after its introducer: for a graphic control block, content byte 0 bit 0
	 * enables transparency and byte 3 is the index. The remaining sub-blocks of every extension
	 * are skipped up to the terminator.
	 */
	private boolean readGraphicControl() {
		if (!readBytes(1))
			return false;
		switch (blockBuffer[0]) {
		case 0xF9:
			if (readBlock() < 0)
				return true;
			if ((blockBuffer[0] & 0x01) != 0)
				transparentIndex = blockBuffer[3];
			else
				transparentIndex = -1;
			break;
		}
		while (readBlock() > 0)
			;
		return true;
	}

	/**
	 * Returns the sub-block length (content in blockBuffer), 0 for the terminator, or -1 if the
	 * data runs out.
	 */
	private int readBlock() {
		if (!readBytes(1))
			return -1;
		int blockCount = blockBuffer[0];
		if (blockCount == 0 || readBytes(blockCount))
			return blockCount;
		return -1;
	}

	/**
	 * Decodes each image it meets and returns the one that reaches frameIndex; images before it
	 * are dropped. The trailer 0x3B returns null, and tags other than 0x21 and 0x2C are skipped
	 * byte by byte.
	 */
	public Bitmap getFrame(int frameIndex) {
		if (frameIndex <= lastDecodedFrame
				|| (lastDecodedFrame < 0 && (!readSignature() || !readGlobalColorTable())))
			return null;
		int tag;
		Bitmap image = null;
		while (readBytes(1)) {
			tag = blockBuffer[0];
			if (tag == 0x3B || (tag == 0x21 && !readGraphicControl()))
				return null;
			if (tag != 0x2C)
				continue;
			if (!readImageDescriptor())
				return null;
			image = decodeImage();
			lastDecodedFrame++;
			if (lastDecodedFrame >= frameIndex)
				return image;
		}
		return null;
	}
	
   /**
    * True while at least 16 bytes remain unread; shorter trailing data is not treated as another
    * frame.
    */
   public boolean hasMoreData() {
     return (dataLength - dataPosition) >= 16;
   }
	   
   public void advance() {
     currentFrame++;
   }
	   
   /**
    * Requests the frame after the last one asked for, since advance only moves currentFrame
    * forward.
    */
   public Bitmap getFrame() {
       return getFrame(currentFrame);
   }
   
   /**
    * Drops the data and tables; it must be the last call on this decoder.
    */
   public void release() {
     data = null;
     blockBuffer = null;
     globalColorTable = null;
     localColorTable = null;
   }
}
