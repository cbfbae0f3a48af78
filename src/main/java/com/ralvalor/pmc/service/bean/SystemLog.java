package com.ralvalor.pmc.service.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * Stored system log row; saveLog fills it from a SystemLogInfo.
 */
@Table("t_pmc_system_log")
public class SystemLog implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    @Column("c_account")
    private String account;
    @Column("c_card_id")
    private String cardId;
    @Column("c_log_content")
    private String logContent;
    /**
     * Numeric time. The search compares it against the DateTimeUtil bounds and sorts by it, newest
     * first.
     */
    @Column("n_log_time")
    private Long logTime;
    @Column("c_login_address")
    private String loginAddress;
    @Column("c_login_ip")
    private String loginIp;
    @Column("n_log_level")
    private Integer logLevel;
    /**
     * Type code; TerminalInfoBusinessImpl treats 1 as a successful login.
     */
    @Column("n_log_type")
    private Integer logType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public Long getLogTime() {
        return logTime;
    }

    public void setLogTime(Long logTime) {
        this.logTime = logTime;
    }

    public String getLoginAddress() {
        return loginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        this.loginAddress = loginAddress;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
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
}
