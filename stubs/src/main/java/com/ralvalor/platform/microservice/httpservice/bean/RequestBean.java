// Stand-in for the maker's platform library (com.ralvalor.platform): a JSON service request
// {"id", "method", "params"}; on the serving side it also carries the servlet request.
package com.ralvalor.platform.microservice.httpservice.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class RequestBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String method;
    private Object params;
    private transient HttpServletRequest servletRequest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    @JsonIgnore
    public HttpServletRequest getServletRequest() {
        return servletRequest;
    }

    public void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
    }
}
