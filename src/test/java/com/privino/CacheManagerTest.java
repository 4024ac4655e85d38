/*
 * Tests CacheManager's six-day purge of the picture cache. Each test writes a recorded cache time,
 * runs deleteExpiredPicCache, and checks whether a picture made in ensurePicDir's directory
 * survives and when the clock is reset.
 */
package com.privino;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
  private static final long DAY = 86400000L;

  private static String daysAgo(double days) {
    // Formats a time the given number of days in the past in the fixed-width form "yyyy-MM-dd
    // HH:mm:ss", so string order matches time order.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (long) (days * DAY)));
  }

  private static File cachedPicture() throws Exception {
    File picture = new File(AdCacheHelper.ensurePicDir(), "ad");
    assertTrue(picture.createNewFile());
    return picture;
  }

  @Test
  public void picturesArePurgedAfterSixDays() throws Exception {
    File picture = cachedPicture();
    CacheManager.writeCacheTime(daysAgo(5.9));
    CacheManager.deleteExpiredPicCache();
    assertTrue(picture.exists());

    CacheManager.writeCacheTime(daysAgo(6.1));
    CacheManager.deleteExpiredPicCache();
    assertFalse(picture.exists());
    // the clock starts again at the purge
    assertTrue(CacheManager.readCacheTime().compareTo(daysAgo(0.01)) >= 0);
  }

  @Test
  public void firstRunStartsTheClockAndKeepsPictures() throws Exception {
    File picture = cachedPicture();
    CacheManager.deleteExpiredPicCache();
    assertTrue(picture.exists());
    // With no recorded time, the purge keeps the picture and records about now; compareTo works
    // because of daysAgo's fixed-width format.
    assertTrue(CacheManager.readCacheTime().compareTo(daysAgo(0.01)) >= 0);
  }
}
