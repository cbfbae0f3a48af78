package com.ralvalor.pmc.service.account.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * Account rows. Queries filter on the Java field name account, which maps to column c_account.
 */
@Table("t_pmc_account_info")
public class TPmcAccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    @Column("c_account")
    private String account;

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
}
