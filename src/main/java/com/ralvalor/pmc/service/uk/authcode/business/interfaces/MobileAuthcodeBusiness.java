/*
 * Contract for saving mobile auth-code records and fetching the latest one matching mobile, card
 * number, creation cutoff and optional certificate serial.
 */
package com.ralvalor.pmc.service.uk.authcode.business.interfaces;

import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;

public interface MobileAuthcodeBusiness {

    /**
     * 保存授权信息
     */
    void saveMobileAuthcode(MobileAuthcode authcode);

    /**
     * 根据手机号，卡号查询数据库中与发起认证的证书对应的授权信息。
     */
    MobileAuthcode queryMobileAuthcode(long time ,String mobile,String cardNO,String certSn);

}
