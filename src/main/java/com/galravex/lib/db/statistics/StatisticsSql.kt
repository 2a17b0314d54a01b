/*
 * Keeps statistics log entries in the log_statis table, tagged by app id, and lets callers store,
 * read in batches, count and remove them. The insertData, queryReportData and deleteData wrappers
 * pass the matching synchronized method to GlobalThreadPoolManager.executeDbTask under a task
 * name, along with the optional callbacks. Rows read by query carry their ids, and delete takes
 * such a list and removes rows by those ids. When the app id equals SDKConstant.MAIN_APP_ID, reads
 * and counts also include rows whose appid is '0'.
 */
package com.galravex.lib.db.statistics

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.global.GlobalThreadPoolManager
import com.galravex.lib.util.log.GMLogUtils

object StatisticsSql {

    const val TABLE_NAME = "log_statis"
    const val TABLE_NAME_NEW = "log_statis_new"

    const val COLUMN_ID = "id"

    const val COLUMN_APPID = "appid"

    const val COLUMN_INFO = "info"

    const val TAG = "StatisticsSql"

    fun insertData(
        info: String?, appId: String?,
        onSuccess: ((Boolean) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        GlobalThreadPoolManager.executeDbTask(
            "data_save",
            {
                insert(info, appId)
            },
            onSuccess,
            onError
        )
    }

    @Synchronized
    fun insert(info: String?, appId: String?): Boolean {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        return try {
            // The insert runs inside a transaction. Only a successful insert calls
            // setTransactionSuccessful, so the finally block's endTransaction commits it; in every
            // other case it rolls back.
            db?.beginTransaction()
            val values = ContentValues()
            values.put(COLUMN_INFO, info)
            // A null or empty app id leaves the appid column out of the insert.
            if (appId != null && appId.isNotEmpty()) {
                values.put(COLUMN_APPID, appId)
            }
            val rowId = db?.insert(TABLE_NAME, null, values)
            if (rowId == null || rowId != -1L) {
                db?.setTransactionSuccessful()
                GMLogUtils.d(
                    TAG,
                    "$TABLE_NAME insert success,rowId:$rowId"
                            + ",$COLUMN_INFO" + ":" + info
                            + ",appId:" + appId
                )
                true
            } else {
                GMLogUtils.e(
                    TAG,
                    "$TABLE_NAME insert fail,rowId:$rowId"
                            + ",$COLUMN_INFO" + ":" + info
                            + ",appId:" + appId
                )
                false
            }
        } catch (e: Exception) {
            GMLogUtils.e(TAG, "${TABLE_NAME} insert fail e:$e")
            false
        } finally {
            db?.endTransaction()
        }
    }

    fun queryReportData(
        limits: Int? = 100, appId: String,
        onSuccess: ((List<StatisticsBean>) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        GlobalThreadPoolManager.executeDbTask(
            "data_query",
            {
                query(limits, appId)
            },
            onSuccess,
            onError
        )
    }

    @Synchronized
    fun query(limit: Int?, appId: String): List<StatisticsBean> {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        // 使用 query() 方法迭代读取数据
        val beans = ArrayList<StatisticsBean>()
        var cursor: Cursor? = null
        try {
            cursor = db?.query(
                TABLE_NAME,
                arrayOf(COLUMN_ID, COLUMN_APPID, COLUMN_INFO),
                if (appId == SDKConstant.MAIN_APP_ID) {
                    "$COLUMN_APPID = ? OR $COLUMN_APPID = '0'"
                } else {
                    "$COLUMN_APPID = ?"
                },
                arrayOf(appId),
                null,
                null,
                null,
                limit.toString()
            )
            if (cursor!!.moveToFirst()) {
                do {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID))
                    val appId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_APPID))
                    val info = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INFO))
                    beans.add(
                        StatisticsBean(
                            id, info, appId
                        )
                    )
                    GMLogUtils.d(
                        TAG,
                        "$TABLE_NAME id:" + id + " " + COLUMN_INFO + ":" + info + ",appId:" + appId
                    )

                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            // Any exception during the read is logged, and the rows collected so far are still
            // returned.
            GMLogUtils.e("StatisticsSql", "log_statis query: fail")
        } finally {
            cursor?.close()
        }
        return beans
    }

    @Synchronized
    fun query(appId: String): Int {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        val query: String? = if (appId == SDKConstant.MAIN_APP_ID) {
            "SELECT COUNT(*) FROM log_statis WHERE appid = ? OR appid = '0'"

        } else {
            "SELECT COUNT(*) FROM log_statis WHERE appid = ?"
        }
        var cursor: Cursor? = null
        var count = 0
        try {
            cursor = db?.rawQuery(query, arrayOf(appId))
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
            GMLogUtils.d(TAG, "$TABLE_NAME query:$appId----count:$count ")
        } catch (e: java.lang.Exception) {
            GMLogUtils.e("StatisticsSql", "log_statis query: fail")
        } finally {
            cursor?.close()
        }
        return count
    }

    fun deleteData(
        dataList: List<StatisticsBean>,
        onSuccess: ((Boolean) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        GlobalThreadPoolManager.executeDbTask(
            "data_delete",
            {
                delete(dataList)
            },
            onSuccess,
            onError
        )
    }

    @Synchronized
    fun delete(dataList: List<StatisticsBean>): Boolean {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        // Only the ids are used; the info and appId of each bean are ignored.
        val ids = dataList.map { it.id }

        // An empty list returns false before any transaction is opened.
        if (ids.isEmpty()) return false

        return try {
            db?.beginTransaction()
            // Ids are written straight into the IN clause; for example, ids 3, 7 and 9 give id IN
            // (3,7,9).
            val idList = ids.joinToString(",")
            val deleteCount = db?.delete(
                TABLE_NAME,
                "$COLUMN_ID IN ($idList)",
                null
            )
            // The transaction is committed only when the number of deleted rows equals the number
            // of ids. With ids 3, 7, 7 only two rows go, so the count of 3 is not met,
            // endTransaction rolls the delete back, and false is returned.
            if (deleteCount == null || deleteCount != ids.size) {
                GMLogUtils.e(TAG, "$TABLE_NAME delete,deleteCount:$deleteCount fail")
                false
            } else {
                db?.setTransactionSuccessful()
                GMLogUtils.d(
                    TAG,
                    "$TABLE_NAME delete success,deleteCount:$deleteCount"
                )
                true
            }
        } catch (e: Exception) {
            GMLogUtils.e(TAG, "${TABLE_NAME} delete fail")
            false
        } finally {
            db?.endTransaction()
        }

    }
}
