// Stand-in for the maker's platform library (com.ralvalor.platform): a JSON service answer {"id", "result"}.
package com.ralvalor.platform.microservice.httpservice.bean;

import java.io.Serializable;

public class ResponseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private Object result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
