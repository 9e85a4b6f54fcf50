package com.yk.wifi.measurement.util

object AppSizeUtils {

    /** True when the dotted version [remote] is newer than [current], compared number by number ("1.10" > "1.9"). */
    @JvmStatic
    fun isUpdata(current: String, remote: String): Boolean {
        val a = current.trim().split(".")
        val b = remote.trim().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
            val y = b.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
            if (x != y) return y > x
        }
        return false
    }
}
