/*
 * Stores page names with their ids in PageInfo and counts of moves between pages in PToP, opening
 * and closing the database in each call.
 */
package com.privino;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * 页面统计的数据库，表PageInfo与PToP由DbHelper创建
 */
class PageDatabase
{
  private final DbHelper dbHelper;

  PageDatabase(Context context)
  {
    this.dbHelper = new DbHelper(context);
  }

  /**
   * 页面不在PageInfo表中时保存它
   */
  void savePageName(String name)
  {
    // getPageId returns 0 for an unknown name, so a known name is not inserted twice.
    if (getPageId(name) != 0)
      return;
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("pageName", name);
    db.insert("PageInfo", null, values);
    db.close();
  }

  /**
   * @return 页面的_id，没有时为0
   */
  int getPageId(String name)
  {
    SQLiteDatabase db = this.dbHelper.getReadableDatabase();
    Cursor cursor = db.rawQuery("select _id from PageInfo where pageName = ?", new String[] { name });
    int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
    cursor.close();
    db.close();
    return id;
  }

  /**
   * 记录从页面pid到页面name的一次跳转
   */
  void recordPageVisit(int pid, String name)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    // Updates first and inserts only when no row changed: the first move from pid to name inserts
    // a count of 1, and each later move adds 1, so a third visit gives 3.
    SQLiteStatement update = db.compileStatement("update PToP set pCount = pCount + 1 where pId = ? and pName = ?");
    update.bindLong(1, pid);
    update.bindString(2, name);
    if (update.executeUpdateDelete() == 0)
    {
      ContentValues values = new ContentValues();
      values.put("pId", pid);
      values.put("pName", name);
      values.put("pCount", 1);
      db.insert("PToP", null, values);
    }
    update.close();
    db.close();
  }
}
