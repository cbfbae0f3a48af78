package com.ralvalor.pmc.service.terminalbind.bean;

import java.io.Serializable;

public class TerminalBindMessage implements Serializable {

    /**
     * Fixed so older serialized messages still deserialize; changing it makes reading them fail.
     */
    private static final long serialVersionUID = 7589948886123346591L;

    /**
     * Unset fields stay 0 and null.
     */
    private long createTime;

    private String bindSeq;
    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the bindSeq
     */
    public String getBindSeq() {
        return bindSeq;
    }

    /**
     * @param bindSeq the bindSeq to set
     */
    public void setBindSeq(String bindSeq) {
        this.bindSeq = bindSeq;
    }

}
