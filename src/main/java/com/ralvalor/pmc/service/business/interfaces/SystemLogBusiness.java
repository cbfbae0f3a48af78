/*
 * Declares the system log business operations: saving a log, paged searching, the recent-log
 * lookup, and counting and recording the per-account card login rows.
 */
package com.ralvalor.pmc.service.business.interfaces;

import com.ralvalor.platform.microservice.db.nutz.Paging;
import com.ralvalor.pmc.service.bean.SearchLogCondition;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.bean.SystemLogInfo;

import java.util.List;

public interface SystemLogBusiness {
    Paging<SystemLog> getLogsBySearchLogCondition(SearchLogCondition search, Integer pageSize, Integer pageNo);

    void saveLog(SystemLogInfo systemLog);

    List<SystemLog> queryLogList(String account);
    
    /**
     * Returns how many login rows match the account and card pair.
     */
    int queryLog(String account, String cardNo);
    
    void saveUkLogin(String account, String cardId);
}
