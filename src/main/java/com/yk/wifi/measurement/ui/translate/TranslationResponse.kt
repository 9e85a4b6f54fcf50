/*
 * Holds a translation reply's content list, its from and to values, and its summary strings.
 */
package com.yk.wifi.measurement.ui.translate

data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
