package com.privino.example;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example's start (no test): runs ExampleActivity under Robolectric against the stand-in
 * ad server serving stubs/sample, and prints what the banner shows and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
  @Test
  public void run() throws Exception {
    // Port 0 lets the system pick a free loopback port, which url() then reports.
    AdServerStub server = new AdServerStub(0, new File("stubs/sample"));
    ActivityController<ExampleActivity> app =
        Robolectric.buildActivity(ExampleActivity.class, new Intent().putExtra("server", server.url())).setup();
    // The banner is the content frame's first child, and its first child is taken as the ad image.
    ViewGroup banner = (ViewGroup) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
    ImageView image = (ImageView) banner.getChildAt(0);
    // Two ads: the first, and the one asked for after the sample's refresh second.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
        && server.requests("/imp").size() < 2; Thread.sleep(50)) {
      // Runs the tasks the SDK posted to the main looper; a Robolectric test runs them only when
      // the looper is idled.
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Null if no image was set before the 10 s wait ended, and then "nothing" is printed.
    BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
    System.out.println("banner shows: " + (shown == null ? "nothing"
        : "an image of " + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight()));
    // Drives the activity through onPause and onDestroy, so PageInfo.onPause and AdController.stop
    // run.
    app.pause().stop().destroy();
    // A fixed pause rather than a check, so requests sent on shutdown can reach the server before
    // the list is printed.
    Thread.sleep(500);
    System.out.println("the ad server received:");
    for (AdServerStub.Request request : server.requests()) {
      System.out.println("  " + request);
    }
    server.stop();
  }
}
