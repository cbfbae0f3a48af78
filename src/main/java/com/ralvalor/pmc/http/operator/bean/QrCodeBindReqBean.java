/*
 * Serializable request bean holding the account, the card number and serial of both the new and
 * the old device, and an integer caAlg. Its accessors are plain getters and setters with no
 * validation, and an unset string field stays null.
 */
package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

public class QrCodeBindReqBean implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay compatible only while the field layout is kept in
     * step.
     */
    private static final long serialVersionUID = 1L;
    private String account;
    private String newDeviceCardNo;
    private String newDeviceSn;
    private String oldDeviceCardNo;
    private String oldDeviceSn;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int caAlg;
    
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getNewDeviceCardNo() {
        return newDeviceCardNo;
    }
    public void setNewDeviceCardNo(String newDeviceCardNo) {
        this.newDeviceCardNo = newDeviceCardNo;
    }
    public String getNewDeviceSn() {
        return newDeviceSn;
    }
    public void setNewDeviceSn(String newDeviceSn) {
        this.newDeviceSn = newDeviceSn;
    }
    public String getOldDeviceCardNo() {
        return oldDeviceCardNo;
    }
    public void setOldDeviceCardNo(String oldDeviceCardNo) {
        this.oldDeviceCardNo = oldDeviceCardNo;
    }
    public String getOldDeviceSn() {
        return oldDeviceSn;
    }
    public void setOldDeviceSn(String oldDeviceSn) {
        this.oldDeviceSn = oldDeviceSn;
    }
    public int getCaAlg() {
        return caAlg;
    }
    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }

}
