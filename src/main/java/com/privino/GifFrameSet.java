/*
 * Holds decoded GIF frames in order, with a cursor that cycles through them for playback. decode
 * fills a set from raw GIF bytes by asking GifDecoder for frames until too little data remains.
 * Frames decoded before an exception are kept.
 */
package com.privino;

import android.graphics.Bitmap;

import java.util.Vector;

public class GifFrameSet
{
	private Vector<Bitmap> frames;
	private int currentIndex;

	public static GifFrameSet decode(byte[] gifData) {
		try {
			GifFrameSet frameSet = new GifFrameSet();
			GifDecoder decoder = new GifDecoder(gifData);

			while(decoder.hasMoreData()) {
				try {
					Bitmap frame = decoder.getFrame();
					if(frameSet != null && frame != null) {
						frameSet.addFrame(frame);
					}
				} catch(Exception e) {
					break;
				}

				decoder.advance();
			}

			decoder.release();

			return frameSet;
		} catch(Exception e) { }

		return null;
	}

	public GifFrameSet()
	{
		this.frames = new Vector<Bitmap>(1);
        
        this.currentIndex = 0;
	}
	
	public int size()
	{
		return this.frames.size();
	}
	
	public void addFrame(Bitmap frame)
	{
		this.frames.addElement(frame);
	}
	
	public Bitmap getCurrentFrame()
	{
        if(size() == 0)
        	return null;
        
        return this.frames.elementAt(this.currentIndex);
	}
	
	/**
	 * Wraps to the first frame after the last, so repeated calls loop the animation.
	 */
	public void nextFrame()
	{
		if(this.currentIndex + 1 < size())
			this.currentIndex++;
		else
			this.currentIndex = 0;
	}
}
