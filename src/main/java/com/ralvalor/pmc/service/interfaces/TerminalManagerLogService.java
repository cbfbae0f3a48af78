package com.ralvalor.pmc.service.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.bean.ServiceConstants;
import com.ralvalor.pmc.service.bean.TerminalLogs;
import com.ralvalor.pmc.service.bean.TerminalManagerLog;

import java.util.List;
import java.util.Map;

/** 
* @ClassName: TerminalManagerLogService 
* @Description: 终端管控指令的操作日志服务
*  
*/
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface TerminalManagerLogService {
	
	/**
	 * @Title : saveLog 
	 * @Description : Pmc记录日志接口
	 */
	public void saveLog(TerminalManagerLog terMgrLog) ;
	
	/**
	 * 查询终端指令操作记录
	 * @param imei
	 * @param size
	 * @param number
	 */
	public Map<String, List<TerminalManagerLog>> queryLogsByImei(String imei, int size, int number);
	
	
	/**
	 * 查询终端指令操作记录
	 */
	public List<TerminalLogs> queryLogListByImei(String imei, int size, int number);
}
