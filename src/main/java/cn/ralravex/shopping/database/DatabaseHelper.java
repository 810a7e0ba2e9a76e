/*
 * Owns the single SQLite database "shopping". Each DAO's TableInfo is registered in a static list;
 * every listed table is created on first open, then dropped and recreated on any version change,
 * up or down. getInstance lazily builds one shared helper from the application context and opens
 * it once to enable write-ahead logging. Open failures come back as null databases rather than
 * exceptions. close does nothing, so the shared connection stays open for all DAOs.
 */
package cn.ralravex.shopping.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static List<TableInfo> tables = new ArrayList<TableInfo>();

    static private void addTable(TableInfo tableInfo) {
        tables.add(tableInfo);
    }

    static {
        // Registration order is creation order; a DAO whose TableInfo is not added here gets no
        // table.
        addTable(GlobalConfigDao.TABLE);
        addTable(DisplayDao.TABLE);
        addTable(DetailDao.TABLE);
        addTable(LotteryDao.TABLE);
        addTable(ActiveListDao.TABLE);
        addTable(AddressDao.TABLE);
        addTable(DisplayPraiseDao.TABLE);
        addTable(MessageDao.TABLE);
        addTable(ChargeDao.TABLE);
    }

    private static DatabaseHelper instance;

    private static final String DB_NAME = "shopping";

    /**
     * Raising this number drops every registered table, losing all cached rows, then recreates
     * them.
     */
    private static final int DB_VERSION = 8;

    public static class TableInfo {
        public String name;

        public String createSql;

        public TableInfo(String name, String createSql) {
            this.name = name;
            this.createSql = createSql;
        }

        /**
         * Two TableInfos are equal when their names match and are non-null; other objects fall
         * back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TableInfo) {
                return name != null && name.equals(((TableInfo) o).name);
            }
            return super.equals(o);
        }
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement's SQLException is ignored, so one bad table does not stop the rest from
        // being created.
        for (TableInfo info : tables) {
            try {
                db.execSQL(info.createSql);
            } catch (SQLException e) {
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int newer) {
        for (TableInfo info : tables) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + info.name);
            } catch (SQLException e) {
            }
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int old, int newer) {
        onUpgrade(db, old, newer);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
        } catch (Throwable th) {
        }
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (Throwable th) {
        }
        return database;
    }

    @Override
    public synchronized void close() {
    }

    /**
     * Synchronized so concurrent first calls build one helper. The first call opens the database,
     * which runs onCreate or onUpgrade, and turns on write-ahead logging on API 11 and later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static public synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                SQLiteDatabase db = instance.getWritableDatabase();
                if (db != null) {
                    db.enableWriteAheadLogging();
                }
            }
        }
        return instance;
    }
}
