// Stand-in for the account server UMS (com.ralvalor.cssp.ums): the account service that PMC calls.
package com.ralvalor.cssp.ums.service;

import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.ResultBean;

import java.util.List;

public interface IAccountService {

    /** 按终端标识查询其账户的用户信息 */
    ResultBean queryUserInfo(String identity);

    /** 账户绑定的全部终端 */
    List<DeviceInfo> queryDevices(String account);

    /** 手机号对应的帐号，没有时为null */
    String queryAccountByMobile(String mobile);

    /** 卡绑定的帐号，没有时为null */
    String getAccountByCardNo(String cardNo);
}
