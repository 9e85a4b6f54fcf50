package com.yk.wifi.measurement.ui.translate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A three-row wheel: the middle row is the selected one. The items are shown as given, so a list
 * with a blank entry at each end lets the first and last real entries reach the middle; the index
 * reported is the index in that list.
 */
class CSWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: String?)
    }

    var selectedTextColor: Int = Color.BLACK
        set(value) {
            field = value
            refreshColors()
        }

    private val normalTextColor = Color.parseColor("#999999")
    private val itemHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics
    ).toInt()
    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<SkyTranslationBean> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 1

    /** Checks every 50 ms whether a fling has come to rest, then snaps to the nearest row. */
    private val scrollStopCheck = object : Runnable {
        private var lastY = -1
        override fun run() {
            if (lastY == scrollY) {
                lastY = -1
                snap()
            } else {
                lastY = scrollY
                postDelayed(this, 50)
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(container)
    }

    fun setItems(items: List<SkyTranslationBean>) {
        this.items = items
        container.removeAllViews()
        for (item in items) {
            container.addView(TextView(context).apply {
                text = item.content
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
            })
        }
        selectedIndex = if (items.size > 1) 1 else 0
        scrollTo(0, 0)
        refreshColors()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val index = middleIndex()
        if (index != selectedIndex) {
            selectedIndex = index
            refreshColors()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(scrollStopCheck)
            postDelayed(scrollStopCheck, 50)
        }
        return super.onTouchEvent(ev)
    }

    /** The row under the middle of the three: the top row's index plus one. */
    private fun middleIndex(): Int {
        if (items.isEmpty()) return 0
        val top = (scrollY + itemHeight / 2) / itemHeight
        return (top + 1).coerceIn(0, items.size - 1)
    }

    private fun snap() {
        val index = middleIndex()
        smoothScrollTo(0, (index - 1).coerceAtLeast(0) * itemHeight)
        selectedIndex = index
        refreshColors()
        if (items.isNotEmpty()) {
            listener?.onSelected(index, items[index].content)
        }
    }

    private fun refreshColors() {
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as TextView).setTextColor(
                if (i == selectedIndex) selectedTextColor else normalTextColor
            )
        }
    }
}
