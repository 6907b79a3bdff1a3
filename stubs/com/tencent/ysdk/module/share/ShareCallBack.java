package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): a share's answer. */
public interface ShareCallBack {
    void onSuccess(ShareRet ret);

    void onCancel(ShareRet ret);

    void onError(ShareRet ret);
}
