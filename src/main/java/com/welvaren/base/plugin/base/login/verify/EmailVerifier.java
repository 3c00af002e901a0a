/*
 * Requests an email verification code from the account server for a given purpose such as
 * registration, password recovery, binding or account removal. sendVerifyCode checks its inputs,
 * then builds a POST with the common app parameters, the current language, the purpose code and
 * the formatted user name. It adds captcha proof fields chosen by rc_v_code and sends the request
 * asynchronously. The server message arrives through EmailVerifyListener on success; on failure
 * the listener gets an error text, and most failures are also sent to ErrorReporter.
 */
package com.welvaren.base.plugin.base.login.verify;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.utils.UserNameFormatter;
import com.welvaren.utils.Ut;
import com.welvaren.utils.result.ResponseParser;
import com.welvaren.utils.result.report.ErrorReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

/**
 * 说明：邮箱验证，面向账号的接口
 */
public class EmailVerifier {

    /**
     * getCode supplies the value sent as send_type.
     */
    public enum EmailVerifyType {
        REGISTER_EMAIL("1"),
        FIND_PASSWORD("2"),
        BIND_EMAIL("3"),//绑定邮箱
        CANCEL_USER("4"),//注销用户
        UK("-1");//未知type
        private final String code;
        EmailVerifyType(String code) {

            this.code = code;
        }
        public String getCode() {

            return code;
        }
    }

    /**
     * Failure messages vary: a server error code, an exception message, a fixed text, or an empty
     * string when no error object is given.
     */
    public interface EmailVerifyListener {
        public void onSuccess(String msg);
        public void onFailure(String msg);
    }


    /**
     * Returns true once the request is sent, and the outcome arrives later through the listener.
     * Returns false, after a synchronous onFailure, when the account is empty or the type is
     * null.
     */
    public static boolean sendVerifyCode(final String account, String verify_id, String verify_data, String api_code, String rc_v_code, EmailVerifyType emailVerifyType,  final EmailVerifyListener listener){
        boolean ret;

        // The null type must be caught here because emailVerifyType.getCode() below would
        // otherwise throw.
        if(Ut.isStringEmpty(account) || (emailVerifyType == null)) {
            if (listener != null) {
                listener.onFailure(LocaleStrings.translate("輸入用戶名不能為空"));
            }
            ret = false;
        } else {
            ret = true;
            // The raw SDK language is sent, without the mapping CaptchaVerifier.toCaptchaLanguage
            // applies.
            String spec_lang = LanguageManager.getCurrentLanguage();
            String userName = UserNameFormatter.format(account);
            Ut.logBaseI("邮箱参数信息" + "," + spec_lang + "," + userName);
            HttpRequest.Builder builder = new HttpRequest.Builder().setUrl(NetUrls.sEMailVerifyUrl).setMethod(HttpRequest.HttpMethod.POST)
                    .addParams(AppInfo.getInstance().getCommonParams(""))
                    .addParam("spec_lang", spec_lang)
                    .addParam("send_type", emailVerifyType.getCode())
                    .addParam("user_name", userName)
                    ;

            // These two values match the verifyType strings CaptchaVerifier uses for text input
            // and graphic captcha; any other value, including null or "3", adds none of the
            // captcha fields.
            if("0".equals(rc_v_code)) {    //输入图形验证码
                builder.addParam("api_code", api_code);
                builder.addParam("verify_id", verify_id);
                builder.addParam("rc_v_code", rc_v_code);
            } else if("1".equals(rc_v_code)) {    //图形验证
                builder.addParam("verify_id", verify_id);
                builder.addParam("verify_data", verify_data);
                builder.addParam("rc_v_code", rc_v_code);
            }

            // Kept final so the callbacks can attach the request to error reports.
            final HttpRequest request = builder.build();
            HttpHelper.getInstance().send(request, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    Ut.logBaseI("邮箱验证信息： " + response.getBody());
                    if (response.isSuccess()) {
                        ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                handleSuccess(s);
                            }

                            private void handleSuccess(String s) {
                                if (listener != null) {
                                    listener.onSuccess(s);
                                }
                            }

                            @Override
                            public void onFailed(String errorCode, JSONObject data) {
                                // The server's error code itself is what the listener receives as
                                // the message.
                                if (listener != null) {
                                    listener.onFailure(errorCode);
                                }
                                ErrorReporter.getInstance().report(103034, errorCode, request);
                            }

                            @Override
                            public void onException(Exception e) {
                                Ut.logBaseException(e);
                                if (listener != null) {
                                    listener.onFailure(e.getMessage());
                                }
                                ErrorReporter.getInstance().report(103034, e.getMessage(), request);

                            }
                        });
                    } else {
                        // A non-success response gives the listener a fixed message instead of the
                        // body.
                        if (listener != null) {
                            listener.onFailure("获取验证码失败");
                        }
                        ErrorReporter.getInstance().report(103034, "get verify code failed", request);

                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    if (listener != null) {
                        // A null error yields an empty message and skips the report below.
                        String errorMessage = error != null ? error.getMessage() : "";
                        listener.onFailure(errorMessage);
                    }
                    if(error != null) {
                        ErrorReporter.getInstance().report(203035, error.getCode(), error.getMessage(), request);
                    }
                }
            });
        }
        return ret;
    }

}
