// Stand-in for the maker's platform library (com.ralvalor.platform): checks a sign-in token; the Spring bean
// implementing it is called by the Shiro realm.
package com.ralvalor.platform.security.provider;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;

public interface AuthenticationProvider {

    AuthenticationInfo doAuthenticate(AuthenticationToken token) throws AuthenticationException;

    /** 认证通过的用户 */
    class AuthenticationInfo {
        private String username;
        private String password;
        private boolean locked;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }
}
