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
    private Integer Status; //操作状态
    private List<ResultPhotoData> data;

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public void setInstructionSeq(String instructionSeq) {
        this.instructionSeq = instructionSeq;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public List<ResultPhotoData> getData() {
        return data;
    }

    public void setData(List<ResultPhotoData> data) {
        this.data = data;
    }
}
