/*
 * Exercises DBUtil end to end on a database file. It creates a player table, inserts, updates and
 * deletes rows, queries the result and drops the table, then logs what it collected.
 */
package com.telnodex.zylib.example;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.telnodex.zylib.util.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Example of DBUtil on a database in the app's files; DBUtil takes whole statements, so these are fixed. */
public class DBUtilExample extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i("DBUtilExample", run(this).toString());
    }

    /** Runs each call; answers what isTableExist and isDataExsit said, the rows selected as name=score, then isTableExist after deleteTable. */
    public static List<String> run(Context context)
    {
        // The file lives in the app's files directory and stays between runs; dropping the table
        // at the end leaves no player table behind for the next run.
        File file = new File(context.getFilesDir(), "dbutil-example.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        DBUtil util = new DBUtil(context);
        // DBUtil is given both the path and the database that is already open.
        util.initDB(file.getPath(), db);

        util.createTable("'player'", "create table player (name text primary key, score integer)");
        util.insertData("insert into player (name, score) values ('ann', 10)");
        util.insertData("insert into player (name, score) values ('bob', 20)");
        util.updateData("update player set score = 30 where name = 'bob'");
        // After these four statements one row is left, bob with score 30, so the count query below
        // matches one row.
        util.deleteData("delete from player where name = 'ann'");

        List<String> result = new ArrayList<>();
        result.add("isTableExist=" + util.isTableExist("'player'"));
        result.add("isDataExsit=" + util.isDataExsit("select count(*) from player where score > 25"));
        try (Cursor cursor = util.selectData("player")) {
            while (cursor.moveToNext()) {
                // Column 0 is read as the name and column 1 as the score, the order of the create
                // statement.
                result.add(cursor.getString(0) + "=" + cursor.getInt(1));
            }
        }
        util.deleteTable("'player'", "drop table player");
        result.add("isTableExist=" + util.isTableExist("'player'"));
        db.close();
        return result;
    }
}
