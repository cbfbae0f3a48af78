package com.ralvalor.pmc.service.instruction.http.service;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.web.instruction.bean.AmsAccountAsset;

/**
 * @OVERVIEW :TODO		查询账户接口
 */
@RemoteService(serviceCode = "pmc")
public interface QueryAccountService {

	public AmsAccountAsset getAccountAsset(String fromAccountId);
}
