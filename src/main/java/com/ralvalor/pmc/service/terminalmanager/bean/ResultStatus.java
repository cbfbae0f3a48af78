package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

/**
 * Returned by the terminal commands. instructionSeq is the key for later result and status
 * queries.
 */
public class ResultStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer status;
    private String instructionSeq;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public void setInstructionSeq(String instructionSeq) {
        this.instructionSeq = instructionSeq;
    }
}
