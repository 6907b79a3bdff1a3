package com.tencent.ysdk.module.user;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): the game was woken by another app. */
public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
