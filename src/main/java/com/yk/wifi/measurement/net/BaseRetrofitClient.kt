/*
 * Builds Retrofit services over an OkHttp client. The client passes common parameters to
 * HttpCommonInterceptor, logs requests and buffers response bodies. getService creates a new
 * client on each call and uses getHost to pick the base URL. Subclasses adjust the builder through
 * handleBuilder, which runs after the shared interceptors and timeouts are set.
 */
package com.yk.wifi.measurement.net

import android.annotation.SuppressLint
import com.yk.wifi.measurement.util.AppUtils
import com.yk.wifi.measurement.util.DeviceUtils
import com.yk.wifi.measurement.util.MmkvUtil
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClient {


    //拦截器，读取响应体后重新包装返回
    @SuppressLint("BinaryOperationInTimber")
    val mResponseBodyInterceptor: Interceptor = Interceptor { chain ->
        val request: Request = chain.request()
        // string() reads the whole body into memory and closes it, so the response is rebuilt with
        // a new body from the buffered text. A null body stays null.
        val response: Response = chain.proceed(request)
        val mediaType: MediaType? = response.body?.contentType()
        val content: String? = response.body?.string()
        response.newBuilder()
            .body(content?.toResponseBody(mediaType))
            .build()
    }

    private fun getClient(): OkHttpClient {
        //创建OkHttpClient构建者
        val builder = OkHttpClient.Builder()
        //创建日志拦截器对象
        val interceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, without headers or bodies.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        //添加公参拦截器
        builder.addInterceptor(HttpCommonInterceptor(getCommonHeadParams()))
        //添加Http日志拦截器
        builder.addInterceptor(interceptor)
        //添加响应体拦截器
        builder.addInterceptor(mResponseBodyInterceptor)

        //超时设置
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // Runs after the defaults are set, so a subclass can add to the settings or override them.
        handleBuilder(builder)
        return builder.build()
    }

    /**
     * get common parameter of http header
     */
    open fun getCommonHeadParams(): Map<String, Any> {
        val params: MutableMap<String, Any> = HashMap()

        val brand = DeviceUtils.getManufacturer().toLowerCase()
        // Every value in this map is computed once, when getClient runs, not for each request.
        val reqTime = System.currentTimeMillis()
        // Dots are stripped before toInt, so version name 1.2.3 becomes 123. Any other non-digit
        // character makes toInt throw NumberFormatException.
        val appVer = AppUtils.getAppVersionName().replace(".", "").toInt()

        params["brand"] = brand
        params["reqtime"] = reqTime
        params["reqAppSource"] = "cswfgj"
        params["appver"] = appVer
        params["reqimei"] = ""
        // Falls back to an empty string when nothing is stored under dst_chl.
        params["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return params
    }

    /**
     * Each call builds a new OkHttpClient and a new Retrofit instance.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(getClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(getHost(hostType))
        return builder.build().create(serviceClass)
    }

    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    companion object {
        // Measured in seconds and used for both the connect and read timeouts.
        const val TIME_OUT = 5
    }
}
