/*
 * Outcome wrapper holding data, an exception or a message; sealing lets toString's when skip an
 * else branch.
 */
package com.yk.wifi.measurement.bean.base

/**
 * 密封类
 */
sealed class CSResultData<out T> {
    data class Success<out T>(val `data`: T) : CSResultData<T>()

    data class Error(val exception: Exception) : CSResultData<Nothing>()

    data class ErrorMessage(val message: String) : CSResultData<Nothing>()

    /**
     * ErrorMessage prints its bare message, unlike the bracketed forms of the others.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> this.message
        }
    }

}
