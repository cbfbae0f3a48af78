/*
 * Exposes the system log business operations as a service and passes most calls straight through.
 * The paged search result is converted to a LitePaging before it is returned. The login check
 * turns the stored row count into a boolean.
 */
package com.ralvalor.pmc.service.implement;

import com.ralvalor.platform.rpc.proxy.PagingConverter;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.pmc.service.bean.SearchLogCondition;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.business.interfaces.SystemLogBusiness;
import com.ralvalor.pmc.service.interfaces.SystemLogService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemLogServiceImpl implements SystemLogService {

    @Autowired
    private SystemLogBusiness systemLogBusiness;

    @Override
    public void saveLog(SystemLogInfo systemLog) {
        systemLogBusiness.saveLog(systemLog);
    }

    @Override
    public LitePaging<SystemLog> getLogsBySearchLogCondition(SearchLogCondition search, Integer pageSize,
                                                             Integer pageNo) {
        // PagingConverter turns the page type returned by the business layer into LitePaging.
        return PagingConverter.convert(systemLogBusiness.getLogsBySearchLogCondition(search, pageSize, pageNo));
    }

    @Override
    public List<SystemLog> queryLogList(String account) {
        return systemLogBusiness.queryLogList(account);
    }
    
    @Override
	public boolean isFirstLogin(String account, String cardNo) {
    	// True only when no login row exists yet for this account and card, and after saveUkLogin
    	// records the pair, later checks return false.
    	return systemLogBusiness.queryLog(account, cardNo) == 0;
	}
    
    @Override
	public void saveUkLogin(String account, String cardId) {
		systemLogBusiness.saveUkLogin(account, cardId);
	}
}
