// Stand-in for the maker's platform library (com.ralvalor.platform): the RPC refer. The
// service tier runs in this same application, so the proxy it hands out calls the Spring
// bean that implements the @RemoteService interface.
package com.ralvalor.platform.rpc.consumer.refer;

import com.ralvalor.platform.core.spring.SpringBeanUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class DefaultServiceRefer {

    @SuppressWarnings("unchecked")
    public static <T> T getServiceRefer(Class<T> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException(serviceInterface.getName() + " 不是服务接口");
        }
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface },
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return "equals".equals(method.getName()) ? proxy == args[0]
                                : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy)
                                        : "refer:" + serviceInterface.getName();
                    }
                    Object target = SpringBeanUtil.getBean(serviceInterface);
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
