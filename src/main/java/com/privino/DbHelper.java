package com.privino;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
  public DbHelper(Context paramContext)
  {
    // Version 1; raising it runs onUpgrade, which drops both tables and their data.
    super(paramContext, "privino.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      // A SQLException is swallowed, so a failed create leaves the database without these tables
      // and throws no error.
      paramSQLiteDatabase.execSQL("create table " + "PageInfo" + "(_id integer primary key autoincrement," + "pageName varchar(100)" + ")");
      paramSQLiteDatabase.execSQL("create table " + "PToP" + "(_id integer primary key autoincrement," + "pId integer(4)," + "pName varchar(100)," + "pCount integer(4)" + ")");
      return;
    }
    catch (SQLException localSQLException)
    {
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    try
    {
      paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS PageInfo");
      paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS PToP");
      // The tables are rebuilt empty; no rows are carried over.
      onCreate(paramSQLiteDatabase);
      return;
    }
    catch (SQLException localSQLException)
    {
    }
  }
}
