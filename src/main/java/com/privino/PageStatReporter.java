/*
 * Builds one JSON report from every entry in the page's preferences plus a "ptop" object of move
 * counts read from PToP and PageInfo. It sends the report on a new thread with request to "stat";
 * the non-null body makes it a POST, and any failure is only logged.
 */
package com.privino;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * 在后台线程把PageInfo记录的页面统计发送到广告服务器
 */
class PageStatReporter
{
  void start(Context context)
  {
    final SharedPreferences prefs = PageInfo.getPrefs(context, null);
    final DbHelper dbHelper = new DbHelper(context);
    new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          JSONObject report = new JSONObject(prefs.getAll());
          //该页面到其他页面的跳转次数
          JSONObject moves = new JSONObject();
          SQLiteDatabase db = dbHelper.getReadableDatabase();
          // Reads moves from the page named by "page_name"; with no stored name, "" is used and
          // ptop stays empty unless a page has that name.
          Cursor cursor = db.rawQuery("select PToP.pName, PToP.pCount from PToP, PageInfo where PToP.pId = PageInfo._id and PageInfo.pageName = ?",
                  new String[] { prefs.getString("page_name", "") });
          while (cursor.moveToNext())
            moves.put(cursor.getString(0), cursor.getInt(1));
          cursor.close();
          db.close();
          report.put("ptop", moves);
          AdController.request("stat", report.toString());
        }
        catch (Exception e)
        {
          AdLog.logWarn("[" + AdManager.logTag + "]report page info was err: " + e);
        }
      }
    }.start();
  }
}
