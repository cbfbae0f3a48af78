/*
 * Base class for terminal operators. It adds startup registration, system-log writing and
 * exception-to-status mapping on top of the platform Operator. init runs once after construction
 * through @PostConstruct, and it is final so every subclass gets start() called and its
 * getMethod() name logged. saveLog stamps the time and swallows service failures, and
 * updateOperatorLog builds an operate-log entry and passes it to saveLog. processException turns a
 * thrown exception into a parameter or server error status inside a success response.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.microservice.httpservice.operator.Operator;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.web.bean.WebConstants;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

public abstract class OperatorWithStart extends Operator implements OperatorConstants {
    private SystemLogService systemLogService = DefaultServiceRefer.getServiceRefer(SystemLogService.class);

    @PostConstruct
    public final void init() {
        start();
        logger.debug("添加终端接口==>{}", getMethod());
    }

    /**
     * The scheme comparison ignores case, so "HTTPS" and "https" both pass.
     */
    public boolean isHttpsRequest(HttpServletRequest request) {
        return request.getScheme().equalsIgnoreCase("https");
    }

    /**
     * 保存日志
     */
    public void saveLog(SystemLogInfo systemLog) {
        // The time is set here, overwriting any time the caller put on the entry.
        systemLog.setTime(System.currentTimeMillis());
        // Log-saving failures are only logged, so a logging outage does not break the request that
        // triggered it.
        try {
            systemLogService.saveLog(systemLog);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * 更新操作日志
     */
    public void updateOperatorLog(String account, String ip, String content) {
        SystemLogInfo systemLog = new SystemLogInfo();
        systemLog.setLogType(WebConstants.ENUM_LOG_TYPE.operateLog.value);
        systemLog.setLogLevel(WebConstants.ENUM_LOG_LEVEL.info.value);
        systemLog.setAccount(account);
        systemLog.setIp(ip);
        // The card-id field holds the fixed label "【终端操作】" rather than a real card id.
        systemLog.setCardId("【终端操作】");
        systemLog.setContent(content);
        saveLog(systemLog);
    }

    /**
     * The CommonResult is changed in place and sent as a success response; callers distinguish
     * failures only by status -201 or -101.
     */
    protected ResponseBean processException(RequestBean request, Throwable e, CommonResult result) {
        logger.error(e.getMessage(), e);
        if (e instanceof IllegalArgumentException) {
            result.setResultStatus(PARAMETER_ERROR);
            result.setInfo(PARAMETER_ERROR_MSG);
            return toSuccessResponseBean(request, result);
        } else {
            result.setResultStatus(SERVER_ERROR);
            result.setInfo(SERVER_ERROR_MSG);
            return toSuccessResponseBean(request, result);

        }
    }
}
