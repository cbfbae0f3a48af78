// Stand-in for the maker's platform library (com.ralvalor.platform): the JSON HTTP service terminals call.
// A POST of {"id","method","params"} goes to the Operator registered for the method, with the
// servlet request (and so the client certificate) attached; the answer is {"id","result"}.
// A request that is not JSON or names no known method is answered with status -201.
package com.ralvalor.platform.microservice.httpservice;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.microservice.httpservice.operator.Operator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpServiceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    /** the servlet's path, open without sign-in */
    public static final String PATH = "/httpservice";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ResponseBean answer;
        try {
            RequestBean requestBean = MAPPER.readValue(request.getInputStream(), RequestBean.class);
            requestBean.setServletRequest(request);
            Operator operator = Operator.get(requestBean.getMethod());
            answer = operator == null ? parameterError(requestBean.getId()) : operator.operate(requestBean);
        } catch (IOException e) {
            answer = parameterError(null);
        }
        response.setContentType("application/json;charset=UTF-8");
        MAPPER.writeValue(response.getOutputStream(), answer);
    }

    private static ResponseBean parameterError(String id) {
        Map<String, Object> result = new HashMap<>();
        result.put("resultStatus", "-201");
        result.put("info", "参数错误");
        ResponseBean answer = new ResponseBean();
        answer.setId(id);
        answer.setResult(result);
        return answer;
    }
}
