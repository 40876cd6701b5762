/*
 * Declares the navigation and payment actions that presenters reach through
 * BasePresenter.getJumper(), so a presenter can open screens or start a payment without holding
 * the screen that implements them. LoginPresenter, for example, calls startAliAuth once the
 * backend has returned a signed auth string.
 */
package com.lib.wd.util;

import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RefundBean;

import translate.Language;

/**
 * Screen navigation and payment entry points, reached through AnalyticsManager.getJumper().
 */
public interface IJump {
    void gotoMain();

    void gotoCollect();

    void gotoRecordList();

    void gotoPhotoActivity(byte[] bytes, Language from, Language to, String fromContent);

    void gotoScanContent(byte[] bytes, String fromContent, String url);

    void gotoLogin(String from);

    void gotoRecharge(String from);

    void gotoTextTraslate(String from);

    void gotoImgTraslate(String from);

    void gotoVoiceActivity(String from);

    void gotoVoiceConcurrentActivity(String from);

    /** Opens the text edit translate screen with both texts and languages. */
    void gotoTextEdit(int position, String fromString, String toString, Language from, Language to);

    /** Opens the plain text editor. */
    void gotoTextEdit(int position, String fromString);

    void gotoScanBotany(String from);

    void gotoScanAnimal(String from);

    void gotoRechargeWebActivity(String url, String from);

    void gotoRechargeSuccess();

    void startAliPay(String payInfo);

    /**
     * LoginPresenter.startAliAuth2 passes the auth string from the backend's reply here, and only
     * when that reply's error code is 0.
     */
    void startAliAuth(String authInfo);

    void startWxPay(PaymentsP data);

    void gotoPreviewText(RecordBean record);

    void gotoTranslateInfo(RecordBean record);

    void gotoUserDetail();

    void gotoAboutMe();

    void gotoUserPolicy(int tag);

    void gotoWebView(String url);

    void gotoRefund(RefundBean refundBean);

    void gotoRefundList();

    void uploadOaid(String oaid);
}
