/*
 * Stores analytics log records, per-key log settings (time difference, time-sync flag, country)
 * and summary rows in a local SQLite file, exposed through one lazily created instance. Nearly
 * every method synchronizes on the static LOCK, and connections come from
 * getSQLiteDatabaseWithRetries, which retries failed opens with linearly growing sleeps. insertLog
 * writes the log_common_info row for a key when it is missing, then the log row, both in one
 * transaction. The read methods join log to log_common_info and hand their SQL to the private
 * getLogInfo mapper. The SQLiteOpenHelper callbacks build the schema, upgrade older files to
 * version 8, and rebuild everything on downgrade.
 */
package com.callalin.platform.stat.analytics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.callalin.datasdk.core.NPALogManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.datasdk.internal.NXPInternalStageManager;
import com.callalin.platform.stat.analytics.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NPADatabase extends SQLiteOpenHelper {

  public static final String DATABASE_NAME = "nxlog";
  /**
   * onUpgrade branches on versions up to 7, so raising this number needs a matching step there.
   */
  private static final int DATABASE_VERSION = 8;
  /**
   * Total open attempts before giving up: the fifth consecutive failure is thrown.
   */
  private static final int DATABASE_OPEN_RETRY_MAX = 5;
  /**
   * Milliseconds multiplied by the retry count: the sleeps between five attempts are 400, 800,
   * 1200 and 1600 ms, 4000 ms in all.
   */
  private static final int DATABASE_OPEN_RETRY_BACK_OFF = 400;
  /**
   * Process-wide instance, created on the first getInstance call with a non-null context and
   * reused afterwards.
   */
  private static NPADatabase INSTANCE;
  /**
   * One monitor shared by every instance method; Java monitors are reentrant, so nested calls such
   * as insertLog into executeSqlQuery take it again without blocking.
   */
  private static final Object LOCK = new Object();

  private NPADatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Returns an open cursor that the caller must close; every caller here wraps it in
   * try-with-resources.
   */
  private Cursor executeSqlQueryForCursor(String sql) {
    synchronized (LOCK) {
      SQLiteDatabase db = getSQLiteDatabaseWithRetries();
      return db.rawQuery(sql, null);
    }
  }

  /**
   * getWritableDatabase opens or creates the file and, on first open, runs onCreate, onUpgrade or
   * onDowngrade. Open and lock failures are logged and rethrown so the retry loop can see them;
   * other SQLite errors pass straight out.
   */
  private SQLiteDatabase getConnection() {
    synchronized (LOCK) {
      try {
        return getWritableDatabase();
      } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
        NPALogger.e("DB connection Exception :" + e);
        throw e;
      }
    }
  }

  /**
   * Returns null for a null context. Any context given after the first creation is ignored.
   */
  public static NPADatabase getInstance(Context context) {
    if (context == null) {
      return null;
    }
    if (INSTANCE == null) {
      INSTANCE = new NPADatabase(context);
    }
    return INSTANCE;
  }

  /**
   * Keeps the first failure to throw at the end, while the stage report carries the message of the
   * last failure.
   */
  private SQLiteDatabase getSQLiteDatabaseWithRetries() {
    synchronized (LOCK) {
      SQLiteException exception = null;

      int retries = 0;
      while (true) {
        SQLiteException lastException;
        try {
          return getConnection();
        } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
          lastException = e;
          if (exception == null) {
            exception = e;
          }
        }
        // The counter is raised before the check: after the first failure it becomes 1 and the
        // thread sleeps 400 ms; the fifth failure makes it 5 and ends the loop.
        if (++retries >= DATABASE_OPEN_RETRY_MAX) {
          NXPInternalStageManager.INSTANCE.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_OPEN_DATABASE, java.util.Collections.singletonMap("error", NPAStringUtil.formatWithUSLocale("Failed to open database:(%s)", lastException.getMessage())));
          throw exception;
        }
        // The sleep happens while LOCK is held, so every other database call on this class waits
        // for it.
        SystemClock.sleep(retries * DATABASE_OPEN_RETRY_BACK_OFF);
      }
    }
  }

  /**
   * Reads every summary_info row in table order; on an empty table moveToFirst leaves the cursor
   * after the last row, so the list comes back empty. Only popSummaryInfo calls it, inside its
   * transaction.
   */
  private List<NPASummaryModel> getTotalSummaryInfo() throws NPADatabaseException {
    synchronized (LOCK) {
      String sql = "SELECT log_type, summary_type FROM summary_info";
      List<NPASummaryModel> dataList = new ArrayList<>();

      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
          String logType = cursor.getString(0);
          int summaryType = cursor.getInt(1);
          dataList.add(new NPASummaryModel(logType, summaryType));
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return dataList;
    }
  }

  /**
   * Any failure, such as the column already existing, returns false instead of throwing; onUpgrade
   * then rebuilds the log tables.
   */
  public boolean addCountryNameColumn(SQLiteDatabase db) {
    synchronized (LOCK) {
      boolean ret;
      try {
        db.execSQL(NPAStringUtil.formatWithUSLocale("ALTER TABLE log_common_info ADD COLUMN country_name TEXT DEFAULT NULL"));
        ret = true;
      } catch (Exception e) {
        ret = false;
      }
      return ret;
    }
  }

  /**
   * A null or empty list returns 0 without touching the database. Otherwise the ids go into an IN
   * list and the number of deleted rows is returned.
   */
  public int deleteLog(List<Long> dataList) throws NPADatabaseException {
    synchronized (LOCK) {
      if (NPAEmptyUtil.isNullOrEmpty(dataList)) {
        NPALogger.w("Delete DataList Null OR Empty : " + dataList);
        return 0;
      }
      int deletedNumber = 0;
      String whereClause = "log_id IN ( %s )";
      deletedNumber = deleteSqlQuery("log", NPAStringUtil.formatWithUSLocale(whereClause, NPADatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(dataList)));
      return deletedNumber;
    }
  }

  /**
   * whereClause goes to SQLiteDatabase.delete verbatim with no bind arguments; the result is the
   * deleted row count.
   */
  public int deleteSqlQuery(String tableName, String whereClause) throws NPADatabaseException {
    synchronized (LOCK) {
      int value;
      try {
        SQLiteDatabase db = getSQLiteDatabaseWithRetries();
        value = db.delete(tableName, whereClause, null);
      } catch (Exception e) {
        NPALogger.e("Exception " + e);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return value;
    }
  }

  /**
   * Runs one statement on the retrying connection; any failure is logged with the query and
   * rethrown wrapped as NPADatabaseException.
   */
  public void executeSqlQuery(String query) throws NPADatabaseException {
    synchronized (LOCK) {
      try {
        SQLiteDatabase db = getSQLiteDatabaseWithRetries();
        db.execSQL(query);
      } catch (Exception e) {
        NPALogger.e("Exception " + e + ", Query : " + query);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }

  /**
   * Variant with bound arguments, used by the inserts so text values are passed as parameters and
   * not spliced into the SQL.
   */
  private void executeSqlQuery(String query, Object[] bindArgs) throws NPADatabaseException {
    synchronized (LOCK) {
      try {
        SQLiteDatabase db = getSQLiteDatabaseWithRetries();
        db.execSQL(query, bindArgs);
      } catch (Exception e) {
        NPALogger.e("Exception " + e + ", Query : " + query);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }

  /**
   * Returns the log_key of the first row whose key differs from originalLogKey, or -1 when there
   * is none. With no ORDER BY, SQLite picks which row comes first.
   */
  public long getExistLogKeyExceptFor(long originalLogKey) throws NPADatabaseException {
    synchronized (LOCK) {
      long logKey = -1;
      String sql = NPAStringUtil.formatWithUSLocale("SELECT log_key FROM log_common_info WHERE NOT log_key = %d ", originalLogKey);
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          logKey = cursor.getLong(0);
        }
      } catch (Exception e) {
        NPALogger.e("Exception " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return logKey;
    }
  }

  /**
   * Newest rows first by log_id descending, at most eventCount of them, each joined to its key's
   * common info.
   */
  public List<NPALogModel> getLatestLogInfo(int eventCount) throws NPADatabaseException {
    String sql = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type" +
            ", log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name " +
            "FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key ORDER BY log.log_id DESC LIMIT %d ;";
    sql = NPAStringUtil.formatWithUSLocale(sql, eventCount);
    return getLogInfo(sql, true);
  }

  /**
   * Highest log_key, or 0 when log_common_info is empty.
   */
  public long getLatestLogKey() throws NPADatabaseException {
    synchronized (LOCK) {
      long logKey = 0;
      String sql = "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1";
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          logKey = cursor.getLong(0);
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return logKey;
    }
  }

  /**
   * Reads the AUTOINCREMENT counter SQLite keeps for log_common_info. It returns 0 when no counter
   * row exists or the query fails, because errors are only logged here.
   */
  public int getLogCommonInfoSeq(SQLiteDatabase db) {
    synchronized (LOCK) {
      try (Cursor cursor = db.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = 'log_common_info'", null)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          return cursor.getInt(0);
        }
      } catch (Exception e) {
        NPALogger.e("getLogCommonInfoSeq, " + e);
      }
      return 0;
    }
  }

  /**
   * Counts every row in log, including rows whose key has no common info.
   */
  public int getLogCount() throws NPADatabaseException {
    synchronized (LOCK) {
      int logCount = 0;
      String sql = "SELECT COUNT(log_id) FROM log";
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          logCount = cursor.getInt(0);
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return logCount;
    }
  }

  /**
   * Rows for a single key, oldest first, at most eventCount of them.
   */
  public List<NPALogModel> getLogInfo(long logKey, int eventCount) throws NPADatabaseException {
    String sql = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type" +
            ", log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name " +
            "FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key " +
            "WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;";
    sql = NPAStringUtil.formatWithUSLocale(sql, logKey, eventCount);
    return getLogInfo(sql, true);
  }

  /**
   * Finds log rows whose log_key has no log_common_info row. It selects five columns only, so
   * false is passed and the mapper skips the joined columns.
   */
  public List<NPALogModel> getLogNotExistLogKey() throws NPADatabaseException {
    String sql = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type FROM log WHERE log_id IN (SELECT log_id FROM log WHERE NOT EXISTS (SELECT log_key FROM log_common_info WHERE log.log_key = log_common_info.log_key));";
    return getLogInfo(sql, false);
  }

  /**
   * Lowest log_key, or 0 when log_common_info is empty.
   */
  public long getOldestLogKey() throws NPADatabaseException {
    synchronized (LOCK) {
      long logKey = 0;
      String sql = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          logKey = cursor.getLong(0);
        }
      } catch (Exception e) {
        NPALogger.e("Exception " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return logKey;
    }
  }

  /**
   * Reads summary_begin_time from the row with ROWID 1, or returns 0 if that row is absent.
   */
  public long getSummaryBeginTime() throws NPADatabaseException {
    synchronized (LOCK) {
      long summaryBeginTime = 0;
      String sql = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          summaryBeginTime = cursor.getLong(0);
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return summaryBeginTime;
    }
  }

  /**
   * Each string from createBulkSummaryInsertQuery is a VALUES list run as its own INSERT. No
   * transaction is opened here, so a failure partway leaves the earlier batches in place.
   */
  public void insertBulkSummaryInfo(List<NPALogModel> logList, int summaryTransferCycle) throws NPADatabaseException {
    synchronized (LOCK) {
      if (NPAEmptyUtil.isNullOrEmpty(logList)) {
        return;
      }
      List<String> insertValues = NPADatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(logList, summaryTransferCycle);
      if (NPAEmptyUtil.isNullOrEmpty(insertValues)) {
        return;
      }

      for (int i = 0; i < insertValues.size(); i++) {
        final String INSERT_INTO_QUERY = "INSERT INTO summary_info VALUES %s;";
        executeSqlQuery(NPAStringUtil.formatWithUSLocale(INSERT_INTO_QUERY, insertValues.get(i)));
      }
    }
  }

  /**
   * Returns false when any step throws NPADatabaseException, after stopping the log scheduler and
   * recording the exception. The transaction makes the common-info row and the log row commit
   * together or not at all.
   */
  public boolean insertLog(String logData, long logKey, long logTime, String logName, boolean isNXLogType, long timeDiff, boolean isTimeSync,
                           String countryCode) {
    synchronized (LOCK) {
      boolean isLogTransaction = true;
      try {
        // SQLiteOpenHelper caches its open database, so later calls in this method, including
        // those inside executeSqlQuery, run on the same connection and join this transaction.
        getSQLiteDatabaseWithRetries().beginTransaction();

        if (isNotExistLogKey(logKey)) {
          insertLogKeyWithInfo(logKey, timeDiff, isTimeSync, countryCode);
        }

        String query = "INSERT INTO log(contents, log_time, log_key, log_type, is_nxlog_type) VALUES ( ?, ?, ?, ?, ? )";
        // String.valueOf turns a null logData or logName into the text "null", so such rows are
        // stored with non-null contents. Booleans are stored as 1 or 0.
        executeSqlQuery(query, new Object[]{String.valueOf(logData), logTime, logKey, String.valueOf(logName), isNXLogType ? 1 : 0});
        // Reached only when both inserts succeed; without this mark, endTransaction in the finally
        // block rolls everything back.
        getSQLiteDatabaseWithRetries().setTransactionSuccessful();
      } catch (NPADatabaseException e) { // Thrown from executeSqlQuery and isNotExistLogKey.
        NPALogManager.getInstance().stopScheduler(-1);
        NPAExceptionManager.getInstance().writeException(e);
        isLogTransaction = false;
      } finally {
        getSQLiteDatabaseWithRetries().endTransaction();
      }
      return isLogTransaction;
    }
  }

  /**
   * Writes the counter into sqlite_sequence so new log_common_info keys continue after the old
   * ones; the values are formatted into the SQL text.
   */
  public void insertLogCommonInfoSeq(SQLiteDatabase db, int seq) {
    synchronized (LOCK) {
      db.execSQL(NPAStringUtil.formatWithUSLocale("INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );", "log_common_info", seq));
    }
  }

  /**
   * Takes no lock itself; executeSqlQuery takes LOCK. A null countryCode is stored as the text
   * "null", and time_sync as 1 or 0.
   */
  public void insertLogKeyWithInfo(long logKey, long timeDiff, boolean isTimeSynced, String countryCode) throws NPADatabaseException {
    String query = "INSERT INTO log_common_info ( log_key, time_diff, time_sync, country_name) VALUES ( ?, ?, ?, ? );";
    executeSqlQuery(query, new Object[]{logKey, timeDiff, isTimeSynced ? 1 : 0, String.valueOf(countryCode)});
  }

  /**
   * True only when COUNT returns 0. If the cursor were empty, ret would stay false and the key
   * would be treated as existing.
   */
  public boolean isNotExistLogKey(long logKey) throws NPADatabaseException {
    synchronized (LOCK) {
      boolean ret = false;
      String sql = NPAStringUtil.formatWithUSLocale("SELECT COUNT(log_key) FROM log_common_info WHERE log_key = %d", logKey);
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          ret = cursor.getLong(0) == 0;
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return ret;
    }
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    synchronized (LOCK) {
      sqLiteDatabase.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");
      sqLiteDatabase.execSQL("CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );");
      sqLiteDatabase.execSQL("CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)");

      sqLiteDatabase.execSQL("CREATE TABLE summary_info(log_type TEXT, summary_type INTEGER );");
      sqLiteDatabase.execSQL("CREATE TABLE summary_sub_info(summary_begin_time INTEGER );");
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    synchronized (LOCK) {
      NPALogger.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
      removeAllTables(db);
      onCreate(db);
      NXPInternalStageManager.INSTANCE.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_UPGRADE_DATABASE);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    synchronized (LOCK) {
      try {
        NPALogger.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
        boolean ret = true;
        if (oldVersion <= 5) {
          ret = false;

        } else if (oldVersion == 6) {
          ret = addCountryNameColumn(db);
        }

        if (oldVersion <= 7) {
          db.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");
        }
        db.execSQL("PRAGMA incremental_vacuum;");

        if (ret) {
          NXPInternalStageManager.INSTANCE.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_UPGRADE_DATABASE);

        } else {
          // The counter is read before resetLogTable drops log_common_info, then written back so
          // key numbering continues. The summary tables keep their data.
          int seqNumber = getLogCommonInfoSeq(db);
          resetLogTable(db);
          insertLogCommonInfoSeq(db, seqNumber);
          NXPInternalStageManager.INSTANCE.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_UPGRADE_DATABASE, java.util.Collections.singletonMap("error", "The DB is recreated after removal, due to DB upgrade failure."));
        }

        NPALogger.i("DB New Version : " + newVersion + ", Upgrade Success : " + ret);
      } catch (Exception e) {
        NPAExceptionManager.getInstance().writeException(e);
      }
    }
  }

  /**
   * Reads and deletes all summary rows in one transaction, so a row is returned once and not lost
   * if the delete fails. It returns null on a database error; otherwise it returns the mapped
   * result, even for an empty table.
   */
  public Map<String, Object> popSummaryInfo() {
    synchronized (LOCK) {
      List<NPASummaryModel> ret = null;
      try {
        getSQLiteDatabaseWithRetries().beginTransaction();
        ret = getTotalSummaryInfo();
        executeSqlQuery("DELETE FROM summary_info");
        getSQLiteDatabaseWithRetries().setTransactionSuccessful();
      } catch (NPADatabaseException e) {
        ret = null;
        NPALogManager.getInstance().stopScheduler(-1);
        NPAExceptionManager.getInstance().writeException(e);
      } finally {
        getSQLiteDatabaseWithRetries().endTransaction();
      }

      Map<String, Object> summaryInfoList = null;
      if (ret != null) {
        summaryInfoList = NPALogMapper.INSTANCE.convertToSummaryInfo(ret);
      }
      return summaryInfoList;
    }
  }

  /**
   * The funnels table is not created by onCreate; IF EXISTS makes dropping any absent table a
   * no-op.
   */
  public void removeAllTables(SQLiteDatabase db) {
    synchronized (LOCK) {
      NPALogger.w("Sqlite All table Remove.");
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log"));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info"));

      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_info"));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_sub_info"));

      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "funnels"));
    }
  }

  /**
   * Rebuilds only log and log_common_info, with the same DDL as onCreate; the two must be kept in
   * step.
   */
  public void resetLogTable(SQLiteDatabase db) {
    synchronized (LOCK) {
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log"));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info"));
      db.execSQL("CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );");
      db.execSQL("CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)");
    }
  }

  public void vacuumDatabase() throws NPADatabaseException {
    synchronized (LOCK) {
      String sql = "PRAGMA incremental_vacuum;";
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();

      } catch (Exception e) {
        NPALogger.e("Exception : " + e + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }

  /**
   * Oldest rows first, at most eventCount. A count of zero or less logs an error and returns null
   * instead of an empty list.
   */
  public List<NPALogModel> getLogInfo(long eventCount) throws NPADatabaseException {
    if (eventCount > 0) {
      String sql = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type" +
              ", log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name " +
              "FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key " +
              "ORDER BY log.log_id ASC LIMIT %d ;";
      sql = NPAStringUtil.formatWithUSLocale(sql, eventCount);
      return getLogInfo(sql, true);

    } else {
      NPALogger.e("Delete count less than 0.");
      return null;
    }
  }

  /**
   * Returns null, not an empty list, when the query yields no rows, and skips rows whose contents
   * column is SQL NULL. isExistLogKey says whether columns 5 to 7 exist; without them the model
   * gets key 0, sync false and no country.
   */
  private List<NPALogModel> getLogInfo(String sql, boolean isExistLogKey) throws NPADatabaseException {
    synchronized (LOCK) {
      List<NPALogModel> dataList = null;
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {
        cursor.moveToFirst();

        int cursorCount = cursor.getCount();
        if (cursorCount == 0) {
          // Do Nothing
        } else {
          dataList = new ArrayList();
          while (!cursor.isAfterLast()) {
            long logId = cursor.getLong(0);
            String logData = cursor.getString(1);
            if (logData == null) {
              // Rows without contents are skipped.
            } else {
              long logTime = cursor.getLong(2);
              String logType = cursor.getString(3);
              int isNXLogType = cursor.getInt(4);

              boolean isTimeSync = false;
              long logKey = 0;
              String countryCode = null;
              if (isExistLogKey) {
                long timeDiff = cursor.getLong(5);
                // Only the exact value 1 counts as synced; any other stored number reads as false.
                if (cursor.getInt(6) == 1) {
                  isTimeSync = true;
                }
                // The model's key is derived from log_time plus time_diff, not read from log_key:
                // log_time 1000 with time_diff 250 gives 1250.
                logKey = logTime + timeDiff;
                countryCode = cursor.getString(7);
              }
              dataList.add(new NPALogModel(logId, logType, isNXLogType, logData, isTimeSync, logKey, countryCode, null));
            }
            cursor.moveToNext();
          }
        }
      } catch (Exception e) {
        // Unlike the other readers, nothing is logged here before the exception is wrapped and
        // rethrown.
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
      return dataList;
    }
  }
}
