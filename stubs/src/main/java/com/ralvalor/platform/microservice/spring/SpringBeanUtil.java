// Stand-in for the maker's platform library (com.ralvalor.platform): the micro-service
// tier's name for the same Spring context access.
package com.ralvalor.platform.microservice.spring;

public class SpringBeanUtil {

    public static <T> T getBean(Class<T> type) {
        return com.ralvalor.platform.core.spring.SpringBeanUtil.getBean(type);
    }
}
