package com.ralvalor.pmc.utils;

/**
 * 不带连接符的随机UUID
 */
public class UUID {

    public static String getUUID() {
        // The result is 32 lowercase hex characters.
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
