package com.ralvalor.pmc.service.instruction.entity;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;

/**
 * One row per terminal, keyed by the upper-case imei. online, time and ip are overwritten on each
 * login or logout.
 */
@Table("t_pmc_terminal_online")
public class TerminalOnline implements Serializable {
    private static final long serialVersionUID = 1L;
    @Name
    @Column("c_imei")
    private String imei;
    @Column("n_online")
    private Integer online;
    @Column("n_status")
    private Integer status;
    @Column("n_time")
    private Long time;
    @Column("c_ip")
    private String ip;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
