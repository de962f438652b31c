package org.egret.launcher.h5xy;

/**
 * 用于处理回调
 */
public interface WebJsListener {
    //获取手机当前状态
    void getPhoneParam(String param);

    //打开登陆界面
    void openLogin(String param);

    //登出
    void logout(String param);

    //切换用户
    void switchAccount(String param);

    //打开充值界面
    void openCharge(String param, String extra);

    //打开个人中心
    void userCenter(String param);

    //提交用户数据
    void submitExtraData(String extra_data_type, String data);

    //重新加载页面
    void reload();
}
