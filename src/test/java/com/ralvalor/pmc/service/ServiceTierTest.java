package com.ralvalor.pmc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.pmc.service.account.bean.TPmcAccountInfo;
import com.ralvalor.pmc.service.account.interfaces.IPmcAccountService;
import com.ralvalor.pmc.service.bean.SearchLogCondition;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.bean.TerminalLogs;
import com.ralvalor.pmc.service.bean.TerminalManagerLog;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.service.instruction.http.service.InstructionReceiverService;
import com.ralvalor.pmc.service.interfaces.TerminalManagerLogService;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;
import com.ralvalor.pmc.service.uk.authcode.interfaces.UkAuthcodeService;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The service tier as the application joins it: the Spring context and DefaultServiceRefer. */
public class ServiceTierTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The current nanoTime in base 36, appended to every key so that repeated runs against the
     * same database do not collide.
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    @BeforeClass
    public static void startContext() {
        // The context is created only for its side effect; the service lookups in each test depend
        // on it.
        new ClassPathXmlApplicationContext("applicationContext.xml");
    }

    private static SystemLogInfo logInfo(String account, int type, long time, String content) {
        SystemLogInfo info = new SystemLogInfo();
        info.setAccount(account);
        info.setCardId("card" + RUN);
        info.setLogType(type);
        info.setLogLevel(2);
        info.setTime(time);
        info.setContent(content);
        return info;
    }

    @Test
    public void systemLogsAreSavedListedAndPaged() {
        SystemLogService service = DefaultServiceRefer.getServiceRefer(SystemLogService.class);
        String account = "log" + RUN;
        long now = System.currentTimeMillis();
        // Seven logs one day apart, newest first. Logs 0, 2, 4 and 6 are type 1; logs 1, 3 and 5
        // are type 3.
        for (int i = 0; i < 7; i++) {
            service.saveLog(logInfo(account, i % 2 == 0 ? 1 : 3, now - i * DAY, "log " + i));
        }

        // Only the newest five come back, newest first.
        List<SystemLog> latest = service.queryLogList(account);
        assertEquals(5, latest.size());
        assertEquals("log 0", latest.get(0).getLogContent());
        assertEquals("log 4", latest.get(4).getLogContent());

        SearchLogCondition condition = new SearchLogCondition();
        condition.setAccount(account);
        // Type 1 from four days ago up to today matches logs 0, 2 and 4 (log 6 is six days old).
        // So the total is 3, and page 2 of size 2 starts with log 4.
        condition.setLogType(1);
        condition.setStartTime(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now - 4 * DAY)));
        condition.setEndTime(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now)));
        // the handler passes the page size first, then the page number
        LitePaging<SystemLog> page = service.getLogsBySearchLogCondition(condition, 2, 1);
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getList().size());
        assertEquals("log 0", page.getList().get(0).getLogContent());
        assertEquals("log 4", service.getLogsBySearchLogCondition(condition, 2, 2).getList().get(0).getLogContent());
    }

    private static TerminalManagerLog managerLog(String imei, String seq, long time, String content) {
        TerminalManagerLog log = new TerminalManagerLog();
        log.setAccount("mgr" + RUN);
        log.setAssetIdentify(imei);
        log.setInstructionSeq(seq);
        log.setInstructionId("CMD_ALARM");
        log.setInstructionTime(time);
        log.setCreateTime(time);
        log.setResultStatus(1);
        log.setLogContent(content);
        return log;
    }

    @Test
    public void terminalLogsAreGroupedByDayAndSequenceNewestFirst() {
        TerminalManagerLogService service = DefaultServiceRefer.getServiceRefer(TerminalManagerLogService.class);
        String imei = "imei" + RUN;
        long now = System.currentTimeMillis();
        // Two entries share sequence s1 on the same day, s2 is today, and a log for another
        // identifier must not show up. Groups come newest first, with a time string ending in "@"
        // and the sequence.
        service.saveLog(managerLog(imei, "s1" + RUN, now - 2 * DAY, "sent 1"));
        service.saveLog(managerLog(imei, "s1" + RUN, now - 2 * DAY + 1, "done 1"));
        service.saveLog(managerLog(imei, "s2" + RUN, now, "sent 2"));
        service.saveLog(managerLog("other" + RUN, "s3" + RUN, now, "other"));

        List<TerminalLogs> groups = service.queryLogListByImei(imei, 10, 0);
        assertEquals(2, groups.size());
        assertTrue(groups.get(0).getTimeStr().endsWith("@s2" + RUN));
        assertEquals(1, groups.get(0).getData().size());
        assertEquals(2, groups.get(1).getData().size());

        Map<String, List<TerminalManagerLog>> byKey = service.queryLogsByImei(imei, 1, 0);
        assertEquals(1, byKey.size());
    }

    @Test
    public void usbKeyCodeIsFoundByItsMessage() {
        UkAuthcodeService service = DefaultServiceRefer.getServiceRefer(UkAuthcodeService.class);
        for (String card : new String[] { "c1" + RUN, "c2" + RUN }) {
            UkAuthcode code = new UkAuthcode();
            code.setCardNo(card);
            code.setMessage("m" + card);
            code.setCreateTime(System.currentTimeMillis());
            service.saveUkAuthcode(code);
        }
        // The lookup is by message, so only c1 may come back, not the other card saved in the same
        // run.
        assertEquals("c1" + RUN, service.queryUkAuthcode(60, "mc1" + RUN).getCardNo());
    }

    @Test
    public void aFinalResultEndsOnlyItsTerminalsPendingInstruction() {
        Dao dao = Dao.use("db::pmc");
        // Both terminals get a pending instruction under the same sequence. A final result for h1
        // must remove only h1's handling row, leaving one.
        for (String imei : new String[] { "h1" + RUN, "h2" + RUN }) {
            dao.insert("t_pmc_terminal_instruction", Chain.make("c_imei", imei).add("c_instruction_seq", "seq" + RUN)
                    .add("c_instruction_id", "CMD_ALARM").add("n_result_status", 1));
            dao.insert("t_pmc_terminal_instruction_handling", Chain.make("c_imei", imei).add("c_instruction_seq", "seq" + RUN));
        }
        InstructionResultBean result = new InstructionResultBean();
        result.setImei("h1" + RUN);
        result.setInstructionSeq("seq" + RUN);
        result.setInstructionResultStatus("3");
        assertTrue(DefaultServiceRefer.getServiceRefer(InstructionReceiverService.class).doInstructionResult(result));
        assertEquals(1, dao.count("t_pmc_terminal_instruction_handling", Cnd.where("c_instruction_seq", "=", "seq" + RUN)));
    }

    @Test
    public void savingAnAccountTwiceKeepsOneRow() {
        IPmcAccountService service = DefaultServiceRefer.getServiceRefer(IPmcAccountService.class);
        TPmcAccountInfo info = new TPmcAccountInfo();
        info.setAccount("acc" + RUN);
        // Saving the same account twice keeps one row, and the second save takes the first row's
        // id. Unknown accounts are left out of queryUsersMap.
        service.saveAccount(info);
        TPmcAccountInfo again = new TPmcAccountInfo();
        again.setAccount("acc" + RUN);
        service.saveAccount(again);

        Map<String, TPmcAccountInfo> map = service.queryUsersMap(Arrays.asList("acc" + RUN, "none" + RUN));
        assertEquals(1, map.size());
        assertEquals(info.getId(), again.getId());
        assertEquals(info.getId(), map.get("acc" + RUN).getId());
    }
}
