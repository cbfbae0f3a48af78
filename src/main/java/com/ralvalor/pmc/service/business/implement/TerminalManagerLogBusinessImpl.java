/*
 * Stores terminal manager log entities and reads them back in two steps. One query pages through
 * the distinct instruction sequence values for a device identifier, newest first. Another loads
 * every log row whose sequence is in a given list, and TerminalManagerLogServiceImpl calls the two
 * in that order.
 */
package com.ralvalor.pmc.service.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.bean.TerminalManagerLog;
import com.ralvalor.pmc.service.business.interfaces.TerminalManagerLogBusiness;
import com.ralvalor.pmc.service.core.PMC;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;
import org.springframework.stereotype.Service;

@Service
public class TerminalManagerLogBusinessImpl implements TerminalManagerLogBusiness {
    private Dao dao = Dao.use(PMC.DB_PMC);

    @Override
    public void saveLog(TerminalManagerLog terminalManagerLog) {
        dao.insert(terminalManagerLog);
    }

    @Override
    public List<TerminalManagerLog> queryTerminalLogs(List<String> seqs) {
        // The seqs list goes straight into the in condition, and no ordering is requested, so rows
        // come back in database order.
        Cnd cnd = Cnd.where("instructionSeq", "in", seqs);
        return dao.query(TerminalManagerLog.class, cnd);
    }

    @Override
    public List<String> getTerminalManagerLogSeqByImei(String imei, int size,int number) {
    	 StringBuffer sqlBuffer = new StringBuffer(
					 				" SELECT c_instruction_seq FROM t_pmc_terminal_manager_log log ");
			  // GROUP BY makes each sequence appear once, and limit @number,@size makes number the
			  // row offset and size the row count, so number 20 with size 10 returns the 21st to
			  // 30th sequences.
			  sqlBuffer.append(" WHERE log.c_asset_identify = @imei " +
			  		"GROUP BY log.c_instruction_seq ORDER BY n_create_time desc limit @number,@size ");
			  
		  Sql sql = Sqls.create(sqlBuffer.toString());
		  sql.params().set("imei", imei);
		  sql.params().set("number", number);
		  sql.params().set("size", size);
		  // The callback collects the c_instruction_seq column into a list, and getList reads that
		  // list back after execute.
		  sql.setCallback(new SqlCallback() {

		      @Override
		      public Object invoke(Connection conn, ResultSet rs, Sql sql) throws SQLException {
		      	List<String> list = new LinkedList<String>();
		          while (rs.next()){
		          	list.add(rs.getString("c_instruction_seq"));
		          }
		          return list;
		      }
		  });
		  dao.execute(sql);
		  return sql.getList(String.class);
    }
}
