package com.tencent.ysdk.framework.common;

/** Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction service, not rebuilt here): the sign-in platforms. */
public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public String platformStr() {
        return name();
    }

    /** By the name the game sends ("QQ", "WX"); anything else is None. */
    public static ePlatform getEnum(String name) {
        for (ePlatform platform : values()) {
            if (platform.name().equals(name)) {
                return platform;
            }
        }
        return None;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
