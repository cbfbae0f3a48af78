package com.ralvalor.pmc.service.uk.authcode.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.pmc.service.bean.ServiceConstants;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;

import java.util.Map;

/**
 * Remote service registered under the shared service code. Both queryUkAuthcode overloads take the
 * validity window in seconds first. Redis unlock entries are addressed by key plus field, and find
 * and remove use the same pair that save wrote.
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface UkAuthcodeService {

	/**
	 * 添加密钥记录
	 * @param ukAuthcode
	 */
	void saveUkAuthcode(UkAuthcode ukAuthcode);
	
	/**
	 * 根据有效时长（秒）和验证码查询
	 * @param time
	 * @param message
	 * @return
	 */
	UkAuthcode queryUkAuthcode(long time,String message);
	/**
	 * 根据有效时长（秒）、卡号和证书序列号查询
	 * @param time
	 * @param cardNo
	 * @param certSn
	 * @return
	 */
	UkAuthcode queryUkAuthcode(long time,String cardNo,String certSn);
	/**
	 * 保存解锁信息到redis
	 * @param key
	 * @param field
	 * @param deviceInf
	 * @throws JSONException
	 */
	void saveUSBKeyUnlockForRedis(String key, String field, Map<String, Object> deviceInf) throws JSONException;
	/**
	 * 根据key field去redis中查询usbkey 解锁信息
	 * @param key
	 * @param field（key的具体字段）
	 * @return
	 * @throws JSONException
	 */
	Map<String,Object> findUSBKeyUnlockInfByRedis(String key, String field) throws JSONException;
	/**
	 * 根据key field去redis中删除usbkey 解锁信息
	 * @param key
	 * @param field（key的具体字段）
	 */
	void removeUSBKeyUnlockForRedis(String key, String field);
}
