package com.tencent.ysdk.module.user;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): a login record. */
public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String open_id;
    public String nick_name;
    public String pf;
    public String pf_key;
    public String accessToken;
    public String payToken;
    public int loginType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", open_id=" + open_id
                + ", nick_name=" + nick_name + ", loginType=" + loginType + "}";
    }
}
