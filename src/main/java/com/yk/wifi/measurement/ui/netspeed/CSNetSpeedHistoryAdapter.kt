/*
 * Binds each saved speed-test entry to one history row, copying its creation time, download speed,
 * upload speed and nds value into the row's text views as stored.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.wifi.measurement.R
import com.chad.library.adapter.base.BaseQuickAdapter

class CSNetSpeedHistoryAdapter(val activity: Activity) :BaseQuickAdapter<CSNetSpeedBean,BaseViewHolder>(R.layout.cs_item_net_speed_history) {

    override fun convert(holder: BaseViewHolder, item: CSNetSpeedBean) {
        holder.setText(R.id.tv_time,item.createTime)
        holder.setText(R.id.tv_download,item.downSpeed)
        holder.setText(R.id.tv_upload,item.upSpeed)
        holder.setText(R.id.tv_nds,item.nds)
    }
}
