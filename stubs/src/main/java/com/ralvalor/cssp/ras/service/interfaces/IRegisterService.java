// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): registration.
package com.ralvalor.cssp.ras.service.interfaces;

import com.ralvalor.cssp.ras.service.bean.auth.DeviceBind;
import com.ralvalor.cssp.ras.service.bean.auth.Regist;
import com.ralvalor.cssp.ras.service.bean.auth.RegistMobile;
import com.ralvalor.cssp.ras.service.bean.enums.DeviceTestStatus;
import com.ralvalor.cssp.ras.service.bean.result.DeviceBindResult;
import com.ralvalor.cssp.ras.service.bean.result.RegistMobileResult;
import com.ralvalor.cssp.ras.service.bean.result.RegistResult;

public interface IRegisterService {

    /** 手机号是否已注册 */
    boolean checkMobile(String mobile);

    /** 设备（及其安全卡）能否绑定到帐号：卡可用、未注册，帐号存在且密码摘要相符 */
    DeviceTestStatus registTest(DeviceBind bind);

    /** 帐户同意后把设备（及其安全卡）绑定到帐号，帐号密码摘要须相符 */
    DeviceBindResult registDevice(DeviceBind bind);

    /** 以手机号注册帐号（帐号名即手机号），绑定注册用的USB Key */
    RegistMobileResult registMobile(RegistMobile regist);

    /** 注册帐号，绑定注册用的USB Key */
    RegistResult registAccount(Regist regist);
}
