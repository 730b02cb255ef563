/*
 * Defines the local SQLite schema and how SQLiteOpenHelper creates or migrates it. onCreate builds
 * every table at the current version in one pass. onUpgrade instead applies cumulative steps
 * chosen by the old version, adding columns through addColumn and creating tables that later
 * versions introduced. Failures in addColumn and in the MonitorEvent and BusinessScope creators
 * are logged rather than thrown, so a step that meets an existing column or table does not stop
 * the steps after it.
 */
package com.tortavex.fxapi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortavex.core.Logger;

public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file to choose between
     * onCreate and onUpgrade. Each increase needs a matching oldVersion block in onUpgrade and the
     * same change in the create methods.
     */
    private static final int DATABASE_VERSION = 18;
    private static final String DATABASE_NAME = "yundunDB";

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("drop table " + tableName);
    }

    /**
     * Deletes every row but keeps the table and its columns.
     */
    private void clear(SQLiteDatabase db, String tableName) {
        db.execSQL("delete from " + tableName);
    }

    /**
     * 给数据库表添加列
     *
     * @param db           数据库句柄
     * @param tableName    表名
     * @param columnName   新列名
     * @param columnType   新列类型
     * @param defaultValue 列的默认值
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType,
                           Object defaultValue) {
        // Exceptions are logged and swallowed. SQLite rejects adding a column that already exists,
        // and catching that lets the remaining migration steps run.
        try {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType);

            // Numbers are appended bare and strings in single quotes, and any other type, null
            // included, adds no DEFAULT. For example, (User, recEvent, INT, 0) gives ALTER TABLE
            // User ADD COLUMN recEvent INT DEFAULT 0, and a default of "" gives DEFAULT ''.
            if (defaultValue instanceof Integer || defaultValue instanceof Long) {
                sql += " DEFAULT " + defaultValue;
            } else if (defaultValue instanceof String) {
                sql += " DEFAULT '" + defaultValue + "'";
            }

            db.execSQL(sql);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Passes a null cursor factory, so the framework default is used. The first open of the
     * database calls onCreate or onUpgrade depending on DATABASE_VERSION.
     */
    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file, so each create method must already contain every
        // column the upgrade steps add.
        Logger.i("创建数据库");
        createUser(db);
        createMonitor(db);
        createMessage(db);
        createSystemMessage(db);
        createAlarmMessage(db);
        createContacts(db);
        createFeedBacks(db);
        createCrash(db);
        createPatrol(db);
        createAttendance(db);
        createCamera(db);
        createMonitorEvent(db);
        createBusinessScope(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks have no else, so an old version runs every later block in order. A version 16
        // database runs the 17 and 18 blocks, and a version 14 database runs all four.
        if (oldVersion < 15) {
            addColumn(db, "Monitor", "monitorMobile", "text", "");
            addColumn(db, "Monitor", "tel", "text", "");
            addColumn(db, "User", "recEvent", "INT", 0);
            addColumn(db, "Monitor", "sn", "TEXT", "");
            addColumn(db, "Monitor", "ipsn", "TEXT", "");
            // createMonitorEvent builds the table with networkType and device already in it, so on
            // this path the version 17 ALTER statements fail and are only logged.
            createMonitorEvent(db);
            addColumn(db, "Monitor", "fxType", "integer", 0);
        }

        if (oldVersion < 16) {
            // Existing MonitorEvent rows are deleted before the new column and table are added.
            clear(db, "MonitorEvent");
            addColumn(db, "Monitor", "businessScope", "TEXT", "");
            createBusinessScope(db);
        }

        if (oldVersion < 17) {
            addColumn(db, "MonitorEvent", "networkType", "TEXT", "");
            addColumn(db, "MonitorEvent", "device", "TEXT", "");
        }

        if (oldVersion < 18) {
            addColumn(db, "Monitor", "business_scope", "TEXT", "");
            // The no column is bracket-quoted, the same way createMonitor quotes begin, end and
            // no.
            addColumn(db, "Monitor", "[no]", "TEXT", "");
        }

        Logger.i("当前数据库版本：" + DATABASE_VERSION + ",更新前版本：" + oldVersion);
    }

    private void createAlarmMessage(SQLiteDatabase db) {
        // id is the primary key, so each alarm id can appear only once. aTime defaults to 0 when
        // an insert leaves it out.
        String sql = "create table " + "AlarmMessage"
                + " (" + "id text primary key"
                + ",name text"
                + "," + "time long"
                + "," + "mid text"
                + "," + "aid text"
                + "," + "type text"
                + "," + "uid text"
                + "," + "server text"
                + "," + "uName text"
                + "," + "uMobile text"
                + "," + "status integer"
                + "," + "handle integer"
                + "," + "recTime long"
                + "," + "aTime long DEFAULT 0"
                + "," + "hTime long"
                + "," + "hName text"
                + "," + "hMobile text"
                + "," + "pictures text"
                + "," + "hRemark text"
                + "," + "result text"
                + "," + "center text"
                + ")";

        db.execSQL(sql);
    }

    private void createMessage(SQLiteDatabase db) {
        // type is the primary key, so the table holds one row per message type, with its count.
        String sql = "create table " + "Message"
                + " (" + "title text"
                + ", " + "time long"
                + "," + "content text"
                + "," + "type text primary key"
                + "," + "count integer"
                + ")";
        db.execSQL(sql);
    }

    private void createUser(SQLiteDatabase db) {
        // mobile is the primary key, which UserDB uses to find the row to overwrite. roles holds a
        // comma-joined list of integer ids.
        String sql = "create table " + "User"
                + " (" + "mobile text primary key"
                + "," + "pwd text"
                + "," + "name text"
                + "," + "uid text"
                + "," + "work integer"
                + "," + "roles text"
                + "," + "visible integer"
                + "," + "distance integer"
                + "," + "patrol integer"
                + "," + "autoSend integer"
                + "," + "feedback integer"
                + "," + "avatar text"
                + "," + "uname text"
                + "," + "ysuser text"
                + "," + "yspwd text"
                + "," + "appkey text"
                + "," + "secretkey text"
                + "," + "apiSecret text"
                + "," + "recEvent INT"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建系统消息表
     */
    private void createSystemMessage(SQLiteDatabase db) {
        String sql = "create table " + "SystemMessage"
                + " (" + "title text"
                + "," + "content text"
                + "," + "time long"
                + "," + "img text"
                + "," + "link text"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建联系人表
     */
    private void createContacts(SQLiteDatabase db) {
        String sql = "create table " + "Contacts"
                + " (" + "id text primary key"
                + ",mobile text"
                + ", name text"
                + ", roles text"
                + ", remark text"
                + ",avatar text"
                + ")";

        db.execSQL(sql);
    }

    /**
     * 用户反馈表
     */
    private void createFeedBacks(SQLiteDatabase db) {
        String sql = "create table " + "FeedBacks"
                + " (" + "id text primary key"
                + ",mid text" //点位编码
                + ",phonenumber text"
                + ",content text"
                + ",feedbacktype integer"
                + ",feedbackmethod integer"
                + ",reporttime text"
                + ",receivetime text"
                + ",receivephone text"
                + ",receiveuser text"
                + ",handletime text"
                + ",handlestate integer"
                + ",handleresult integer"
                + ",handleremarks text"
                + ",score integer"
                + ",comment text"
                + ")";

        db.execSQL(sql);
    }

    /**
     * 创建点位表
     */

    private void createMonitor(SQLiteDatabase db) {
        // Square brackets quote begin, end and no, which are SQL keywords. lat and lng are
        // declared double, which gives them REAL affinity, so PatrolDB's range checks compare
        // numbers.
        String sql = "create table " + "Monitor"
                + " (" + "mid TEXT primary key"
                + ",name TEXT"
                + ",address TEXT"
                + ",type integer"
                + ",lat double"
                + ",lng double"
                + ",shop TEXT"
                + ",area TEXT"
                + ",[begin] integer"
                + ",[end] integer"
                + ",remark TEXT"
                + ",member TEXT"
                + ",center TEXT"
                + ",tel TEXT"
                + ",sn TEXT"
                + ",ipsn TEXT"
                + ",monitorMobile TEXT"
                + ",fxType integer"
                + ",business_scope TEXT"
                + ",[no] TEXT"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建巡更表
     */
    private void createPatrol(SQLiteDatabase db) {
        // mid, not id, is the primary key, so each point has one Patrol row and savePatrolResult
        // updates it in place. A time declared long gets NUMERIC affinity in SQLite.
        String sql = "create table " + "Patrol"
                + " (" + "id text"
                + ",mid text primary key"
                + ",time long"
                + ",mobile text"
                + ",pic text"
                + ",result text"
                + ",remark text"
                + ")";

        db.execSQL(sql);
    }

    /**
     * 创建崩溃日志表
     */

    private void createCrash(SQLiteDatabase db) {
        String sql = "create table " + "Crash"
                + " (" + "time text"
                + ",level text"
                + ", tag text"
                + ",location text"
                + ", message text"
                + ",exception text"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建考勤表
     */
    private void createAttendance(SQLiteDatabase db) {
        // There is no primary key, so repeated rows with the same time are all kept.
        String sql = "create table " + "Attendance"
                + "(" + "time text"
                + ",work integer"
                + ")";

        db.execSQL(sql);
    }

    /**
     * 创建摄像机表
     */
    private void createCamera(SQLiteDatabase db) {

        // cameraId is the primary key and monitorId links a camera to a point. passWay holds JSON
        // text that VideoDB parses into a list.
        String sql = "create table " + "Camera"
                + "(" + "cameraId text primary key"
                + ",cameraPwd text"
                + ",company text"
                + ",cameraType text"
                + ",monitorId text"
                + ",passWay text"
                + ")";

        db.execSQL(sql);
    }

    /**
     * Failures, such as the table already existing, are logged instead of thrown, so an upgrade
     * step that calls this keeps going.
     */
    private void createMonitorEvent(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("create table ").append("MonitorEvent").append("(");
        sb.append("mid text");
        sb.append(",time long");
        sb.append(",type TEXT");
        sb.append(",isNoticed INT");
        sb.append(",operator TEXT");
        sb.append(",area TEXT");
        sb.append(",signal INT");
        sb.append(",mode INT");
        sb.append(",networkType TEXT");
        sb.append(",device TEXT");
        sb.append(")");
        try {
            db.execSQL(sb.toString());
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Logs failures the same way createMonitorEvent does. The table has no primary key, so
     * duplicate ids are allowed.
     */
    private void createBusinessScope(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("create table ").append("BusinessScope").append("(");
        sb.append("id TEXT");
        sb.append(",name TEXT");
        sb.append(")");

        try {
            db.execSQL(sb.toString());
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
}
