/*
 * Declares remote operations on terminal bind requests: saving, fetching, updating and deleting
 * them by bind sequence, listing them per account, and handling read marks and check codes.
 */
package com.ralvalor.pmc.service.terminalbind.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.pmc.service.bean.ServiceConstants;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindMessage;

import java.util.List;
import java.util.Map;

/**
 * Uses RemoteService with the shared ServiceConstants code, so arguments and results, such as the
 * Serializable TerminalBindMessage, cross an RPC boundary.
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface TerminalBindInfoService  {
	
	public void saveTerminalBindInfo(TerminalBindInfo info);
	
	public TerminalBindInfo queryTerminalBindInfo(String bindSeq,int timeout);
	
	public void updateTerminalBindInfo(TerminalBindInfo info);
	
	/**
	 * pageNo and pageSize are boxed Integers, so callers may pass null.
	 */
	public LitePaging<TerminalBindInfo> queryList(String account,int timeout, Integer pageNo, Integer pageSize);
	
	/**
	 * Returns TerminalBindMessage items holding only bind sequence and creation time, not full
	 * TerminalBindInfo records.
	 */
	public List<TerminalBindMessage> queryNotprocess(String account, int timeout);
	
	/**
	 * Takes bind sequences, the same key queryTerminalBindInfo uses.
	 */
	public void delTerminalBindInfos(String[] bindSeqs);
	
	public boolean isProcess(String account, String deviceId,int timeout);
	
	/**
     * 获取未读数
     * @param account
     * @return 未读数
     */
    public long queryUnreadCount(String account);
    
    /**
     * 标记绑定请求已读
     * @param account
     */
    public void updateReaded(String account);

    /**
     * 标记绑定请求已读
     * @param account
     * @param bindSeq
     */
    public void updateReaded(String account, String bindSeq);

    /**
	 * 校验关联码
	 * @param checkCode 关联码
     * @param time 有效时长（秒）
	 * @return 校验结果
	 */
	public Map<String,Object> checkCode(String checkCode,String time);
}
