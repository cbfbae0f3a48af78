// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): creates accounts
// bound to the registering USB Key in the ums database.
package com.ralvalor.cssp.ras.service.impl;

import com.ralvalor.cssp.ras.service.bean.auth.DeviceBind;
import com.ralvalor.cssp.ras.service.bean.auth.Regist;
import com.ralvalor.cssp.ras.service.bean.auth.RegistMobile;
import com.ralvalor.cssp.ras.service.bean.enums.DeviceBindStatus;
import com.ralvalor.cssp.ras.service.bean.enums.DeviceTestStatus;
import com.ralvalor.cssp.ras.service.bean.enums.RegistMobileStatus;
import com.ralvalor.cssp.ras.service.bean.enums.RegistStatus;
import com.ralvalor.cssp.ras.service.bean.result.DeviceBindResult;
import com.ralvalor.cssp.ras.service.bean.result.RegistMobileResult;
import com.ralvalor.cssp.ras.service.bean.result.RegistResult;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.service.impl.UmsStore;

import org.nutz.dao.entity.Record;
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
        return store.asset(deviceId.toLowerCase()) != null ? "DEVICE_REGISTED" : null;
    }

    @Override
    public DeviceTestStatus registTest(DeviceBind bind) {
        String problem = store.cardProblem(bind.getCardNo(), bind.getCertSn());
        if (problem != null) {
            return DeviceTestStatus.valueOf(problem);
        }
        if (store.accountOfCard(bind.getCardNo()) != null) {
            return DeviceTestStatus.CARD_REGISTED;
        }
        if (store.asset(bind.getDeviceId().toLowerCase()) != null) {
            return DeviceTestStatus.DEVICE_REGISTED;
        }
        Record account = store.account(bind.getAccount());
        if (account == null) {
            return DeviceTestStatus.ACCOUNT_NOT_EXIST;
        }
        return account.getString("c_pwd").equals(bind.getPwd()) ? DeviceTestStatus.SUCCESS
                : DeviceTestStatus.PASSWORD_VALIDATE;
    }

    @Override
    public synchronized DeviceBindResult registDevice(DeviceBind bind) {
        DeviceBindResult result = new DeviceBindResult();
        Record account = store.account(bind.getAccount());
        String problem = account == null ? "ACCOUNT_NOT_EXIST"
                : !account.getString("c_pwd").equals(bind.getPwd()) ? "PASSWORD_VALIDATE"
                        : registProblem(bind.getCardNo(), bind.getCertSn(), bind.getDeviceId());
        if (problem == null) {
            result.setDeviceName(store.bind(bind.getAccount(), bind.getCardNo(), bind.getCertSn(), bind.getDeviceId()));
        }
        result.setStatus(problem == null ? DeviceBindStatus.SUCCESS : DeviceBindStatus.valueOf(problem));
        return result;
    }

    @Override
    public synchronized RegistMobileResult registMobile(RegistMobile regist) {
        String problem = registProblem(regist.getCardNo(), regist.getCertSn(), regist.getDeviceId());
        if (problem == null && (checkMobile(regist.getMobile()) || store.account(regist.getMobile()) != null)) {
            problem = "MOBILE_EXIST";
        }
        RegistMobileResult result = new RegistMobileResult();
        if (problem == null) {
            result.setAccount(regist.getMobile());
            result.setDeviceName(store.createAccount(regist.getMobile(), regist.getPwd(), regist.getMobile(),
                    regist.getCardNo(), regist.getCertSn(), regist.getDeviceId()));
        }
        result.setStatus(problem == null ? RegistMobileStatus.SUCCESS : RegistMobileStatus.valueOf(problem));
        return result;
    }

    @Override
    public synchronized RegistResult registAccount(Regist regist) {
        String problem = registProblem(regist.getCardNo(), regist.getCertSn(), regist.getDeviceId());
        if (problem == null && store.account(regist.getAccount()) != null) {
            problem = "ACCOUNT_EXIST";
        }
        RegistResult result = new RegistResult();
        if (problem == null) {
            result.setAccount(regist.getAccount());
            result.setDeviceName(store.createAccount(regist.getAccount(), regist.getPwd(), null, regist.getCardNo(),
                    regist.getCertSn(), regist.getDeviceId()));
        }
        result.setStatus(problem == null ? RegistStatus.SUCCESS : RegistStatus.valueOf(problem));
        return result;
    }
}
