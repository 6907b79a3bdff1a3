package com.tencent.ysdk.module.user;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): one person of a relation answer. */
public class PersonInfo {
    public String nickName;
    public String openId;
    public String userId;
    public String gender;
    public String pictureSmall;
    public String pictureMiddle;
    public String pictureLarge;
    public String province;
    public String city;
    public String country;
}
