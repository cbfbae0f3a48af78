package com.ralvalor.pmc.service.bean;

import java.io.Serializable;

/**
 * Input form of a log entry. saveLog copies content, time, address and ip into logContent,
 * logTime, loginAddress and loginIp.
 */
public class SystemLogInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String cardId;
    private String content;
    private Long time;
    private String address;
    private String ip;
    private Integer logLevel;
    private Integer logType;
    /**
     * saveLog does not copy this field into SystemLog.
     */
    private Integer modelType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Integer logLevel) {
        this.logLevel = logLevel;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public Integer getModelType() {
        return modelType;
    }

    public void setModelType(Integer modelType) {
        this.modelType = modelType;
    }
}
