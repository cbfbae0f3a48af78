package com.ralvalor.pmc.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.unlock.UidGenerate;
import com.ralvalor.pmc.unlock.UnlockCodeWrap;
import com.ralvalor.pmc.unlock.sm3.SM3Digest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.nutz.dao.Cnd;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Unlock codes for the account's terminals and USB Keys, through the native library's stand-in. */
public class UnlockWebTest extends WebTestSupport {
    /**
     * The RUN suffix keeps these account and card numbers distinct from rows that earlier runs
     * left in the shared databases.
     */
    private static final String ACCOUNT = "unl" + RUN;
    private static final String CARD = "41" + RUN;
    private static final String OTHER_CARD = "42" + RUN;
    private static String cert;
    private static String otherCert;
    private static MockHttpSession session;

    @BeforeClass
    public static void twoAccounts() throws Exception {
        // Cards are recorded before the accounts that bind them. Both must exist before signIn,
        // which sends the first certificate.
        cert = initialisedCard(CARD);
        otherCert = initialisedCard(OTHER_CARD);
        account(ACCOUNT, "unlock12", null, CARD);
        account("unlother" + RUN, "unlock34", null, OTHER_CARD);
        // Only the first account is signed in. OTHER_CARD belongs to another account, so requests
        // for it get the "not bound to this account" answers.
        session = signIn(ACCOUNT, "unlock12", cert);
    }

    private static JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return new ObjectMapper().readTree(mvc.perform(request.session(session)).andReturn().getResponse().getContentAsString());
    }

    private static long securityLogs() {
        return Dao.use("db::pmc").count(SystemLog.class, Cnd.where("account", "=", ACCOUNT).and("logType", "=", 5));
    }

    /**
     * Derived from the same UidGenerate value that initialisedCard stores in c_uid for the card.
     */
    private static String usn(String cardNo) {
        return UnlockCodeWrap.UID2USN(UidGenerate.generate(cardNo));
    }

    @Test
    public void unlockPage() throws Exception {
        mvc.perform(get("/unlock/index.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/unlock/index.jsp"));
    }

    @Test
    public void dynamicCodeForATerminalOfTheAccount() throws Exception {
        // A lower-cased USN and the original give the same key (checked at 65).
        JsonNode generated = json(post("/unlock/genUnlockCode.do").param("usn", usn(CARD).toLowerCase()));
        String key = generated.path("key").asText();
        assertEquals(32, key.length());
        assertEquals(key, json(post("/unlock/genUnlockCode.do").param("usn", usn(CARD))).path("key").asText());
        // Both calls log the same key, so this asserts at least one matching row rather than an
        // exact count.
        assertTrue(Dao.use("db::pmc").count(SystemLog.class, Cnd.where("account", "=", ACCOUNT)
                .and("logContent", "like", "为设备【%】生成解锁码【" + key + "】成功")) > 0);
    }

    @Test
    public void digestCoversEveryUpdate() {
        SM3Digest whole = new SM3Digest();
        whole.update("usn:0123456789".getBytes());
        SM3Digest byBytes = new SM3Digest();
        for (byte b : "usn:0123456789".getBytes()) {
            byBytes.update(b);
        }
        assertArrayEquals(whole.doFinal(), byBytes.doFinal());
    }

    @Test
    public void badUsnsAreRefusedAndLogged() throws Exception {
        assertEquals("请输入设备动态标识", json(post("/unlock/genUnlockCode.do").param("usn", "")).path("message").asText());
        // Read after the empty-USN request, so whatever that request logs is not part of the three
        // counted at 90.
        long before = securityLogs();
        String invalid = "生成动态解锁码失败：无效的设备动态标识";
        assertEquals(invalid, json(post("/unlock/genUnlockCode.do").param("usn", "12345")).path("message").asText());
        // Keeps the first ten characters and appends four others. 0001 is chosen when the USN ends
        // in 0000, so the result always differs from the real USN.
        String wrongCheck = usn(CARD).substring(0, 10) + (usn(CARD).endsWith("0000") ? "0001" : "0000");
        assertEquals(invalid, json(post("/unlock/genUnlockCode.do").param("usn", wrongCheck)).path("message").asText());
        // Well-formed USN for a card that was never recorded.
        assertEquals(invalid, json(post("/unlock/genUnlockCode.do").param("usn", usn("unknown" + RUN))).path("message").asText());
        assertEquals(before + 3, securityLogs());
        assertEquals("终端设备未绑定到该帐号，请使用对应的帐号登录解锁",
                json(post("/unlock/genUnlockCode.do").param("usn", usn(OTHER_CARD))).path("message").asText());
    }

    @Test
    public void usbKeyIsCheckedAgainstTheAccount() throws Exception {
        JsonNode own = json(post("/unlock/validateUnlockKey.do").param("cert", hex(cert)));
        assertTrue(own.path("success").asBoolean());
        // Lowercase hex serial without leading zeros (BigInteger.toString(16)), the same form
        // initialisedCard stores in c_cert_sn.
        assertEquals(com.ralvalor.pmc.utils.CertUtil.getCertFromStr(cert).getSerialNumber().toString(16), own.path("serialCode").asText());
        assertEquals("USB Key未绑定到该帐号，请使用对应的帐号登录解锁", json(post("/unlock/validateUnlockKey.do")
                .param("cert", hex(otherCert))).path("message").asText());
    }

    @Test
    public void usbKeyUnlockCodeAndItsLog() throws Exception {
        JsonNode code = json(post("/unlock/getUnlockCode.do").param("cardId", CARD));
        assertEquals(32, code.path("unlockCode").asText().length());
        assertEquals("111111", code.path("newKey").asText());
        assertEquals("USB Key未绑定到该帐号，请使用对应的帐号登录解锁",
                json(post("/unlock/getUnlockCode.do").param("cardId", OTHER_CARD)).path("message").asText());
        // An unknown card gets a generic failure, not the "not bound" message.
        assertEquals("USB Key解锁失败,请重试", json(post("/unlock/getUnlockCode.do").param("cardId", "none" + RUN)).path("message").asText());
        long before = securityLogs();
        // The response is not checked; only the change in log count is.
        mvc.perform(post("/unlock/logUnlockUkey.do").session(session).param("message", "USB Key[" + CARD + "]解锁成功"));
        assertEquals(before + 1, securityLogs());
    }
}
