package com.ralvalor.pmc.service.business.interfaces;

import com.ralvalor.pmc.service.terminalmanager.bean.TerminalKeyInfo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Declared as an interface, so the Spring bean comes from its implementing class, not from this
 * annotation.
 */
@Service
public interface TerminalInfoBusiness {
	/**
	 * 查询usbkey最后的登录时间
	 *
	 * @param account 要查询的账号
	 * @param cardNos 对应账号的USBKey的机身编号
	 * @return map key为机身编号;value为最后登录时间的日期字符串 如果cardNos没有对应的登录日志,则不返回
	 */
	public Map<String, String> getUSBKeyLastLoginTime(String account, List<String> cardNos);

	/**
	 * 根据设备IMEI查询在线状态
	 * 
	 * @param imeis
	 *            imei码
	 * @return key为imei;value为在线状态
	 */
	public Map<String, String> queryTermnalOnlineStatusList(List<String> imeis);

	/**
	 * 根据设备IMEI查询在线状态和终端状态
	 * 
	 * @param imeis
	 *            imei码
	 * @return key为imei;value为"在线状态@状态"
	 */
	public Map<String, String> queryTermnalOnlineAndIsableStatusList(List<String> imeis);

	void saveTerminalKey(TerminalKeyInfo terminalKeyInfo);

	TerminalKeyInfo getTerminalKeyByCardno(String cardno, Integer opt);

	void updateDeviceKey(TerminalKeyInfo keyInfo);

	/**
	 * Returns key records matching both status and opt; both are boxed Integers, so null can be
	 * passed.
	 */
	List<TerminalKeyInfo> queryTerminalKeysForAddOrDel(Integer status,Integer opt);

}
