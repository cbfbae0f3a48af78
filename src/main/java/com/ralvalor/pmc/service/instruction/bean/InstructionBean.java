package com.ralvalor.pmc.service.instruction.bean;

import java.io.Serializable;

/**
 * One instruction for one device. seq is shared across a batch; content is JSON of the parameter
 * map, or null. InstructionClient requires id, imei, seq and type.
 */
public class InstructionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String imei;
    private String seq;
    private Integer type;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
