/*
 * Serves as a base DialogFragment whose subclasses supply the layout, title use, cancelability,
 * width scale and entry animation through abstract hooks. onCreateView inflates the layout,
 * onViewCreated passes the view to viewCreated and plays animIn, and onStart sizes the window over
 * a transparent background. show and dismiss share DIALOG_LOCK and the isShown flag, so repeated
 * show calls add the fragment only while it is not marked shown. onSaveInstanceState finds the
 * host activity's mFragments object by reflection and calls its noteStateNotSaved method.
 */
package com.yk.wifi.measurement.ui.translate

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class CSBaseDialogFragment() : DialogFragment() {

    var width: Int = 0
    var widthScale: Float = 1f
    var mDialogListener: DialogListener? = null
    lateinit var mRootView: View
    var dm: DisplayMetrics? = null
    /**
     * Becomes true after show commits the add, and false after dismiss, onDismiss, or a failure
     * inside show.
     */
    private var isShown: Boolean = false
    private val DIALOG_LOCK = Any()


    /**
     * Returning 0 makes the window WRAP_CONTENT. Any other value is a fraction of the screen
     * width, so 0.8 on a 1080 px wide screen gives 864 px.
     */
    open abstract fun setWidthScale(): Float

    abstract fun getLayoutId(): Int

    abstract fun hasTitle(): Boolean

    abstract override fun isCancelable(): Boolean

    abstract fun viewCreated(view: View?, savedInstanceState: Bundle?)

    /**
     * 设置启动动画 为0 则无动画
     */
    abstract fun animIn(): Int

    /**
     * 退出动画
     */
    abstract fun animOut(): Int

    abstract fun getX(): Int

    abstract fun getY(): Int

    abstract fun dimAmountIsZero(): Boolean

    abstract fun getGravity(): Int


    abstract fun dismissDialog()


    /**
     * Simple class names that mark where the upward walk over the activity's superclasses stops in
     * invokeFragmentManagerNoteStateNotSaved.
     */
    val activityClassName: Array<String> =
        arrayOf("Activity", "FragmentActivity")

    /**
     * Reflection results are cached here, and the lookup runs again while either of them is null.
     */
    var noteStateNotSavedMethod: Method? =
        null
    var fragmentMgr: Any? =
        null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        if (!hasTitle() && dialog != null) {
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val r = activity!!.resources
            // dm is assigned only on this path (no title and a dialog present). onStart multiplies
            // its widthPixels, or else the resources' own, by any nonzero width scale.
            dm = r.displayMetrics

        }

        // A layout id of 0 is rejected, so every subclass has to override getLayoutId with a real
        // resource.
        if (getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        } else {
            return inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the base save, so the reflective call comes after the fragment's state is
        // written.
        invokeFragmentManagerNoteStateNotSaved()
    }

    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            val dialogWindow = dialog?.window
            if (dialogWindow != null) {
                // A fully transparent window background means only the inflated layout is drawn.
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                val lp = dialogWindow.attributes
                // The scale is read again on each start, so a subclass can return a different
                // value each time.
                widthScale = setWidthScale()
                width = if (widthScale == 0f) {
                    WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    ((dm ?: resources.displayMetrics).widthPixels * widthScale).toInt()
                }
                lp.width = width
                dialogWindow.attributes = lp

            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated(view, savedInstanceState)
        // mRootView is set only after viewCreated returns, so viewCreated must use its view
        // parameter. Reading the lateinit field inside it throws.
        mRootView = view

        if (animIn() != 0) {
            mRootView.startAnimation(AnimationUtils.loadAnimation(activity, animIn()))
        }
    }


    interface DialogListener {
        fun onConfirm()
        fun onInputConfirm(vararg mResult: String)
        fun onLoadImgSuccess()
        fun onCancel()
    }

    fun setOnDialogListener(listener: DialogListener?) {
        mDialogListener = listener
    }

    fun show(manager: FragmentManager) {

        // The subclass's answer is applied before the fragment is added, so the dialog starts with
        // it.
        this.setCancelable(isCancelable())

        synchronized(
            DIALOG_LOCK
        ) {
            // This separate removal transaction is committed before the add below.
            val mFragTransaction = manager.beginTransaction()
            mFragTransaction.remove(this)
            mFragTransaction.commit()

            if (!isShown) {
                try {

                    // dismiss takes the same lock, which the holding thread may re-enter. isAdded
                    // is then checked again, and the add happens only if it is now false.
                    if (isAdded) {
                        dismiss()
                    }

                    if (!isAdded) {
                        val ft = manager.beginTransaction()

                        ft.add(this, "BaseDialogFragment")
                        ft.commit()
                        // If an exception is thrown before this line, the catch leaves isShown
                        // false, so the next show tries again.
                        isShown = true
                    }
                } catch (e: java.lang.Exception) {
                    // 将当前的状态置为dismiss状态
                    isShown = false
                }

            }
        }
    }

    override fun dismiss() {
        synchronized(
            DIALOG_LOCK
        ) {
            try {
                // Uses the state-loss-allowing dismissal. If it throws, isShown stays true.
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: java.lang.Exception) {
                isShown = true
            }

        }
    }


    // A dialog closed by the framework (back or an outside tap) bypasses dismiss(), so it is
    // counted as no longer shown here too.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    fun showDialog(fragmentManager: FragmentManager) {


        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        // show performs the actual add, under the tag "BaseDialogFragment".
        this.show(fragmentManager)
    }

    @Throws(NoSuchFieldException::class)
    open fun prepareField(c: Class<*>, fieldName: String): Field? {
        var c = c
        var f: Field? = null
        try {
            f = c.getDeclaredField(fieldName)
            f.isAccessible = true
        } finally {
            c = c.superclass
        }
        return f
    }


    open fun getDeclaredMethod(
        `object`: Any,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        // Walks from the object's class up to, but not including, Any and returns the first
        // declared match. It returns null if no class declares the method.
        var method: Method? = null
        var clazz: Class<*> = `object`.javaClass
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method!!
            } catch (e: java.lang.Exception) {
            }

            clazz = clazz.superclass
        }
        return method
    }

    /**
     * Looks up the host's mFragments field by reflection and calls its noteStateNotSaved() method.
     */
    open fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        try {
            if (noteStateNotSavedMethod == null || fragmentMgr == null) {
                // Starts at the activity's direct superclass and stops at the first class named
                // Activity or FragmentActivity. If the walk runs past the root or the field is
                // missing, the exception is swallowed and nothing is invoked.
                var cls: Class<*> = requireActivity().javaClass
                do {
                    cls = cls.superclass
                } while (activityClassName[0] != cls.simpleName && activityClassName[1] != cls.simpleName)
                val fragmentMgrField = prepareField(
                    cls,
                    "mFragments"
                )
                if (fragmentMgrField != null) {
                    fragmentMgr = fragmentMgrField.get(activity)
                    noteStateNotSavedMethod = if (fragmentMgr != null) getDeclaredMethod(
                        fragmentMgr!!,
                        "noteStateNotSaved"
                    ) else null
                }
            }
            // The method is invoked only when both the object and its method were resolved.
            if (fragmentMgr != null && noteStateNotSavedMethod != null) {
                noteStateNotSavedMethod!!.invoke(
                    fragmentMgr
                )
            }
        } catch (ex: java.lang.Exception) {
        }

    }
}
