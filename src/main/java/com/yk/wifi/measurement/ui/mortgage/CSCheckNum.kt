/*
 * Checks whether input text is an integer or a decimal number.
 */
package com.yk.wifi.measurement.ui.mortgage

/**
 * 验证输入框输入内容是不是数字以及是不是double类型
 */
object CSCheckNum {
    /**
     * The input must not be null, since !! throws on null; "12" and "1.5" pass, while "1e3" and
     * "99999999999" fail.
     */
    fun isNumber(str : String?) : Boolean{
        var result = isInteger(str!!) || isDouble(str)
        return result
    }

    private fun isInteger(str : String) : Boolean{
        return try {
            var result = false
            Integer.parseInt(str)
           result = true
            result
        }catch (e: NumberFormatException){
            false
        }
    }

    /**
     * Strings that parse but have no dot, such as "1e3", are rejected.
     */
    private fun isDouble(str: String) : Boolean{
        return try {
            var result = false
            java.lang.Double.parseDouble(str)
            result = str.contains(".")
            result
        }catch (e : NumberFormatException){
            false
        }
    }
}
