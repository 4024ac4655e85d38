/*
 * Runs the full AdController cycle in Robolectric against an AdServerStub. serve points the stub
 * and AdConfig.SERVER_URL at a directory and builds an attached AdContentView with its controller,
 * and serveAnswer first writes the ad answer as the file "ad". The tests cover an image ad through
 * refresh, a two-frame GIF, a text ad, and failed or empty answers; the @After stops the
 * controller before the server.
 */
package com.privino;

import static com.privino.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adserver.AdServerStub;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics, so bitmaps decode and pixels can be read and drawn for real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AdCycleTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private AdServerStub server;
  private AdContentView view;
  private AdController controller;

  private void serve(File served) throws Exception {
    server = new AdServerStub(0, served);
    AdConfig.SERVER_URL = server.url();
    view = new AdContentView(RuntimeEnvironment.getApplication());
    new FrameLayout(RuntimeEnvironment.getApplication()).addView(view); // on screen, as in an app
    controller = new AdController(RuntimeEnvironment.getApplication(), view);
  }

  private void serveAnswer(String answer) throws Exception {
    // The name "ad" matches the path of receiveAd's request, "ad?app_key=...".
    Files.writeString(new File(folder.getRoot(), "ad").toPath(), answer);
    serve(folder.getRoot());
  }

  @After
  public void stop() {
    if (controller != null) controller.stop();
    if (server != null) server.stop();
  }

  @Test
  public void imageAdIsShownCachedReportedAndRefreshed() throws Exception {
    // receiveAd sends these values as Java prints doubles, giving "lat=31.25&lng=121.5".
    LocationUtils.latitude = 31.25;
    LocationUtils.longitude = 121.5;
    serve(new File("stubs/sample"));
    controller.start();
    // A second impression means the ad was refreshed and shown again.
    waitFor(() -> server.requests("/imp").size() == 2);

    Bitmap shown = ((BitmapDrawable) view.imageView.getDrawable()).getBitmap();
    assertEquals(320, shown.getWidth());
    assertEquals(View.VISIBLE, view.imageView.getVisibility());
    assertTrue(server.requests("/ad").get(0).query.contains("lat=31.25&lng=121.5"));
    // the refreshed ad's material came from the cache
    assertEquals(1, server.requests("/banner.png").size());
    // Both cycles used the same image address, so they share one cache file named by its hash.
    assertEquals(1, new File(Environment.getExternalStorageDirectory(), "aiwancache/pic").list().length);
  }

  @Test
  public void gifAdFramesChange() throws Exception {
    try (InputStream gif = getClass().getResourceAsStream("/two-frames.gif")) {
      Files.copy(gif, new File(folder.getRoot(), "ad.gif").toPath());
    }
    serveAnswer("{\"type\": \"EAdGIF\", \"img\": \"ad.gif\", \"refresh\": 60}");
    controller.start();
    Set<Integer> shownColors = new HashSet<>();
    // Records the top-left colour of each shown frame until two different colours have been seen.
    waitFor(() -> {
      BitmapDrawable frame = (BitmapDrawable) view.imageView.getDrawable();
      if (frame != null) shownColors.add(frame.getBitmap().getPixel(0, 0));
      return shownColors.size() == 2;
    });
    assertTrue(shownColors.contains(Color.RED) && shownColors.contains(Color.BLUE));
  }

  @Test
  public void textAdIsDrawn() throws Exception {
    serveAnswer("{\"type\": \"EAdTXT\", \"text\": \"WWWW\", \"refresh\": 60}");
    controller.start();
    // A text ad hides the image view; the text is drawn by the content view itself.
    waitFor(() -> view.imageView.getVisibility() == View.GONE);

    // Lays the view out at 100 by 40 so it can be drawn into a bitmap of that size.
    view.layout(0, 0, 100, 40);
    Bitmap drawn = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(drawn));
    assertEquals(Color.BLACK, drawn.getPixel(99, 0));
    boolean textDrawn = false;
    for (int x = 0; x < 40; x++) {
      for (int y = 15; y < 26; y++) textDrawn |= drawn.getPixel(x, y) == Color.WHITE;
    }
    assertTrue(textDrawn);
  }

  @Test
  public void failedOrEmptyAnswerLeavesViewEmptyAndIdle() throws Exception {
    // The folder has no "ad" file yet, so the request fails; receiveAd must go idle after exactly
    // one request.
    serve(folder.getRoot());
    controller.setState(AdState.EReceiveAd);
    controller.receiveAd();
    assertEquals(AdState.EIdle, controller.state);
    assertEquals(1, server.requests("/ad").size());

    // A valid answer of type EAdNONE also goes idle and shows nothing.
    Files.writeString(new File(folder.getRoot(), "ad").toPath(), "{\"type\": \"EAdNONE\"}");
    controller.setState(AdState.EReceiveAd);
    controller.receiveAd();
    assertEquals(AdState.EIdle, controller.state);
    assertNull(view.imageView.getDrawable());
  }
}
