/*
 * Reads one entry from system.properties through PropKit on every call; getRedisProp returns any
 * key the caller names, whether or not it is a redis setting.
 */
package com.ralvalor.pmc.service.core;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;

public class SystemConfigUtils {

    public static String getMdmsUrl() {
          Prop prop = PropKit.use("system.properties");
          return prop.get("mdms.url");
    }
    
    public static String getRedisProp(String key) {
        Prop prop = PropKit.use("system.properties");
        return prop.get(key);
    }
}
