/*
 * Spring service implementing QueryAccountService by delegating to the injected
 * QueryAccountBusiness.
 */
package com.ralvalor.pmc.service.instruction.http.service.impl;

import com.ralvalor.pmc.service.http.business.QueryAccountBusiness;
import com.ralvalor.pmc.service.instruction.http.service.QueryAccountService;
import com.ralvalor.pmc.web.instruction.bean.AmsAccountAsset;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AmsAccountAsset接口实现
 */
@Service
public class QueryAccountServiceImpl implements QueryAccountService {

    @Autowired
    private QueryAccountBusiness queryAccountBusiness;
    
    /**
     * The identify string is passed unchanged to getAccountByIdentify, and the AmsAccountAsset it
     * gives back is returned as is.
     */
    public AmsAccountAsset getAccountAsset(String identify) {
        return queryAccountBusiness.getAccountByIdentify(identify);
    }



}
