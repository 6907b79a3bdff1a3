package com.tencent.ysdk.module.antiaddiction.listener;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): the real-name window closed. */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
