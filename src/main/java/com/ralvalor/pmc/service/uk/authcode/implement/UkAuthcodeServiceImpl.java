/*
 * Converts a lookup window given in seconds into an absolute millisecond cutoff, then delegates
 * database work to the business layer. It also keeps unlock info as JSON strings in Redis hash
 * fields. The save, find and remove methods address the same key and field pair, so find returns
 * what save last wrote until remove deletes it.
 */
package com.ralvalor.pmc.service.uk.authcode.implement;

import com.ralvalor.cssp.pmc.redis.init.RedisClient;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.platform.util.json.JsonMapper;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;
import com.ralvalor.pmc.service.uk.authcode.business.interfaces.UkAuthcodeServiceBusiness;
import com.ralvalor.pmc.service.uk.authcode.interfaces.UkAuthcodeService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UkAuthcodeServiceImpl implements UkAuthcodeService {

    @Autowired
    private UkAuthcodeServiceBusiness business;

    @Autowired
    private RedisClient client;

    @Override
    public void saveUkAuthcode(UkAuthcode ukAuthcode) {
        business.saveUkAuthcode(ukAuthcode);
    }

    @Override
    public UkAuthcode queryUkAuthcode(long time, String message) {
        // For example, time 300 at a current time of 1,000,000 ms gives a cutoff of 700,000, so
        // only records from the last five minutes match.
        return business.queryUkAuthcode(System.currentTimeMillis() - time * 1000, message);
    }

    @Override
    public UkAuthcode queryUkAuthcode(long time, String cardNO, String certSn) {
        return business.queryUkAuthcode(System.currentTimeMillis() - time * 1000, cardNO, certSn);
    }

    @Override
    public void saveUSBKeyUnlockForRedis(String key,String field,Map<String,Object> value) throws JSONException {
        // The map is serialized to one JSON string, which overwrites any earlier value in that
        // field.
        client.hset(key,field , JSONUtil.toJSONString(value));
    }

    @Override
    public Map<String, Object> findUSBKeyUnlockInfByRedis(String key,String field) throws JSONException {
        Map<String,Object> result = null;
        // The result stays null when the field is absent; otherwise the stored JSON is read again
        // and parsed into a HashMap.
        if( client.hget(key,field) != null){
            result = JsonMapper.alwaysMapper().fromJson(client.hget(key,field), HashMap.class);
        }
        return result;
    }

    @Override
    public void removeUSBKeyUnlockForRedis(String key,String field) {
        client.hdel(key,field);
    }
}
