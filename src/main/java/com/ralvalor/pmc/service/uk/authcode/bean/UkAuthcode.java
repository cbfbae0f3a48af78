package com.ralvalor.pmc.service.uk.authcode.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * Shares t_pmc_uk_authcode with TPmcUkAuthcode. The queries use property names such as cardNo and
 * createTime, so renaming a field changes them.
 */
@Table("t_pmc_uk_authcode")
public class UkAuthcode implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    @Column("c_card_no")
    private String cardNo;
    @Column("c_cert_sn")
    private String certSn;
    @Column("n_ca_alg")
    private Integer caAlg;
    @Column("c_message")
    private String message;
    /**
     * Epoch milliseconds. The queries keep only rows newer than now minus the validity seconds.
     */
    @Column("n_create_time")
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(Integer caAlg) {
        this.caAlg = caAlg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
