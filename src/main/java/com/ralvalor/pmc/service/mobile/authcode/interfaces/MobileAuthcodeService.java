package com.ralvalor.pmc.service.mobile.authcode.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.bean.ServiceConstants;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;

/**
 * time is a validity window in seconds. A blank certSn drops the certificate filter, and the
 * newest matching code is returned.
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface MobileAuthcodeService {
    /**
     * Inserts a new row. Earlier codes are kept, and queries pick the newest.
     */
    public void saveMobileAuthcode(MobileAuthcode ma);

    /**
     * 根据有效时长、手机号、卡号、证书序列号查询验证码
     * @param time
     * @param mobile
     * @param cardNo
     * @param certSn
     * @return
     */
    public MobileAuthcode queryMobileAuthcode(long time, String mobile, String cardNo, String certSn);

    /**
     * 单条短信下发
     * @param phones
     * @param tempID
     * @param authCode
     * @param validTime
     * @return
     */
    ResultStatus sendSMS(String phones, String tempID, String authCode, String validTime);
}
