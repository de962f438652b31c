/*
 * Exposes methods that page JavaScript can call on the WebView, each passing its string arguments
 * unchanged to the WebJsListener given at construction. Every method does nothing when that
 * listener is null. Android calls these methods on a WebView background thread, so listener code
 * runs off the UI thread.
 */
package org.egret.launcher.h5xy;

import android.webkit.JavascriptInterface;

/**
 * 处理Js形式传过来的SDK调用
 */
public class PhoneSolnoMex {
    private WebJsListener mListener;
    public PhoneSolnoMex(WebJsListener listener){
        mListener=listener;
    }

    @JavascriptInterface
    public void getPhoneParam(String param) {
        if(mListener!=null) mListener.getPhoneParam(param);
    }

    @JavascriptInterface
    public void openLogin(String param) {
        if(mListener!=null) mListener.openLogin(param);
    }

    @JavascriptInterface
    public void logout(String param) {
        if(mListener!=null) mListener.logout(param);
    }

    @JavascriptInterface
    public void switchAccount(String param) {
        if(mListener!=null) mListener.switchAccount(param);
    }

    @JavascriptInterface
    public void openCharge(String param, String extra) {
        if(mListener!=null) mListener.openCharge(param,extra);
    }

    @JavascriptInterface
    public void userCenter(String param) {
        if(mListener!=null) mListener.userCenter(param);
    }

    @JavascriptInterface
    public void submitExtraData(String param, String extra) {
        if(mListener!=null) mListener.submitExtraData(param,extra);
    }

    @JavascriptInterface
    public void reload() {
        if(mListener!=null) mListener.reload();
    }

}
