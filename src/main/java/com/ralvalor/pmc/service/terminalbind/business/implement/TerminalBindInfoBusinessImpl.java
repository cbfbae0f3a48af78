/*
 * Reads and writes terminal bind requests in table t_pmc_terminal_bind_info through a Nutz Dao on
 * the PMC database, and looks up auth codes. A request counts as pending while n_status equals the
 * unprocessed value and its n_create_time is later than now minus timeout minutes. The
 * single-record and list queries report unprocessed rows older than that window as status 4,
 * computed in SQL, without changing stored data. Read state lives in n_read: rows with 2 are
 * counted as unread, and the updateReaded methods set them to 1.
 */
package com.ralvalor.pmc.service.terminalbind.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.microservice.db.nutz.Paging;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.terminalbind.bean.BindStatus;
import com.ralvalor.pmc.service.terminalbind.bean.TPmcUkAuthcode;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindMessage;
import com.ralvalor.pmc.service.terminalbind.business.interfaces.TerminalBindInfoBusiness;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.springframework.stereotype.Service;

@Service
public class TerminalBindInfoBusinessImpl implements TerminalBindInfoBusiness{

    /**
     * Shared Dao bound to the PMC data source; every query below goes through it.
     */
    private Dao dao = Dao.use(PMC.DB_PMC);

    @Override
    public void saveTerminalBindInfo(TerminalBindInfo info){
        dao.insert(info);
    }

    @Override
    public TerminalBindInfo queryTerminalBindInfo(String bindSeq, int timeout){
        // Columns are aliased to bean property names so queryForBean can fill TerminalBindInfo,
        // and rows are ordered newest first.
        String sql = new StringBuilder("SELECT n_id id, c_device_id deviceId, c_message message,")
                    .append("c_account account, c_device_name deviceName," )
                    .append(" CASE WHEN n_create_time < @now AND n_status=@noDo THEN 4 ELSE n_status END status,")
                    .append("n_create_time createTime ")
                    .append(" FROM t_pmc_terminal_bind_info WHERE c_bind_seq=@bindSeq ")
                    .append(" ORDER BY n_create_time desc").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noDo", BindStatus.unProcess.getValue());//未处理
        params.put("bindSeq", bindSeq);
        // Cutoff in epoch milliseconds: with timeout 5 it is now minus 300000, so an unprocessed
        // row created 6 minutes ago falls below it and comes back as status 4.
        params.put("now", (System.currentTimeMillis()-(timeout*60*1000)));
        return dao.queryForBean(TerminalBindInfo.class, sql, params);
    }

    @Override
    public void updateTerminalBindInfo(TerminalBindInfo info){
        // n_status is always written, but the device name only when the request is agreed, so a
        // refusal keeps the stored name.
        Chain chain = Chain.make("n_status", info.getStatus());
        //绑定终端设备
        if(info.getBindStatus() == BindStatus.agree) {//同意绑定
            chain.add("c_device_name",info.getDeviceName());//终端名称
        }
        // Matches on bind sequence, so every row sharing that sequence gets the same status.
        dao.update("t_pmc_terminal_bind_info", chain, Cnd.where("c_bind_seq",  "=", info.getBindSeq()));
    }

    @Override
    public Paging<TerminalBindInfo> queryList(String account, int timeout, Integer pageNo, Integer pageSize) {
        //sql内容
        String sql = new StringBuilder("SELECT n_id, c_device_id, c_message, ")
                .append(" c_card_no, c_cert_sn, n_create_time,c_bind_seq, ")
                .append(" CASE WHEN n_create_time < @now AND n_status=@noDo THEN 4 ELSE n_status END n_status ")
                .append(" FROM t_pmc_terminal_bind_info WHERE c_account=@account ")
                .append(" ORDER BY n_create_time desc ").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noDo", BindStatus.unProcess.getValue());//未处理
        params.put("account", account);
        //计算当前日期间隔多少分钟
        params.put("now", (System.currentTimeMillis()-(timeout*60*1000)));
        //分页查询
        return dao.queryForPaging(TerminalBindInfo.class, sql, params, pageNo, pageSize);
    }

    @Override
    public List<TerminalBindMessage> queryNotprocess(String account, int timeout) {
        // Pending rows are those created strictly after the cutoff, while the other queries mark a
        // row expired only when it is strictly before it, so a row created exactly at the cutoff
        // is neither pending here nor shown as status 4.
        String sql = new StringBuilder("SELECT n_create_time createTime, c_bind_seq bindSeq ")
                .append("FROM t_pmc_terminal_bind_info ")
                .append("WHERE c_account=@account AND n_create_time>@now AND n_status=@unprocess")
                .toString();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        //计算当前时间与失效时间间隔多少分钟
        params.put("now", (System.currentTimeMillis()-(timeout*60*1000)));
        params.put("unprocess", BindStatus.unProcess.getValue());

        return dao.queryForList(TerminalBindMessage.class, sql, params);
    }

    @Override
    public void delTerminalBindInfos(String[] ids) {
        // $condition is replaced by the WHERE clause built from ids, giving a delete of rows whose
        // n_id is in that array.
        Sql sql = Sqls.create("DELETE FROM t_pmc_terminal_bind_info $condition");
        sql.setCondition(Cnd.where("n_id", "in", ids));
        dao.execute(sql);
    }

    @Override
    public boolean isProcess(String account, String deviceId, int timeout) {
        // Same pending window as queryNotprocess, narrowed to one device; any matching row makes
        // the result true.
        Cnd cnd = Cnd.where("c_device_id", "=", deviceId)
                        .and("c_account", "=", account)
                        .and("n_create_time", ">", (System.currentTimeMillis()-(timeout*60*1000)))
                        .and("n_status", "=", BindStatus.unProcess.getValue());
        long num = dao.count("t_pmc_terminal_bind_info", cnd);
        return num>0;
    }

    @Override
    public long queryUnreadCount(String account) {
        // Only rows with n_read 2 are counted as unread.
        Cnd cnd = Cnd.where("c_account", "=", account).and("n_read", "=", 2);
        return dao.count("t_pmc_terminal_bind_info", cnd);
    }

    @Override
    public void updateReaded(String account) {
        // Moves every unread row of the account to n_read 1; rows already at 1 are left out by the
        // condition.
        Chain c = Chain.make("n_read", 1);
        Cnd cnd = Cnd.where("c_account", "=", account).and("n_read", "=", 2);
        dao.update("t_pmc_terminal_bind_info", c, cnd);
    }

    @Override
    public void updateReaded(String account, String bindSeq) {
        // Marks one bind sequence of the account as read, whatever its current n_read value.
        Chain c = Chain.make("n_read", 1);
        Cnd cnd = Cnd.where("c_bind_seq", "=", bindSeq).and("c_account", "=", account);
        dao.update("t_pmc_terminal_bind_info", c, cnd);
    }

    @Override
    public TPmcUkAuthcode getPmcUkAuthcode(String checkCode) {
        // Conditions name entity fields (message, createTime), which Nutz maps to the columns of
        // TPmcUkAuthcode, rather than the raw column names the other queries use.
        Cnd cnd = Cnd.where("message", "=", checkCode);
        cnd.getOrderBy().desc("createTime");
        List<TPmcUkAuthcode> list = dao.query(TPmcUkAuthcode.class, cnd);

        // The newest matching code wins; no match gives null, which checkCode treats as a wrong
        // code.
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }
}
