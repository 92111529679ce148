/*
 * Creates and rebuilds the app's SQLite database from the names and version in DBConfig.
 * SQLiteOpenHelper calls onCreate the first time the database file has no schema, and calls
 * onUpgrade when the stored version is lower than the one passed in. Both run inside a transaction
 * that SQLiteOpenHelper opens, so if a statement fails the version is not recorded. onCreate
 * builds three tables, each with its own autoincrement id. onUpgrade drops all three and reruns
 * onCreate.
 */
package com.fentarel.android.flyingcamera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Uses DBConfig's file name and version; the null factory selects the default cursor.
	 */
	public DBHelper(Context context) {
		this(context, DBConfig.DB_NAME, null, DBConfig.DB_VERSION);
	}
	
	/**
	 * Lets a caller pick another file name or version, for example to open a separate database.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each column is appended with a trailing comma and space except the last, which closes
		// directly with ")". A new column must keep that pattern or the statement fails to parse.
		StringBuffer sqlBuffer = new StringBuffer();
		
		sqlBuffer.append("create table ");
		sqlBuffer.append(DBConfig.TABLE_OFFLINE_RESOURCE);
		sqlBuffer.append("(");
		// The id column is an alias of SQLite's rowid, and autoincrement keeps ids of deleted rows
		// from being reused.
		sqlBuffer.append("id integer primary key autoincrement, ");
		// The varchar lengths are not enforced by SQLite; any declared type containing CHAR gets
		// TEXT affinity, so longer strings are still stored whole.
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_NAME + " varchar(50), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_TYPE + " varchar(10), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_FULL_NAME + " varchar(100), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE + " varchar(50), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_TIME + " varchar(50), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_FULL_DATE + " varchar(80), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_SIZE + " varchar(15), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_URI + " varchar(100), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_GROUP + " varchar(30), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_IMAGE_URI + " varchar(80), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_VIDEO_URI + " varchar(80), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_NATIVE_THUMB_URI + " varchar(80), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_NATIVE_ORIGIN_URI + " varchar(80), ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_UPLOAD_URI + " varchar(80), ");
		// The declared type "long" contains none of SQLite's affinity keywords, so this column
		// gets NUMERIC affinity rather than INTEGER.
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_HEADER_ID + " long, ");
		sqlBuffer.append(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD + " integer");
		sqlBuffer.append(")");
		db.execSQL(sqlBuffer.toString());
		
		// A fresh buffer is needed here; reusing the old one would append the second CREATE TABLE
		// to the first and produce one invalid statement.
		sqlBuffer = new StringBuffer();
		
		sqlBuffer.append("create table ");
		sqlBuffer.append(DBConfig.TABLE_DRONE_FLYING_LOG);
		sqlBuffer.append("(");
		sqlBuffer.append("id integer primary key autoincrement, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_MODEL + " varchar(20), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_START_TIME + " varchar(20), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_LOCATION + " varchar(10), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_AREA + " varchar(10), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_AUTOPILOT_VERSION + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_ESC_VERSION + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_CAMERA_VERSION + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_APP_VERSION + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_SN+ " varchar(30), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_UTC_STR + " varchar(20), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_TIMESTAMP + " long, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_FLIGHTMODE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_TAKEOFF_DISTANCE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_TAKEOFF_HEIGHT + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_LOSE_GPS_ACT + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_GO_HOME_HEIGHT + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_MAX_FLYING_HEIGHT + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_MAX_FLYING_DISTANCE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_MAX_FLYING_SPEED + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_ALTITUDE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_LATITUDE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_LONGITUDE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_IMU_STATE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_AUTO_TAKEOFF+ " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_ROLL_VALUE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_PITCH_VALUE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_YAW_VALUE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_MOTOR_STATUS + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_ERROR_FLAGS + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_NSAT_NUMS + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_VOLTAGE + " integer, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_RECORD_TIMESTAMP + " long, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_START_TIMESTAMP + " long, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_TIME_INTERVAL + " long, ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_EXTEND1 + " varchar(30), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_EXTEND2 + " varchar(30), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_EXTEND3 + " varchar(30), ");
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_EXTEND4 + " varchar(30), ");
		// This is the last column, so it has no trailing comma before the closing parenthesis.
		sqlBuffer.append(DBConfig.DRONE_FLYING_LOG_EXTEND5 + " varchar(30)");
		sqlBuffer.append(")");
		db.execSQL(sqlBuffer.toString());
		
		sqlBuffer = new StringBuffer();
		
		sqlBuffer.append("create table ");
		sqlBuffer.append(DBConfig.TABLE_EDIT_RESOURCE);
		sqlBuffer.append("(");
		sqlBuffer.append("id integer primary key autoincrement, ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_NAME + " varchar(50), ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_TYPE + " varchar(10), ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_CREATE_DATE + " varchar(50), ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_SIZE + " varchar(15), ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_NATIVE_ORIGIN_URI + " varchar(80), ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_NATIVE_THUMB_URI + " varchar(80), ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_UPLOAD_URI + " varchar(80), ");
		// Like the other long columns, this timestamp gets NUMERIC affinity.
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_CREATE_TIMESTAMP + " long, ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_HEADER_ID + " long, ");
		sqlBuffer.append(DBConfig.EDIT_RESOURCE_FILE_GROUP + " varchar(30)");
		sqlBuffer.append(")");
		db.execSQL(sqlBuffer.toString());
	}
	
	/**
	 * The version numbers are ignored, so any upgrade, for example from 1 to 2, deletes every row
	 * in all three tables. IF EXISTS keeps this from failing when an older schema lacked one of
	 * the tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.TABLE_OFFLINE_RESOURCE);
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.TABLE_DRONE_FLYING_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.TABLE_EDIT_RESOURCE);
		// Recreation must come after the drops; otherwise create table fails because the table
		// already exists.
		onCreate(db);
	}

}
