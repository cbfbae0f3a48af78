package com.ralvalor.pmc.service.implement;

import com.ralvalor.pmc.service.business.interfaces.TerminalStatistsBusiness;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalStatisticsInfo;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalStatisticsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalStatisticsServiceImpl implements TerminalStatisticsService {

    @Autowired
    TerminalStatistsBusiness terminalStatistsBusiness;

    public Map<String, Integer> terminalMap(String account) {
        List<TerminalStatisticsInfo> list = terminalStatistsBusiness.statistsTerminal(account);
        Map<String, Integer> map = new HashMap<>();
        // A null or empty result gives an empty map, never null.
        if (list != null && list.size() > 0) {
            for (TerminalStatisticsInfo info : list) {
                // Keys are the type as text; a repeated type overwrites the earlier entry, so only
                // its last count is kept.
                map.put(String.valueOf(info.getType()), info.getTerminalNo());
            }
        }
        return map;
    }
}
