package com.tencent.ysdk.module.share;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): keeps the registered share callback. */
public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();

    public ShareCallBack callBack;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }
}
