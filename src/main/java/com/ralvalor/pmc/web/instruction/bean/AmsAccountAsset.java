/*
 * Maps one row of table t_account_asset through Nutz Dao annotations, with each field bound to a
 * column: the id to n_id as the @Id key, and account, identify code, device name, type, card
 * number and update time to their c_ and n_ columns. The class is also a Spring @Component, so the
 * container can create and inject an instance. It implements Serializable so instances can be
 * serialized. Getters and setters only pass values through.
 */
package com.ralvalor.pmc.web.instruction.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;
import org.springframework.stereotype.Component;

/**
 * 用户识别信息
 */
@Component
@Table("t_account_asset")
public class AmsAccountAsset implements Serializable{

    /**
     * Fixed at 1 so serialized forms stay readable; changing it makes earlier serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 实体类id
     */
    @Id
    @Column("n_id")
    private Long id;


    /**
     * 账号
     */
    @Column("c_account")
    private String account;

    /**
     * 识别码
     */
    @Column("c_asset_identify")
    private String assetIdentify;

    /**
     * 设备名称
     */
    @Column("c_device_name")
    private String deviceName;

    /**
     * 设备类型
     */
    @Column("c_asset_type")
    private String assetType;

    /**
     * 卡号
     */
    @Column("c_card_no")
    private String cardNo;

    /**
     * 更新时间
     */
    @Column("n_time")
    private Long time;


    /**
     * The id is a boxed Long, so it reads null until something assigns it.
     */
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

    public String getAssetIdentify() {
        return assetIdentify;
    }

    public void setAssetIdentify(String assetIdentify) {
        this.assetIdentify = assetIdentify;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Reads the n_time column as a Long, which is null when unset; no unit or clock is applied
     * here.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
