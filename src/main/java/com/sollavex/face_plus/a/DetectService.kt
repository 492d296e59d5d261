package com.sollavex.face_plus.a

import com.sollavex.face_plus.bean.FaceplusDetectResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * app Service
 */
interface DetectService {

    /**
     * 单次查询
     * [地址](https://api-cn.faceplusplus.com/facepp/v3/detect)
     */
    @FormUrlEncoded
    @POST("/facepp/v3/detect")
    fun detectBase64(
        @Field("api_key") apiKey: String,
        @Field("api_secret") apiSecret: String,
        @Field("image_base64") imageBase64: String,
        @Field("return_landmark") returnLandmark: Int,
        @Field("return_attributes") returnAttributes: String
    ): Observable<FaceplusDetectResult>

    /**
     * 地址传入
     * [...](https://api-cn.faceplusplus.com/facepp/v3/detect)
     */
    @FormUrlEncoded
    @POST("/facepp/v3/detect")
    fun detectUrl(
        @Field("api_key") apiKey: String,
        @Field("api_secret") apiSecret: String,
        @Field("image_url") imgUrl: String,
        @Field("return_landmark") returnLandmark: Int,
        @Field("return_attributes") returnAttributes: String
    ): Observable<FaceplusDetectResult>


}
