package com.tencent.ysdk.module.user;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): sign-in notices. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
