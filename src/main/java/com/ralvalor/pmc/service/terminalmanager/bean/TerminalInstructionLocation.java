package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * One location report per row, tied to a command by instructionSeq and to a device by imei.
 */
@Table("t_pmc_terminal_instruction_location")
public class TerminalInstructionLocation implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column("n_id")
    private Long id;
    @Column("c_imei")
    private String imei;
    @Column("c_instruction_seq")
    private String instructionSeq;
    /**
     * Coordinates and address are stored as text.
     */
    @Column("c_longitude")
    private String longitude;
    @Column("c_latitude")
    private String latitude;
    @Column("c_address")
    private String address;
    /**
     * A numeric time, unlike the String time of LocationData.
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

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
