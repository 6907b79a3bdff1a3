package com.tencent.ysdk.module.antiaddiction.model;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): an anti-addiction instruction. */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", modal=" + modal + ", title=" + title + "}";
    }
}
