/*
 * Declares a remotely callable contract, tagged with the shared service code, whose single method
 * returns an account's assets for an identifier.
 */
package com.ralvalor.pmc.service.instruction.http.service;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.web.instruction.bean.AmsAccountAsset;
import com.ralvalor.pmc.web.instruction.bean.ServiceConstants;

/**
 * 查询账户接口
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface QueryAccountService {

	/**
	 * The interface itself sets no rule on null or empty identify values; callers get back
	 * whatever asset bean the provider builds.
	 */
	public AmsAccountAsset getAccountAsset(String identify);
}
