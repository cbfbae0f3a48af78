// Stand-in for the maker's platform library (com.ralvalor.platform): the address of one
// RPC service as rpc-service.properties gives it.
package com.ralvalor.platform.rpc.consumer;

import com.ralvalor.platform.remoting.serialize.Serialization;

public class Service {
    private String addr;
    private int port;
    private Serialization serialization = Serialization.JAVA;
    private long timeoutMillis = 30000;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Serialization getSerialization() {
        return serialization;
    }

    public void setSerialization(Serialization serialization) {
        this.serialization = serialization;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
