/*
 * Collects text in a SpannableStringBuilder and remembers in start where the last append began, so
 * calls chain as with(view).append(...).setBold()...create().
 */
package com.yk.wifi.measurement.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Builds styled text for one TextView. Each style setter applies to the text appended last;
 * create() puts the result into the TextView given to with().
 */
class SpanUtils private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        // Recording the old length before appending is what scopes later styles to this piece:
        // after append("a").append("bc"), setBold covers indices 1 to 3.
        start = builder.length
        builder.append(text)
        return this
    }

    fun appendLine(): SpanUtils = append(System.getProperty("line.separator") ?: "\n")

    fun setForegroundColor(@ColorInt color: Int): SpanUtils = span(ForegroundColorSpan(color))

    fun setBold(): SpanUtils = span(StyleSpan(Typeface.BOLD))

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        // Without LinkMovementMethod a TextView does not pass touches on to a ClickableSpan, so
        // the click would never fire.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return span(clickSpan)
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        return builder
    }

    private fun span(what: Any): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended after it.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }
}
