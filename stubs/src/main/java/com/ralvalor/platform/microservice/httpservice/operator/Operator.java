// Stand-in for the maker's platform library (com.ralvalor.platform): one method of the JSON HTTP service.
// start() registers the operator under getMethod(); HttpServiceServlet hands it the
// requests of that method.
package com.ralvalor.platform.microservice.httpservice.operator;

import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Operator {
    private static final Map<String, Operator> OPERATORS = new ConcurrentHashMap<>();

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getMethod();

    public abstract ResponseBean operate(RequestBean requestBean) throws ServiceException;

    public void start() {
        OPERATORS.put(getMethod(), this);
    }

    public static Operator get(String method) {
        return method == null ? null : OPERATORS.get(method);
    }

    protected ResponseBean toSuccessResponseBean(RequestBean requestBean, Object result) {
        ResponseBean response = new ResponseBean();
        response.setId(requestBean.getId());
        response.setResult(result);
        return response;
    }
}
