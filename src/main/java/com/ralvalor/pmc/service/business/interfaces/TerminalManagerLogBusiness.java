/*
 * Declares saving terminal manager logs, loading them by a list of sequences, and paging the
 * sequence values for one device identifier.
 */
package com.ralvalor.pmc.service.business.interfaces;

import com.ralvalor.pmc.service.bean.TerminalManagerLog;

import java.util.List;

public interface TerminalManagerLogBusiness {

	void saveLog(TerminalManagerLog terminalManagerLog);

	List<TerminalManagerLog> queryTerminalLogs(List<String> seqs);

	List<String> getTerminalManagerLogSeqByImei(String imei,int size,int number);
}
