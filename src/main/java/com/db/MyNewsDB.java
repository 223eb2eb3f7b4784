/*
 * Creates and opens a SQLite database holding messageTable, named news2.db at version 1 by
 * default; every constructor ends in the four-argument one.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyNewsDB extends SQLiteOpenHelper {
    public static final String DBNAME = "news2.db";
    public static final int VERSION = 1;

    public MyNewsDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    public MyNewsDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public MyNewsDB(Context context, String name) {
        this(context, name, VERSION);
    }

    public MyNewsDB(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS messageTable(id integer primary key autoincrement,text varchar(100),"
                + "time varchar(100),fileUrl varchar(200))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only reruns the IF NOT EXISTS create, so an existing messageTable keeps its
        // columns and rows unchanged.
        onCreate(db);
    }

}
