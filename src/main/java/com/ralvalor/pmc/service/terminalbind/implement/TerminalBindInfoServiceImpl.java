/*
 * Service layer for terminal binding. Every method except checkCode hands its arguments unchanged
 * to the injected TerminalBindInfoBusiness, and queryList also turns the Dao paging result into a
 * LitePaging. checkCode validates an auth code by looking up its newest record and checking its
 * age. It returns a map whose success key tells the caller which other keys are present.
 */
package com.ralvalor.pmc.service.terminalbind.implement;

import com.ralvalor.platform.rpc.proxy.PagingConverter;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.pmc.service.terminalbind.bean.TPmcUkAuthcode;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindMessage;
import com.ralvalor.pmc.service.terminalbind.business.interfaces.TerminalBindInfoBusiness;
import com.ralvalor.pmc.service.terminalbind.interfaces.TerminalBindInfoService;
import com.ralvalor.pmc.unlock.UidGenerate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalBindInfoServiceImpl implements TerminalBindInfoService{

    /**
     * Injected by Spring; all database work goes through it.
     */
    @Autowired
    private TerminalBindInfoBusiness business;

    @Override
    public void saveTerminalBindInfo(TerminalBindInfo info) {
        business.saveTerminalBindInfo(info);
    }

    @Override
    public TerminalBindInfo queryTerminalBindInfo(String bindSeq, int timeout){
        return business.queryTerminalBindInfo(bindSeq, timeout);
    }

    @Override
    public void updateTerminalBindInfo(TerminalBindInfo info) {
        business.updateTerminalBindInfo(info);
    }

    @Override
    public LitePaging<TerminalBindInfo> queryList(String account, int timeout, Integer pageNo, Integer pageSize) {
        // PagingConverter turns the business layer's Paging into the LitePaging type this service
        // returns.
        return PagingConverter.convert(business.queryList(account, timeout, pageNo, pageSize));
    }

    @Override
    public List<TerminalBindMessage> queryNotprocess(String account, int timeout) {
        return business.queryNotprocess(account, timeout);
    }

    @Override
    public void delTerminalBindInfos(String[] ids) {
        business.delTerminalBindInfos(ids);
    }

    @Override
    public boolean isProcess(String account, String deviceId, int timeout) {
        return business.isProcess(account, deviceId, timeout);
    }

    @Override
    public long queryUnreadCount(String account) {
        return business.queryUnreadCount(account);
    }

    @Override
    public void updateReaded(String account) {
        business.updateReaded(account);
    }

    @Override
    public void updateReaded(String account, String bindSeq) {
        business.updateReaded(account, bindSeq);
    }

    @Override
    public Map<String, Object> checkCode(String checkCode, String time) {
        // Results come back in a map: success false carries message, and success true carries
        // ukAuthcode and deviceUUID.
        Map<String, Object> resultMap = new HashMap<String, Object>();

        TPmcUkAuthcode ukAuthcode = business.getPmcUkAuthcode(checkCode);

        // An unknown code returns here, before any age check.
        if(ukAuthcode == null){
            resultMap.put("success", false);
            resultMap.put("message", "验证码错误");
            return resultMap;
        }

        // Age is in milliseconds since the code was stored, while time is in seconds: with time
        // "300" the limit is 300000 ms, so an age of 300001 fails and exactly 300000 passes.
        long valid = System.currentTimeMillis() - ukAuthcode.getCreateTime();
        // Long.valueOf throws NumberFormatException for a non-numeric time, so no map is returned
        // in that case.
        if(valid > Long.valueOf(time) * 1000){
            resultMap.put("success", false);
            resultMap.put("message", "验证码超时");
            return resultMap;
        }
        resultMap.put("success", true);
        resultMap.put("ukAuthcode", ukAuthcode);
        // The device UUID is derived from the card number and certificate serial stored with the
        // code.
        resultMap.put("deviceUUID", UidGenerate.getDeviceUUID(ukAuthcode.getCardno(), ukAuthcode.getCertSn()));
        return resultMap;
    }
}
