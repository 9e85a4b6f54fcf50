/*
 * Shows a dialog with two wheels for picking a source and a target language, and passes the chosen
 * pair back through a listener. When the view is created, initView fills both wheels from the same
 * padded list, with the auto-detect entry dropped from the target copy. The wheel callbacks keep
 * fromIndex and toIndex pointing into fromData and toData. The confirm button reads the entries at
 * those indices, hands their labels and codes to the listener, then closes the dialog; cancel and
 * the down arrow just close it. The listener must be set before confirm is tapped, or the choice
 * is lost.
 */
package com.yk.wifi.measurement.ui.translate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yk.wifi.measurement.R

class SkyTranslationDialog(val mContext: FragmentActivity) : CSCommonDialog() {

    var listener: OnSelectContentListener? = null
    var fromData: MutableList<SkyTranslationBean> = mutableListOf()
    var toData: MutableList<SkyTranslationBean> = mutableListOf()
    /**
     * Both indices start at 1, past the blank first entry. Each one indexes its own list, and the
     * two lists differ in length by one, so the same number means a different entry on each side.
     */
    var fromIndex = 1
    var toIndex = 1

    interface OnSelectContentListener {
        fun sure(fromLabel: String, toLabel: String, fromContent: String, toContent: String)
    }

    override fun getLayoutId(): Int {
        return 2131427378
    }

    /**
     * Returns 22 label/code pairs with a blank pair at each end. A new list is built on every
     * call, so the caller may change it freely.
     */
    private fun getTranslations(): List<SkyTranslationBean> {
        val tempList = mutableListOf<SkyTranslationBean>()
        tempList.add(SkyTranslationBean("", ""))
        tempList.add(SkyTranslationBean("自动检测", "auto"))
        tempList.add(SkyTranslationBean("英语", "en"))
        tempList.add(SkyTranslationBean("中文", "zh"))
        tempList.add(SkyTranslationBean("日语", "jp"))
        tempList.add(SkyTranslationBean("韩语", "kor"))
        tempList.add(SkyTranslationBean("葡萄牙语", "pt"))
        tempList.add(SkyTranslationBean("法语", "fra"))
        tempList.add(SkyTranslationBean("德语", "de"))
        tempList.add(SkyTranslationBean("意大利语", "it"))
        tempList.add(SkyTranslationBean("西班牙", "spa"))
        tempList.add(SkyTranslationBean("俄语", "ru"))
        tempList.add(SkyTranslationBean("荷兰语", "nl"))
        tempList.add(SkyTranslationBean("马来语", "may"))
        tempList.add(SkyTranslationBean("瑞典语", "swe"))
        tempList.add(SkyTranslationBean("印尼语", "id"))
        tempList.add(SkyTranslationBean("波兰语", "pl"))
        tempList.add(SkyTranslationBean("罗马尼亚语", "rom"))
        tempList.add(SkyTranslationBean("土耳其语", "tr"))
        tempList.add(SkyTranslationBean("希腊语", "el"))
        tempList.add(SkyTranslationBean("匈牙利语", "hu"))
        tempList.add(SkyTranslationBean("", ""))
        return tempList
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        val view = requireView()
        // Fresh lists each time, so entries never pile up if the view is built again; the wheels
        // start again at index 1, and so do the indices.
        fromData = mutableListOf()
        toData = mutableListOf()
        fromIndex = 1
        toIndex = 1
        // Both sides copy this one list, so fromData ends up with 22 entries and toData with 21
        // once the auto entry is removed.
        val listdata = getTranslations()
        view.findViewById<CSWheelView>(R.id.ry_form).apply {
            selectedTextColor = resources.getColor(2131034160)
            fromData.addAll(listdata)
            setItems(fromData)
        }
        view.findViewById<CSWheelView>(R.id.ry_to).apply {
            selectedTextColor = resources.getColor(2131034160)
            toData.addAll(listdata)
            // the target side offers no auto-detect entry
            toData.removeAt(1)
            setItems(toData)
        }
        view.findViewById<CSWheelView>(R.id.ry_form).setOnWheelViewListener(object :
            CSWheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String?) {
                fromIndex = selectedIndex
            }
        })
        view.findViewById<CSWheelView>(R.id.ry_to).setOnWheelViewListener(object :
            CSWheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String?) {
                toIndex = selectedIndex
            }
        })
        view.findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        view.findViewById<ImageView>(R.id.iv_down).setOnClickListener { dismiss() }

        // If no wheel was moved, fromIndex 1 gives the auto pair. toIndex 1 gives the en pair,
        // because removing the auto entry shifted en to position 1 in toData. The dialog closes
        // whether or not a listener is set.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.let {
                if (fromData.size > 0 && toData.size > 0) {
                    it.sure(
                        fromData[fromIndex].lable,
                        toData[toIndex].lable,
                        fromData[fromIndex].content,
                        toData[toIndex].content
                    )
                }
            }
            dismiss()
        }
    }

    /**
     * Works the same as assigning listener directly. Passing null clears it, so confirm then only
     * closes the dialog.
     */
    fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }
}
