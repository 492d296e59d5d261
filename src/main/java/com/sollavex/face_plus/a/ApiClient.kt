/*
 * Provides a lazily created singleton that sends face-detection requests through Retrofit and
 * returns RxJava observables. The first getInstance call builds the client. Its init block creates
 * one OkHttp client with 60-second timeouts and two Retrofit instances that share it, and
 * createService uses the Gson-converting one. detectBase64 and detectUrl send the credentials from
 * ApiCredentials, a landmark flag of 1 and a fixed attribute list. Each request runs on the IO
 * scheduler and is delivered on the main thread, and the caller's position is written onto every
 * emitted result.
 */
package com.sollavex.face_plus.a

import com.sollavex.face_plus.ApiCredentials
import com.sollavex.face_plus.bean.FaceplusDetectResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient private constructor() {

    private val TAG = javaClass.simpleName

    private var gsonRetrofit: Retrofit? = null
    private var scalarsRetrofit: Retrofit? = null

    companion object {
        @Volatile
        private var instance: ApiClient? = null

        /**
         * Read only by initRetrofit, so it takes effect once, when the singleton is first built.
         * The system property faceplus.base.url points it elsewhere (e.g. the local face server).
         */
        private var baseUrl = System.getProperty("faceplus.base.url", "https://api-cn.faceplusplus.com")
        /**
         * Used for the connect, read and write timeouts, and read only when the singleton is
         * built.
         */
        private var timeoutSeconds = 60L

        fun getInstance(): ApiClient? {
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Runs during construction, so gsonRetrofit is set before createService dereferences it with
     * !!.
     */
    init {
        initRetrofit()
    }

    private fun initRetrofit() {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .build()

        // 初始化用于处理JSON响应的Retrofit实例
        this.gsonRetrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()

        // 初始化用于处理原始字符串响应的Retrofit实例
        this.scalarsRetrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }


    private fun <T> createService(serviceClass: Class<T>): T {
        return gsonRetrofit!!.create(serviceClass)
    }

    fun detectBase64(imageBase64: String, position: Int): Observable<*> {

        // Comma-separated list sent as return_attributes; its values come back parsed into
        // Attributes.
        val returnAttributes = "gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose"
        return createService(DetectService::class.java).detectBase64(
            ApiCredentials.apiKey,
            ApiCredentials.apiSecret,
            imageBase64,
            1,
            returnAttributes

        ).compose<Any>(SchedulerTransformers.applySchedulers<Any>())

            .doOnNext(Base64PositionSetter(position))

    }

    /**
     * Same pipeline as detectBase64, but the image is identified by image_url instead of inline
     * Base64 data.
     */
    fun detectUrl(imgUrl: String, position: Int): Observable<*> {

        val returnAttributes = "gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose"
        return createService(DetectService::class.java).detectUrl(
            ApiCredentials.apiKey,
            ApiCredentials.apiSecret,
            imgUrl,
            1,
            returnAttributes

        )
            .compose<Any>(SchedulerTransformers.applySchedulers<Any>())

            .doOnNext(UrlPositionSetter(position))

    }


    /**
     * Casts each emission to FaceplusDetectResult; any other type throws ClassCastException in
     * accept, and doOnNext turns that into an onError for the stream.
     */
    private class UrlPositionSetter(private val position: Int) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            applyPosition(o as FaceplusDetectResult)
        }

        private fun applyPosition(result: FaceplusDetectResult) {
            if (result is FaceplusDetectResult) {
                result.position = position
            }
        }
    }

    /**
     * Works like UrlPositionSetter and is used by detectBase64.
     */
    private class Base64PositionSetter(private val position: Int) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            applyPosition(o as FaceplusDetectResult)
        }

        private fun applyPosition(result: FaceplusDetectResult) {
            if (result is FaceplusDetectResult) {
                result.position = position
            }
        }
    }


}
