package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * One photo result per row, linked to its command by instructionSeq. The image is kept as a URL,
 * not inline data as in PhotoBean.
 */
@Table("t_pmc_terminal_instruction_photo")
public class TerminalInstructionPhoto implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    @Column("c_imei")
    private String imei;
    @Column("c_instruction_seq")
    private String instructionSeq;
    @Column("c_pic_url")
    private String picUrl;
    /**
     * Numeric time, using the same column name as the location table.
     */
    @Column("n_time")
    private Long time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public void setInstructionSeq(String instructionSeq) {
        this.instructionSeq = instructionSeq;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
