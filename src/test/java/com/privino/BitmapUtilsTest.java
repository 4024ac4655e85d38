/*
 * Checks the size and corner colour of BitmapUtils.createColorBitmap.
 */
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
    // blue under the 61% red, drawn opaque
    int pixel = bitmap.getPixel(7, 5);
    // With 61% red over blue, red ≈ 0.61 × 255 = 155 and blue ≈ 0.39 × 255 = 100, each within 8.
    assertEquals(155, Color.red(pixel), 8);
    assertEquals(0, Color.green(pixel));
    assertEquals(100, Color.blue(pixel), 8);
  }
}
