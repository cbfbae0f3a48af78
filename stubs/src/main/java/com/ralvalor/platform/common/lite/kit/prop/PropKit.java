// Stand-in for the maker's platform library (com.ralvalor.platform): PropKit loads a
// properties file from the class path once and hands out the same Prop afterwards.
package com.ralvalor.platform.common.lite.kit.prop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropKit {
    private static final Map<String, Prop> PROPS = new ConcurrentHashMap<>();

    public static Prop use(String fileName) {
        return PROPS.computeIfAbsent(fileName, Prop::new);
    }
}
