/*
 * Orders TerminalLogs by time descending, so a sort puts the newest entry first, and equal times
 * compare as zero.
 */
package com.ralvalor.pmc.service.entity;

import com.ralvalor.pmc.service.bean.TerminalLogs;

import java.util.Comparator;

public class TerminalLogComparator implements Comparator<TerminalLogs> {

	@Override
	public int compare(TerminalLogs o1, TerminalLogs o2) {
		if (o1.getTime() > o2.getTime()) {  
            return -1;  
        } else if (o1.getTime() < o2.getTime()) {  
            return 1;  
        } else {  
            return 0;  
        }  
	}
    
}
