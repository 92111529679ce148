/*
 * Stores, updates, deletes and lists rows of file details in the SQLite table edit_resource,
 * matching rows by each file's native origin path. Callers reach one shared instance through
 * getInstance. Every public method takes the same write lock and opens a new writable connection
 * from DBHelper. Writes run inside a transaction, and a finally block closes the connection and
 * releases the lock. Reads turn cursor rows back into EditResourceInfo objects; the list query
 * also drops rows whose origin file is no longer on disk.
 */
package com.fentarel.android.flyingcamera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarel.android.flyingcamera.entity.EditResourceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EditResourceDao {
    /**
     * Lazily created by getInstance and kept for the life of the process, so every caller shares
     * one lock.
     */
    private static EditResourceDao instance = null;

    /**
     * Synchronized so two threads racing on the first call cannot build two instances with
     * separate locks. Only the first caller's Context is kept; later arguments are ignored.
     */
    public static synchronized EditResourceDao getInstance(Context context) {
        if(instance == null) {
            instance = new EditResourceDao(context);
        }
        return instance;
    }

    private Context context;

    /**
     * Only the write side is ever taken, even by the query methods, so every database call through
     * this instance runs one at a time.
     */
    private ReentrantReadWriteLock mReadWriteLock;

    private EditResourceDao(Context context) {
        this.context = context;
        mReadWriteLock = new ReentrantReadWriteLock();
    }

    /**
     * Builds a new DBHelper on each call. Any exception from opening is swallowed and null is
     * returned, so callers must cope with a null connection.
     */
    private SQLiteDatabase getConnection() {
        SQLiteDatabase connection = null;
        try {
            connection = new DBHelper(context).getWritableDatabase();
        } catch (Exception e) {
        }
        return connection;
    }

    // add lock
    private SQLiteDatabase openAndLockDB() {
        // The lock is taken before the connection is opened and held until closeAndUnLockDB. Each
        // call here must be paired with exactly one call to that method, or the lock stays held
        // and later callers block.
        mReadWriteLock.writeLock().lock();
        return getConnection();
    }

    // add unlock
    private void closeAndUnLockDB(SQLiteDatabase db) {
        // A null or already closed connection is tolerated, so the lock is still released when
        // opening failed.
        if (db != null && db.isOpen()) {
            db.close();
        }
        mReadWriteLock.writeLock().unlock();
    }

    /**
     * A null info is ignored without taking the lock. The single insert is wrapped in a
     * transaction like the batch methods. A null connection makes db.isOpen() throw; that lands in
     * the catch, and the finally still unlocks.
     */
    public void saveResource(EditResourceInfo info) {
        if (info != null) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("file_name", info.getFileName());
                    values.put("file_type", info.getFileType());
                    values.put("file_createdate", info.getCreateDate());
                    values.put("file_size", info.getFileSize());
                    values.put("file_native_origin_uri", info.getFileNativeOriginUri());
                    values.put("file_native_thumb_uri", info.getFileNativeThumbUri());
                    values.put("file_upload_uri", info.getFileUploadUri());
                    values.put("file_create_timestamp", info.getCreateDateTimeStamp());
                    values.put("file_header_id", info.getFileHeaderId());
                    values.put("file_group", info.getFileGroup());
                    // The result of insert is not checked, so a rejected row leaves no trace
                    // beyond SQLite's own logging.
                    db.insert("edit_resource", null, values);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Inserts every element in one transaction, so the batch is stored all or nothing. A null or
     * empty list returns at once without locking.
     */
    public void saveMultiResources(List<EditResourceInfo> list) {
        if (list != null && list.size() > 0) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    for (EditResourceInfo info : list) {
                        ContentValues values = new ContentValues();
                        values.put("file_name", info.getFileName());
                        values.put("file_type", info.getFileType());
                        values.put("file_createdate", info.getCreateDate());
                        values.put("file_size", info.getFileSize());
                        values.put("file_native_origin_uri", info.getFileNativeOriginUri());
                        values.put("file_native_thumb_uri", info.getFileNativeThumbUri());
                        values.put("file_upload_uri", info.getFileUploadUri());
                        values.put("file_create_timestamp", info.getCreateDateTimeStamp());
                        values.put("file_header_id", info.getFileHeaderId());
                        values.put("file_group", info.getFileGroup());
                        db.insert("edit_resource", null, values);
                    }
                    // Only reached when every insert returned. If an element throws, for example a
                    // null entry, this is skipped and the rows already inserted are rolled back.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // On the exception path the transaction is still open, and ending it without
                // setTransactionSuccessful rolls it back before the connection is closed.
                if (db != null && db.isOpen() && db.inTransaction())
                    db.endTransaction();
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Removes every row whose origin path equals the info's path, so duplicates under one path go
     * together. A null info or empty path returns before any lock is taken.
     */
    public void deleteResource(EditResourceInfo info) {
        if (info != null) {
            String originUri = info.getFileNativeOriginUri();
            if (!TextUtils.isEmpty(originUri)) {
                SQLiteDatabase db = openAndLockDB();
                try {
                    if (db.isOpen()) {
                        db.beginTransaction();
                        db.delete("edit_resource", "file_native_origin_uri = ?", new String[]{originUri});
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeAndUnLockDB(db);
                }
            }
        }
    }

    /**
     * Deletes the paths of all elements in one transaction; as in saveMultiResources, an exception
     * midway rolls back the earlier deletes.
     */
    public void deleteMultiResource(List<EditResourceInfo> list) {
        if (list != null && list.size() > 0) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    for (EditResourceInfo info : list) {
                        // Entries with no origin path are skipped rather than turned into a delete
                        // with a null argument.
                        if (TextUtils.isEmpty(info.getFileNativeOriginUri())) continue;
                        db.delete("edit_resource", "file_native_origin_uri = ?", new String[]{info.getFileNativeOriginUri()});
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen() && db.inTransaction())
                    db.endTransaction();
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Matches rows by origin path and rewrites all ten columns from info, including the path
     * itself with the same value. A row whose path is not already stored is left unchanged, as
     * update adds nothing.
     */
    public void updateResource(EditResourceInfo info) {
        if (info != null) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("file_name", info.getFileName());
                    values.put("file_type", info.getFileType());
                    values.put("file_createdate", info.getCreateDate());
                    values.put("file_size", info.getFileSize());
                    values.put("file_native_origin_uri", info.getFileNativeOriginUri());
                    values.put("file_native_thumb_uri", info.getFileNativeThumbUri());
                    values.put("file_upload_uri", info.getFileUploadUri());
                    values.put("file_create_timestamp", info.getCreateDateTimeStamp());
                    values.put("file_header_id", info.getFileHeaderId());
                    values.put("file_group", info.getFileGroup());
                    db.update("edit_resource", values, "file_native_origin_uri = ?", new String[]{info.getFileNativeOriginUri()});
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Runs two queries, one for file_header_id 0 and one for 1, each newest id first, and appends
     * the first set before the second. For example, rows id 1 (header 0), 2 (header 1) and 3
     * (header 0) come back in the order 3, 1, 2. Rows with any other header id are never returned.
     */
    public List<EditResourceInfo> queryAllResources() {
        List<EditResourceInfo> list = new ArrayList<EditResourceInfo>();
        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        Cursor cursor_1 = null;
        try {
            String sql0 = "select * from edit_resource where file_header_id=0 order by id desc";
            String sql1 = "select * from edit_resource where file_header_id=1 order by id desc";
            cursor = db.rawQuery(sql0, null);
            cursor_1 = db.rawQuery(sql1, null);
            while (cursor.moveToNext()) {
                try {
                    String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                    String fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                    String fileCreateDate = cursor.getString(cursor.getColumnIndex("file_createdate"));
                    String fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
                    String fileNativeOriginUri = cursor.getString(cursor.getColumnIndex("file_native_origin_uri"));
                    String fileNativeThumbUri = cursor.getString(cursor.getColumnIndex("file_native_thumb_uri"));
                    String fileUploadUri = cursor.getString(cursor.getColumnIndex("file_upload_uri"));
                    long fileCreateTimeStamp = cursor.getLong(cursor.getColumnIndex("file_create_timestamp"));
                    long fileHeaderId = cursor.getLong(cursor.getColumnIndex("file_header_id"));
                    String fileGroup = cursor.getString(cursor.getColumnIndex("file_group"));
                    // Rows without a path or whose file is missing are left out of the result but
                    // stay in the table.
                    if (!TextUtils.isEmpty(fileNativeOriginUri)) {
                        File nativeOriginFile = new File(fileNativeOriginUri);
                        if (nativeOriginFile != null && nativeOriginFile.exists()) {
                            EditResourceInfo info = new EditResourceInfo(fileName, fileType, fileCreateDate, fileSize, fileNativeOriginUri, fileCreateTimeStamp, fileHeaderId, fileGroup, fileNativeThumbUri, fileUploadUri);
                            list.add(info);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // a failure here skips the second cursor as well
                    return list;
                }
            }
            while (cursor_1.moveToNext()) {
                try {
                    String fileName = cursor_1.getString(cursor_1.getColumnIndex("file_name"));
                    String fileType = cursor_1.getString(cursor_1.getColumnIndex("file_type"));
                    String fileCreateDate = cursor_1.getString(cursor_1.getColumnIndex("file_createdate"));
                    String fileSize = cursor_1.getString(cursor_1.getColumnIndex("file_size"));
                    String fileNativeOriginUri = cursor_1.getString(cursor_1.getColumnIndex("file_native_origin_uri"));
                    String fileNativeThumbUri = cursor_1.getString(cursor_1.getColumnIndex("file_native_thumb_uri"));
                    String fileUploadUri = cursor_1.getString(cursor_1.getColumnIndex("file_upload_uri"));
                    long fileCreateTimeStamp = cursor_1.getLong(cursor_1.getColumnIndex("file_create_timestamp"));
                    long fileHeaderId = cursor_1.getLong(cursor_1.getColumnIndex("file_header_id"));
                    String fileGroup = cursor_1.getString(cursor_1.getColumnIndex("file_group"));
                    if (!TextUtils.isEmpty(fileNativeOriginUri)) {
                        File nativeOriginFile = new File(fileNativeOriginUri);
                        if (nativeOriginFile != null && nativeOriginFile.exists()) {
                            EditResourceInfo info = new EditResourceInfo(fileName, fileType, fileCreateDate, fileSize, fileNativeOriginUri, fileCreateTimeStamp, fileHeaderId, fileGroup, fileNativeThumbUri, fileUploadUri);
                            list.add(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stops reading the second set but keeps every row already added, including
                    // the whole first set.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursors are closed before closeAndUnLockDB closes their database.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (cursor_1 != null && !cursor_1.isClosed())
                cursor_1.close();
            closeAndUnLockDB(db);
        }
        return list;
    }

    /**
     * Returns only the first row stored under the given path, or null when none matches or the
     * query fails. Unlike queryAllResources, it does not check that the file still exists.
     */
    public EditResourceInfo getResource(String uri) {
        EditResourceInfo info = null;
        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        try {
            String sql = "select * from edit_resource where file_native_origin_uri=?";
            cursor = db.rawQuery(sql, new String[]{uri});
            if (cursor.moveToFirst()) {
                String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                String fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                String fileCreateDate = cursor.getString(cursor.getColumnIndex("file_createdate"));
                String fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
                String fileNativeOriginUri = cursor.getString(cursor.getColumnIndex("file_native_origin_uri"));
                String fileNativeThumbUri = cursor.getString(cursor.getColumnIndex("file_native_thumb_uri"));
                String fileUploadUri = cursor.getString(cursor.getColumnIndex("file_upload_uri"));
                long fileCreateTimeStamp = cursor.getLong(cursor.getColumnIndex("file_create_timestamp"));
                long fileHeaderId = cursor.getLong(cursor.getColumnIndex("file_header_id"));
                String fileGroup = cursor.getString(cursor.getColumnIndex("file_group"));
                info = new EditResourceInfo(fileName, fileType, fileCreateDate, fileSize, fileNativeOriginUri, fileCreateTimeStamp, fileHeaderId, fileGroup, fileNativeThumbUri, fileUploadUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeAndUnLockDB(db);
        }
        // May be null; callers must check before use.
        return info;
    }
}
