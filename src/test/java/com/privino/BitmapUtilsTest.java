package com.privino;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
  @Test
  public void colorBitmapIsTheColorUnderTranslucentRed() {
    Bitmap bitmap = BitmapUtils.createColorBitmap(8, 6, Color.BLUE, 0);
    assertEquals(8, bitmap.getWidth());
    assertEquals(6, bitmap.getHeight());
    // blue under the 61% red, drawn with the red paint's 61% alpha onto the black RGB_565 bitmap
    int pixel = bitmap.getPixel(7, 5);
    assertEquals(95, Color.red(pixel), 8);
    assertEquals(0, Color.green(pixel));
    assertEquals(60, Color.blue(pixel), 8);
  }
}
