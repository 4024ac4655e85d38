/*
 * Decodes GIFs from test resources with GifFrameSet.decode and checks frame counts and pixel
 * colours. It verifies that frames advance and wrap and that interlaced rows land in display
 * order.
 */
package com.privino;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifFrameSetTest {
  private GifFrameSet decode(String name) throws Exception {
    try (InputStream gif = getClass().getResourceAsStream(name)) {
      return GifFrameSet.decode(gif.readAllBytes());
    }
  }

  @Test
  public void twoFramesPlayInTurn() throws Exception {
    GifFrameSet frames = decode("/two-frames.gif");
    assertEquals(2, frames.size());
    assertEquals(Color.RED, frames.getCurrentFrame().getPixel(3, 3));
    frames.nextFrame();
    assertEquals(Color.BLUE, frames.getCurrentFrame().getPixel(3, 3));
    frames.nextFrame();
    // After the last of two frames, nextFrame goes back to the first, red frame.
    assertEquals(Color.RED, frames.getCurrentFrame().getPixel(0, 0));
  }

  @Test
  public void interlacedRowsLandInPlace() throws Exception {
    // rows 0-4 red, 5-9 blue, stored in the four interlace passes
    GifFrameSet frames = decode("/interlaced.gif");
    assertEquals(1, frames.size());
    for (int y = 0; y < 10; y++) {
      // With rows 0-4 red and 5-9 blue, e.g. row 4 must be red and row 5 blue.
      assertEquals("row " + y, y < 5 ? Color.RED : Color.BLUE, frames.getCurrentFrame().getPixel(1, y));
    }
  }
}
