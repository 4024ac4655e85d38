/*
 * Shared drawing colors, vertical white gradients and a helper that builds a solid-color bitmap.
 * createColorBitmap allocates an RGB_565 bitmap of the given size and has drawColorRect paint it.
 * drawColorRect fills a scratch bitmap with the color, covers it with the translucent colorRed,
 * copies that onto the caller's canvas and recycles the scratch. After an OutOfMemoryError,
 * System.gc() runs and createColorBitmap returns null.
 */
package com.privino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public  class BitmapUtils {
	
	/**
	 * Alpha 0xA0 is 160 of 255, about 63% opaque; colorFaintWhite's 0x32 is about 20%.
	 */
	static final int colorTranslucentWhite = Color.argb(0xA0, 0xFF, 0xFF, 0xFF);
	
	static final int colorFaintWhite = Color.argb(0x32, 0xFF, 0xFF, 0xFF);
	
	static final int colorHalfWhite = Color.argb(0x80, 0xFF, 0xFF, 0xFF);
	
	static final int colorHalfBlack = Color.argb(0x80, 0, 0, 0);
	
	static final int colorFaintBlack = Color.argb(0x50, 0, 0, 0);
	
	static final int colorSkyBlue = Color.argb(0x96, 0x87, 0xCE, 0xFA);
	static final int colorRed = Color.argb(0x9B, 0xFF, 0x00, 0x00);
	
	/**
	 * Each gradient fades top to bottom from colorTranslucentWhite to colorFaintWhite over 19, 24
	 * or 32 px; CLAMP keeps the end color below that height.
	 */
	static final LinearGradient gradient19 = new LinearGradient(0, 0, 0, 19,
			colorTranslucentWhite, colorFaintWhite, Shader.TileMode.CLAMP);
	
	static final LinearGradient gradient24 = new LinearGradient(0, 0, 0, 24,
			colorTranslucentWhite, colorFaintWhite, Shader.TileMode.CLAMP);
	
	static final LinearGradient gradient32 = new LinearGradient(0, 0, 0, 32,
			colorTranslucentWhite, colorFaintWhite, Shader.TileMode.CLAMP);
	
	static Bitmap lastBitmap = null;
	
	/**
	 * 创建单色图
	 * @param screenWidth  宽
	 * @param screenHeight 高
	 * @param color 颜色
	 * @param paintResourceID 未使用
	 * @return Bitmap
	 */
	static Bitmap createColorBitmap(int screenWidth, int screenHeight, int color, int paintResourceID)
	{

        Bitmap bmp = null;
        try
        {
        	// RGB_565 has no alpha and takes 2 bytes per pixel; for example 480x800 needs 768,000
        	// bytes.
        	bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        	
        	Canvas c = new Canvas(bmp);
        	//设置画笔
        	Paint p = new Paint();
        	// 绘制单色图(背景图片)
        	drawColorRect(c, p, screenWidth, screenHeight, color, paintResourceID);

        	lastBitmap = bmp;
        	return bmp;
        }
        catch (OutOfMemoryError  e)
        {
            System.gc();
            
            return null;
        }
        catch (Exception e)
        {

        }
        finally
        {
            lastBitmap = null;
            System.gc();
        }
        // Reached only after an Exception other than OutOfMemoryError was caught.
        return null;
	}

	/**
	 * 绘制单色背景并叠加半透明红色矩形
	 * @param canvas 画布
	 * @param paint 画笔
	 * @param screenWidth 宽
	 * @param screenHeight 高
	 * @param color 颜色
	 * @param paintResourceID 未使用
	 */
	public static void drawColorRect(Canvas canvas, Paint paint, int screenWidth, int screenHeight, int color, int paintResourceID)
	{
		Bitmap bmp = null;
		try
		{
			bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			// The caller's paint is reset so its earlier settings cannot change this drawing; it
			// is left reset afterwards.
			paint.reset();
			Canvas c = new Canvas(bmp);

			//画布添加颜色
			c.drawColor(color);
			paint.reset();

			//画笔设置为半透明红色
			paint.setColor(colorRed);

			Rect rect = new Rect();
			rect.top = 0;
			rect.left = 0;
			rect.bottom = screenHeight;
			rect.right = screenWidth;
			//画布填充矩形

			c.drawRect(rect, paint);
			//将位图不透明地绘制到目标画布
			paint.reset();
			canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);
		}
		catch(OutOfMemoryError  e){
			System.gc();
			// Rethrown so the OutOfMemoryError handler in createColorBitmap can return null.
			throw e;
		}
		finally
		{
			// The scratch bitmap is recycled on every exit once it has been allocated; by then
			// drawBitmap has already drawn it onto the target canvas.
			if (bmp != null)
			{
				bmp.recycle();
			}
		}
	}
}
