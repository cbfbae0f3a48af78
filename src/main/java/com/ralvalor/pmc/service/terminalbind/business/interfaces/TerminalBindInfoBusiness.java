package com.ralvalor.pmc.service.terminalbind.business.interfaces;

import com.ralvalor.platform.microservice.db.nutz.Paging;
import com.ralvalor.pmc.service.terminalbind.bean.TPmcUkAuthcode;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindMessage;

import java.util.List;

/**
 * Business-layer operations on terminal bind records. Query methods that take a timeout receive it
 * unchanged from the service layer, so expiry is judged here against the caller's value.
 * updateReaded is overloaded: the account-only form covers the account's unread records, and the
 * other covers a single bind sequence.
 */
public interface TerminalBindInfoBusiness {

    /**
     * 保存终端绑定信息
     * @param info
     */
    void saveTerminalBindInfo(TerminalBindInfo info);

    /**
     * 根据绑定流水号查询绑定信息
     * @param bindSeq
     * @param timeout
     * @return
     */
    TerminalBindInfo queryTerminalBindInfo(String bindSeq, int timeout);

    /**
     * 处理终端设备绑定请求
     * @param info
     */
    void updateTerminalBindInfo(TerminalBindInfo info);

    /**
     * 查询终端绑定记录列表
     * @param account 业务层账号
     * @param timeout 过期时间
     * @param pageNo
     * @param pageSize
     * @return
     */
    Paging<TerminalBindInfo> queryList(String account, int timeout, Integer pageNo, Integer pageSize);

    /**
     * 查询未处理的未过期的终端绑定请求
     * @param account 业务层帐号
     * @param timeout 过期时间
     * @return
     */
    List<TerminalBindMessage> queryNotprocess(String account, int timeout);

    /**
     * 删除终端绑定记录
     * @param ids
     */
    void delTerminalBindInfos(String[] ids);

    /**
     * 是否存在未处理的未失效绑定信息
     * @param account
     * @param deviceId
     * @param timeout
     * @return
     */
    boolean isProcess(String account, String deviceId, int timeout);


    /**
     * 设备绑定确认页面未读绑定状态
     * @param account
     * @return
     */
    long queryUnreadCount(String account);

    /**
     * 更新未读的绑定信息
     * @param account
     */
    void updateReaded(String account);

    /**
     * 更新设备绑定状态为已读
     * @param account
     * @param bindSeq
     */
    void updateReaded(String account, String bindSeq);

    /**
     * 获取PmcUkAuthcode对象
     * @param checkCode
     * @return
     */
    TPmcUkAuthcode getPmcUkAuthcode(String checkCode);

}
