/*
 * Carries the instruction push status passed to
 * InstructionReceiverService.updateInstructionStatus. It names an instruction by imei, service
 * code, seq and instruction id, with the result status kept as a String. It has no table
 * annotations and no validation.
 */
package com.ralvalor.pmc.web.instruction.bean;

import java.io.Serializable;

public class InstructionPushStatus implements Serializable{

    /**
     * Fixed at 1 so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * imei
     */
    private String imei;

    /**
     * 服务code
     */
    private String serviceCode;

    /**
     * seq
     */
    private String seq;

    /**
     * 指令id
     */
    private String instructionId;

    /**
     * 指令结果状态
     */
    private String resultStatus;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * The sequence number is named seq here, whereas InstructionResultBean calls it
     * instructionSeq.
     */
    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getInstructionId() {
        return instructionId;
    }

    public void setInstructionId(String instructionId) {
        this.instructionId = instructionId;
    }

    /**
     * The status stays a String, unlike InstructionResultBean, which parses its status to an
     * Integer.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }
}
