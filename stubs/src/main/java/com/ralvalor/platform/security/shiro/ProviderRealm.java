// Stand-in for the maker's platform library (com.ralvalor.platform): the Shiro realm; it hands the token to the
// AuthenticationProvider bean, which has checked the credentials itself.
package com.ralvalor.platform.security.shiro;

import com.ralvalor.platform.core.spring.SpringBeanUtil;
import com.ralvalor.platform.security.provider.AuthenticationProvider;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.credential.AllowAllCredentialsMatcher;
import org.apache.shiro.realm.AuthenticatingRealm;

public class ProviderRealm extends AuthenticatingRealm {

    public ProviderRealm() {
        setCredentialsMatcher(new AllowAllCredentialsMatcher());
    }

    @Override
    protected org.apache.shiro.authc.AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token)
            throws AuthenticationException {
        AuthenticationProvider.AuthenticationInfo info = SpringBeanUtil.getBean(AuthenticationProvider.class)
                .doAuthenticate(token);
        if (info.isLocked()) {
            throw new LockedAccountException(info.getUsername());
        }
        return new SimpleAuthenticationInfo(info.getUsername(), info.getPassword(), getName());
    }
}
