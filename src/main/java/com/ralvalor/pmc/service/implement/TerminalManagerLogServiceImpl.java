/*
 * Builds terminal manager log views for one device identifier by first paging distinct instruction
 * sequences and then loading all log rows for those sequences. Both query methods set a formatted
 * time string on each row and group rows by a key of the instruction date plus sequence. One
 * returns the groups in a map sorted by key, and the other returns a list of TerminalLogs sorted
 * newest first by TerminalLogComparator.
 */
package com.ralvalor.pmc.service.implement;

import com.ralvalor.platform.util.DateTimeUtil;
import com.ralvalor.pmc.service.bean.TerminalLogs;
import com.ralvalor.pmc.service.bean.TerminalManagerLog;
import com.ralvalor.pmc.service.business.interfaces.TerminalManagerLogBusiness;
import com.ralvalor.pmc.service.entity.TerminalLogComparator;
import com.ralvalor.pmc.service.interfaces.TerminalManagerLogService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalManagerLogServiceImpl implements TerminalManagerLogService {
    @Autowired
    private TerminalManagerLogBusiness terminalManagerLogBusiness;

    @Override
    public void saveLog(TerminalManagerLog log) {
        terminalManagerLogBusiness.saveLog(log);
    }

    @Override
    public Map<String,List<TerminalManagerLog>> queryLogsByImei(String imei,int size,int number) {
        // size and number page over sequences, not log rows, so one page can hold many rows for
        // each sequence.
        List<String> seqs = terminalManagerLogBusiness.getTerminalManagerLogSeqByImei(imei,size,number);
        List<TerminalManagerLog> logs = terminalManagerLogBusiness.queryTerminalLogs(seqs);
        // TreeMap keeps keys in string order, so the yyyy-MM-dd prefix puts dates in ascending
        // order, and within one date the sequences sort as text.
        SortedMap<String,List<TerminalManagerLog>> map = new TreeMap<>();
        if (logs != null && logs.size() > 0){
            for(int i = 0; i < logs.size(); i++){
                TerminalManagerLog log = logs.get(i);
                String dateTime = DateTimeUtil.longToDateStr(log.getInstructionTime(), "yyyy-MM-dd");
                // A sequence whose rows fall on different days lands under separate keys, one per
                // date.
                String key = dateTime + "@" + log.getInstructionSeq();
                // This sets the full time string on each loaded entity, and those same objects are
                // returned in the map.
                log.setDateTimeStr(DateTimeUtil.longToDateStr(log.getInstructionTime()));
                if (!map.containsKey(key)){
                	List<TerminalManagerLog> newLogList = new LinkedList<TerminalManagerLog>();
                	newLogList.add(log);
                    map.put(key,newLogList);
                }else{
                	List<TerminalManagerLog> list = map.get(key);
                	list.add(log);
                }
            }
        }
       
        return map;
    }
    
    @Override
    public List<TerminalLogs> queryLogListByImei(String imei, int size,int number){
        List<String> seqs = terminalManagerLogBusiness.getTerminalManagerLogSeqByImei(imei,size,number);
        List<TerminalManagerLog> logs = terminalManagerLogBusiness.queryTerminalLogs(seqs);
        List<TerminalLogs> terminallogList = new LinkedList<TerminalLogs>();
        if (logs != null && logs.size() > 0){
            for(int i = 0; i < logs.size(); i++){
                TerminalManagerLog log = logs.get(i);
                String dateTime = DateTimeUtil.longToDateStr(log.getInstructionTime(), "yyyy-MM-dd");
                String key = dateTime + "@" + log.getInstructionSeq();
                TerminalLogs terminalLogs = new TerminalLogs();
                terminalLogs.setTimeStr(key);
                terminalLogs.setTime(log.getInstructionTime());
                log.setDateTimeStr(DateTimeUtil.longToDateStr(log.getInstructionTime()));
               
                // contains and indexOf use TerminalLogs.equals to decide whether a row joins an
                // existing entry, and each check scans the whole list.
                if (!terminallogList.contains(terminalLogs)){
                	List<TerminalManagerLog> newLogList = new LinkedList<TerminalManagerLog>();
                	newLogList.add(log);
                	// The new entry keeps the instruction time of the row that created it, and
                	// that time later drives the sort.
                	terminalLogs.setData(newLogList);
                	terminallogList.add(terminalLogs);
                }else{
                	int index = terminallogList.indexOf(terminalLogs);
                	List<TerminalManagerLog> list = terminallogList.get(index).getData();
                	list.add(log);
                }
            }
            // Entries are sorted newest first by that stored time, and an empty result skips the
            // sort and returns an empty list.
            Collections.sort(terminallogList,new TerminalLogComparator());
        }
         
        return terminallogList;
    }
}
