/*
 * Stores and reads records describing offline media files in the SQLite table offline_resource,
 * through a single shared instance. Every public method follows the same path: openAndLockDB takes
 * the write lock and opens a fresh writable connection, the method does its work, and
 * closeAndUnLockDB in a finally block closes that connection and releases the lock. Because even
 * the read methods take the write lock, no two operations on this object ever overlap. Writes run
 * inside a transaction, and rows are matched by their file_uri column. Failures are printed and
 * swallowed, so callers see either no effect, null, false or an empty list rather than an
 * exception.
 */
package com.fentarel.android.flyingcamera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.sdk.LogX;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton access object for the offline_resource table; all of its work is serialized through
 * one lock and one retained Context.
 */
public class OfflineResourceDao {
    /**
     * Shared instance created lazily by getInstance; once set it is never replaced.
     */
    private static OfflineResourceDao instance = null;
    /**
     * Context from the first getInstance call, reused each time a connection is opened.
     */
    private Context context;
    /**
     * Guards every database operation. Only its write side is used, so readers exclude each other
     * as well as writers.
     */
    private ReentrantReadWriteLock mReadWriteLock;


    private OfflineResourceDao(Context context) {
        this.context = context;
        mReadWriteLock = new ReentrantReadWriteLock();
    }


    /**
     * Synchronized so that two threads racing on first use cannot build two instances with two
     * separate locks. The context passed on later calls is ignored.
     */
    public static synchronized OfflineResourceDao getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineResourceDao(context);
        }
        return instance;
    }

    /**
     * Builds a new DBHelper on every call and asks it for a writable database. Any exception is
     * discarded and null is returned. In that case the caller's db.isOpen() or rawQuery call
     * throws, which lands in that caller's catch block.
     */
    private SQLiteDatabase getConnection() {
        SQLiteDatabase db = null;
        try {
            db = new DBHelper(context).getWritableDatabase();
        } catch (Exception e) {
        }
        return db;
    }


    /**
     * Locks before opening, so the lock is held even when the connection comes back null.
     * closeAndUnLockDB must therefore always follow in a finally block, or later calls on any
     * thread would block forever.
     */
    private SQLiteDatabase openAndLockDB() {
        SQLiteDatabase db;
        mReadWriteLock.writeLock().lock();
        db = getConnection();
        return db;
    }


    /**
     * Unlocks unconditionally, including when db is null. It must be called exactly once per
     * openAndLockDB on the same thread, because ReentrantReadWriteLock throws if a thread releases
     * a write lock it does not hold.
     */
    private void closeAndUnLockDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
        mReadWriteLock.writeLock().unlock();
    }


    /**
     * Inserts one row built from every ResourceInfo field. It does not check whether a row with
     * the same file_uri already exists. A null argument does nothing.
     */
    public void saveResource(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            SQLiteDatabase db = null;
            try {
                db = openAndLockDB();
                // Only touches the database if the connection actually opened. A null connection
                // throws here and is handled by the catch below.
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("file_name", resourceInfo.getFileName());
                    values.put("file_type", resourceInfo.getFileType());
                    values.put("file_fullname", resourceInfo.getFileFullName());
                    values.put("file_createdate", resourceInfo.getCreateDate());
                    values.put("file_createtime", resourceInfo.getCreateTime());
                    values.put("file_create_full_date", resourceInfo.getCreateFullDate());
                    values.put("file_size", resourceInfo.getFileSize());
                    values.put("file_uri", resourceInfo.getFileUri());
                    values.put("file_group", resourceInfo.getFileGroup());
                    values.put("file_thumb_image_uri", resourceInfo.getThumbImageUri());
                    values.put("file_thumb_video_uri", resourceInfo.getThumbVideoUri());
                    values.put("file_native_thumb_uri", resourceInfo.getFileNativeThumbUri());
                    values.put("file_native_origin_uri", resourceInfo.getFileNativeOriginUri());
                    values.put("file_upload_uri", resourceInfo.getFileUploadUri());
                    values.put("file_header_id", resourceInfo.getFileHeaderId());
                    values.put("file_has_download", resourceInfo.getFileHasDownload());
                    // The insert result is not checked, so a failed insert still commits the empty
                    // transaction.
                    db.insert("offline_resource", null, values);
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
     * Inserts all items as a single transaction, so either the whole batch is committed or none of
     * it is. A null or empty list returns without locking.
     */
    public void saveMultiResources(List<ResourceInfo> resourceInfos) {
        if (resourceInfos != null && resourceInfos.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = openAndLockDB();
                if (db.isOpen()) {
                    db.beginTransaction();
                    // A null element makes its getter call throw, which skips
                    // setTransactionSuccessful. For example, with three items where the second is
                    // null, the first insert is rolled back when the finally block ends the
                    // transaction.
                    for (ResourceInfo resourceInfo : resourceInfos) {
                        ContentValues values = new ContentValues();
                        values.put("file_name", resourceInfo.getFileName());
                        values.put("file_type", resourceInfo.getFileType());
                        values.put("file_fullname", resourceInfo.getFileFullName());
                        values.put("file_createdate", resourceInfo.getCreateDate());
                        values.put("file_createtime", resourceInfo.getCreateTime());
                        values.put("file_create_full_date", resourceInfo.getCreateFullDate());
                        values.put("file_size", resourceInfo.getFileSize());
                        values.put("file_uri", resourceInfo.getFileUri());
                        values.put("file_group", resourceInfo.getFileGroup());
                        values.put("file_thumb_image_uri", resourceInfo.getThumbImageUri());
                        values.put("file_thumb_video_uri", resourceInfo.getThumbVideoUri());
                        values.put("file_native_thumb_uri", resourceInfo.getFileNativeThumbUri());
                        values.put("file_native_origin_uri", resourceInfo.getFileNativeOriginUri());
                        values.put("file_upload_uri", resourceInfo.getFileUploadUri());
                        values.put("file_header_id", resourceInfo.getFileHeaderId());
                        values.put("file_has_download", resourceInfo.getFileHasDownload());
                        db.insert("offline_resource", null, values);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ends a transaction left open by an exception. Since it was not marked
                // successful, ending it rolls back every insert in this batch before the
                // connection is closed.
                if (db != null && db.isOpen() && db.inTransaction())
                    db.endTransaction();
                closeAndUnLockDB(db);
            }

        }
    }


    /**
     * Deletes every row whose file_uri equals the resource's URI. A null resource or an empty URI
     * returns before the lock is taken, so an empty key can never match and remove rows.
     */
    public void deleteResource(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            String urlString = resourceInfo.getFileUri();
            if (!TextUtils.isEmpty(urlString)) {
                SQLiteDatabase db = null;
                try {
                    db = openAndLockDB();
                    if (db.isOpen()) {
                        db.beginTransaction();
                        db.delete("offline_resource", "file_uri = ?", new String[]{urlString});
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
     * Deletes by file_uri for each listed resource inside one transaction. Unlike deleteResource,
     * it applies no empty-URI check to the individual items.
     */
    public void deleteMultiResource(List<ResourceInfo> resourceInfos) {
        if (resourceInfos != null && resourceInfos.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = openAndLockDB();
                if (db.isOpen()) {
                    db.beginTransaction();
                    for (ResourceInfo resourceInfo : resourceInfos) {
                        // Each delete removes all rows sharing that URI, so duplicate inserts for
                        // one URI are cleared together.
                        db.delete("offline_resource", "file_uri = ?", new String[]{resourceInfo.getFileUri()});
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Same rollback path as saveMultiResources: if any delete threw, the open
                // transaction ends unsuccessfully and none of the deletes in this call persist.
                if (db != null && db.isOpen() && db.inTransaction())
                    db.endTransaction();
                closeAndUnLockDB(db);
            }

        }
    }


    /**
     * Overwrites every column of the rows whose file_uri matches the resource's URI, using the
     * resource's current field values. If no row matches, nothing is written; it never falls back
     * to an insert.
     */
    public void updateResource(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            SQLiteDatabase db = null;
            try {
                db = openAndLockDB();
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("file_name", resourceInfo.getFileName());
                    values.put("file_type", resourceInfo.getFileType());
                    values.put("file_fullname", resourceInfo.getFileFullName());
                    values.put("file_createdate", resourceInfo.getCreateDate());
                    values.put("file_createtime", resourceInfo.getCreateTime());
                    values.put("file_create_full_date", resourceInfo.getCreateFullDate());
                    values.put("file_size", resourceInfo.getFileSize());
                    // Writes back the same URI that the where clause matched on, so the key of the
                    // updated rows stays unchanged.
                    values.put("file_uri", resourceInfo.getFileUri());
                    values.put("file_group", resourceInfo.getFileGroup());
                    values.put("file_thumb_image_uri", resourceInfo.getThumbImageUri());
                    values.put("file_thumb_video_uri", resourceInfo.getThumbVideoUri());
                    values.put("file_native_thumb_uri", resourceInfo.getFileNativeThumbUri());
                    values.put("file_native_origin_uri", resourceInfo.getFileNativeOriginUri());
                    values.put("file_upload_uri", resourceInfo.getFileUploadUri());
                    values.put("file_header_id", resourceInfo.getFileHeaderId());
                    values.put("file_has_download", resourceInfo.getFileHasDownload());
                    db.update("offline_resource", values, "file_uri = ?", new String[]{resourceInfo.getFileUri()});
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
     * Returns the rows marked downloaded (file_has_download = 1), newest id first. It skips any
     * row whose native origin path is empty or whose file is no longer on disk. Skipped rows stay
     * in the table. The result is never null; on any error it holds whatever rows were collected
     * before the failure.
     */
    public List<ResourceInfo> queryAllResources() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ResourceInfo> resourceInfos = new ArrayList<>();
        try {
            db = openAndLockDB();
            // Only rows storing exactly 1 match, so other non-zero flag values are excluded here
            // even though hasOriginResource treats them as downloaded.
            String sql = "select * from offline_resource where file_has_download = ? order by id desc;";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});
            while(cursor.moveToNext()){
                String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                String fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                String fileFullName = cursor.getString(cursor.getColumnIndex("file_fullname"));
                String fileCreateDate = cursor.getString(cursor.getColumnIndex("file_createdate"));
                String fileCreateTime = cursor.getString(cursor.getColumnIndex("file_createtime"));
                String fileCreateFullDate = cursor.getString(cursor.getColumnIndex("file_create_full_date"));
                String fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
                String fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
                String fileGroup = cursor.getString(cursor.getColumnIndex("file_group"));
                String fileThumbImageUri = cursor.getString(cursor.getColumnIndex("file_thumb_image_uri"));
                String fileThumbVideoUri = cursor.getString(cursor.getColumnIndex("file_thumb_video_uri"));
                String fileNativeThumbUri = cursor.getString(cursor.getColumnIndex("file_native_thumb_uri"));
                String fileNativeOriUri = cursor.getString(cursor.getColumnIndex("file_native_origin_uri"));
                String fileUploadUri = cursor.getString(cursor.getColumnIndex("file_upload_uri"));
                // If a column name is missing, getColumnIndex gives -1 and the getter throws,
                // which ends the loop through the catch block.
                long fileHeaderId = cursor.getLong(cursor.getColumnIndex("file_header_id"));
                int fileHasDownload = cursor.getInt(cursor.getColumnIndex("file_has_download"));

                // 检测origin文件有无
                if(!TextUtils.isEmpty(fileNativeOriUri)){
                    File tempFile = new File(fileNativeOriUri);
                    if(tempFile != null && tempFile.exists()){
                        // The constructor's argument order differs from the column order: header
                        // id and download flag come before the upload URI.
                        ResourceInfo resourceInfo = new ResourceInfo(fileName,fileType,fileFullName,fileCreateDate,
                                fileCreateTime,fileCreateFullDate,fileSize,fileUri,fileGroup,fileThumbImageUri,fileThumbVideoUri
                                ,fileNativeThumbUri,fileNativeOriUri,fileHeaderId,fileHasDownload,fileUploadUri);
                        resourceInfos.add(resourceInfo);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return resourceInfos;
    }

    /**
     * Looks up one row by exact file_uri. It returns null when nothing matches or an error occurs.
     * If several rows share the URI, only the first one the cursor yields is used, and no on-disk
     * check is applied.
     */
    public ResourceInfo getResource(String urlStr) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ResourceInfo resourceInfo = null;
        try {
            db = openAndLockDB();
            String sql = "select * from offline_resource where file_uri=?";
            cursor = db.rawQuery(sql, new String[]{urlStr});
            if (cursor.moveToFirst()) {
                String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                String fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                String fileFullName = cursor.getString(cursor.getColumnIndex("file_fullname"));
                String fileCreateDate = cursor.getString(cursor.getColumnIndex("file_createdate"));
                String fileCreateTime = cursor.getString(cursor.getColumnIndex("file_createtime"));
                String fileCreateFullDate = cursor.getString(cursor.getColumnIndex("file_create_full_date"));
                String fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
                String fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
                String fileGroup = cursor.getString(cursor.getColumnIndex("file_group"));
                String fileThumbImageUri = cursor.getString(cursor.getColumnIndex("file_thumb_image_uri"));
                String fileThumbVideoUri = cursor.getString(cursor.getColumnIndex("file_thumb_video_uri"));
                String fileNativeThumbUri = cursor.getString(cursor.getColumnIndex("file_native_thumb_uri"));
                String fileNativeOriUri = cursor.getString(cursor.getColumnIndex("file_native_origin_uri"));
                String fileUploadUri = cursor.getString(cursor.getColumnIndex("file_upload_uri"));
                long fileHeaderId = cursor.getLong(cursor.getColumnIndex("file_header_id"));
                int fileHasDownload = cursor.getInt(cursor.getColumnIndex("file_has_download"));
                resourceInfo = new ResourceInfo(fileName,fileType,fileFullName,fileCreateDate,
                        fileCreateTime,fileCreateFullDate,fileSize,fileUri,fileGroup,fileThumbImageUri,fileThumbVideoUri
                        ,fileNativeThumbUri,fileNativeOriUri,fileHeaderId,fileHasDownload,fileUploadUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return resourceInfo;
    }

    //查询当前资源是否有原图
    public boolean hasOriginResource(String urlStr){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            db = openAndLockDB();
            String sql = "select * from offline_resource where file_uri=?";
            cursor = db.rawQuery(sql, new String[]{urlStr});
            if(cursor.moveToFirst()){
                int fileHasDownload = cursor.getInt(cursor.getColumnIndex("file_has_download"));
                // Logs the stored URI and the requested one under the same tag so the match can be
                // compared in the log.
                LogX.i("test123", cursor.getString(cursor.getColumnIndex("file_uri")));
                LogX.i("test123", "是" + urlStr);
                if(fileHasDownload == 0){
                    result = false;
                }else{
                    result =  true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return result;
    }

    /**
     * Returns the file_native_thumb_uri stored on the first row matching urlStr. It returns null
     * when no row matches, when the column holds null, or on error.
     */
    public String getFileNativeThumbUri(String urlStr) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String result = null;
        try {
            db = openAndLockDB();
            String sql = "select * from offline_resource where file_uri=?";
            cursor = db.rawQuery(sql, new String[]{urlStr});
            if(cursor.moveToFirst()){
              result = cursor.getString(cursor.getColumnIndex("file_native_thumb_uri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return result;
    }

    /**
     * Same lookup as getFileNativeThumbUri but reads file_native_origin_uri. It does not check
     * that the file exists, unlike queryAllResources.
     */
    public String getFileNativeOriginUri(String urlStr) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String result = null;
        try {
            db = openAndLockDB();
            String sql = "select * from offline_resource where file_uri=?";
            cursor = db.rawQuery(sql, new String[]{urlStr});
            if(cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex("file_native_origin_uri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return result;
    }

    /**
     * Same single-column lookup, returning the stored file_upload_uri of the first matching row,
     * or null.
     */
    public String getFileUploadUri(String urlStr) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String result = null;
        try {
            db = openAndLockDB();
            String sql = "select * from offline_resource where file_uri=?";
            cursor = db.rawQuery(sql, new String[]{urlStr});
            if(cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex("file_upload_uri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return result;
    }

    /**
     * Same single-column lookup, returning the stored file_thumb_image_uri of the first matching
     * row, or null when absent or on error.
     */
    public String getThumbImageUri(String urlStr) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String result = null;
        try {
            db = openAndLockDB();
            String sql = "select * from offline_resource where file_uri=?";
            cursor = db.rawQuery(sql, new String[]{urlStr});
            if(cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex("file_thumb_image_uri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeAndUnLockDB(db);
        }
        return result;
    }



}
