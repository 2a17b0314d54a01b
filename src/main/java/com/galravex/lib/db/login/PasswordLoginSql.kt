/*
 * Stores, changes, removes and lists saved account logins in the PasswordLogin table created by
 * GmDatabaseHelper. Each method is synchronized on this object and takes the shared handle from
 * GmDatabaseHelper.openWritableDatabase without calling closeDatabase, so the handle stays open
 * between calls. Update and delete find rows by account, while insert adds a new row on every
 * call.
 */
package com.galravex.lib.db.login

import android.content.ContentValues
import android.database.Cursor

import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.util.log.GMLogUtils

/**
 * 登录记录
 */
internal object PasswordLoginSql {

    /**
     * 历史登入用户数据
     */
    private val passwordLoginBean: MutableList<PasswordLoginBean> = mutableListOf()

    /**
     * 表名
     */
    const val TABLE_NAME = "PasswordLogin"

    /**
     * 账号
     */
    const val COLUMN_ACCOUNT = "account"

    /**
     * 时间
     */
    const val COLUMN_TIME = "time"

    /**
     * 密码
     */
    const val COLUMN_PASSWORD = "password"

    /**
     *
     * 修改密码
     */
    @Synchronized
    fun update(passwordLoginBean: PasswordLoginBean) {
        // Only password and time are rewritten, for every row whose account matches; no row is
        // added when the account is missing, and the outcome is only logged.
        val database = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues().apply {
            put(COLUMN_PASSWORD, passwordLoginBean.password)
            put(COLUMN_TIME, passwordLoginBean.time)
        }
        val updateRows = database?.update(TABLE_NAME, values, "$COLUMN_ACCOUNT=?", arrayOf(passwordLoginBean.account))
        if (updateRows != null && updateRows > 0) {
            GMLogUtils.d(
                GmDatabaseHelper.TAG,
                "PasswordLogin update success:${passwordLoginBean.account},updateRows:$updateRows"
            )
        } else {
            GMLogUtils.e(GmDatabaseHelper.TAG, "PasswordLogin update fail:${passwordLoginBean.account}")
        }
    }

    /**
     * 新增
     */
    @Synchronized
    fun insert(passwordLoginBean: PasswordLoginBean) {
        val database = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues().apply {
            put(COLUMN_ACCOUNT, passwordLoginBean.account)
            put(COLUMN_PASSWORD, passwordLoginBean.password)
            put(COLUMN_TIME, passwordLoginBean.time)
        }
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that is the only
        // result logged as a failure.
        val rowId = database?.insert(TABLE_NAME, null, values)
        if (rowId != -1L) {
            GMLogUtils.d(GmDatabaseHelper.TAG, "PasswordLogin insert success:${passwordLoginBean.account},rowId:$rowId")
        } else {
            GMLogUtils.e(GmDatabaseHelper.TAG, "PasswordLogin insert fail:${passwordLoginBean.account}")
        }
    }

    /**
     * 删除
     */
    @Synchronized
    fun delete(account: String?):Boolean {
        val database = GmDatabaseHelper.openWritableDatabase()
        val deleteRows = database?.delete(
            TABLE_NAME,
            "$COLUMN_ACCOUNT=?",
            arrayOf(account)
        )
        // Returns true only when at least one matching row was removed; a missing database handle
        // or no match both give false.
        return if (deleteRows != null && deleteRows > 0) {
            GMLogUtils.d(GmDatabaseHelper.TAG, "PasswordLogin delete success:$account,deleteRows:$deleteRows")
            true
        } else {
            GMLogUtils.e(GmDatabaseHelper.TAG, "PasswordLogin delete fail:$account")
            false
        }
    }


    /**
     * 查询数据
     * @return List<PasswordLoginBean>
     */
    @Synchronized
    fun query(): List<PasswordLoginBean> {
        var cursor: Cursor? = null
        try {
            val database = GmDatabaseHelper.openWritableDatabase()
            // The same list object is cleared, refilled and returned on every call, so a list
            // returned earlier changes when query runs again.
            passwordLoginBean.clear()
            // Ordering by time descending puts the most recent login first.
            cursor = database?.rawQuery("select * from $TABLE_NAME order by time desc", null);
            // The non-null assertion throws when no handle was obtained; the finally block still
            // runs but finds no cursor to close.
            if (cursor!!.moveToFirst()) {
                do {
                    val account = cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT))
                    val time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME))
                    val password = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD))
                    passwordLoginBean.add(PasswordLoginBean(account, password, time))
                } while (cursor.moveToNext())
            }
            GMLogUtils.d(GmDatabaseHelper.TAG, "PasswordLogin query success")
        } finally {
            cursor?.close()
        }
        return passwordLoginBean
    }
}
