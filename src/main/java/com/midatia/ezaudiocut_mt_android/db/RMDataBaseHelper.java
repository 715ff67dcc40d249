/*
 * Owns the app's SQLite database file and the ORMLite schema for the audio and clip tables.
 * createDBifNeed builds the file and tables up front if the file is absent. getInstance returns
 * one shared helper for both DAOs, and both methods store the absolute database path in a static
 * field before building a helper.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

public class RMDataBaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME ="ezaudiocutmt.db";
    public static final int DATABASE_VERSION = 1;
    private static RMDataBaseHelper instance = null;
    private static String DATABASE_PATH = null;
    public RMDataBaseHelper(Context context) {
        // DATABASE_PATH must be set first, because a null name makes SQLiteOpenHelper open an
        // in-memory database.
        super(context,DATABASE_PATH, null, DATABASE_VERSION);
    }

    /**
     * 预先在应用数据库目录创建该APP的SqlliteDB数据库文件
     * @param context
     */
    public static void createDBifNeed(Context context) {
        if (DATABASE_PATH == null) {
            File databaseDir = context.getDatabasePath(DATABASE_NAME);
            DATABASE_PATH = databaseDir.getAbsolutePath();
        }
        File dbfile = new File(DATABASE_PATH);
        if ( dbfile.exists() == false) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            RMDataBaseHelper helper = new RMDataBaseHelper(context);
            // Calls the inherited one-argument onCreate, which ORMLite routes to the two-argument
            // override below.
            helper.onCreate(db);
            // Stamping version 1 makes SQLiteOpenHelper treat the file as current later, so it
            // does not call onCreate again on tables that already exist.
            db.setVersion(DATABASE_VERSION);
            db.close();
        }
    }

    public static RMDataBaseHelper getInstance(Context context) {
        File databaseDir = context.getDatabasePath(DATABASE_NAME);
        DATABASE_PATH = databaseDir.getAbsolutePath();
        if (instance == null) {
            synchronized (RMDataBaseHelper.class) {
                if (instance == null) {
                    instance = new RMDataBaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Table creation errors are printed, not rethrown, so opening still succeeds when a table is
     * missing.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, RMAudioListModel.class);
            TableUtils.createTable(connectionSource, RMClipListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so raising DATABASE_VERSION would change the stored version without altering any
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }
}
