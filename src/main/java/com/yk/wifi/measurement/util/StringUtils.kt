/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.yk.wifi.measurement.util

object StringUtils {

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
