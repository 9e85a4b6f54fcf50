/*
 * Reads the photo path and language codes from the intent in initView, then initData checks that
 * the file exists and asks getAccountInfroBD for a key pair, whose callback starts translate.
 * translate runs in a MainScope coroutine: it trades the pair for an access token, posts the
 * picture and codes as one multipart request and writes the summed source and target text into the
 * views. Failures are reported through showStatus, which reuses the single tv_status view, and
 * onDestroy cancels the scope.
 */
package com.yk.wifi.measurement.ui.translate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.net.OTHER_URL
import com.yk.wifi.measurement.net.RetrofitClient
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.StatusBarUtil
import core.common.util.ext.functions.getAccountInfroBD
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.File

/**
 * Shows the photo from "photos" and its translation from "from" to "to" (Baidu language codes),
 * through Baidu's picture translation: a token for the app's key pair, then the picture.
 */
class SkyTranslationActivity : BaseCSActivity() {

    private val scope = MainScope()
    private var photoPath: String? = null
    private var fromLang = "auto"
    private var toLang = "en"

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_translation
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_translation_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        photoPath = intent.getStringExtra("photos")
        // A missing extra keeps the field's default, so a bare intent sends "auto" and "en".
        fromLang = intent.getStringExtra("from") ?: fromLang
        toLang = intent.getStringExtra("to") ?: toLang
        // The header prefers the display names fromTxt and toTxt and falls back to the codes, e.g.
        // "auto → en".
        findViewById<TextView>(R.id.tv_language).text =
            "${intent.getStringExtra("fromTxt") ?: fromLang} → ${intent.getStringExtra("toTxt") ?: toLang}"
        photoPath?.let {
            Glide.with(this).load(File(it)).into(findViewById<ImageView>(R.id.iv_photo))
        }
    }

    override fun initData() {
        val path = photoPath
        // Checked before the key is requested, so a missing photo never reaches the network.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            showStatus("图片不存在，请重新拍照")
            return
        }
        var keyArrived = false
        getAccountInfroBD { ak, sk ->
            keyArrived = true
            translate(File(path), ak, sk)
        }
        // The key loader answers nothing when it has no key pair.
        if (!keyArrived) {
            showStatus("暂未获取到翻译服务授权，请稍后重试")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a translation still in flight, so it cannot write into the
        // views of a destroyed activity.
        scope.cancel()
    }

    private fun translate(photo: File, ak: String, sk: String) {
        scope.launch {
            showStatus("翻译中…")
            try {
                val service = RetrofitClient(OTHER_URL).service
                val tokenAnswer = service.getAcessToken(
                    mutableMapOf(
                        "grant_type" to "client_credentials",
                        "client_id" to ak,
                        "client_secret" to sk
                    )
                )
                // The token answer is read loosely: a body that is not a map, or has no string
                // access_token, leaves token null and ends in the authorisation-failed status.
                val token = (tokenAnswer as? Map<*, *>)?.get("access_token") as? String
                if (token.isNullOrEmpty()) {
                    showStatus("翻译服务授权失败")
                    return@launch
                }
                val textType = "text/plain".toMediaTypeOrNull()
                // from, to and v go as text/plain form parts next to the image part, which carries
                // the file's own name.
                val parts = hashMapOf(
                    "from" to fromLang.toRequestBody(textType),
                    "to" to toLang.toRequestBody(textType),
                    "v" to "3".toRequestBody(textType)
                )
                val image = MultipartBody.Part.createFormData(
                    "image", photo.name, photo.asRequestBody("image/*".toMediaTypeOrNull())
                )
                val data = service.getTranslation(token, parts, image).data
                if (data == null) {
                    showStatus("翻译失败，请重试")
                    return@launch
                }
                // On success the status line is hidden, since the earlier step left "翻译中…"
                // showing.
                findViewById<TextView>(R.id.tv_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_src).text = data.sumSrc
                findViewById<TextView>(R.id.tv_dst).text = data.sumDst
            } catch (e: CancellationException) {
                throw e
            } catch (e: HttpException) {
                // HttpException carries the HTTP status code, so the user sees it in the message,
                // e.g. (403).
                showStatus("翻译服务拒绝了请求（${e.code()}）")
            } catch (e: Exception) {
                showStatus("网络异常，翻译失败")
            }
        }
    }

    private fun showStatus(message: String) {
        findViewById<TextView>(R.id.tv_status).apply {
            visibility = View.VISIBLE
            text = message
        }
    }
}
