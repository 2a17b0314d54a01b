/*
 * Creates and migrates the SDK's SQLite database holding pay orders, account login records,
 * statistics logs and track logs, and hands out one shared writable handle. The helper is built at
 * schema version 8, so a fresh install runs the four create-if-not-exists statements in onCreate,
 * while an upgrade lands in the 8 branch, which chains down through every earlier step. Callers
 * take the handle from openWritableDatabase and release it with closeDatabase; both share a
 * counter and the cached handle under the object's lock.
 */
package com.galravex.lib.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.galravex.lib.SDKContextHolder

import java.util.concurrent.atomic.AtomicInteger

internal object GmDatabaseHelper : SQLiteOpenHelper(
    SDKContextHolder.getApplicationContext(),
    "xqhy_sdk_database", null, 8
) {
    /**
     * Cached handle returned to each caller while it stays open; it is assigned only when the
     * counter first reaches 1.
     */
    private var mDatabase: SQLiteDatabase? = null
    /**
     * Counts opens that got past the cached-handle shortcut; closeDatabase closes the handle when
     * this drops back to 0.
     */
    private val mAtomicInteger = AtomicInteger()
    const val TAG = "gmDatabase"

    override fun onCreate(db: SQLiteDatabase?) {
        //支付订单
        db?.execSQL(createPayOrder)
        //账号登录记录
        db?.execSQL(createPasswordLogin)
        //统计相关日志
        db?.execSQL(createStatistics)
        //跟踪相关日志
        db?.execSQL(createTrackLog)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Log.d("gmDatabase", "oldVersion: $oldVersion   newVersion：$newVersion")
        // Each onUpgradeN first calls the step below it, so one call covers every version from
        // oldVersion up; for example oldVersion 4 skips steps 2 to 4, then creates track_log and
        // PasswordLogin, adds appid to log_statis and rebuilds log_statis.
        when (newVersion) {
            2 -> {
                //统计相关日志
                onUpgrade2(db, oldVersion)
            }
            3 -> {
                //支付订单
                onUpgrade3(db, oldVersion)
            }
            4 -> {
                //支付订单prodid字段
                onUpgrade4(db, oldVersion)
            }
            5 -> {
                //跟踪相关日志
                onUpgrade5(db, oldVersion)
            }
            6 -> {
                //账号登录记录
                onUpgrade6(db, oldVersion)
            }
            7 -> {
                //添加游戏信息
                onUpgrade7(db, oldVersion)
            }
            8 -> {
                //修改主键类型为非自增，修改默认游戏id字段
                onUpgrade8(db, oldVersion)
            }
            else -> {

            }
        }
    }

    private fun onUpgrade2(db: SQLiteDatabase?, oldVersion: Int) {
        if (oldVersion <= 1) {
            db?.execSQL(createStatistics)
        }
    }

    private fun onUpgrade3(db: SQLiteDatabase?, oldVersion: Int) {
        onUpgrade2(db, oldVersion)
        if (oldVersion <= 2) {
            db?.execSQL(createPayOrder)
        }
    }

    private fun onUpgrade4(db: SQLiteDatabase?, oldVersion: Int) {
        onUpgrade3(db, oldVersion)
        if (oldVersion <= 3) {
            // The query only reads the column layout; getColumnIndex gives -1 when prodid is
            // absent, and index stays null without a database or cursor, which skips the ALTER.
            var cursor = db?.query("pay_order", null, null, null, null, null, null, null)
            var index: Int? = null
            if (null != db && null != cursor) {
                index = cursor.getColumnIndex("prodid")
            }
            cursor?.close()
            if (null != index && -1 == index) {
                db?.execSQL("ALTER TABLE pay_order ADD COLUMN prodid text DEFAULT 0")
                Log.d(TAG, "Successfully added field ")
            }
        }
    }

    private fun onUpgrade5(db: SQLiteDatabase?, oldVersion: Int) {
        onUpgrade4(db, oldVersion)
        if (oldVersion <= 4) {
            db?.execSQL(createTrackLog)
        }
    }

    private fun onUpgrade6(db: SQLiteDatabase?, oldVersion: Int) {
        onUpgrade5(db, oldVersion)
        if (oldVersion <= 5) {
            //跟踪相关日志
            db?.execSQL(createTrackLog)
            //账号登录记录
            db?.execSQL(createPasswordLogin)
        }
    }

    private fun onUpgrade7(db: SQLiteDatabase?, oldVersion: Int) {
        onUpgrade6(db, oldVersion)
        // Version 1 is left out because onUpgrade2 has just created log_statis from
        // createStatistics, which already has appid.
        if (oldVersion in 2..6) {
            db?.execSQL("ALTER TABLE log_statis ADD COLUMN appid text DEFAULT 0")
        }
    }

    private fun onUpgrade8(db: SQLiteDatabase?, oldVersion: Int) {
        onUpgrade7(db, oldVersion)
        if (oldVersion <= 7) {
            // If any statement throws, the catch skips setTransactionSuccessful, so endTransaction
            // rolls back the whole rebuild.
            db?.beginTransaction() // 开启事务
            try {
                // The new table drops autoincrement from id, so SQLite stops tracking log_statis
                // in sqlite_sequence; the copy keeps existing ids and the DELETE removes the stale
                // sequence row.
                val createStatistics =
                    "create table if not exists log_statis_new (id integer primary key,info text,appid text DEFAULT '0')"
                val copyStatistics =
                    "INSERT INTO log_statis_new (id, info, appid) SELECT id, info, appid FROM log_statis"
                val dropStatistics = "DROP TABLE log_statis"
                val renameStatistics = "ALTER TABLE log_statis_new RENAME TO log_statis"
                val destroyStatistics = "DELETE FROM sqlite_sequence WHERE name = 'log_statis'"
                db?.execSQL(createStatistics)
                db?.execSQL(copyStatistics)
                db?.execSQL(dropStatistics)
                db?.execSQL(renameStatistics)
                db?.execSQL(destroyStatistics)
                db?.setTransactionSuccessful() // 设置事务成功标志
            } catch (e: Exception) {
                Log.e(TAG, "onUpgrade8  field $e")
            } finally {
                db?.endTransaction() // 结束事务
            }
        }
    }

    override fun onDowngrade(
        db: SQLiteDatabase?,
        oldVersion: Int,
        newVersion: Int
    ) {
        // The SQLiteOpenHelper default throws an SQLiteException, so opening with a lower version
        // than the stored one fails.
        super.onDowngrade(db, oldVersion, newVersion)
    }

    /**
     * 开启数据库
     */
    @Synchronized
    fun openWritableDatabase(): SQLiteDatabase? {
        // An open cached handle is returned without touching the counter, so after the first open
        // the count stays at 1 however many callers reuse it.
        if (mDatabase != null && mDatabase!!.isOpen) {
            Log.d(TAG, "Database is already opened! " + mAtomicInteger.get())
            return mDatabase
        }
        try {
            // Only the call that raises the counter to 1 asks for writableDatabase, which may run
            // onCreate or onUpgrade; if it throws, the increment is undone so the next call
            // retries.
            if (mAtomicInteger.incrementAndGet() == 1) {
                mDatabase = writableDatabase
            }
            if (mDatabase != null) {
                // A read-only handle is only logged and is still returned.
                if (mDatabase!!.isReadOnly) {
                    Log.w(TAG, "Your memory is not enough!")
                } else {
                    Log.d(TAG, "Database is open. " + mAtomicInteger.get())
                }
            } else {
                Log.e(TAG, "Database is null.")
            }
        } catch (e: Throwable) {
            mAtomicInteger.decrementAndGet()
            e.printStackTrace()
        }
        return mDatabase
    }

    /**
     * 关闭
     */
    @Synchronized
    fun closeDatabase() {
        try {
            // The counter is decremented only while the handle is open, and the handle is closed
            // only when that reaches 0; one open then one close goes 1 to 0 and closes it.
            if (mDatabase != null && mDatabase!!.isOpen && mAtomicInteger.decrementAndGet() == 0) {
                mDatabase!!.close()
            }
            Log.d(TAG, "Database is closed! " + mAtomicInteger.get())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //支付订单
    private const val createPayOrder =
        " create table if not exists pay_order (id integer primary key autoincrement,[order] text,time text,price text,prodid text)"

    //账号登录记录
    private const val createPasswordLogin =
        " create table if not exists PasswordLogin (id integer primary key autoincrement,account text,password text,time integer)"

    //统计相关日志
    private const val createStatistics =
        "create table if not exists log_statis (id integer primary key,info text,appid text DEFAULT '0')"

    //跟踪相关日志
    private const val createTrackLog =
        "create table if not exists track_log (id integer primary key autoincrement,paramJson text)"
}
