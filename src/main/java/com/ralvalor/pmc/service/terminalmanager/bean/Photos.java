package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Photos grouped under one date string. datas is null until set.
 */
public class Photos implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;
    private List<PhotoBean> datas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<PhotoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PhotoBean> datas) {
        this.datas = datas;
    }
}
