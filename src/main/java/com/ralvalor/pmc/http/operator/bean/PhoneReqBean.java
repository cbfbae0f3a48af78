package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

/**
 * JSON body of registerPhone. The field names must match the request keys phoneNum, password and
 * confirmPassword.
 */
public class PhoneReqBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String phoneNum;
    private String password;
    private String confirmPassword;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
