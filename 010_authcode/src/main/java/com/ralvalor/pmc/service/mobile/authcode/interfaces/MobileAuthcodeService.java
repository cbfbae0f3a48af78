package com.ralvalor.pmc.service.mobile.authcode.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;

@RemoteService(serviceCode = "pmc")
public interface MobileAuthcodeService {
    public void saveMobileAuthcode(MobileAuthcode ma);

    /**
     * 根据验证码、有效、手机号、orgCode查询验证码
     * @param type
     * @param orgCode
     * @param phone
     * @param code
     * @return
     */
    public MobileAuthcode queryMobileAuthcode(long type, String orgCode, String phone, String code);

    /**
     * 单条短信下发
     * @param content
     * @param phone
     * @param appCode
     * @param prefix
     * @return
     */
    ResultStatus sendSMS(String content, String phone, String appCode, String prefix);
}
