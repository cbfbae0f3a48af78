// Stand-in for the account server UMS (com.ralvalor.cssp.ums): the account service that PMC calls.
package com.ralvalor.cssp.ums.service;

import com.ralvalor.cssp.ums.model.CardInfo;
import com.ralvalor.cssp.ums.model.Device;
import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.Result;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.User;

import java.util.List;

public interface IAccountService {

    /** 按终端标识查询其账户的用户信息（含该终端的名称） */
    ResultBean queryUserInfo(String identity);

    /** 账户绑定的全部终端 */
    List<DeviceInfo> queryDevices(String account);

    /** 手机号对应的帐号，没有时为null */
    String queryAccountByMobile(String mobile);

    /** 卡绑定的帐号，没有时为null */
    String getAccountByCardNo(String cardNo);

    /** 帐号是否存在 */
    boolean checkAccountExist(String account);

    /**
     * 卡与帐号的绑定状态：1 绑定正常，2 帐号不存在，3 卡未绑定帐号，4 卡绑定的是其他帐号，
     * 5 卡号与证书序列号不匹配，6 证书已冻结，7 证书已吊销
     */
    int checkCardStatus(CardInfo cardInfo);

    /** 设置帐号的密码摘要，帐号不存在时返回false */
    boolean modifyPwd(String account, String pwd);

    /** 更新帐号的昵称、手机号、头像（非null的字段），成功返回1 */
    int updateUser(User user);

    /** 卡所在终端的信息；未绑定的卡只有卡号和序列号 */
    DeviceInfo queryDeviceByCardNo(String cardNo);

    /**
     * 卡所在设备的帐号信息（inf：帐号，deviceName，nickName，mobile，头像缩略图thumbnailName、thumbnailPath）；
     * 状态1找到，2卡未绑定帐号
     */
    Result getUserInfo(String cardNo);

    /**
     * 把卡（USB Key）绑定到帐号：1 成功，2 帐号不存在，3 卡已绑定，4 卡不存在，5 卡号与SN不对应，
     * 6 证书已冻结，7 证书已吊销
     */
    int bindDevice(CardInfo cardInfo);

    /** 卡的序列号（证书序列号），卡不存在时为null */
    String querySerialCodeByCardNo(String cardNo);

    /** 修改设备名称：1 成功，2 帐号不存在，3 设备不属于该帐号 */
    int modifyDeviceInfo(Device device);

    /** 解锁uid对应卡的静态解锁码，没有时为null */
    String queryOpenLockByUId(String uid);

    /** 卡的静态解锁码，没有时为null */
    String queryOpenLockByCardNo(String cardNo);

    /** 解锁uid对应的卡号，没有时为null */
    String queryCardNoByUId(String uid);

    /** 解锁uid对应的卡（所在设备）是否绑定在该帐号下 */
    boolean checkAccountCardRelation(String account, String uid);
}
