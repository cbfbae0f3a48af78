package com.ralvalor.pmc.service.terminalmanager.bean;

import java.io.Serializable;

/**
 * All values are kept as strings, including time. TerminalInstructionLocation stores the same data
 * with a Long time.
 */
public class LocationData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String longitude;
    private String latitude;
    private String address;
    /**
     * Text form of the time, whereas the stored n_time is a Long.
     */
    private String time;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
