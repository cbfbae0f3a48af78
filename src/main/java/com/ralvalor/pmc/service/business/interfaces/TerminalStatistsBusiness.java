package com.ralvalor.pmc.service.business.interfaces;

import com.ralvalor.pmc.service.terminalmanager.bean.TerminalStatisticsInfo;

import java.util.List;

/**
 * Per-account terminal counts by type; callers accept a null or empty list.
 */
public interface TerminalStatistsBusiness {

    /***
     * 终端统计
     * @param account
     * @return
     */
    List<TerminalStatisticsInfo> statistsTerminal(String account);
}
