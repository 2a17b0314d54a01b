/*
 * Blocks insertions that are exactly one space; longer text such as "a b" passes unchanged.
 */
package com.galravex.lib.util.deviceutils

import android.text.InputFilter
import android.widget.EditText

object GMEditTextUtil {
    /**
     * 设置禁止输入空格
     */
    fun setEditTextInhibitInputSpace(editText: EditText) {
        //控制输入内容
        val inputFilter = InputFilter { source, _, _, _, _, _ ->
            if (source == " ") {
                return@InputFilter ""
            }
            null
        }
        // Assigning the array replaces any filters already set on the field.
        editText.filters = arrayOf(inputFilter)
    }
}
