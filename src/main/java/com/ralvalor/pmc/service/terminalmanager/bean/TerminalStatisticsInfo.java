/*
 * Holds one row of terminal statistics: a terminal type code, the number of terminals and a url,
 * all reference values that read null until they are set.
 */
package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

/**
 * 终端统计信息
 *
 */
public class TerminalStatisticsInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    private Integer type; //终端类型
    private Integer terminalNo; //终端数量
    private String url; //url

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(Integer terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
