package com.ralvalor.pmc.service.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One group of terminal manager logs, identified by timeStr.
 */
public class TerminalLogs implements Serializable {
    private static final long serialVersionUID = 1L;
    private String timeStr;
    private Long time;
    private List<TerminalManagerLog> data;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public List<TerminalManagerLog> getData() {
        return data;
    }

    public void setData(List<TerminalManagerLog> data) {
        this.data = data;
    }

    /** 同一天同一指令序号的日志归为一组 */
    @Override
    public boolean equals(Object other) {
        // Only timeStr is compared. Groups with equal timeStr but different time or data are
        // equal, so a HashSet keeps just the first one.
        return other instanceof TerminalLogs && Objects.equals(timeStr, ((TerminalLogs) other).timeStr);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(timeStr);
    }
}
