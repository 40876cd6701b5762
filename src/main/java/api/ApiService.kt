package api

import android.os.Handler
import android.os.Looper
import app.analytics.AnalyticsManager
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.RechargeP
import com.lib.wd.bean.RecordListP
import com.lib.wd.bean.RefundP
import com.lib.wd.bean.RemainFreeTranslationTimesBean
import com.lib.wd.bean.ScanResultBean
import com.lib.wd.bean.TranslateRecordBean
import com.lib.wd.bean.UserConfig
import com.lib.wd.bean.UserData
import com.lib.wd.bean.WeiXinToken
import com.youdao.sdk.ydtranslate.Translate
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The app's backend. Every request carries the headers `token`, `userId` and `androidId` (see
 * [getInstance]); kinds of free use: 1 text, 2 voice, 3 photo, 4 simultaneous, 6 scan.
 */
interface ApiService {

    /** GET user/info: the signed-in user. */
    @GET("user/info")
    fun getUserData(): Call<UserData>

    /** GET user/config: the user's service settings. */
    @GET("user/config")
    fun getUserConfig(): Call<UserConfig>

    /** POST user/register: registers this device (androidId header) and answers its user. */
    @POST("user/register")
    fun getUserInfo(): Call<UserData>

    /** POST user/oaid (oaid): stores the device's oaid. */
    @FormUrlEncoded
    @POST("user/oaid")
    fun uploadOaid(@Field("oaid") oaid: String): Call<BaseBean>

    /** GET app/config: asked again after a payment; the reply is not read. */
    @GET("app/config")
    fun getAppConfig(): Call<BaseBean>

    /** GET times/remain?type=: the free uses left of that kind. */
    @GET("times/remain")
    fun getRemainFreeTimes(@Query("type") type: Int): Call<RemainFreeTranslationTimesBean>

    /** POST times/consume (type): spends one use of that kind; errorCode 0 means allowed. */
    @FormUrlEncoded
    @POST("times/consume")
    fun consumeTimes(@Field("type") type: Int): Call<BaseBean>

    /** POST times/report (usedTimes): reports the simultaneous translation's usage. */
    @FormUrlEncoded
    @POST("times/report")
    fun reportUsage(@Field("usedTimes") usedTimes: Int): Call<BaseBean>

    /** POST record/save (JSON body: the Translate result): saves a text translation as a record. */
    @POST("record/save")
    fun translate(@Body translate: Translate): Call<TranslateRecordBean>

    /** GET record/list?page=: one page (0-based) of translation records. */
    @GET("record/list")
    fun getRecordList(@Query("page") page: Int): Call<RecordListP>

    /** GET record/info?id=: one record. */
    @GET("record/info")
    fun getRecord(@Query("id") id: String): Call<BaseBean>

    /** POST record/delete (type, id): type 1 deletes every record, 2 the one with id. */
    @FormUrlEncoded
    @POST("record/delete")
    fun deleteRecord(@Field("type") type: Int, @Field("id") id: String): Call<BaseBean>

    /** GET collect/list?page=: one page (0-based) of collected records. */
    @GET("collect/list")
    fun getCollectList(@Query("page") page: Int): Call<RecordListP>

    /** POST collect/update (action, id): action 1 removes every collection, 2 the one with id. */
    @FormUrlEncoded
    @POST("collect/update")
    fun updateCollect(@Field("action") action: Int, @Field("id") id: String): Call<BaseBean>

    /** GET recharge/products?rankList=: the products, privileges and reviews of the recharge screen. */
    @GET("recharge/products")
    fun getProducts(@Query("rankList") rankList: String): Call<RechargeP>

    /** POST recharge/pay (productId, payScene, payFrom, payType): a new order's Alipay payInfo. */
    @FormUrlEncoded
    @POST("recharge/pay")
    fun startPay(
        @Field("productId") productId: Long,
        @Field("payScene") payScene: String,
        @Field("payFrom") payFrom: String,
        @Field("payType") payType: String
    ): Call<PayOrder>

    /** POST recharge/result (payInfo, resultStatus, memo): the order's pay result; errorCode 0 means paid. */
    @FormUrlEncoded
    @POST("recharge/result")
    fun submitPayResult(
        @Field("payInfo") payInfo: String,
        @Field("resultStatus") resultStatus: String,
        @Field("memo") memo: String
    ): Call<BaseBean>

    /** GET refund/list: the user's refund orders. */
    @GET("refund/list")
    fun getRefundList(): Call<RefundP>

    /** POST refund/submit (JSON body of the refund form): submits a refund request. */
    @POST("refund/submit")
    fun submitRefund(@Body body: RequestBody): Call<BaseBean>

    /** POST user/sendCode (phone): sends a login code to the phone. */
    @FormUrlEncoded
    @POST("user/sendCode")
    fun sendCode(@Field("phone") phone: String): Call<BaseBean>

    /** POST user/loginPhone (phone, code): logs in with the code sent to the phone. */
    @FormUrlEncoded
    @POST("user/loginPhone")
    fun loginByPhone(@Field("phone") phone: String, @Field("code") code: String): Call<UserData>

    /** POST user/loginThird (type, accessToken, openid): type 1 WeChat, 2 Alipay (auth code). */
    @FormUrlEncoded
    @POST("user/loginThird")
    fun loginByThird(
        @Field("type") type: Int,
        @Field("accessToken") accessToken: String?,
        @Field("openid") openid: String
    ): Call<UserData>

    /** POST user/loginOneKey (token): logs in with the carrier's one-key token. */
    @FormUrlEncoded
    @POST("user/loginOneKey")
    fun loginByToken(@Field("token") token: String): Call<UserData>

    /** GET user/aliAuthInfo: the signed Alipay auth string. */
    @GET("user/aliAuthInfo")
    fun getAliAuthInfo(): Call<AuthInfo>

    /** GET (full URL): WeChat's access-token reply. */
    @GET
    fun fetchAccessToken(@Url url: String): Call<WeiXinToken>

    /** POST (full URL, access_token query; image base64, baike_num): the image classifier's reply. */
    @FormUrlEncoded
    @POST
    fun scanImage(
        @Url url: String,
        @Query("access_token") accessToken: String?,
        @Field("image") image: String,
        @Field("baike_num") baikeNum: Int
    ): Call<ScanResultBean>

    /** A new order: the Alipay order string the pay SDK is started with. */
    class PayOrder : BaseBean() {
        var payInfo: String? = null
    }

    /** The signed Alipay auth string the auth SDK is started with. */
    class AuthInfo : BaseBean() {
        var authInfo: String? = null
    }

    companion object {
        private var baseUrl: String? = null
        private var service: ApiService? = null

        /**
         * The service for ChannelConfig.apiBaseUrl, built again only when that setting changes.
         */
        @JvmStatic
        fun getInstance(): ApiService = synchronized(this) {
            val url = AnalyticsManager.getInstance().channelConfig.apiBaseUrl
            if (service == null || url != baseUrl) {
                val client = OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        // The user's headers go to the backend only, not to WeChat or the classifier.
                        val request = chain.request()
                        if (!request.url().toString().startsWith(url)) return@addInterceptor chain.proceed(request)
                        val user = UserData.getInstance()
                        chain.proceed(
                            request.newBuilder()
                                .header("token", user.token ?: "")
                                .header("userId", user.userId.toString())
                                .header("androidId", AnalyticsManager.getInstance().channelConfig.androidId ?: "")
                                .build()
                        )
                    }
                    .build()
                // Replies reach the callbacks on the main thread, as Android's own Retrofit does.
                val mainThread = Handler(Looper.getMainLooper())
                service = Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .callbackExecutor { mainThread.post(it) }
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                baseUrl = url
            }
            service!!
        }
    }
}
