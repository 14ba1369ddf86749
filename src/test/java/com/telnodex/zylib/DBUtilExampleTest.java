/*
 * Checks the DBUtil example's whole run, and checks that isDataExsit returns false instead of
 * throwing whenever no usable row comes back.
 */
package com.telnodex.zylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telnodex.zylib.example.DBUtilExample;
import com.telnodex.zylib.util.DBUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBUtilExampleTest {
    @Test
    public void exampleCreatesInsertsUpdatesDeletesAndSelects() {
        // The expected list is the example's full trace in order; the last entry shows the table
        // is gone by the end.
        assertEquals(Arrays.asList("isTableExist=true", "isDataExsit=true", "bob=30", "isTableExist=false"),
                DBUtilExample.run(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void isDataExsitFalseForNoDatabaseNoRowsOrBadSql() {
        Context context = RuntimeEnvironment.getApplication();
        // A DBUtil without initDB has no database to query, and the check still yields false.
        assertFalse(new DBUtil(context).isDataExsit("select 1"));
        DBUtil util = new DBUtil(context);
        // create(null) gives an empty in-memory database.
        util.initDB("", SQLiteDatabase.create(null));
        assertFalse(util.isDataExsit("select 1 where 0"));
        // The view count returns one row holding 0, so a zero count also counts as no data;
        // querying a missing table is an SQL error and also gives false.
        assertFalse(util.isDataExsit("select count(*) from sqlite_master where type = 'view'"));
        assertFalse(util.isDataExsit("select count(*) from missing"));
    }
}
