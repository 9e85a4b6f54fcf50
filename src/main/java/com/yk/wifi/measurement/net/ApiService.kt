/*
 * Declares the Retrofit suspend endpoints used by the app. Every call resolves against the single
 * base URL that the Retrofit instance was built with, so a caller must create the service with the
 * hostType that matches the endpoint. Each response comes back through the Gson converter.
 */
package com.yk.wifi.measurement.net

import com.yk.wifi.measurement.bean.CSAgreeConfig
import com.yk.wifi.measurement.bean.CSFeedbackBean
import com.yk.wifi.measurement.bean.CSUpdateBean
import com.yk.wifi.measurement.bean.CSUpdateRequest
import com.yk.wifi.measurement.ui.translate.TranslationResponse
import okhttp3.MultipartBody
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.PartMap
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Body
import retrofit2.http.QueryMap

interface ApiService {

    /**
     * Returns Any, so Gson maps the token response to untyped maps and lists rather than a bean.
     */
    @POST("oauth/2.0/token")
    suspend fun getAcessToken(@QueryMap parMap: MutableMap<String, Any>): Any

    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResult<List<CSAgreeConfig>>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body requestBody: CSUpdateRequest): ApiResult<CSUpdateBean>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body bean: CSFeedbackBean): ApiResult<String>

    /**
     * Multipart upload: each PartMap entry becomes a named part next to the image part, and the
     * access token travels as a query parameter.
     */
    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") accessToken: String,
        @PartMap parts: HashMap<String, okhttp3.RequestBody>,
        @Part image: MultipartBody.Part,
    ): ApiResult<TranslationResponse>

}
