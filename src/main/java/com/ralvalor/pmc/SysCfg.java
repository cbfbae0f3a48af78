package com.ralvalor.pmc;

import com.ralvalor.platform.common.lite.kit.prop.PropKit;

/**
 * 终端接口读取的系统配置（system-config.properties）
 */
public class SysCfg {
    private static final String CONFIG_FILE = "system-config.properties";

    public static String getString(String key) {
        return PropKit.use(CONFIG_FILE).get(key);
    }

    public static Integer getInteger(String key) {
        String value = getString(key);
        // Returns null for a missing key. Surrounding spaces are trimmed, but a non-numeric value
        // throws NumberFormatException.
        return value == null ? null : Integer.valueOf(value.trim());
    }
}
