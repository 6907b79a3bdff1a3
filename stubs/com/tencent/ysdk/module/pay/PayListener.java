package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): a recharge's answer. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
