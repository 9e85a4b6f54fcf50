/*
 * Gives default answers for every hook of CSBaseDialogFragment: full screen width, no title, not
 * cancelable, centered gravity, no animations, and empty view and dismiss callbacks.
 */
package com.yk.wifi.measurement.ui.translate

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class CSCommonDialog() : CSBaseDialogFragment() {

    /**
     * Returns 0, so a subclass must override this, because CSBaseDialogFragment.onCreateView
     * throws when the id is 0.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
    }

    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }

    override fun getX(): Int {
        return 0
    }

    override fun getY(): Int {
        return 0
    }

    override fun dimAmountIsZero(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun dismissDialog() {
    }


}
