/*
 * Shows a row of app icons: Glide loads each Drawable item into the row's image view, using the
 * Context passed at construction.
 */
package com.yk.wifi.measurement.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.wifi.measurement.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

class CSAppListAdapter(val mcontext:Context):BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.cs_item_app_list) {

    override fun convert(holder: BaseViewHolder, item:Drawable) {
        // Each item is an app icon drawable.
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_app))
    }

}
