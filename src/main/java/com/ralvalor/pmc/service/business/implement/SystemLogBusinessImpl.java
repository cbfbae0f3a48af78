/*
 * Persists and queries system log records and per-account card login rows through a data access
 * handle bound to the PMC database. Incoming log info is copied field by field into a stored log
 * entity. Searches build optional filters, order by log time newest first and return one page. The
 * login table is read with a count and written with a plain insert, and SystemLogServiceImpl
 * treats a count of zero as a first login.
 */
package com.ralvalor.pmc.service.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.microservice.db.nutz.Paging;
import com.ralvalor.platform.util.DateTimeUtil;
import com.ralvalor.pmc.service.bean.SearchLogCondition;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.business.interfaces.SystemLogBusiness;
import com.ralvalor.pmc.service.core.PMC;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.sql.Criteria;
import org.springframework.stereotype.Service;

@Service
public class SystemLogBusinessImpl implements SystemLogBusiness {

    private Dao dao = Dao.use(PMC.DB_PMC);

    @Override
    public void saveLog(SystemLogInfo systemLog) {
        SystemLog log = new SystemLog();
        log.setAccount(systemLog.getAccount());
        log.setCardId(systemLog.getCardId());
        log.setLogContent(systemLog.getContent());
        log.setLogTime(systemLog.getTime());
        log.setLoginAddress(systemLog.getAddress());
        log.setLoginIp(systemLog.getIp());
        log.setLogLevel(systemLog.getLogLevel());
        log.setLogType(systemLog.getLogType());
        dao.insert(log);
    }

    @Override
    public Paging<SystemLog> getLogsBySearchLogCondition(SearchLogCondition search, Integer pageSize,
                                                         Integer pageNo) {
        // Each filter is added only when the search is present and that field is set, so a null
        // search or all-blank fields returns every log, newest first.
        Criteria cri = Cnd.cri();
        if (search != null && StringUtils.isNotBlank(search.getAccount())) {
            cri.where().andEquals("account", search.getAccount());
        }
        if (search != null && search.getLogType() != null) {
            cri.where().andEquals("logType", search.getLogType());
        }
        // DateTimeUtil turns the start and end strings into bounds, and both bounds are inclusive.
        if (search != null && StringUtils.isNotBlank(search.getStartTime())) {
            cri.where().andGTE("logTime", DateTimeUtil.getStartTime(search.getStartTime()));
        }
        if (search != null && StringUtils.isNotBlank(search.getEndTime())) {
            cri.where().andLTE("logTime", DateTimeUtil.getEndTime(search.getEndTime()));
        }
        cri.getOrderBy().desc("logTime");
        // The page number goes before the page size here, the reverse of this method's parameter
        // order.
        return dao.queryForPaging(SystemLog.class, cri, pageNo, pageSize);
    }

    @Override
    public List<SystemLog> queryLogList(String account) {
        // Returns at most the five most recent logs for the account, taken from page 1 of a
        // five-row pager.
        return dao.query(SystemLog.class, Cnd.where("account", "=", account).desc("logTime"), dao.createPager(1, 5));
    }

    @Override
    public int queryLog(String account, String cardNo) {
        // Counts rows matching both account and card, using raw table and column names rather than
        // the entity mapping.
        return dao.count("t_pmc_uk_login",
                Cnd.where("c_account", "=", account).and("c_card_id", "=", cardNo));
    }

    @Override
    public void saveUkLogin(String account, String cardId) {
        // Inserts one row without checking for an existing pair, so repeated calls add more rows
        // and only raise the count.
        dao.insert("t_pmc_uk_login", Chain.make("c_account", account).add("c_card_id", cardId));
    }

}
