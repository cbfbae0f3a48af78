// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): card and account checks.
package com.ralvalor.cssp.ras.service.interfaces;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.auth.MobileAuth;
import com.ralvalor.cssp.ras.service.bean.auth.UserAuth;
import com.ralvalor.cssp.ras.service.bean.enums.MobileAuthStatus;
import com.ralvalor.cssp.ras.service.bean.enums.UserAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;

public interface ILoginService {

    /** 卡是否已初始化、证书是否匹配可用、是否已绑定帐号 */
    CardAuthResult cardAuth(CardAuth cardAuth);

    /** 帐号、卡和密码摘要是否相符 */
    UserAuthStatus userAuth(UserAuth userAuth);

    /** 手机号、卡和密码摘要是否相符 */
    MobileAuthStatus mobileAuth(MobileAuth mobileAuth);
}
