/*
 * Servlet that answers every HTTP method with a short script defining pageConfig from the
 * cert.container and cert.type properties.
 */
package com.ralvalor.pmc.web;

import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageConfig extends HttpServlet {
    private static final long serialVersionUID = -3602726296009047025L;

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        resp.setContentType("application/javascript");
        resp.setCharacterEncoding("utf-8");
        // Values are inserted unquoted and become JavaScript literals: container 1 and type 2 give
        // var pageConfig = {container:1, certType:2};
        String config = new StringBuilder("var pageConfig = {container:" + WebConstants.certContainer + ", ")
                .append("certType:" + WebConstants.certType + "};").toString();
        
        resp.getOutputStream().write(config.getBytes());
    }
}
