/*
 * Declares a remote permission check that takes a user token string and returns its result as a
 * key-value map, or throws ServiceException.
 */
package com.ralvalor.pmc.service.instruction.http.service;

import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.web.instruction.bean.ServiceConstants;

import java.util.Map;

/**
 * The annotation takes its code from ServiceConstants.SERVICE_CODE, the same constant
 * InstructionReceiverService uses.
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface AuthCheckService {

    /**
     * 用户权限校验
     * @param accountInfo 用户token
     */
    public Map<String,Object> performAutchCheck(String accountInfo) throws ServiceException;
}
