/*
 * Singleton that wires analytics setup and event reporting for the app. init stores an application
 * context and a ChannelConfig and settles the channel; initSdks, once privacy consent is stored,
 * starts Global and Umeng, the hsyq AppLog instance and device-id gathering, and starts the csj
 * AppLog instance only when Util.checkAliPayInstalled reports true. Events flow through sendEvent,
 * which stamps pay method and user id on the payload, hands it to hsyqLog when that exists and
 * then to MobclickAgent. Both AppLog instances need a non-null activity, and until setActivity
 * supplies one, initHsyq and initCsj reschedule themselves every 2000 ms, so hsyqLog and csjLog
 * can be null for a while. The class also keeps a few SpUtil-backed settings such as audio speed,
 * auto-read and the privacy flag.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.IJump;
import com.lib.wd.util.MiitHelper;
import com.lib.wd.util.SpUtil;
import com.lib.wd.util.Util;
import com.lib.wd.util.log.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.Global;

public class AnalyticsManager {
    //数据埋点
    public Context context = null;
    /**
     * Must be set through setActivity before either AppLog instance can be built; initHsyq and
     * initCsj keep polling until it is non-null.
     */
    public BaseActivity activity = null;
    public ChannelConfig config = null;
    /**
     * Guards initSdks so its setup runs at most once; it is set before any SDK call, so a failure
     * partway through still blocks a second attempt.
     */
    public boolean umengInitialized = false;
    /**
     * Cached consent; isPrivacyAgreed reads the stored preference only while this is false, so
     * once true it is not read again.
     */
    public boolean privacyAgreed = false;


    /**
     * Replaced only through setUserConfig.
     */
    public UserConfig userConfig = new UserConfig(1, "123123", 0, 0, "");

    /**
     * The shared instance is created eagerly when this nested class is first initialized, which
     * the JVM does once and thread-safely.
     */
    public static class SingletonHolder {
        public static AnalyticsManager instance = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return instance;
        }
    }

    public static AnalyticsManager getInstance() {
        return AnalyticsManager.SingletonHolder.getInstance();
    }

    /**
     * Adds pay_method_id and customize_user_id to the caller's object before sending. Any
     * exception is swallowed. If hsyqLog is still null because initHsyq deferred, only Umeng gets
     * the event.
     */
    public void sendEvent(String event, JSONObject jsonObject) {

        // initHsyq returns at once when an instance exists or a build has started; otherwise it
        // either builds hsyqLog now or schedules a retry, leaving hsyqLog null for this call.
        if (hsyqLog == null) initHsyq();


        try {
            jsonObject.put("pay_method_id", UserData.getInstance().getPayMethodId());//支付方式
            jsonObject.put("customize_user_id", "" + UserData.getInstance().getUserId());//用户id
            if (hsyqLog != null) hsyqLog.onEventV3(event, jsonObject);

            // Umeng receives the whole payload as one JSON string value, whereas AppLog receives
            // the object itself.
            MobclickAgent.onEvent(context, event, jsonObject.toString());
        } catch (Exception e) {

        }
    }

    /**
     * With a null context setupContext stores nothing, so on a first call config stays null and
     * the channel check below throws NullPointerException.
     */
    public void init(Context context, ChannelConfig config) {
        setupContext(context, config);

        // The channel is re-resolved when it is empty or the literal text "null"; Util.getChannel
        // is tried first and a fixed default is the last resort.
        if (TextUtils.isEmpty(this.config.channel) || TextUtils.equals(this.config.channel, "null")) {
            this.config.channel = Util.getChannel(context);

            //如果渠道还是获取不到，使用临时渠道
            if (TextUtils.isEmpty(this.config.channel)) {
                this.config.channel = "guanwang";
            }
        }
        KLog.INSTANCE.d("tracklog", "init.channel = " + this.config.channel);

    }

    /**
     * Builds if_vip as "1" or "0" plus tra_scene, and sendEvent then adds pay method and user id;
     * a JSONException from put is rethrown unchecked.
     */
    public void trackEvent(String eventName, String traScene) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("if_vip", UserData.isVip() ? "1" : "0");//是否vip
            jsonObject.put("tra_scene", traScene);
            sendEvent(eventName, jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Does nothing until consent is recorded, and nothing here retries, so it must be called again
     * after setPrivacyAgreed(true).
     */
    public void initSdks() {
        if (!AnalyticsManager.getInstance().isPrivacyAgreed()) return;

        if (umengInitialized) {
            return;
        }
        umengInitialized = true;

        Global.init(context, config.globalAppKey);

        // preInit runs before init with the same key and channel.
        UMConfigure.preInit(context, config.umengAppKey, config.channel);
        UMConfigure.init(context, config.umengAppKey,
                config.channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        initHsyq();

        config.androidId = Util.getAndroidId(context);
        config.userAgent = System.getProperty("http.agent");
        config.signId = Util.getSignId(context);
        config.imei = Util.getImei(context);

        // When no oaid is stored, config.oaid is filled later through callbacks, not by the time
        // this returns.
        fetchOaid();

        config.aliPayInstalled = Util.checkAliPayInstalled(context);

        // csj is started only when Alipay is reported installed; otherwise csjLog stays null until
        // initCsj is called elsewhere, such as from uploadCsjEvent.
        if (config.aliPayInstalled)
            initCsj();
    }

    /**
     * Only onRemoteIdGet acts: a non-empty device id from hsyqLog is sent as an event, written to
     * the profile and stored in UserData.
     */
    public IDataObserver hsyqDataObserver = new IDataObserver() {
        @Override
        public void onIdLoaded(String s, String s1, String s2) {

        }

        @Override
        public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {

        }

        @Override
        public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {

        }

        @Override
        public void onAbVidsChange(String s, String s1) {

        }

        @Override
        public void onRemoteIdGet(boolean b, String s, String s1, String s2, String s3, String s4, String s5) {
            // Reads the id from hsyqLog rather than the callback arguments; hsyqLog is assigned
            // before this observer is registered and is never cleared, so it is non-null here.
            String deviceId = hsyqLog.getDid();
            if (!TextUtils.isEmpty(deviceId)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("hsyq_bd_did", deviceId);
                } catch (Exception e) {
                }

                sendEvent("initialize_hsyq_bd_did", object);
                uploadProfile(object);
                UserData.getInstance().setHs_bd_did(deviceId);

                KLog.INSTANCE.d("tracklog", object.toString());
            }
        }
    };

    /**
     * Same flow as hsyqDataObserver under csj keys, with an activation request on csjLog first.
     */
    public IDataObserver csjDataObserver = new IDataObserver() {
        @Override
        public void onIdLoaded(String s, String s1, String s2) {

        }

        @Override
        public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {

        }

        @Override
        public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {

        }

        @Override
        public void onAbVidsChange(String s, String s1) {

        }

        @Override
        public void onRemoteIdGet(boolean b, String s, String s1, String s2, String s3, String s4, String s5) {
            String deviceId = csjLog.getDid();
            if (!TextUtils.isEmpty(deviceId)) {

                // Activation is requested only after a non-empty device id arrives.
                csjLog.manualActivate();
                JSONObject object = new JSONObject();
                try {
                    object.put("csj_bd_did", deviceId);
                } catch (Exception e) {
                }

                sendEvent("initialize_csj_bd_did", object);
                uploadProfile(object);
                UserData.getInstance().setCsj_bd_did(deviceId);

                KLog.INSTANCE.d("tracklog", object.toString());
            }
        }
    };

    /**
     * Registered on csjLog together with enableDeferredALink; both callbacks ignore their data.
     */
    public IALinkListener aLinkListener = new IALinkListener() {
        @Override
        public void onAttributionData(Map<String, String> map, Exception e) {

        }

        @Override
        public void onALinkData(Map<String, String> map, Exception e) {

        }
    };

    /**
     * Always sends an event and a profile update, putting a fixed text in place of the id when the
     * oaid is empty, so a missing oaid still shows in the data.
     */
    private void reportHsyqOaid(IOaidObserver.Oaid oaid) {
        //add log
        JSONObject object = new JSONObject();
        try {
            if (TextUtils.isEmpty(oaid.id)) {
                object.put("hsyq_oaid", "没有获取到oaid");
            } else {
                object.put("hsyq_oaid", oaid.id);
            }
        } catch (Exception e) {
        }

        sendEvent("initialize_hsyq_oaid", object);
        uploadProfile(object);


    }


    /**
     * Same as reportHsyqOaid but under the csj key and event name.
     */
    private void reportCsjOaid(IOaidObserver.Oaid oaid) {
        //add log
        JSONObject object = new JSONObject();
        try {
            if (TextUtils.isEmpty(oaid.id)) {
                object.put("csj_oaid", "没有获取到oaid");
            } else {
                object.put("csj_oaid", oaid.id);
            }
        } catch (Exception e) {
        }

        sendEvent("initialize_csj_oaid", object);
        uploadProfile(object);

    }

    /**
     * 存储 oaid
     */
    public final void saveOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            config.oaid = oaid;
            SpUtil.putString(context, "oaid_content", oaid);
            KLog.INSTANCE.d("tracklog", config.oaid);
            getJumper().uploadOaid(oaid);
        }


        //add to log
        try {
            JSONObject object = new JSONObject();
            object.put("oaid_mine_string", oaid);

            sendEvent("oaid_mine", object);

        } catch (Exception e) {

        }
    }

    /**
     * 获取oaid号，优先使用已存储的
     */
    public void fetchOaid() {
        String oaid = SpUtil.getString(context, "oaid_content", "");
        if (TextUtils.isEmpty(oaid)) {
            MiitHelper helper = new MiitHelper(new MiitHelper.AppIdsUpdater() {

                @Override
                public void onOaid(boolean isSupport, String oaid) {

                    if (TextUtils.isEmpty(oaid)) {
                        // The fallback value goes to saveOaid even if empty, which then only sends
                        // the oaid_mine event.
                        UMConfigure.getOaid(context, s -> forwardOaid(s));
                    } else {
                        forwardOaid(oaid);
                    }
                }

                @Override
                public void onAaid(boolean b, String s) {

                }

                @Override
                public void onVaid(boolean b, String s) {

                }

                private void forwardOaid(String oaid) {
                    saveOaid(oaid);
                }
            });
            helper.getDeviceIds(context);
        } else {
            // A stored value is taken as is and is not uploaded through the jumper again.
            config.oaid = oaid;
            KLog.INSTANCE.d("tracklog", oaid);
        }

    }


    public void trackPayFailure(String eventName, String traScene, String trFailReason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("if_vip", UserData.isVip() ? "1" : "0");//是否vip
            jsonObject.put("tra_scene", traScene);
            // The key is spelled tr_fail_rason; renaming it changes the reported field.
            jsonObject.put("tr_fail_rason", trFailReason);
            sendEvent(eventName, jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //上传用户数据
    public void setUserUniqueId(String user_id) {
        if (hsyqLog == null) initHsyq();

        // While initHsyq waits for an activity, it sets the id itself once it runs.
        if (hsyqLog != null) hsyqLog.setUserUniqueID(user_id);
        try {
            // The event's customize_user_id comes from UserData inside sendEvent, not from
            // user_id, so UserData must already hold the id.
            sendEvent("upload_user_id", new JSONObject());
        } catch (Exception e) {

        }

    }

    public void uploadProfile(JSONObject jsonObject) {

        if (hsyqLog == null) initHsyq();

        hsyqLog.profileSet(jsonObject);
    }

    public final void initHsyq() {
        if (hsyqInitStarted) return;
        if (hsyqLog != null) {
            return;
        }

        // Each call made while activity is null posts its own retry, but only the first to find an
        // activity builds the instance. new Handler() binds to the calling thread's Looper, so the
        // first call must come from a thread that has one.
        if (activity == null) {
            new Handler().postDelayed(() -> initHsyq(), 2000);
            return;
        }

        // Set before building so the nested setUserUniqueId and uploadProfile calls, which
        // re-enter initHsyq, return at once.
        hsyqInitStarted = true;

        InitConfig config = new InitConfig(this.config.hsyqAppId, this.config.channel);
        config.setUriConfig(0);//uriConfig 用来控制不同的日志上报类型走的上报地址
        config.setAutoTrackEnabled(true);//用来控制是否开启全埋点采集，开启相关功能后，当打开关闭或 resume 页面时，会自动上报相关事件；
        config.setLogEnable(false);//日志上报

        // Assigned before init so sendEvent and uploadProfile, called later in this method, reach
        // the instance.
        hsyqLog = AppLog.newInstance();
        hsyqLog.setEncryptAndCompress(true );
        hsyqLog.addDataObserver(hsyqDataObserver);


        hsyqLog.setOaidObserver(oaid -> reportHsyqOaid(oaid));


        hsyqLog.init(context, config, getCurrentAppCompatActivity());

        if (UserData.isLogin())
            setUserUniqueId("" + UserData.getInstance().getUserId());


        try {
            JSONObject object = new JSONObject();

            // The profile records config.debug under isDebug.
            object.put("isDebug", this.config.debug);

            uploadProfile(object);
        } catch (Exception e) {

        }
    }

    /**
     * Same activity wait and guards as initHsyq; on any exception during setup the flag and csjLog
     * are reset so a later call can retry, and initialize_csj_fail is sent.
     */
    public void initCsj() {
        if (csjInitStarted) return;
        if (csjLog != null) return;

        if (activity == null) {
            new Handler().postDelayed(() -> initCsj(), 2000);
            return;
        }

        csjInitStarted = true;
        try {
            InitConfig initConfig = new InitConfig(config.csjAppId, config.channel);

            initConfig.setUriConfig(0);

            csjLog = AppLog.newInstance();
            csjLog.setEncryptAndCompress(true);
            initConfig.setLogEnable(false);// 日志上报开关
            initConfig.enableDeferredALink();
            csjLog.setALinkListener(aLinkListener);
            csjLog.addDataObserver(csjDataObserver);
            initConfig.setAutoStart(true);

            initConfig.setAutoTrackEnabled(false);// 用来控制是否开启全埋点采集，开启相关功能后，当打开关闭或 resume 页面时，会自动上报相关事件；
            csjLog.init(context, initConfig, getCurrentAppCompatActivity());

            csjLog.setHeaderInfo("csj_attribution",1);

            csjLog.setOaidObserver(oaid -> reportCsjOaid(oaid));

            // Records the first csj start time only once; getCsjInitTime returns -1 until
            // saveCsjInitTime has run.
            if (getCsjInitTime() == -1) {
                saveCsjInitTime();
            }

            sendEvent("initialize_csj", new JSONObject());
            // put returns the same object, so the new JSONObject is passed already filled.
            uploadProfile(new JSONObject().put("is_initialize_csj", "true"));
        } catch (Exception ex) {
            sendEvent("initialize_csj_fail", new JSONObject());
            csjInitStarted = false;
            csjLog = null;
        }
    }


    /**
     * Both AppLog instances stay null until their init runs with an activity present.
     * hsyqInitStarted is never reset, while csjInitStarted is cleared on a failed csj setup.
     */
    public IAppLogInstance csjLog = null;
    public IAppLogInstance hsyqLog = null;
    public boolean csjInitStarted = false;
    public boolean hsyqInitStarted = false;

    public void uploadCsjEvent(String event_name) {

        // initCsj may defer while activity is null, so csjLog can still be null after this call;
        // then csj itself does not get the event.
        if (!csjInitStarted || csjLog == null) initCsj();

        try {
            // The event name is mirrored through sendEvent, so hsyq and Umeng record that a csj
            // event was sent.
            sendEvent("upload_event_csj", new JSONObject().put("event_name", event_name));

            uploadProfile(new JSONObject().put("is_upload_event_csj", "true"));
        } catch (Exception e) {

        }

        // csj receives only the bare event name, without parameters.
        if (csjLog != null) csjLog.onEventV3(event_name);
    }


    /**
     * The SoftReference is created and read at once while activity still holds the object, so both
     * branches return activity, possibly null.
     */
    public AppCompatActivity getCurrentAppCompatActivity() {
        AppCompatActivity appCompatActivity = new SoftReference<>(activity).get();

        if (appCompatActivity != null) {
            return appCompatActivity;
        }

        return activity;
    }

    public String getSsid() {
        if (hsyqLog == null) initHsyq();
        // Null while initHsyq waits for an activity.
        return hsyqLog == null ? null : hsyqLog.getSsid();
    }


    public boolean isAudioAutoRead() {
        return SpUtil.getBoolean(context, "audio_auto_read", false);
    }

    public void setAudioAutoRead(boolean read) {
        SpUtil.putBoolean(context, "audio_auto_read", read);
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;

        SpUtil.putBoolean(context, "hasagree_privacy_policy", privacyAgreed);
    }

    /**
     * Needs context set, which init provides, before the stored flag can be read.
     */
    public boolean isPrivacyAgreed() {
        if (!privacyAgreed) {
            privacyAgreed = SpUtil.getBoolean(context, "hasagree_privacy_policy", false);
        }
        return privacyAgreed;
    }


    public void setFirstRun(boolean first) {
        SpUtil.putBoolean(context, "first_run", first);
    }

    /**
     * Null when no activity is stored; since the field is a BaseActivity, the type check only
     * filters null.
     */
    public BaseActivity getCurrentBaseActivity() {
        AppCompatActivity appCompatActivity = getCurrentAppCompatActivity();
        if (appCompatActivity == null) {
            return null;
        }
        if (appCompatActivity instanceof BaseActivity) {
            return (BaseActivity) appCompatActivity;
        } else {
            return null;
        }
    }

    /**
     * 设置播放速度
     */
    public void setAudioSpeed(float speed) {
        SpUtil.putFloat(context, "audio_speed", speed);
    }

    /**
     * 读取播放速度
     */
    public float getAudioSpeed() {
        // Returns 1.0f when nothing has been stored.
        return SpUtil.getFloat(context, "audio_speed", 1.0f);
    }

    public IJump getJumper() {
        return config.jumper;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public ChannelConfig getChannelConfig() {

        return config;
    }

    /**
     * An Activity is swapped for its application context so the singleton does not keep the
     * activity alive; a null context leaves both context and config unchanged.
     */
    public final void setupContext(Context context, ChannelConfig config) {
        if (context == null) return;
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        this.config = config;
    }


    /**
     * Fields are copied one by one into the UserData singleton first, because setUserUniqueId's
     * event reads the user id back from UserData.
     */
    public void saveUserData(UserData data) {
        UserData.getInstance().setUserId(data.getUserId());
        UserData.getInstance().setUserName(data.getUserName());
        UserData.getInstance().setToken(data.getToken());
        UserData.getInstance().setHeadUrl(data.getHeadUrl());
        UserData.getInstance().setVipLevel(data.getVipLevel());
        UserData.getInstance().setAuthZfb(data.isAuthZfb());
        UserData.getInstance().setNewUser(data.isNewUser());
        UserData.getInstance().setVipStrategyImgUrl(data.getVipStrategyImgUrl());
        UserData.getInstance().setPayMethodId(data.getPayMethodId());
        UserData.getInstance().setVipContent(data.getVipContent());
        UserData.getInstance().setThirdPartyAuth(data.getThirdPartyAuth());
        UserData.getInstance().setUserNickName(data.getUserNickName());
        UserData.getInstance().setVipDayRemain(data.getVipDayRemain());
        UserData.getInstance().setBaiduAccessToken(data.getBaiduAccessToken());

        setUserUniqueId("" + data.getUserId() );
    }

    public void saveCsjInitTime() {
        SpUtil.putLong(context, "init_csj_time", System.currentTimeMillis());
    }

    /**
     * Compared against -1 in initCsj; the Long is unboxed for that check.
     */
    public Long getCsjInitTime() {
        return SpUtil.getLong(context, "init_csj_time", -1L);
    }
}
