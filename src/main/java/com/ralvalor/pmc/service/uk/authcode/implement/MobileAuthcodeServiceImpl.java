/*
 * Implements MobileAuthcodeService by delegating storage and lookup to the injected
 * MobileAuthcodeBusiness and SMS sending to the static SendMessage.send. The only transformation
 * is in lookups, where a caller's age window in seconds becomes an absolute millisecond cutoff.
 */
package com.ralvalor.pmc.service.uk.authcode.implement;

import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;
import com.ralvalor.pmc.service.mobile.authcode.interfaces.MobileAuthcodeService;
import com.ralvalor.pmc.service.uk.authcode.business.implement.SendMessage;
import com.ralvalor.pmc.service.uk.authcode.business.interfaces.MobileAuthcodeBusiness;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MobileAuthcodeServiceImpl implements MobileAuthcodeService {

    @Autowired
    private MobileAuthcodeBusiness authcodeBusiness;
    @Override
    public void saveMobileAuthcode(MobileAuthcode authcode) {
        authcodeBusiness.saveMobileAuthcode(authcode);
    }

    @Override
    public MobileAuthcode queryMobileAuthcode(long time , String mobile, String cardNO, String certSn) {
        // For example, time = 300 gives a cutoff of now minus 300000 ms, so only records created
        // in the last five minutes qualify.
        return authcodeBusiness.queryMobileAuthcode(System.currentTimeMillis() - time * 1000,mobile,cardNO,certSn);
    }

    @Override
    public ResultStatus sendSMS(String phones, String tempID, String authCode, String validTime) {
        return SendMessage.send(phones, tempID, authCode, validTime);
    }
}
