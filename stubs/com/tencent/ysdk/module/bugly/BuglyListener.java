package com.tencent.ysdk.module.bugly;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): crash-report hooks. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
