// Stand-in for the maker's platform library (com.ralvalor.platform): the signed-in user,
// kept in the Shiro session.
package com.ralvalor.platform.security.bean;

import java.io.Serializable;

public class Operator implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String username;
    private final String password;
    private final Object currUser;

    public Operator(String username, String password, Object currUser) {
        this.username = username;
        this.password = password;
        this.currUser = currUser;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Object getCurrUser() {
        return currUser;
    }
}
