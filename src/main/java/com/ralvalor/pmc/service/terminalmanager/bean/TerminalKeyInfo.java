package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps t_pmc_terminal_key.
 */
@Table("t_pmc_terminal_key")
public class TerminalKeyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    /**
     * The column is c_cardno with no underscore, unlike c_card_no in the authcode tables.
     */
    @Column("c_cardno")
    private String cardno;
    @Column("n_opt")
    private Integer opt;
    @Column("n_status")
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public Integer getOpt() {
        return opt;
    }

    public void setOpt(Integer opt) {
        this.opt = opt;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
