package com.yk.wifi.measurement.ui.translate

/**
 * One translated text block of a picture translation: source and target text, the block's
 * rectangle in the picture and its line count.
 */
data class Content(
    val src: String?,
    val dst: String?,
    val rect: String?,
    val lineCount: Int?,
    val pasteImg: String?
)
