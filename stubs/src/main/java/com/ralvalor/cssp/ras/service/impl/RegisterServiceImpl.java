// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): creates accounts
// bound to the registering USB Key in the ums database.
package com.ralvalor.cssp.ras.service.impl;

import com.ralvalor.cssp.ras.service.bean.auth.Regist;
import com.ralvalor.cssp.ras.service.bean.auth.RegistMobile;
import com.ralvalor.cssp.ras.service.bean.enums.RegistMobileStatus;
import com.ralvalor.cssp.ras.service.bean.enums.RegistStatus;
import com.ralvalor.cssp.ras.service.bean.result.RegistMobileResult;
import com.ralvalor.cssp.ras.service.bean.result.RegistResult;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.service.impl.UmsStore;

import org.springframework.stereotype.Service;

@Service
public class RegisterServiceImpl implements IRegisterService {
    private final UmsStore store = new UmsStore();

    @Override
    public boolean checkMobile(String mobile) {
        return store.accountByMobile(mobile) != null;
    }

    /** 注册用的卡和设备不能注册时的问题名，可以注册时为null */
    private String registProblem(String cardNo, String certSn, String deviceId) {
        String problem = store.cardProblem(cardNo, certSn);
        if (problem != null) {
            return problem;
        }
        if (store.accountOfCard(cardNo) != null) {
            return "CARD_REGISTED";
        }
        return store.asset(deviceId) != null ? "DEVICE_REGISTED" : null;
    }

    @Override
    public synchronized RegistMobileResult registMobile(RegistMobile regist) {
        String problem = registProblem(regist.getCardNo(), regist.getCertSn(), regist.getDeviceId());
        if (problem == null && (checkMobile(regist.getMobile()) || store.account(regist.getMobile()) != null)) {
            problem = "MOBILE_EXIST";
        }
        if (problem == null) {
            store.createAccount(regist.getMobile(), regist.getPwd(), regist.getMobile(), regist.getCardNo(),
                    regist.getCertSn());
        }
        RegistMobileResult result = new RegistMobileResult();
        result.setStatus(problem == null ? RegistMobileStatus.SUCCESS : RegistMobileStatus.valueOf(problem));
        return result;
    }

    @Override
    public synchronized RegistResult registAccount(Regist regist) {
        String problem = registProblem(regist.getCardNo(), regist.getCertSn(), regist.getDeviceId());
        if (problem == null && store.account(regist.getAccount()) != null) {
            problem = "ACCOUNT_EXIST";
        }
        if (problem == null) {
            store.createAccount(regist.getAccount(), regist.getPwd(), null, regist.getCardNo(), regist.getCertSn());
        }
        RegistResult result = new RegistResult();
        result.setStatus(problem == null ? RegistStatus.SUCCESS : RegistStatus.valueOf(problem));
        return result;
    }
}
