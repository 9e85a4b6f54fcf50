/*
 * Formats a date by a SimpleDateFormat pattern in the default locale, building a fresh formatter
 * on each call.
 */
package com.yk.wifi.measurement.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    @JvmStatic
    fun dateToStr(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
