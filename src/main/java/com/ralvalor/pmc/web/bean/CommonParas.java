package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

/**
 * Holds user name, version and password as plain strings. The password is written as it is
 * whenever this bean is serialized.
 */
public class CommonParas implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userName;
    private String version;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
