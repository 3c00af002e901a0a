/*
 * Decides whether a user must pass a second verification before login or registration, and then
 * runs it. verifyLogin asks the server through checkSecondCaptcha. A "yes" answer leads to
 * fetchCaptchaUrl, which probes the captcha endpoint and, if it answers, opens the graphic captcha
 * through CaptchaManager. Network or parse failures along this chain end in a skip with type "3",
 * while a graphic captcha that fails to load or returns a nonzero code drops to the text-input
 * dialog of showInputCaptcha. All outcomes reach the caller through one VerifyListener, whose
 * first argument names the path: "1" graphic, "0" text input, "3" skipped.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

import com.ssjj.common.fromfn.web.CaptchaManager;
import com.ssjj.common.fromfn.web.captcha.CaptchaParam;
import com.ssjj.common.fromfn.web.captcha.CaptchaResultListener;
import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.utils.UserNameFormatter;
import com.welvaren.utils.Ut;
import com.welvaren.utils.result.ResponseParser;
import com.welvaren.utils.result.report.ErrorReporter;
import com.welvaren.utils.common.StringUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 说明：此类封装验证逻辑，无论是登陆还是注册，都可以先调用验证逻辑<br>
 *     1、先调用checkSecondCaptcha判断是否需要显示二次验证码<br>
 *     2、如果显示，则在根据获取结果，请求图形验证码地址，并显示图形二次验证<br>
 *     3、如果图形验证加载失败或出错，则输入文本二次验证
 */
public class CaptchaVerifier {

    /**
     * Overwritten on every fetchCaptchaUrl call from the app meta-data, so it always holds the id
     * used by the most recent graphic captcha request.
     */
    private String captchaId = ""; //图形验证码的id
    /**
     * Static, so it is shared across calls; showGraphicCaptcha sets it to "1" and verifyLogin
     * hands it to onFallback when there is no context.
     */
    private static String captchaType = "1";
    private String captchaUrl = "https://captcha.portal.example/fnw/captcha/show?id=YOUR_CAPTCHA_ID&uid=1000000000&mj=1&role_name=player&role_id=100000000000000&server_id=2236&fn_did=00000000000000000000000000000000&mno=China+Mobile+GSM&pid=1&client_id=YOUR_CLIENT_ID&screen=1600*900&nm=WIFI&did=000000000000000&cid=51018&platform=android_cn&rid=1659087691292OdKxKlK&oid=466&device_name=GM1900&os_version=7.1.2&aid=YOUR_APP_ID&uid=234";

    /**
     * The JVM initialises the enum constant once, on the first getInstance call, so the single
     * verifier is created lazily without explicit locking.
     */
    private static enum InstanceHolder{
        INSTANCE;
        private CaptchaVerifier verifier;
        private InstanceHolder(){
            verifier = new CaptchaVerifier();
        }

        public CaptchaVerifier getVerifier() {
            return verifier;
        }
    }

    public static CaptchaVerifier getInstance(){
        return InstanceHolder.INSTANCE.getVerifier();
    }

    /**
     * 图形二次验证码的dialog
     */
    private CaptchaInputDialog inputDialog;

    /**
     * Private so that InstanceHolder is the only place an instance is made.
     */
    private CaptchaVerifier(){

    }

    /**
     * checkSecondCaptcha calls exactly one of these per call, and every failure path lands on
     * onSkipSecond rather than blocking the user.
     */
    public interface SecondCaptchaListener {
        /**
         * 显示二级验证码
         */
        void onShowSecond();
        /**
         * 不显示二级验证码
         */
        void onSkipSecond();
    }

    /**
     * The verifyType argument tells the caller which path produced the result: "0" for the text
     * dialog, "1" for the graphic captcha, "3" when verification was skipped.
     */
    public interface VerifyListener {
        /**
         * 验证成功
         */
        void onVerifySuccess(String verifyType, String verifyCode, String verifyId, String jsonArgs, String signature, String gtResult);

        /**
         * 验证不通过
         */
        public void onVerifyFailed(String verifyType, String verifyTimes, String errcode);

        /**
         * 取消
         */
        public void onCancel(String verifyType);

        /**
         * 已通过，跳过验证
         */
        public void onSkip(String verifyType);

        /**
         * 所有都加载失败了，此时可以换其它预登陆逻辑
         * @param verifyType
         */
        public void onFallback(String verifyType);
    }


    /**
     * 该方法是在图形验证码加载失败或验证出错后走的
     * @param context
     */
    public void showInputCaptcha(Context context, final VerifyListener verifyListener) {
        // With no context the method returns without any callback, so the caller's listener is
        // never told.
        if (context == null) {
            return;
        }
        //是否显示输入验证码界面
        inputDialog = new CaptchaInputDialog(context);
        // Text input results are reported as verifyType "0", with empty jsonArgs and signature and
        // a null gtResult, since only the graphic path has those.
        inputDialog.setInputListener(new CaptchaInputDialog.InputListener() {
            @Override
            public void onInput(String vCode, String vId) {

                Ut.logBaseI("输入验证码为：" + vCode);
                verifyListener.onVerifySuccess("0", vCode, vId, "", "", null);
            }

            @Override
            public void onRefresh(boolean refresh) {
                // A failure on the first load skips verification as type "3"; a failure on refresh
                // is only reported, the listener is not called and the dialog stays open.
                if (!refresh) {//非刷新时获取验证码失败

                    Ut.logBaseI("图形获取验证码失败，直接通过，不用验证");

                    verifyListener.onSkip("3");
                    //上报错误数据
                    ErrorReporter.getInstance().report(103032, "");
                } else {
                    //刷新验证码失败
                    Ut.logBaseI("图形获取验证码刷新失败");
                    ErrorReporter.getInstance().report(103033, "");
                }
            }

            @Override
            public void onCancel() {
                Ut.logBaseI("图形验证码取消");
                verifyListener.onCancel("0");
            }
        });
        inputDialog.loadCaptcha(false);
    }


    /**
     * A null listener ends the call silently because there would be no one to report to.
     */
    public void verifyLogin(final Context context, String usr, final VerifyListener verifyListener) {

        if(verifyListener == null) {
            return;
        }

        if (context == null) {
            // The shown code only ever sets captchaType to "1", so this fallback is always
            // reported as the graphic type.
            verifyListener.onFallback(captchaType);
            return;
        }

        // The server's answer decides the route: show leads to the captcha endpoint probe, skip
        // reports type "3" straight away.
        checkSecondCaptcha(usr, new SecondCaptchaListener() {
            @Override
            public void onShowSecond() {
                Ut.logBaseI("显示验二次证码");
                fetchCaptchaUrl(context, verifyListener);
            }

            @Override
            public void onSkipSecond() {
                Ut.logBaseI("不显示二次验证码");
                verifyListener.onSkip("3");
            }
        });
    }

    /**
     * 逻辑：如果接失败，未接通网络，则不验证
     * @param usr
     * @param verifyListener
     */
    public void checkSecondCaptcha(String usr, final SecondCaptchaListener verifyListener){
        // An empty user name skips without any network call.
        if(StringUtils.isEmpty(usr)){
            if(verifyListener!=null){
                verifyListener.onSkipSecond();
            }
            return;
        }

        // The formatted name, not the raw input, is sent as user_name.
        usr = UserNameFormatter.format(usr);
        //请求网络获取数据
        HttpRequest request = new HttpRequest.Builder().setMethod(HttpRequest.HttpMethod.POST).setUrl(NetUrls.sIsShowGraphicsUrl).addParam("user_name", usr).build();
        // Common parameters are added to the already built request before it is sent.
        AppInfo.getInstance().fillCommonParams(request, "");
        HttpHelper.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Only a successful response is parsed; any other response skips the second
                // captcha.
                if(response!=null&&response.isSuccess()) {
                    ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            handleResult(s);
                        }

                        private void handleResult(String s) {
                            // Only a case-insensitive "yes" triggers the captcha; any other value,
                            // including an empty one, skips it.
                            if ("yes".equalsIgnoreCase(s)) {
                                if (verifyListener != null) {
                                    verifyListener.onShowSecond();
                                }
                            } else {
                                //确定通过不显示验证码
                                Ut.logBaseE("无需获取二次验证码");
                                if (verifyListener != null) {
                                    verifyListener.onSkipSecond();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, JSONObject data) {
                            if (verifyListener != null) {
                                verifyListener.onSkipSecond();
                            }
                        }

                        @Override
                        public void onException(Exception e) {

                            Ut.logBaseException("43_captcha",e);

                            if (verifyListener != null) {
                                verifyListener.onSkipSecond();
                            }
                        }

                    });
                }else{
                    if(verifyListener!=null){
                        verifyListener.onSkipSecond();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Network failure skips verification so login is not blocked, and the error
                // message is reported.
                if (verifyListener != null) {
                    verifyListener.onSkipSecond();
                }
                ErrorReporter.getInstance().report(103026,error.getMessage());
            }
        });
        //如果验证码请求失败，那当作正常登陆流程
    }

    /**
     * The GET only checks that the captcha endpoint answers; on success the same request's
     * parameters are encoded into the URL that the captcha view loads.
     */
    private void fetchCaptchaUrl(final Context context, final VerifyListener verifyListener){
        final String baseUrl = NetUrls.sShowCaptchaUrl;
        // Read from the app meta-data on each call; the given default is used when the key is
        // missing.
        captchaId = Ut.getMetaDataString(context, "com.welvaren.captcha.id", "YOUR_CAPTCHA_ID");
        // For example "jp" becomes "ja" and then "JA"; Locale.ROOT keeps the upper-casing free of
        // device-locale rules, and a null language sends an empty lang.
        final String language = toCaptchaLanguage(LanguageManager.getCurrentLanguage());
        HttpRequest request = new HttpRequest.Builder().setMethod(HttpRequest.HttpMethod.GET).setUrl(baseUrl)
                .addParam("mj","0")
                .addParam("id",captchaId)
                .addParam("errout","3")
                .addParam("os_version",""+ Ut.getOsVersion())
                .addParam("timeout","2500")
                .addParam("uid",SdkManager.getInstance().getUserInfo().uid)
                .addParam("pid",AppInfo.getInstance().getFnPid())
                .addParam("lang",language != null ? language.toUpperCase(Locale.ROOT) : "")
                .setFlag1(true)
                .setFlag2(true)
                .build();
        AppInfo.getInstance().fillCommonParams(request, "");
        HttpHelper.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An unsuccessful response skips verification without reporting an error, unlike
                // the network failure below.
                if(response.isSuccess()) {
                    String url = baseUrl +"?"+ Ut.encodeUrl(request)+"&timeout=2500";
                    showGraphicCaptcha(context, url, captchaId, verifyListener);
                }else{
                    verifyListener.onSkip("3");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // The failed request is attached to the report so its parameters can be inspected.
                verifyListener.onSkip("3");
                ErrorReporter.getInstance().report(103027,error.getMessage(), request);
            }
        });
    }

    /**
     * Sets captchaType, configures the captcha view and maps its four outcomes onto
     * VerifyListener, falling back to the text dialog when loading or verifying goes wrong.
     */
    private void showGraphicCaptcha(final Context context,String captchaUrl, String captchaId, final VerifyListener verifyListener){

        Ut.logBaseI("43_captcha","captchaUrl:"+captchaUrl);
        captchaType = "1";

        CaptchaParam param = new CaptchaParam();
        param.captchaId = captchaId;
        param.url = BgpManager.transformBgpUrl(captchaUrl);
        param.showCloseBtn = true ;
        param.autoClose = true;
        param.reLoadTime = 5000;
        param.allLoadCount = 3;
        // The custom dialog is set on the shared manager before showCaptcha, so this and later
        // captchas use it.
        CaptchaManager.getInstance().setCustomerDialog(new CustomCaptchaDialog());
        CaptchaManager.getInstance().showCaptcha(context, param, new CaptchaResultListener() {


            @Override
            public void onLoadErr() {
                // Load failure does not skip verification; it switches to the text-input captcha
                // instead.
                Ut.logBaseI("验证码加载失败，走保底逻辑");
                ErrorReporter.getInstance().report(203030, "");
                //图形验证介入
                showInputCaptcha(context, verifyListener);
            }

            @Override
            public void onVerifySucc(int code, String verifyTimes, String msg, String signature, String gtResult) {
                Ut.logBaseI("验证成功code:" + code);
                // Only code 0 counts as success. verifyTimes goes in the verifyId slot, msg as
                // jsonArgs, then signature and gtResult. Any other code falls back to text input.
                if(code == 0) {
                    verifyListener.onVerifySuccess("1", "", verifyTimes, msg, signature, gtResult);

                } else {
                    Ut.logBaseI("验证过程有问题，走保底逻辑");
                    ErrorReporter.getInstance().report(203031, "");
                    //图形验证介入
                    showInputCaptcha(context, verifyListener);

                }

            }

            // A failed attempt is passed on as verifyType "1", with msg in the errcode slot; no
            // fallback to text input follows.
            @Override
            public void onVerifyFail(int code, String verifyTimes, String msg) {
                Ut.logBaseI("验证失败");
                ErrorReporter.getInstance().report(103029, "code:" + code + ",verifyTimes:" + verifyTimes+",paramJson:"+msg);
                verifyListener.onVerifyFailed("1", verifyTimes, msg);

            }

            @Override
            public void onVerifyCancel() {
                Ut.logBaseI("验证取消");
                verifyListener.onCancel("1");

            }
        });
    }

    /**
     * Matching ignores case and each mapped result matches none of the later checks, so "ZH_TW"
     * becomes "zh-tw"; unmapped values, null included, are returned unchanged.
     */
    public static String toCaptchaLanguage(String sdkLanguage) {
        if("jp".equalsIgnoreCase(sdkLanguage)){
            sdkLanguage = "ja";
        }
        if("zh_tw".equalsIgnoreCase(sdkLanguage)){
            sdkLanguage = "zh-tw";
        }
        if("zh_cn".equalsIgnoreCase(sdkLanguage)){
            sdkLanguage = "zh-cn";
        }
        return sdkLanguage;
    }
}
