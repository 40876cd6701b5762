/*
 * Implements IJump as a central router. Each goto method opens its screen through that screen's
 * static start helper, passing the activity returned by getCurrentActivity as the launching
 * context along with the method's arguments. The payment methods pass their data to the
 * PaymentHelper or WechatPayManager singletons. uploadOaid sends the id through ApiService with a
 * callback that discards the response. Every screen launch depends on AnalyticsManager tracking a
 * current AppCompatActivity at the moment of the call.
 */
package app.navigation;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valtato.wd.activity.CollectActivity;
import com.home.wd.activity.RecordInfoActivity;
import com.home.wd.activity.TranslateRecordActivity;
import com.selnerel.wd.activity.EditTextActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.selnerel.wd.activity.PhotoActivity;
import com.selnerel.wd.activity.TextEditTranslateActivity;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.util.IJump;
import com.login.wd.activity.LoginActivity;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.RechargeSuccessActivity;
import com.main.wd.activity.RechargeWebActivity;
import com.main.wd.activity.UserPolicyActivity;
import com.main.wd.activity.WebActivity;
import com.brivotra.wd.activity.AboutMeActivity;
import com.brivotra.wd.activity.RefundActivity;
import com.brivotra.wd.activity.RefundListActivity;
import com.brivotra.wd.activity.UserDetailActivity;
import com.lanbefen.wd.activity.RechargeActivity;
import com.ixletra.wd.activity.ScanAnimalActivity;
import com.ixletra.wd.activity.ScanBotanyActivity;
import com.ixletra.wd.activity.ScanContentActivity;
import com.text.wd.activity.PreViewTextActivity;
import com.text.wd.activity.TextTranslateActivity;
import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.almefen.wd.activity.VoiceTranslateActivity;

import api.ApiService;

import app.analytics.AnalyticsManager;

import payment.PaymentHelper;

import wxpay.WechatPayManager;

import translate.Language;

public final class AppNavigator implements IJump {


    @Override
    public void gotoMain() {
        MainActivity.Companion.start(getCurrentActivity());
    }

    @Override
    public void gotoCollect() {
        CollectActivity.Launcher.start(getCurrentActivity());
    }
    @Override
    public void gotoRecordList() {
        TranslateRecordActivity.Companion.start(getCurrentActivity());
    }
    @Override
    public void gotoPhotoActivity(@NonNull byte[] bytes, @NonNull Language from, @NonNull Language to, @NonNull String fromContent) {
        PhotoActivity.Companion.start(getCurrentActivity(),bytes,from,to,fromContent);
    }

    @Override
    public void gotoScanContent(@NonNull byte[] bytes, @NonNull String fromContent, @NonNull String url) {
        // Forwards the image bytes, the fromContent text and the url to ScanContentActivity in the
        // order received.
        ScanContentActivity.Companion.start(getCurrentActivity(),bytes,fromContent,url);
    }

    @Override
    public void gotoLogin(@NonNull String from) {
        // Uses LoginActivity's start2 helper and passes the from string through unchanged.
        LoginActivity.Companion.start2(getCurrentActivity(),from);
    }

    @Override
    public void gotoRecharge(@NonNull String from) {
        RechargeActivity.Companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoTextTraslate(@NonNull String from) {
        TextTranslateActivity.Companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoImgTraslate(@NonNull String from) {
        ImgTranslateActivity.Companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoVoiceActivity(@NonNull String from) {
        VoiceTranslateActivity.Companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoVoiceConcurrentActivity(@NonNull String from) {
        ConcurrentTranslateActivity.Companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoTextEdit(int position, @NonNull String fromString,@NonNull String toString,Language from,Language to) {
        TextEditTranslateActivity.Companion.start(getCurrentActivity(),position,fromString,toString,from,to);
    }

    @Override
    public void gotoTextEdit(int position, @NonNull String fromString) {
        EditTextActivity.Companion.start(getCurrentActivity(),fromString,position);
    }

    @Override
    public void gotoScanBotany(@NonNull String from) {
        ScanBotanyActivity.companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoScanAnimal(@NonNull String from) {
        ScanAnimalActivity.Companion.start(getCurrentActivity(),from);
    }

    @Override
    public void gotoRechargeWebActivity(@NonNull String url,@NonNull String from) {
        RechargeWebActivity.Companion.start(getCurrentActivity(),url,from);
    }
    @Override
    public void gotoRechargeSuccess() {
        RechargeSuccessActivity.Companion.start(getCurrentActivity());
    }
    @Override
    public void startAliPay(@NonNull String payInfo) {
        PaymentHelper.Companion.getInstance().startAliPay(payInfo);
    }

    @Override
    public void startAliAuth(@NonNull String authInfo) {
        PaymentHelper.Companion.getInstance().startAliAuth(authInfo);
    }

    @Override
    public void startWxPay(@NonNull PaymentsP data) {
        WechatPayManager.getInstance().pay(data);
    }

    @Override
    public void gotoPreviewText(@NonNull RecordBean record) {
        PreViewTextActivity.Companion.start(getCurrentActivity(),record);
    }

    @Override
    public void gotoTranslateInfo(@NonNull RecordBean record) {
        RecordInfoActivity.Companion.start(getCurrentActivity(),record);
    }

    @Override public void gotoUserDetail() {
        UserDetailActivity.Companion.start(getCurrentActivity());
    }

    @Override public void gotoAboutMe() {
       AboutMeActivity.companion.start(getCurrentActivity());
    }

    @Override
    public void gotoUserPolicy(int tag) {
        UserPolicyActivity.Companion.start(getCurrentActivity(),tag);
    }

    @Override public void gotoWebView(@NonNull String url) {
        WebActivity.Companion.start(getCurrentActivity(),url);
    }

    @Override public void gotoRefund(@NonNull RefundBean refundBean) {
        RefundActivity.companion.start(getCurrentActivity(),refundBean);
    }

    @Override public void gotoRefundList() {
        RefundListActivity.companion.start(getCurrentActivity());
    }
    @Override public void uploadOaid(@NonNull String oaid){
        // Queues the request without waiting for it. Each call creates a new UploadOaidCallback,
        // which ignores the success response, so nothing comes back to the caller.
        ApiService.Companion.getInstance().uploadOaid(oaid).enqueue(new UploadOaidCallback());
    };

    /**
     * Looked up on every call instead of being stored, so screens launch from whichever activity
     * AnalyticsManager is tracking at that moment. This is the context handed to every start
     * helper.
     */
    public final AppCompatActivity getCurrentActivity() {
        return AnalyticsManager.getInstance().getCurrentAppCompatActivity();
    }
}
