package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

/**
 * Sender and receiver as plain strings, unchecked and null until set.
 */
public class QueryUrlReqBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sender;
    private String receiver;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
