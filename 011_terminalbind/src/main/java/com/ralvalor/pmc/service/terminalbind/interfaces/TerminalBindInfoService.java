package com.ralvalor.pmc.service.terminalbind.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindMessage;

import java.util.List;
import java.util.Map;

@RemoteService(serviceCode = "pmc")
public interface TerminalBindInfoService  {
	
	public void saveTerminalBindInfo(TerminalBindInfo info);
	
	public TerminalBindInfo queryTerminalBindInfo(String device_mac,int device_type);
	
	public void updateTerminalBindInfo(TerminalBindInfo info);
	
	public LitePaging<TerminalBindInfo> queryList(String terminalId,final int status, Integer pageNumber, Integer pageSize);
	
	public List<TerminalBindMessage> queryNotprocess(String terminalId, int status);
	
	public void delTerminalBindInfos(String[] bindSeqs);
	
	public boolean isProcess(String bindSeq, String terminalId,int deviceType);
	
	/**
     * 获取未读数
     * @param terminalId
     * @return 未读数
     */
    public long queryUnreadCount(String terminalId);
    
    /**
     * 标记绑定请求已读
     * @param bindSeq
     */
    public void updateReaded(String bindSeq);

    /**
     * 标记绑定请求已读
     * @param bindSeqs
     * @param terminalId
     */
    public void updateReaded(String bindSeqs, String terminalId);

    /**
	 * 校验关联码
	 * @param bapImei 设备imei
     * @param relationCode 关联码
	 * @return 校验结果
	 */
	public Map<String,Object> checkCode(String bapImei,String relationCode);
}
