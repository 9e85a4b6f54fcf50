/*
 * Renders scan steps as text rows with a status icon: an unfinished step shows the loading image
 * and hides the done image, and a finished step shows the reverse.
 */
package com.yk.wifi.measurement.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.wifi.measurement.R
import com.chad.library.adapter.base.BaseQuickAdapter

class CSPhohoCpuAdapter(val mcontext:Context):BaseQuickAdapter<CSPhoneCpuScanBean,BaseViewHolder>(R.layout.cs_item_phonecpu_scan_top) {

    override fun convert(holder: BaseViewHolder, item: CSPhoneCpuScanBean) {
        holder.setText(R.id.tv_content,item.content)
        // Both branches set both views, because a recycled row may still hold the other state.
        if(!item.isComplate){
            holder.setVisible(R.id.iv_loading,true)
            holder.setGone(R.id.iv_complate,true)
        }else{
            holder.setGone(R.id.iv_loading,true)
            holder.setVisible(R.id.iv_complate,true)
        }
    }

}
