// Stand-in for the maker's platform library (com.ralvalor.platform): the Shiro filter. The paths every MenuProvider
// bean names and the terminals' JSON service are open (anon); everything else needs sign-in
// (authc, to the login URL).
package com.ralvalor.platform.security.shiro;

import com.ralvalor.platform.core.spring.SpringBeanUtil;
import com.ralvalor.platform.microservice.httpservice.HttpServiceServlet;
import com.ralvalor.platform.security.provider.MenuProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.spring.web.ShiroFilterFactoryBean;

public class MenuShiroFilterFactoryBean extends ShiroFilterFactoryBean {

    @Override
    protected org.apache.shiro.web.servlet.AbstractShiroFilter createInstance() throws Exception {
        Map<String, String> chains = new LinkedHashMap<>();
        for (MenuProvider provider : SpringBeanUtil.getBeansOfType(MenuProvider.class).values()) {
            for (String link : provider.provideAnonLink()) {
                chains.put(link, "anon");
            }
        }
        chains.put(HttpServiceServlet.PATH, "anon");
        chains.put("/**", "authc");
        setFilterChainDefinitionMap(chains);
        return super.createInstance();
    }
}
