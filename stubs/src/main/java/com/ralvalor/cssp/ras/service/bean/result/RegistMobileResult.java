// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a registration by mobile number.
package com.ralvalor.cssp.ras.service.bean.result;

import java.io.Serializable;

import com.ralvalor.cssp.ras.service.bean.enums.RegistMobileStatus;

public class RegistMobileResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private RegistMobileStatus status;

    public RegistMobileStatus getStatus() {
        return status;
    }

    public void setStatus(RegistMobileStatus status) {
        this.status = status;
    }
}
