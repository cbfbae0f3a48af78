package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

/**
 * One photo inside Photos.datas. The image data and the time are both held as strings.
 */
public class PhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String time;
    private String photoData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }
}
