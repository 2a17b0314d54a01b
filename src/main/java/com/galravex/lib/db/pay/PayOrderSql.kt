/*
 * Stores payment orders in the pay_order table through the shared writable database from
 * GmDatabaseHelper. insert adds a row, delete removes rows that match an order value, and query
 * reads every row back into PayOrderBean objects. All three methods are synchronized on the
 * object, so calls from different threads run one at a time. query clears and refills one list
 * held by the object and returns that same list, so a list a caller got earlier is emptied and
 * refilled by the next query.
 */
package com.galravex.lib.db.pay

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.util.log.GMLogUtils
import java.util.Arrays

object PayOrderSql {

    const val TABLE_NAME = "pay_order"

    const val COLUMN_ORDER = "order"
    /**
     * The bracketed form quotes the column name, because order is an SQL keyword; it is used when
     * writing and in the delete filter, while cursor lookups use the plain name.
     */
    const val COLUMN_ORDER_ = "[order]"
    const val COLUMN_TIME = "time"
    const val COLUMN_PRODID = "prodid"
    const val COLUMN_PRICE = "price"

    private val payOrderBean = ArrayList<PayOrderBean>()

    @Synchronized
    fun insert(order: String?, time: String?, prodid: String?, price: String?) {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues()
        values.put(COLUMN_ORDER_,order)
        values.put(COLUMN_TIME,time)
        values.put(COLUMN_PRODID,prodid)
        values.put(COLUMN_PRICE,price)
        val rowId = db?.insert(TABLE_NAME, null, values)
        // SQLiteDatabase.insert returns -1 on failure, so any other row id is logged as a success.
        if (rowId == null || rowId != -1L) {
            GMLogUtils.d("gmDatabase", "pay_order insert success:$order" + ",rowId:$rowId")
        } else {
            GMLogUtils.e("gmDatabase", "pay_order insert fail:$order")
        }
    }

    @Synchronized
    fun delete(order: String?) {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        val deleteRows = db?.delete(
            TABLE_NAME,
            "$COLUMN_ORDER_=?",
            arrayOf(order)
        )
        // Zero deleted rows, meaning no row matched the order, is logged as a failure.
        if (deleteRows == null || deleteRows <= 0) {
            GMLogUtils.e("gmDatabase", "pay_order delete fail:$order")
        } else {
            GMLogUtils.d("gmDatabase", "pay_order delete success:" + order + ",deleteRows:" + deleteRows)
        }
    }

    @Synchronized
    fun query(): List<PayOrderBean> {
        val db: SQLiteDatabase? = GmDatabaseHelper.openWritableDatabase()
        payOrderBean.clear()
        val cursor = db?.rawQuery("select * from $TABLE_NAME", null)
        try {
            val names = cursor?.columnNames
            val name = Arrays.toString(names)
            GMLogUtils.d("gmDatabase", "pay_order query: name$name")
            if (cursor!!.moveToFirst()) {
                do {
                    val order = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER))
                    val time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME))
                    val price = cursor.getString(cursor.getColumnIndex(COLUMN_PRICE))
                    // Older tables may lack the prodid column
                    val prodId = if (-1 == cursor.getColumnIndex(COLUMN_PRODID)) {
                        "0"
                    } else cursor.getString(cursor.getColumnIndex(COLUMN_PRODID))
                    // The bean constructor takes price before prodId, which is not the column
                    // order used in insert.
                    payOrderBean.add(PayOrderBean(order, price, prodId, time))
                    GMLogUtils.d(
                        "gmDatabase",
                        "order:" + order + " time:" + time + " prodid:" + prodId + " price:" + price + " "
                    )
                } while (cursor.moveToNext())
            }
            GMLogUtils.d("gmDatabase", "pay_order query success")
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
        return payOrderBean
    }
}
