/*
 * Stores tracking-report parameter strings as rows of the track_log table and hands them back in
 * bulk. insert adds one JSON string per row, query reads every row into TrackLogEntity objects,
 * and delete clears the whole table. All three methods are synchronized on the object, so their
 * database work never interleaves.
 */
package com.galravex.lib.db.track

import android.content.ContentValues
import android.database.Cursor
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.util.log.GMLogUtils

/**
 * 统计上报日志缓存。
 */
internal object TrackLogSql {

    /**
     * 表名
     */
    const val TABLE_NAME = "track_log"

    /**
     * 参数字段
     */
    const val COLUMN_PARAM_JSON = "paramJson"

    /**
     * 查询到的日志记录
     */
    private val trackLogEntity = ArrayList<TrackLogEntity>()

    /**
     * 删除所有日志缓存数据
     */
    @Synchronized
    fun delete() {
        // A null where-clause removes every row; an already empty table returns 0 and takes the
        // failure log branch.
        val db = GmDatabaseHelper.openWritableDatabase()
        val delete = db?.delete(TABLE_NAME, null, null)
        if (delete != null && delete > 0) {
            GMLogUtils.d("gmDatabase", "${TABLE_NAME} delete success,deleteRows:$delete")
        } else {
            GMLogUtils.e("gmDatabase", "${TABLE_NAME} delete fail")
        }
    }

    /**
     * 新增日志缓存参数
     * @param paramJson 参数
     */
    @Synchronized
    fun insert(paramJson: String) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val cv = ContentValues()
        cv.put(COLUMN_PARAM_JSON, paramJson)
        // SQLite insert returns -1 when the row cannot be written, otherwise the new row id.
        val rowId = db?.insert(TABLE_NAME, null, cv)
        if (rowId == null || rowId != -1L) {
            GMLogUtils.d("gmDatabase", "${TABLE_NAME} insert success,rowId:$rowId")
        } else {
            GMLogUtils.e("gmDatabase", "${TABLE_NAME} insert fail")
        }
    }

    /**
     * 查询日志缓存
     */
    @Synchronized
    fun query(): List<TrackLogEntity> {
        var cursor: Cursor? = null
        try {
            val db = GmDatabaseHelper.openWritableDatabase()
            // The result list is a shared field, so each call clears it and returns that same list
            // object, which the next query clears and refills.
            trackLogEntity.clear()
            cursor = db?.rawQuery("select * from $TABLE_NAME", null)
            if (cursor?.moveToFirst()!!) {
                do {
                    val params =
                        cursor.getString(cursor.getColumnIndex(COLUMN_PARAM_JSON))
                    trackLogEntity.add(TrackLogEntity(paramJson = params))
                    GMLogUtils.d("gmDatabase", "${TABLE_NAME} $COLUMN_PARAM_JSON:$params")
                } while (cursor.moveToNext())
            }
            GMLogUtils.d("gmDatabase", "${TABLE_NAME} query success")
            return trackLogEntity
        } finally {
            // Runs on both normal return and exception, so the cursor is released either way.
            cursor?.close()
        }
    }
}
