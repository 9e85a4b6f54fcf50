package com.yk.wifi.measurement.ui.translate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.ToastUtils

/**
 * Lets the user pick a picture with the system picker, copies it into the app's pictures folder
 * and returns its path as "photos" with result code 701. Leaving the picker returns nothing.
 */
class SkyPhotoAlbumActivity : BaseCSActivity() {

    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) {
            finish()
        } else {
            copyAndReturn(uri)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_photo_album
    }

    override fun initView(savedInstanceState: Bundle?) {
        // After a re-creation the picker is still open and its result still arrives.
        if (savedInstanceState != null) return
        try {
            picker.launch("image/*")
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("未找到可用的相册")
            finish()
        }
    }

    override fun initData() {
    }

    private fun copyAndReturn(uri: Uri) {
        Thread {
            val file = CSFileUtilSup.getSaveFile(this, "album_${System.currentTimeMillis()}.jpg")
            val copied = try {
                contentResolver.openInputStream(uri)!!.use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                true
            } catch (e: Exception) {
                false
            }
            runOnUiThread {
                if (copied) {
                    setResult(701, Intent().putExtra("photos", file.absolutePath))
                } else {
                    ToastUtils.showShort("图片读取失败")
                }
                finish()
            }
        }.start()
    }
}
