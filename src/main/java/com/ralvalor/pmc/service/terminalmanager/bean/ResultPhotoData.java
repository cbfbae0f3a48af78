/*
 * Describes one photo from a terminal: its address, its image data, the capture time and a flag
 * marking whether it comes from history.
 */
package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

/**
 * 终端拍照bean
*/
public class ResultPhotoData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * isHistory is a String holding one of these codes, so compare it with equals rather than ==;
     * setIsHistory accepts any string.
     */
    public static final String HISTORY_YES = "2"; // 是历史信息
    public static final String HISTORY_NO = "1"; // 不是历史信息
    private String url; // 图片地址
    private String photoData; // 图片数据
    private String time; // 拍照时间
    private String isHistory; // 历史信息标识

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }
}
