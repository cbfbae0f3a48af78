/*
 * Holds the outcome of a locate instruction, as returned by getLocationResult and
 * getLastLocationHistory in TerminalManagerService: the sequence number, the device serial, a
 * status code and the position data, each set and read through plain accessors.
 */
package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

/**
 * 定位终端位置时，最后返回的结果类型信息
 *
 */
public class InstructionResultLocation implements Serializable{
    /**
     * This fixed value keeps serialized copies compatible.
     */
    private static final long serialVersionUID = 1L;

    private String instructionSeq; //操作编号
    private String imei; //设备串号

    /**
     * Because this is a boxed Integer, it stays null until it is set.
     */
    private Integer status; //操作状态

    private LocationData data; //位置信息

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public void setInstructionSeq(String instructionSeq) {
        this.instructionSeq = instructionSeq;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LocationData getData() {
        return data;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
