/*
 * Persists flight log records into the SQLite table flying_log and reads them back as LogInfo
 * objects. A single process-wide instance is handed out by getInstance, and every public operation
 * brackets its work with openAndLockDB and closeAndUnLockDB, which take the exclusive write lock
 * and open a fresh writable connection, then close it and release the lock. The two save methods
 * map each LogInfo getter to a column inside a transaction, while GetLogInfos runs a grouped,
 * limited query and maps each column back through the matching setter. Errors are printed and
 * swallowed, so callers get no exception, and a read returns whatever rows were mapped before a
 * failure.
 */
package com.fentarel.android.flyingcamera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentarel.android.flyingcamera.entity.LogInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Callers obtain the shared object through getInstance; the constructor is private, so this class
 * never creates a second instance with its own lock.
 */
public class FlyingLogDao {
    /**
     * Context held for the singleton's lifetime; it is the one passed on the first getInstance
     * call and is used to build a DBHelper on every connection.
     */
    private Context context;
    /**
     * Only the write half of this lock is used, so saves and reads all exclude one another rather
     * than letting reads overlap. Each public method takes it once and releases it once.
     */
    private ReentrantReadWriteLock mReadWriteLock;
    /**
     * Created lazily by getInstance and static, so every caller shares the same lock and context.
     */
    private static FlyingLogDao instance = null;

    private FlyingLogDao(Context context) {
        this.context = context;
        mReadWriteLock = new ReentrantReadWriteLock();
    }

    /**
     * synchronized makes the null check and the creation atomic, so two threads calling at once
     * still share one instance. Once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static synchronized FlyingLogDao getInstance(Context context) {
        if (null == instance) {
            instance = new FlyingLogDao(context);
        }

        return instance;
    }

    /**
     * Builds a new DBHelper and asks it for a writable database on each call; any exception while
     * opening is turned into a null return instead of being thrown.
     */
    private SQLiteDatabase getConnection() {
        SQLiteDatabase db = null;
        try {
            DBHelper helper = new DBHelper(context);
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            db = null;
        }

        return db;
    }

    /**
     * The lock is taken before the connection is opened, so no other thread opens or closes a
     * connection while this one works. Each call must be paired with exactly one closeAndUnLockDB,
     * which is why callers put that call in a finally block.
     */
    private SQLiteDatabase openAndLockDB() {
        mReadWriteLock.writeLock().lock();
        return getConnection();
    }

    /**
     * Closes only a non-null, still-open database, then always unlocks. Releasing the write lock
     * from a thread that does not hold it throws IllegalMonitorStateException, so this is only
     * valid after openAndLockDB on the same thread.
     */
    private void closeAndUnLockDB(SQLiteDatabase db) {
        if (null != db && db.isOpen()) {
            db.close();
        }

        mReadWriteLock.writeLock().unlock();
    }

    /**
     * A null argument is a no-op: no lock is taken and nothing is written.
     */
    public void saveLogInfo(LogInfo logInfo) {
        if (null != logInfo) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    // Wrapping the single insert in a transaction means the row is committed only
                    // once setTransactionSuccessful has been called before endTransaction.
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("flying_model", logInfo.getFlyingModel());
                    values.put("flying_start_time", logInfo.getFlyingStartTime());
                    values.put("flying_location", logInfo.getFlyingLocation());
                    values.put("flying_area", logInfo.getFlyingArea());
                    values.put("flying_autopilot_version", logInfo.getAutopilotVersion());
                    values.put("flying_esc_version", logInfo.getEscVersion());
                    values.put("flying_camera_version", logInfo.getCameraVersion());
                    values.put("flying_app_version", logInfo.getAppVersion());
                    values.put("flying_sn", logInfo.getSn());
                    values.put("flying_utc_str", logInfo.getUtcStr());
                    values.put("flying_timestamp", logInfo.getTimestamp());
                    values.put("flying_flightmode", logInfo.getFlightMode());
                    values.put("flying_takeoff_distance", logInfo.getDefaultTakeOffDistance());
                    values.put("flying_takeoff_height", logInfo.getDefaultTakeOffHeight());
                    values.put("flying_loss_gps_act", logInfo.getLossGpsAct());
                    values.put("flying_go_home_height", logInfo.getGoHomeHeight());
                    values.put("flying_max_flying_height", logInfo.getMaxFlyingHeight());
                    values.put("flying_max_flying_distance", logInfo.getMaxFlyingDistance());
                    values.put("flying_max_flying_speed", logInfo.getMaxFlyingSpeed());
                    values.put("flying_altitude", logInfo.getAltitude());
                    values.put("flying_latitude", logInfo.getLatitude());
                    values.put("flying_longitude", logInfo.getLongitude());
                    values.put("flying_imu_state", logInfo.getImuState());
                    values.put("flying_auto_takeoff", logInfo.getAutoTakeOff());
                    values.put("flying_roll_value", logInfo.getRollValue());
                    values.put("flying_pitch_value", logInfo.getPitchValue());
                    values.put("flying_yaw_value", logInfo.getYawValue());
                    values.put("flying_motor_status", logInfo.getMotorStatus());
                    values.put("flying_error_flags", logInfo.getErrorFlags());
                    values.put("flying_nsat_nums", logInfo.getNsatNums());
                    values.put("flying_voltage", logInfo.getVoltage());
                    values.put("flying_record_timestamp", logInfo.getRecordTimestamp());
                    values.put("flying_start_timestamp", logInfo.getStartTimestamp());
                    values.put("flying_time_interval", logInfo.getFlyingTimeInterval());
                    values.put("flying_log_extend1", logInfo.getExtend1());
                    values.put("flying_log_extend2", logInfo.getExtend2());
                    values.put("flying_log_extend3", logInfo.getExtend3());
                    values.put("flying_log_extend4", logInfo.getExtend4());
                    values.put("flying_log_extend5", logInfo.getExtend5());

                    // The ContentValues keys must match the flying_log column names that
                    // GetLogInfos reads back, so a key added here needs a matching read there to
                    // round-trip. insert reports a rejected row by returning -1 rather than
                    // throwing.
                    db.insert("flying_log", null, values);

                    // Order matters: marking success before endTransaction is what makes
                    // endTransaction commit instead of rolling back.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on both success and exception, so the connection is closed and the write
                // lock released. Skipping it would leave every later call blocked on the lock.
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Null or empty lists return at once without locking. Otherwise all rows go in one
     * transaction, so either the whole batch is committed or, if an exception escapes the loop,
     * none of it is.
     */
    public void saveMultiLogInfos(List<LogInfo> logInfos) {
        if (null != logInfos && logInfos.size() > 0) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    // A null element makes its first getter call throw, which jumps to the catch
                    // block before setTransactionSuccessful. The finally block then ends the
                    // transaction, and every row inserted earlier in the batch is rolled back. For
                    // example, a list of three whose third entry is null stores nothing.
                    for (LogInfo logInfo : logInfos) {
                        ContentValues values = new ContentValues();
                        values.put("flying_model", logInfo.getFlyingModel());
                        values.put("flying_start_time", logInfo.getFlyingStartTime());
                        values.put("flying_location", logInfo.getFlyingLocation());
                        values.put("flying_area", logInfo.getFlyingArea());
                        values.put("flying_autopilot_version", logInfo.getAutopilotVersion());
                        values.put("flying_esc_version", logInfo.getEscVersion());
                        values.put("flying_camera_version", logInfo.getCameraVersion());
                        values.put("flying_app_version", logInfo.getAppVersion());
                        values.put("flying_sn", logInfo.getSn());
                        values.put("flying_utc_str", logInfo.getUtcStr());
                        values.put("flying_timestamp", logInfo.getTimestamp());
                        values.put("flying_flightmode", logInfo.getFlightMode());
                        values.put("flying_takeoff_distance", logInfo.getDefaultTakeOffDistance());
                        values.put("flying_takeoff_height", logInfo.getDefaultTakeOffHeight());
                        values.put("flying_loss_gps_act", logInfo.getLossGpsAct());
                        values.put("flying_go_home_height", logInfo.getGoHomeHeight());
                        values.put("flying_max_flying_height", logInfo.getMaxFlyingHeight());
                        values.put("flying_max_flying_distance", logInfo.getMaxFlyingDistance());
                        values.put("flying_max_flying_speed", logInfo.getMaxFlyingSpeed());
                        values.put("flying_altitude", logInfo.getAltitude());
                        values.put("flying_latitude", logInfo.getLatitude());
                        values.put("flying_longitude", logInfo.getLongitude());
                        values.put("flying_imu_state", logInfo.getImuState());
                        values.put("flying_auto_takeoff", logInfo.getAutoTakeOff());
                        values.put("flying_roll_value", logInfo.getRollValue());
                        values.put("flying_pitch_value", logInfo.getPitchValue());
                        values.put("flying_yaw_value", logInfo.getYawValue());
                        values.put("flying_motor_status", logInfo.getMotorStatus());
                        values.put("flying_error_flags", logInfo.getErrorFlags());
                        values.put("flying_nsat_nums", logInfo.getNsatNums());
                        values.put("flying_voltage", logInfo.getVoltage());
                        values.put("flying_record_timestamp", logInfo.getRecordTimestamp());
                        values.put("flying_start_timestamp", logInfo.getStartTimestamp());
                        values.put("flying_time_interval", logInfo.getFlyingTimeInterval());
                        values.put("flying_log_extend1", logInfo.getExtend1());
                        values.put("flying_log_extend2", logInfo.getExtend2());
                        values.put("flying_log_extend3", logInfo.getExtend3());
                        values.put("flying_log_extend4", logInfo.getExtend4());
                        values.put("flying_log_extend5", logInfo.getExtend5());

                        db.insert("flying_log", null, values);
                    }
                    // Reached only if every iteration finished. Once endTransaction runs here,
                    // inTransaction becomes false, and the finally block does not end the
                    // transaction again.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Covers the exception path: the transaction is still open without success having
                // been set, so this endTransaction rolls it back before the connection is closed.
                if (db != null && db.isOpen() && db.inTransaction())
                    db.endTransaction();
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * dbMaxRecordTime becomes the SQL LIMIT, so it caps how many grouped rows come back. A value
     * of 0 yields an empty list, and SQLite treats a negative limit as no limit. The returned list
     * is never null, though it can be empty.
     */
    public List<LogInfo> GetLogInfos(int dbMaxRecordTime) {
        List<LogInfo> query = new ArrayList<LogInfo>();
        // Reads also take the exclusive write lock, so a read waits for any save in progress and
        // blocks saves until it finishes.
        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        try {
            // One row per flight (grouped by start timestamp), newest first
            String sql = new StringBuilder().append("select * from flying_log group by flying_start_timestamp order by id desc limit ").append(dbMaxRecordTime).toString();
            // With dbMaxRecordTime = 20, the executed text ends in "limit 20". The query groups
            // rows but selects every column without an aggregate, so SQLite takes each group's
            // column values from one of that group's rows, and the ordering by id applies to those
            // chosen rows.
            cursor = db.rawQuery(sql, null);
            // moveToNext starts before the first row, so the loop visits every result row once and
            // does nothing for an empty result.
            while (cursor.moveToNext()) {
                // getColumnIndex looks each column up by name. If a name is absent it returns -1,
                // the getter throws, and the catch block ends the loop with only the rows mapped
                // so far in the list.
                String tmp_flying_model = cursor.getString(cursor.getColumnIndex("flying_model"));
                String tmp_flying_start_time = cursor.getString(cursor.getColumnIndex("flying_start_time"));
                String tmp_flying_location = cursor.getString(cursor.getColumnIndex("flying_location"));
                String tmp_flying_area = cursor.getString(cursor.getColumnIndex("flying_area"));

                int tmp_flying_autopilot_version = cursor.getInt(cursor.getColumnIndex("flying_autopilot_version"));
                int tmp_flying_esc_version = cursor.getInt(cursor.getColumnIndex("flying_esc_version"));
                int tmp_flying_camera_version = cursor.getInt(cursor.getColumnIndex("flying_camera_version"));
                int tmp_flying_app_version = cursor.getInt(cursor.getColumnIndex("flying_app_version"));

                String tmp_flying_sn = cursor.getString(cursor.getColumnIndex("flying_sn"));
                String tmp_flying_utc_str = cursor.getString(cursor.getColumnIndex("flying_utc_str"));
                long tmp_flying_timestamp = cursor.getLong(cursor.getColumnIndex("flying_timestamp"));
                int tmp_flying_mode = cursor.getInt(cursor.getColumnIndex("flying_flightmode"));
                int tmp_flying_default_takeoff_distance = cursor.getInt(cursor.getColumnIndex("flying_takeoff_distance"));
                int tmp_flying_default_takeoff_height = cursor.getInt(cursor.getColumnIndex("flying_takeoff_height"));

                int tmp_flying_loss_gps_act = cursor.getInt(cursor.getColumnIndex("flying_loss_gps_act"));
                int tmp_flying_go_home_height = cursor.getInt(cursor.getColumnIndex("flying_go_home_height"));
                int tmp_flying_max_height = cursor.getInt(cursor.getColumnIndex("flying_max_flying_height"));
                int tmp_flying_max_distance = cursor.getInt(cursor.getColumnIndex("flying_max_flying_distance"));
                int tmp_flying_max_speed = cursor.getInt(cursor.getColumnIndex("flying_max_flying_speed"));
                int tmp_flying_altitude = cursor.getInt(cursor.getColumnIndex("flying_altitude"));
                double tmp_flying_latitude = cursor.getDouble(cursor.getColumnIndex("flying_latitude"));
                double tmp_flying_longtitude = cursor.getDouble(cursor.getColumnIndex("flying_longitude"));
                int tmp_flying_imu_state = cursor.getInt(cursor.getColumnIndex("flying_imu_state"));
                int tmp_flying_auto_takeoff = cursor.getInt(cursor.getColumnIndex("flying_auto_takeoff"));
                int tmp_flying_roll = cursor.getInt(cursor.getColumnIndex("flying_roll_value"));
                int tmp_flying_pitch = cursor.getInt(cursor.getColumnIndex("flying_pitch_value"));
                int tmp_flying_yaw = cursor.getInt(cursor.getColumnIndex("flying_yaw_value"));
                int tmp_flying_motor_status = cursor.getInt(cursor.getColumnIndex("flying_motor_status"));
                int tmp_flying_error_flags = cursor.getInt(cursor.getColumnIndex("flying_error_flags"));
                int tmp_flying_nsat_nums = cursor.getInt(cursor.getColumnIndex("flying_nsat_nums"));
                int tmp_flying_voltage = cursor.getInt(cursor.getColumnIndex("flying_voltage"));
                long tmp_flying_record_timestamp = cursor.getLong(cursor.getColumnIndex("flying_record_timestamp"));
                long tmp_flying_start_timestamp = cursor.getLong(cursor.getColumnIndex("flying_start_timestamp"));
                long tmp_flying_time_interval = cursor.getLong(cursor.getColumnIndex("flying_time_interval"));
                String tmp_flying_extend1 = cursor.getString(cursor.getColumnIndex("flying_log_extend1"));
                String tmp_flying_extend2 = cursor.getString(cursor.getColumnIndex("flying_log_extend2"));
                String tmp_flying_extend3 = cursor.getString(cursor.getColumnIndex("flying_log_extend3"));
                String tmp_flying_extend4 = cursor.getString(cursor.getColumnIndex("flying_log_extend4"));
                String tmp_flying_extend5 = cursor.getString(cursor.getColumnIndex("flying_log_extend5"));

                // Each row gets its own LogInfo, filled through the setters that mirror the
                // getters used when saving. The column and property pairs must be kept in step
                // across all three methods.
                LogInfo logInfo = new LogInfo();
                logInfo.setFlyingModel(tmp_flying_model);
                logInfo.setFlyingStartTime(tmp_flying_start_time);
                logInfo.setFlyingLocation(tmp_flying_location);
                logInfo.setFlyingArea(tmp_flying_area);
                logInfo.setAutopilotVersion(tmp_flying_autopilot_version);
                logInfo.setEscVersion(tmp_flying_esc_version);
                logInfo.setCameraVersion(tmp_flying_camera_version);
                logInfo.setAppVersion(tmp_flying_app_version);
                logInfo.setSn(tmp_flying_sn);
                logInfo.setUtcStr(tmp_flying_utc_str);
                logInfo.setTimestamp(tmp_flying_timestamp);

                logInfo.setFlightMode(tmp_flying_mode);
                logInfo.setDefaultTakeOffDistance(tmp_flying_default_takeoff_distance);
                logInfo.setDefaultTakeOffHeight(tmp_flying_default_takeoff_height);
                logInfo.setLossGpsAct(tmp_flying_loss_gps_act);
                logInfo.setGoHomeHeight(tmp_flying_go_home_height);
                logInfo.setMaxFlyingHeight(tmp_flying_max_height);
                logInfo.setMaxFlyingDistance(tmp_flying_max_distance);
                logInfo.setMaxFlyingSpeed(tmp_flying_max_speed);
                logInfo.setAltitude(tmp_flying_altitude);
                logInfo.setLatitude((int) tmp_flying_latitude);
                logInfo.setLongitude((int) tmp_flying_longtitude);
                logInfo.setImuState(tmp_flying_imu_state);
                logInfo.setAutoTakeOff(tmp_flying_auto_takeoff);
                logInfo.setRollValue(tmp_flying_roll);
                logInfo.setPitchValue(tmp_flying_pitch);
                logInfo.setYawValue(tmp_flying_yaw);
                logInfo.setMotorStatus(tmp_flying_motor_status);
                logInfo.setErrorFlags(tmp_flying_error_flags);
                logInfo.setNsatNums(tmp_flying_nsat_nums);
                logInfo.setVoltage(tmp_flying_voltage);
                logInfo.setRecordTimestamp(tmp_flying_record_timestamp);
                logInfo.setStartTimestamp(tmp_flying_start_timestamp);
                logInfo.setFlyingTimeInterval(tmp_flying_time_interval);
                logInfo.setExtend1(tmp_flying_extend1);
                logInfo.setExtend2(tmp_flying_extend2);
                logInfo.setExtend3(tmp_flying_extend3);
                logInfo.setExtend4(tmp_flying_extend4);
                logInfo.setExtend5(tmp_flying_extend5);

                query.add(logInfo);
            }
        } catch (Exception ex) {
            // Exceptions are printed and not rethrown, and the method still returns the partly
            // filled list.
            ex.printStackTrace();
        } finally {
            // The cursor is closed before the database and the lock are released, because it reads
            // through that connection.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

            closeAndUnLockDB(db);
        }
        // Returned after the finally block has closed the connection, so the caller receives plain
        // LogInfo objects with no open cursor or connection behind them.
        return query;
    }
}
