// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a card check.
package com.ralvalor.cssp.ras.service.bean.result;

import java.io.Serializable;

import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;

public class CardAuthResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private CardAuthStatus status;

    public CardAuthStatus getStatus() {
        return status;
    }

    public void setStatus(CardAuthStatus status) {
        this.status = status;
    }
}
