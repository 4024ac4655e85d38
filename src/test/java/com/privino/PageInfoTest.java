/*
 * Tests PageInfo's page tracking. Resuming and pausing two activities in turn must fill each
 * page's preferences, store both pages and one move between them in the database, and send two
 * stat reports to the stub. A null context must only log an error.
 */
package com.privino;

import static com.privino.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServerStub;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.io.File;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PageInfoTest {
  /**
   * Two empty activities whose nested class names become the recorded page names.
   */
  public static class FirstPage extends Activity {}

  public static class SecondPage extends Activity {}

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void pagesAreRecordedCountedAndReported() throws Exception {
    AdServerStub server = new AdServerStub(0, folder.getRoot());
    AdConfig.SERVER_URL = server.url();
    Activity first = Robolectric.buildActivity(FirstPage.class).get();
    Activity second = Robolectric.buildActivity(SecondPage.class).get();
    PageInfo.onResume(first);
    PageInfo.onPause(first);
    PageInfo.onResume(second);
    PageInfo.onPause(second);

    // Preferences are named "privino_page_info_" plus the page name, here the nested class name
    // with its '$'.
    SharedPreferences prefs = first.getSharedPreferences("privino_page_info_PageInfoTest$FirstPage", 0);
    assertEquals(1, prefs.getInt("in_count", 0));
    assertTrue(prefs.getLong("duration", -1) >= 0);
    assertTrue(prefs.getString("time_detail", "").matches("\\d+-\\d+"));
    assertFalse(prefs.getString("net_type", "").isEmpty());
    assertTrue(prefs.contains("cpu"));

    SQLiteDatabase db = new DbHelper(first).getReadableDatabase();
    // Joins PToP to PageInfo to find the move into SecondPage and the page it came from.
    Cursor moves = db.rawQuery("select PageInfo.pageName, PToP.pName, PToP.pCount from PToP, PageInfo"
        + " where PToP.pId = PageInfo._id and PToP.pName = 'PageInfoTest$SecondPage'", null);
    assertTrue(moves.moveToFirst());
    assertEquals("PageInfoTest$FirstPage", moves.getString(0));
    // One pass from FirstPage to SecondPage gives a count of 1.
    assertEquals(1, moves.getInt(2));
    moves.close();
    Cursor pages = db.rawQuery("select pageName from PageInfo", null);
    // Each page is stored once.
    assertEquals(2, pages.getCount());
    pages.close();
    db.close();

    waitFor(() -> server.requests("/stat").size() == 2);
    // The later report is for SecondPage and carries its preference fields, such as in_count.
    JSONObject report = new JSONObject(server.requests("/stat").get(1).body);
    assertEquals("PageInfoTest$SecondPage", report.getString("page_name"));
    assertEquals(1, report.getInt("in_count"));
    server.stop();
  }

  @Test
  public void resumeWithoutContextLogsAndRecordsNothing() {
    PageInfo.onResume(null);
    // The error must be the first log under the tag, and no preferences file may exist afterwards.
    assertEquals(Log.ERROR, ShadowLog.getLogsForTag(AdManager.logTag).get(0).type);
    File prefsDir = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
    assertFalse(prefsDir.exists() && prefsDir.list().length > 0);
  }
}
