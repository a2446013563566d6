/*
 * Restricts an EditText to a one-time age entry. A non-blank insertion at the start that parses as
 * an integer from 2 to 7 is kept, and other input is dropped. For example, typing 5 into an empty
 * field is accepted, while 8 or 34 is rejected.
 */
package com.renbeza.eduprojection.widget

import android.text.InputFilter
import android.text.Spanned

/**
 * 年龄输入过滤器 EditText
 */
class AgeInputFilter: InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {

        val d = dest.toString()
        val s = source.toString()

        //输入不合法时返回空字符
        if (s.isBlank() || (dstart == 0 && (s == "." || s.toInt() < 2 || s.toInt() > 7))) return ""

        // Returning an empty string cancels the insertion, so once the field holds text it accepts
        // no further input.
        if (d.isBlank()){

            if(!(d.isBlank())){

                if (dstart == 1){
                    if (s != "." || (!d.contains(".") && d.toInt() == 7)) return ""
                }else if(dstart > 2){
                    return ""
                }

            }

            return source

        }else{
            return ""
        }

    }

}
