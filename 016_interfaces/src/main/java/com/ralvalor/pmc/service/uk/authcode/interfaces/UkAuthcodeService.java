package com.ralvalor.pmc.service.uk.authcode.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;

import java.util.Map;

@RemoteService(serviceCode = "pmc")
public interface UkAuthcodeService {

	/**
	 * 添加密钥记录
	 * @param ukAuthcode
	 */
	void saveUkAuthcode(UkAuthcode ukAuthcode);
	
	/**
	 * 根据Uk的seasonId，type查询
	 * @param seasonId
	 * @param type
	 * @return
	 */
	UkAuthcode queryUkAuthcode(long seasonId,String type);
	/**
	 * 根据Uk的seasonId，type查询
	 * @param seasonId
	 * @param type
	 * @param currentUkId
	 * @return
	 */
	UkAuthcode queryUkAuthcode(long seasonId,String type,String currentUkId);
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
