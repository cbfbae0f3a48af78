package com.ralvalor.pmc.http.operator.bean;

import java.io.Serializable;

/**
 * 终端接口的结果：状态码和信息
 */
public class CommonResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resultStatus;
    /**
     * info holds either a message string or a result bean such as RegisterRespBean.
     */
    private Object info;

    public CommonResult() {
    }

    public CommonResult(String resultStatus, Object info) {
        this.resultStatus = resultStatus;
        this.info = info;
    }

    /**
     * Sets status and info in one call, so neither keeps a value from an earlier step.
     */
    public void setResult(String resultStatus, Object info) {
        this.resultStatus = resultStatus;
        this.info = info;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
