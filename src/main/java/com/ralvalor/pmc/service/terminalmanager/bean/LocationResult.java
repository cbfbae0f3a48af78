/*
 * Pairs a result type code with position data; it does not implement Serializable, and type reads
 * 0 until it is set.
 */
package com.ralvalor.pmc.service.terminalmanager.bean;

/**
 *  定位的结果
 */
public class LocationResult {

    //结果类型
    private int type;

    //数据信息
    private LocationData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocationData getData() {
        return data;
    }

    public void setData(LocationData data) {
        this.data = data;
    }
}
