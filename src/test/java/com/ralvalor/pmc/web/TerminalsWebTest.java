package com.ralvalor.pmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.Terminal;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The account's terminals: list, USB Key added, renamed, bind requests, QR pages, phone pages. */
public class TerminalsWebTest extends WebTestSupport {
    /**
     * JUnit makes a new instance for each test, so the instance fields start fresh. This static
     * counter runs across tests and gives each one its own account, card and phone.
     */
    private static int accounts;
    private String account;
    private String card;
    private String cert;
    private String phone;
    private MockHttpSession session;

    @Before
    public void accountWithKeyAndPhone() throws Exception {
        account = "term" + (++accounts) + RUN;
        card = "2" + accounts + RUN;
        cert = initialisedCard(card);
        account(account, "terminal", null, card);
        // The IMEI uses the same digits as the card, left-padded with '0' to 32 characters.
        phone = String.format("%32s", "2" + accounts + RUN).replace(' ', '0');
        phone(account, phone, "term-phone");
        session = signIn(account, "terminal", cert);
        mdmsInstructions.clear();
    }

    private JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return new ObjectMapper().readTree(mvc.perform(request.session(session)).andReturn().getResponse().getContentAsString());
    }

    private static String serial(String base64Cert) throws Exception {
        // BigInteger.toString(16) gives lowercase hex with no leading zeros; the serials compared
        // against use that form.
        return CertUtil.getCertFromStr(base64Cert).getSerialNumber().toString(16);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void terminalsAreListedAndAUsbKeyIsAdded() throws Exception {
        push("sucs_pmc_terminal_login_logout_info", phone.toLowerCase() + "@1@" + System.currentTimeMillis() + "@10.2.2.2");
        // The login event is consumed asynchronously, so the page is read only once the online row
        // exists. The onlines map is keyed by the upper-case IMEI.
        await(() -> Dao.use("db::pmc").count("t_pmc_terminal_online", Cnd.where("c_imei", "=", phone.toLowerCase())) == 1);
        Map<String, Object> model = mvc.perform(get("/terminal/index.do").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/terminal/list.jsp")).andReturn().getModelAndView().getModel();
        Map<String, List<Terminal>> devices = (Map<String, List<Terminal>>) model.get("devices");
        assertEquals(card, devices.get("USBKey").get(0).getCardNo());
        assertTrue(devices.get("USBKey").get(0).getLastLoginTime() != null);
        assertEquals("1", ((Map<String, String>) model.get("onlines")).get(phone.toUpperCase()));
        mvc.perform(get("/terminal/addTerminalPage.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/terminal/addTerminal.jsp"));

        String second = "29" + accounts + RUN;
        String secondCert = initialisedCard(second);
        // The certificate is sent hex-encoded. The serial comes back only when the certificate
        // belongs to cardId, and another card's certificate is refused.
        JsonNode checked = json(post("/terminal/checkCardSn.do").param("cardId", second).param("cert", hex(secondCert)));
        assertEquals(serial(secondCert), checked.path("cardSn").asText());
        assertEquals("待绑定的USB Key与SN不对应",
                json(post("/terminal/checkCardSn.do").param("cardId", second).param("cert", hex(cert))).path("message").asText());
        // The messages differ by one character. The checks shown are card missing, SN not
        // matching, and already bound.
        assertEquals("待绑定USB Key与SN不对应",
                json(post("/terminal/addTerminal.do").param("cardId", second).param("cardSn", "abc")).path("message").asText());
        assertEquals("待绑定的USB Key不存在",
                json(post("/terminal/addTerminal.do").param("cardId", "none" + RUN).param("cardSn", "abc")).path("message").asText());
        assertTrue(json(post("/terminal/addTerminal.do").param("cardId", second).param("cardSn", serial(secondCert))).path("success").asBoolean());
        assertEquals("待绑定的USB Key已绑定",
                json(post("/terminal/addTerminal.do").param("cardId", second).param("cardSn", serial(secondCert))).path("message").asText());
        // Once bound, the second card's certificate signs the account in.
        mvc.perform(post("/login.do").param("userName", account).param("password", "terminal").param("cert", secondCert))
                .andExpect(redirectedUrl("/index.do"));
    }

    @Test
    public void renamingAPhoneSendsTheInstruction() throws Exception {
        assertTrue(json(post("/terminal/modifyDeviceName.do").param("identify", phone.toLowerCase()).param("deviceName", "renamed"))
                .path("success").asBoolean());
        JsonNode instruction = nextInstruction();
        assertEquals("CMD_MODIFY_DEVICE_NAME", instruction.path("id").asText());
        assertTrue(instruction.path("content").asText().contains("renamed"));
        assertEquals("帐号和设备不匹配", json(post("/terminal/modifyDeviceName.do").param("identify", "nothing" + RUN)
                .param("deviceName", "x")).path("message").asText());
        // A 17-character name is refused, while "renamed" with 7 characters is accepted.
        assertEquals("新设备名称太长了", json(post("/terminal/modifyDeviceName.do").param("identify", phone)
                .param("deviceName", "12345678901234567")).path("message").asText());
    }

    /** A bind request a terminal makes through checkRegistDevice; returns its bindSeq. */
    private String bindRequest(String deviceCert, String deviceId) throws Exception {
        return call(deviceCert, "checkRegistDevice", "{\"account\":\"" + account + "\",\"password\":\"terminal\",\"deviceId\":\""
                + deviceId + "\"}").path("info").path("bindSeq").asText();
    }

    @Test
    public void bindRequestsAreListedAgreedRefusedAndDeleted() throws Exception {
        String deviceCard = "28" + accounts + RUN;
        String deviceCert = initialisedCard(deviceCard);
        String agreed = bindRequest(deviceCert, "DEVA" + RUN);
        String otherCert = initialisedCard("27" + accounts + RUN);
        String refused = bindRequest(otherCert, "DEVB" + RUN);

        mvc.perform(get("/terminalBind/toList.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/terminalBind/list.jsp"));
        // The paged list echoes draw, counts every request in recordsTotal, and limits data to
        // length rows.
        JsonNode list = json(post("/terminalBind/ajaxListData.do").param("start", "0").param("length", "1").param("draw", "4"));
        assertEquals(4, list.path("draw").asInt());
        assertEquals(2, list.path("recordsTotal").asInt());
        assertEquals(1, list.path("data").size());
        assertEquals(2, json(post("/terminalBind/getBindMessage.do")).path("list").size());
        assertEquals(2, json(post("/terminalBind/getUnreadCount.do")).path("count").asInt());
        // Marks one request read by the bindSeq in the path; the call without it marks all read.
        mvc.perform(post("/terminalBind/updateReaded/" + agreed + ".do").session(session));
        assertEquals(1, json(post("/terminalBind/getUnreadCount.do")).path("count").asInt());
        mvc.perform(post("/terminalBind/updateReaded.do").session(session));
        assertEquals(0, json(post("/terminalBind/getUnreadCount.do")).path("count").asInt());

        MockHttpServletRequestBuilder agree = post("/terminalBind/agreeBind.do").param("bindSeq", agreed).param("cardNo", deviceCard)
                .param("certSn", serial(deviceCert)).param("deviceId", "DEVA" + RUN);
        // param() adds values to the builder, so reusing it would send two pwd values. A fresh
        // builder is made for the right password.
        assertEquals("帐户密码错误", json(agree.param("pwd", "wrong")).path("message").asText());
        agree = post("/terminalBind/agreeBind.do").param("bindSeq", agreed).param("cardNo", deviceCard)
                .param("certSn", serial(deviceCert)).param("deviceId", "DEVA" + RUN).param("pwd", "terminal");
        assertTrue(json(agree).path("success").asBoolean());
        // Once agreed, the device's query answers 1, and the device signs in with the account's
        // own credentials.
        assertEquals("1", call(deviceCert, "queryRegistDeviceInfo", "{\"bindSeq\":\"" + agreed + "\"}").path("resultStatus").asText());
        assertEquals("1", call(deviceCert, "loginDevice", "{\"account\":\"" + account + "\",\"password\":\"terminal\"}")
                .path("resultStatus").asText());

        assertTrue(json(post("/terminalBind/refuseBind.do").param("bindSeq", refused)).path("success").asBoolean());
        assertEquals("4", call(otherCert, "queryRegistDeviceInfo", "{\"bindSeq\":\"" + refused + "\"}").path("resultStatus").asText());
        // delete.do takes row ids from n_id, not bindSeqs.
        long id = Dao.use("db::pmc").fetch("t_pmc_terminal_bind_info", Cnd.where("c_bind_seq", "=", refused)).getLong("n_id");
        assertTrue(json(post("/terminalBind/delete.do").param("ids", String.valueOf(id))).path("success").asBoolean());
        assertEquals(1, json(post("/terminalBind/ajaxListData.do")).path("recordsTotal").asInt());
    }

    @Test
    public void qrPagesEncodeTheCard() throws Exception {
        String unbound = "26" + accounts + RUN;
        String unboundCert = initialisedCard(unbound);
        mvc.perform(get("/UsbKeyBind/toUkeyBind.do").param("cardId", unbound)).andExpect(forwardedUrl("/WEB-INF/views/ukeyBind.jsp"));
        // The decoded QR text is JSON holding the card number and the word BindUSBKey.
        String bind = decodeQr(json(post("/UsbKeyBind/genBindUsbKeyQrcode.do").param("cert", hex(unboundCert))).path("qrCodeImage").asText());
        assertTrue(bind, bind.contains("\"cardNo\":\"" + unbound + "\"") && bind.contains("BindUSBKey"));

        mvc.perform(get("/USBKeyUnlock/toUkeyUnlock.do").param("cardId", card)).andExpect(forwardedUrl("/WEB-INF/views/ukeyUnlock.jsp"));
        String unlock = decodeQr(json(post("/USBKeyUnlock/genQrcode.do").param("cert", hex(cert))).path("qrCodeImage").asText());
        assertTrue(unlock, unlock.contains("\"cardSn\":\"" + serial(cert) + "\"") && unlock.contains("USBKeyUnlock"));
        // No unlock QR is made for a card that no account has bound.
        assertEquals(false, json(post("/USBKeyUnlock/genQrcode.do").param("cert", hex(unboundCert))).path("success").asBoolean());
    }

    @Test
    public void phoneIsAddedWithTheCodeItsKeyGot() throws Exception {
        // The servlet path is set explicitly because these pages are mapped by servlet path.
        mvc.perform(get("/add").servletPath("/add")).andExpect(forwardedUrl("/WEB-INF/views/phone/auth.jsp"));
        mvc.perform(get("/unlock").servletPath("/unlock")).andExpect(forwardedUrl("/WEB-INF/views/unlockPhone/index.jsp"));
        mvc.perform(post("/add").servletPath("/add").param("userName", account).param("password", "wrong").param("cert", cert))
                .andExpect(forwardedUrl("/WEB-INF/views/phone/auth.jsp"));
        // The add-phone page and the unlock page each get their own session, so they do not share
        // sign-in state.
        MockHttpSession phonePage = new MockHttpSession(servletContext);
        Account signedIn = (Account) mvc.perform(post("/add").servletPath("/add").session(phonePage).param("userName", account)
                .param("password", "terminal").param("cert", cert)).andExpect(forwardedUrl("/WEB-INF/views/phone/index.jsp"))
                .andReturn().getRequest().getAttribute("account");
        assertEquals(account, signedIn.getAccount());
        MockHttpSession unlockPage = new MockHttpSession(servletContext);
        mvc.perform(post("/unlock").servletPath("/unlock").session(unlockPage).param("userName", account)
                .param("password", "terminal").param("cert", cert)).andExpect(forwardedUrl("/WEB-INF/views/unlockPhone/unlock.jsp"));
        // Signing out redirects to an absolute URL on localhost:8080.
        mvc.perform(get("/unlockout").servletPath("/unlockout").session(unlockPage)).andExpect(redirectedUrl("http://localhost:8080/unlock"));

        String newCard = "25" + accounts + RUN;
        String newCert = initialisedCard(newCard);
        String code = call(newCert, "getUSBKeyAuthCode", "{}").path("info").path("authCode").asText();
        // From here json() sends requests with the add-phone page's session.
        session = phonePage;
        // Binding before the code has been checked is refused.
        assertEquals("请先通过验证码验证", json(post("/phone/bindTerminal.do").param("cardno", newCard)
                .param("sn", serial(newCert)).param("caAlg", "1")).path("message").asText());
        // "12ab" contains letters, so it fails the format check before any comparison. The wrong
        // code is then chosen to differ from the real one.
        assertEquals("验证码格式错误", json(post("/phone/checkCode.do").param("checkCode", "12ab")).path("message").asText());
        assertEquals("验证码错误", json(post("/phone/checkCode.do").param("checkCode", code.equals("000000") ? "111111" : "000000"))
                .path("message").asText());
        JsonNode checked = json(post("/phone/checkCode.do").param("checkCode", code));
        assertEquals(newCard, checked.path("cardno").asText());
        // The sn sent comes from the checkCode answer.
        assertTrue(json(post("/phone/bindTerminal.do").param("cardno", newCard).param("sn", checked.path("sn").asText())
                .param("caAlg", "1")).path("success").asBoolean());
        JsonNode instruction = nextInstruction();
        assertEquals("CMD_DEVICE_REGISTER", instruction.path("id").asText());
        // The register instruction carries the card number in its imei field.
        assertEquals(newCard, instruction.path("imei").asText());

        String expiredCard = "24" + accounts + RUN;
        String expiredCode = call(initialisedCard(expiredCard), "getUSBKeyAuthCode", "{}").path("info").path("authCode").asText();
        // Setting n_create_time to 0 makes the code as old as it can be, so it is past any time
        // limit.
        Dao.use("db::pmc").update("t_pmc_uk_authcode", Chain.make("n_create_time", 0), Cnd.where("c_card_no", "=", expiredCard));
        assertEquals("验证码超时", json(post("/phone/checkCode.do").param("checkCode", expiredCode)).path("message").asText());

        mvc.perform(get("/addDevice/index.do").session(phonePage)).andExpect(forwardedUrl("/WEB-INF/views/terminal/index.jsp"));
        mvc.perform(get("/add/out").servletPath("/add").session(phonePage)).andExpect(redirectedUrl("http://localhost:8080/add"));
    }
}
