/*
 * Spring service that fulfils AuthCheckService by handing the imei to the injected
 * AuthCheckBusiness bean and returning its result map unchanged, with any ServiceException passing
 * straight to the caller.
 */
package com.ralvalor.pmc.service.instruction.http.service.impl;

import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.pmc.service.http.business.AuthCheckBusiness;
import com.ralvalor.pmc.service.instruction.http.service.AuthCheckService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthCheckServiceImpl implements AuthCheckService {
    
    @Autowired
    private AuthCheckBusiness authCheckBusiness;

    @Override
    public Map<String, Object> performAutchCheck(String imei) throws ServiceException {
        return authCheckBusiness.performAutchCheck(imei);
    }

}
