/*
 * Reads terminal data from the PMC database through a Nutz-style Dao. It covers the latest
 * successful login per USB key card for an account, the online and status flags per IMEI, and
 * stored terminal key records. Each lookup builds a condition, runs one query and folds the rows
 * into a map keyed by card number or IMEI. The only shared state is the dao bound to PMC.DB_PMC,
 * and no call order is needed.
 */
package com.ralvalor.pmc.service.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.util.DateTimeUtil;
import com.ralvalor.pmc.service.business.interfaces.TerminalInfoBusiness;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.instruction.entity.TerminalOnline;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalKeyInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;
import org.springframework.stereotype.Service;

@Service
public class TerminalInfoBusinessImpl implements TerminalInfoBusiness{

	// 登录成功日志的类型代码
	public final static int LOGTYPE_LOGIN = 1;
	private Dao dao = Dao.use(PMC.DB_PMC);
	
	@Override
	public Map<String, String> getUSBKeyLastLoginTime(String account, List<String> cardNos) {
		// 查询组装的sql语句
		String sb = new StringBuilder()
				.append("SELECT c_card_id cardId, MAX(n_log_time) logTime FROM t_pmc_system_log ")
				.append("$condition AND n_log_type=@logType ")
				.append("GROUP BY c_card_id ORDER BY n_log_time DESC").toString();
		Sql sql = Sqls.create(sb);
		// The $condition placeholder in the SQL text is replaced by this WHERE clause, which is
		// why the log type filter is written after it starting with AND.
		sql.setCondition(Cnd.where("c_account", "=", account).and("c_card_id", "IN", cardNos));
		sql.params().set("logType", LOGTYPE_LOGIN).set("account", account)
				.set("cardNos", cardNos);
		final Map<String, String> result = new HashMap<>();
		// The callback turns each grouped row into one entry: card id to MAX(n_log_time) converted
		// from a long to a date string. A card with no login log yields no row, so it gets no map
		// entry.
		sql.setCallback(new SqlCallback() {
			@Override
			public Object invoke(Connection conn, ResultSet rs, Sql currentSql) throws SQLException {
				while (rs.next()) {
					result.put(rs.getString("cardId"),
							DateTimeUtil.longToDateStr(rs.getLong("logTime")));
				}
				return null;
			}
		});
		dao.execute(sql);
		// result is filled by the callback while dao.execute runs, so it is complete only after
		// that call returns.
		return result;
	}

	@Override
	public Map<String, String> queryTermnalOnlineStatusList(List<String> imeis) {
		List<TerminalOnline> list = dao.query(TerminalOnline.class, Cnd.where("imei", "in", imeis));
		Map<String, String> onlines = new HashMap<>();
		if(null != list && list.size() > 0 ){
			
			for(TerminalOnline e : list){
				onlines.put(e.getImei(), e.getOnline().toString());
			}
		}
		return onlines;
	}

	@Override
	public Map<String, String> queryTermnalOnlineAndIsableStatusList(List<String> imeis) {
		List<TerminalOnline> list = dao.query(TerminalOnline.class, Cnd.where("imei", "in", imeis));
		Map<String, String> onlines = new HashMap<>();
		if(null != list && list.size() > 0 ){
			
			for(TerminalOnline e : list){
				// The value is the online field as a string, then '@', then the status. For
				// example, online 1 and status 0 give "1@0".
				onlines.put(e.getImei(), e.getOnline().toString()+"@"+e.getStatus());
			}
		}
		return onlines;
	}

	@Override
	public void saveTerminalKey(TerminalKeyInfo terminalKeyInfo) {
		dao.insert(terminalKeyInfo);
	}

	@Override
	public TerminalKeyInfo getTerminalKeyByCardno(String cardno, Integer opt) {
		return dao.fetch(TerminalKeyInfo.class, Cnd.where("cardno", "=", cardno).and("opt", "=", opt));
	}

	@Override
	public void updateDeviceKey(TerminalKeyInfo keyInfo) {
		// Only the non-null fields of keyInfo are written, so a partly filled object updates just
		// those columns of the matching record.
		dao.updateIgnoreNull(keyInfo);
	}

	@Override
	public List<TerminalKeyInfo> queryTerminalKeysForAddOrDel(Integer status,Integer opt) {
		return dao.query(TerminalKeyInfo.class, Cnd.where("status", "=", status).and("opt", "=", opt));
	}

}
