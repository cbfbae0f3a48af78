package com.ralvalor.pmc.service.terminalbind.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Default;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * One terminal binding request per row, looked up by bindSeq. Reads may report status 4 once a
 * request has stayed unprocessed past the timeout.
 */
@Table("t_pmc_terminal_bind_info")
public class TerminalBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    @Column("c_account")
    private String account;
    @Column("c_bind_seq")
    private String bindSeq;
    @Column("c_device_id")
    private String deviceId;
    @Column("c_device_name")
    private String deviceName;
    @Column("c_card_no")
    private String cardNo;
    @Column("c_cert_sn")
    private String certSn;
    @Column("c_message")
    private String message;
    /**
     * This is the stored value. Read queries return 4 instead of the unprocessed value for old
     * rows, but the row itself is not updated.
     */
    @Column("n_status")
    private Integer status;
    @Column("n_create_time")
    private Long createTime;
    /**
     * 2 means unread and is set on insert. updateReaded changes it to 1.
     */
    @Column("n_read")
    @Default("2")
    private Integer read;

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

    public String getBindSeq() {
        return bindSeq;
    }

    public void setBindSeq(String bindSeq) {
        this.bindSeq = bindSeq;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    /** 绑定状态（status对应的枚举） */
    public BindStatus getBindStatus() {
        // Returns null when status is null or matches no BindStatus value. Callers therefore
        // compare the result with == and do not dereference it.
        for (BindStatus bindStatus : BindStatus.values()) {
            if (status != null && bindStatus.getValue() == status) {
                return bindStatus;
            }
        }
        return null;
    }
}
