// Stand-in for the account server UMS (com.ralvalor.cssp.ums): a status (1 found, 2 not found) with its data.
package com.ralvalor.cssp.ums.model;

import java.io.Serializable;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;
    private int resultStatus;
    private Object info;

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
