package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): a recharge's outcome. */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String ysdkExtInfo;
}
