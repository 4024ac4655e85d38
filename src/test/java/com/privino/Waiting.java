package com.privino;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, for the tests whose work runs on other threads. */
final class Waiting {
  static void waitFor(Callable<Boolean> condition) throws Exception {
    // Idles the main looper before each check, so results that other threads post back get run;
    // fails after 10 s.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) return;
    }
    fail("timed out waiting");
  }
}
