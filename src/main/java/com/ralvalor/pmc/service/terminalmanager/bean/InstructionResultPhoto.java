/*
 * Holds a photo instruction's result, as returned by getPhotoResultStatus in
 * TerminalManagerService: the sequence number, a status code and a list of photo entries.
 */
package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取拍照指令结果
 *
 */
public class InstructionResultPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String instructionSeq; //操作编号
    private Integer status; //操作状态
    private List<ResultPhotoData> data;

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public void setInstructionSeq(String instructionSeq) {
        this.instructionSeq = instructionSeq;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this object; it is null
     * until setData runs.
     */
    public List<ResultPhotoData> getData() {
        return data;
    }

    public void setData(List<ResultPhotoData> data) {
        this.data = data;
    }
}
