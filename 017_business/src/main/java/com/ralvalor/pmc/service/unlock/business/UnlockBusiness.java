package com.ralvalor.pmc.service.unlock.business;

import com.ralvalor.platform.rpc.RemoteService;

/**
 * 密码解锁
 */
@RemoteService(serviceCode = "pmc")
public interface UnlockBusiness {

    String usn2UID(String usn);

    String getEnSCode(String uid,String sCode);

    String genDCode(String uid,String sCode);


}
