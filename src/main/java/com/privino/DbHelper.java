/*
 * SQLiteOpenHelper for the database privino.db at schema version 1. It creates two tables:
 * PageInfo, with an autoincrement id and a page name, and PToP, with an id, pId, pName and pCount.
 * onUpgrade drops both tables and recreates them, so their rows are lost on a version change.
 */
package com.privino;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
  public DbHelper(Context context)
  {
    // SQLiteOpenHelper opens or creates the file on first use; onCreate runs only when the
    // database does not exist yet.
    super(context, "privino.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    try
    {
      db.execSQL("create table " + "PageInfo" + "(_id integer primary key autoincrement," + "pageName varchar(100)" + ")");
      db.execSQL("create table " + "PToP" + "(_id integer primary key autoincrement," + "pId integer(4)," + "pName varchar(100)," + "pCount integer(4)" + ")");
      return;
    }
    catch (SQLException e)
    {
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    try
    {
      db.execSQL("DROP TABLE IF EXISTS PageInfo");
      db.execSQL("DROP TABLE IF EXISTS PToP");
      onCreate(db);
      return;
    }
    catch (SQLException e)
    {
    }
  }
}
