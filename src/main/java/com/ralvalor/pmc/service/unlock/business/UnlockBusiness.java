/*
 * Declares a remote interface, bound by its annotation to the shared service code, whose three
 * operations each take string arguments and return a string.
 */
package com.ralvalor.pmc.service.unlock.business;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.bean.ServiceConstants;

/**
 * 密码解锁
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface UnlockBusiness {

    String usn2UID(String usn);

    String getEnSCode(String cardId,String sCode);

    String genDCode(String usn,String sCode);


}
