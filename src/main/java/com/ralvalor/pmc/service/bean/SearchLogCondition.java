package com.ralvalor.pmc.service.bean;

import java.io.Serializable;

/**
 * Log search filter. A null or blank field adds no condition.
 */
public class SearchLogCondition implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private Integer logType;
    /**
     * Day strings; SystemLogBusinessImpl widens them to the start and end of the day through
     * DateTimeUtil.
     */
    private String startTime;
    private String endTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
