package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

/**
 * Groups CommonParas, an action and a QueryUrlReqBean. The nested beans stay null until set, so
 * readers must check them before use.
 */
public class FileRequestBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private CommonParas commonParas;
    private String action;
    private QueryUrlReqBean reqData;

    public CommonParas getCommonParas() {
        return commonParas;
    }

    public void setCommonParas(CommonParas commonParas) {
        this.commonParas = commonParas;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public QueryUrlReqBean getReqData() {
        return reqData;
    }

    public void setReqData(QueryUrlReqBean reqData) {
        this.reqData = reqData;
    }
}
