package com.tencent.ysdk.module.share.impl;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): a share's outcome. */
public class ShareRet {
}
