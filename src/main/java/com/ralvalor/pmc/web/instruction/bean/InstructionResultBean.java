/*
 * Carries a terminal's instruction result into InstructionReceiverService.doInstructionResult. It
 * identifies the instruction by imei, id and sequence, and holds a numeric status plus the
 * terminal's result text. Most accessors pass values through unchanged. The exception is the
 * status setter, which parses text into an Integer.
 */
package com.ralvalor.pmc.web.instruction.bean;

import java.io.Serializable;

public class InstructionResultBean implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * imei
     */
    private String imei;

    /**
     * 指令id
     */
    private String instructionId;

    /**
     * 下发指令的流水号
     */
    private String instructionSeq;

    /**
     * 指令结果状态
     */
    private Integer instructionResultStatus;

    /**
     * 终端执行指令的结果
     */
    private String instructionResult;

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

    /**
     * Returns an Integer, while its setter takes a String, so the get and set types differ; the
     * value is null until set.
     */
    public Integer getInstructionResultStatus() {
        return instructionResultStatus;
    }

    /**
     * Parses with Integer.valueOf, so "2" stores 2 and "-1" stores -1. A null, empty or
     * non-numeric value such as " 2" throws NumberFormatException and leaves the old value in
     * place.
     */
    public void setInstructionResultStatus(String instructionResultStatus) {
        this.instructionResultStatus = Integer.valueOf(instructionResultStatus);
    }

    public String getInstructionResult() {
        return instructionResult;
    }

    public void setInstructionResult(String instructionResult) {
        this.instructionResult = instructionResult;
    }

    public String getInstructionId() {
        return instructionId;
    }

    public void setInstructionId(String instructionId) {
        this.instructionId = instructionId;
    }
}
