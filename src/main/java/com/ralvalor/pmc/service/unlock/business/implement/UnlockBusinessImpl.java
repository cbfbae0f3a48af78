package com.ralvalor.pmc.service.unlock.business.implement;

import com.ralvalor.pmc.service.unlock.business.UnlockBusiness;
import com.ralvalor.pmc.unlock.UnlockCodeWrap;

import org.springframework.stereotype.Service;

/**
 * 密码解锁：设备动态标识(usn)、动态解锁码与USB Key解锁码，由底层解锁码库计算
 */
@Service
public class UnlockBusinessImpl implements UnlockBusiness {

    @Override
    public String usn2UID(String usn) {
        // UnlockCodeException from the wrapper passes straight to the caller. It must be
        // unchecked, since these methods declare no throws.
        return UnlockCodeWrap.usn2UID(usn);
    }

    /**
     * USB Key的加密解锁码
     *
     * @param cardId 卡号
     * @param sCode 静态解锁码
     */
    @Override
    public String getEnSCode(String cardId, String sCode) {
        // A blank cardId or sCode is rejected by the wrapper before the library is called.
        return UnlockCodeWrap.getEnSCode(cardId, sCode);
    }

    /**
     * 终端的动态解锁码
     *
     * @param usn 设备动态标识
     * @param sCode 静态解锁码
     */
    @Override
    public String genDCode(String usn, String sCode) {
        return UnlockCodeWrap.genDCode(usn, sCode);
    }
}
