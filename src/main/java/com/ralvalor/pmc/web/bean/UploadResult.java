package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

public class UploadResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    /**
     * Typed Object, so serializing this bean succeeds only when info is itself serializable or
     * null.
     */
    private Object info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
