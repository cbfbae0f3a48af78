package com.ralvalor.pmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.service.instruction.http.service.AuthCheckService;
import com.ralvalor.pmc.service.instruction.http.service.QueryAccountService;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;


import org.junit.Test;
import org.nutz.dao.Cnd;

/** The terminals' JSON API: a POST to the platform's JSON service with the terminal's certificate. */
public class TerminalApiTest extends WebTestSupport {
    private static int cards;

    /**
     * Card numbers are "3", then the counter, then RUN; the third call gives "33" + RUN.
     */
    private static String card() {
        return "3" + (++cards) + RUN;
    }

    private static String status(String cert, String method, String params) throws Exception {
        return call(cert, method, params).path("resultStatus").asText();
    }

    /**
     * Built by concatenation, so account and password must not contain quotes or backslashes.
     */
    private static String login(String account, String password) {
        return "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}";
    }

    @Test
    public void loginDeviceAnswersEachStatus() throws Exception {
        String card = card();
        String cert = initialisedCard(card);
        // "134" plus eight zero-padded digits of the nanosecond clock makes an 11-digit number
        // that changes each run. For example, nanoTime 1234567890123 gives "13467890123".
        String mobile = "134" + String.format("%08d", System.nanoTime() % 100000000);
        account("api" + RUN, "apipass1", mobile, card);
        JsonNode ok = call(cert, "loginDevice", login("api" + RUN, "apipass1"));
        assertEquals("1", ok.path("resultStatus").asText());
        assertEquals("api" + RUN, ok.path("info").path("account").asText());
        assertEquals("1", status(cert, "loginDevice", login(mobile, "apipass1")));
        assertEquals("2", status(cert, "loginDevice", login("nobody" + RUN, "apipass1")));
        assertEquals("3", status(cert, "loginDevice", login("api" + RUN, "wrong12")));
        // The same right credentials give 4 with certificate() of a new card and 5 with a new
        // initialised card, so the answer depends on the card the request is signed with.
        assertEquals("4", status(certificate(card()), "loginDevice", login("api" + RUN, "apipass1")));
        assertEquals("5", status(initialisedCard(card()), "loginDevice", login("api" + RUN, "apipass1")));
        String other = card();
        String otherCert = initialisedCard(other);
        account("apiother" + RUN, "apipass2", null, other);
        // The other card has its own account, so logging in there with the first account's mobile
        // answers 9.
        assertEquals("9", status(otherCert, "loginDevice", login(mobile, "apipass1")));
    }

    @Test
    public void registrationsCreateAccountsOnTheCard() throws Exception {
        String cert = initialisedCard(card());
        JsonNode registered = call(cert, "registAccount",
                "{\"account\":\"apireg" + RUN + "\",\"password\":\"regpass1\",\"deviceId\":\"" + RUN + "DEV1\"}");
        assertEquals("1", registered.path("resultStatus").asText());
        assertEquals("apireg" + RUN, registered.path("info").path("account").asText());
        assertEquals("1", status(cert, "loginDevice", login("apireg" + RUN, "regpass1")));

        String phoneCert = initialisedCard(card());
        String mobile = "135" + String.format("%08d", System.nanoTime() % 100000000);
        assertEquals("1", status(phoneCert, "getMobileAuthCode", "{\"phoneNum\":\"" + mobile + "\"}"));
        smsCode(mobile);
        assertEquals("1", status(phoneCert, "registerPhone",
                "{\"phoneNum\":\"" + mobile + "\",\"password\":\"phone123\",\"confirmPassword\":\"phone123\"}"));
        assertEquals("1", status(phoneCert, "loginDevice", login(mobile, "phone123")));
    }

    @Test
    public void mobileIsChangedWithItsSmsCode() throws Exception {
        String card = card();
        String cert = initialisedCard(card);
        account("apimob" + RUN, "mobpass1", null, card);
        String mobile = "138" + String.format("%08d", System.nanoTime() % 100000000);
        assertEquals("1", status(cert, "getMobileAuthCodeForEditPhone", "{\"phoneNum\":\"" + mobile + "\"}"));
        String update = "{\"account\":\"apimob" + RUN + "\",\"phone\":\"" + mobile + "\",\"authCode\":\"%s\"}";
        // The wrong code is whichever of "000000" and "111111" differs from the one sent, so it
        // can never match by chance.
        assertEquals("2", status(cert, "updatePhone", String.format(update, "000000".equals(smsCode(mobile)) ? "111111" : "000000")));
        // After a refused attempt, the code that was sent is still accepted.
        assertEquals("1", status(cert, "updatePhone", String.format(update, smsCode(mobile))));
        assertEquals("1", status(cert, "loginDevice", login(mobile, "mobpass1")));
    }

    @Test
    public void usbKeyCodeIsIssuedForAnUnregisteredKey() throws Exception {
        String card = card();
        JsonNode issued = call(initialisedCard(card), "getUSBKeyAuthCode", "{}");
        assertEquals("1", issued.path("resultStatus").asText());
        UkAuthcode stored = Dao.use("db::pmc").fetch(UkAuthcode.class, Cnd.where("cardNo", "=", card));
        assertEquals(issued.path("info").path("authCode").asText(), stored.getMessage());
    }

    @Test
    public void bindRequestIsRecordedAndAnswered() throws Exception {
        String owner = card();
        account("apibind" + RUN, "bindpass", null, owner);
        String cert = initialisedCard(card());
        String request = "{\"account\":\"apibind" + RUN + "\",\"password\":\"bindpass\",\"deviceId\":\"" + RUN + "DEV9\"}";
        JsonNode recorded = call(cert, "checkRegistDevice", request);
        assertEquals("1", recorded.path("resultStatus").asText());
        String bindSeq = recorded.path("info").path("bindSeq").asText();
        // The same request again answers 10 and records no second request.
        assertEquals("10", status(cert, "checkRegistDevice", request));
        assertEquals("3", status(cert, "checkRegistDevice", request.replace("bindpass", "wrongpw1")));

        String query = "{\"bindSeq\":\"" + bindSeq + "\"}";
        // The request waits with status 3. Forcing n_status to 3 in the table gives 4, the answer
        // a refused request gets.
        assertEquals("3", status(cert, "queryRegistDeviceInfo", query));
        Dao.use("db::pmc").update("t_pmc_terminal_bind_info", org.nutz.dao.Chain.make("n_status", 3),
                Cnd.where("c_bind_seq", "=", bindSeq));
        assertEquals("4", status(cert, "queryRegistDeviceInfo", query));
        // A malformed bindSeq answers 2, while a well-formed 32-character unknown one answers
        // -201.
        assertEquals("2", status(cert, "queryRegistDeviceInfo", "{\"bindSeq\":\"short\"}"));
        assertEquals("-201", status(cert, "queryRegistDeviceInfo", "{\"bindSeq\":\"0123456789abcdef0123456789abcdef\"}"));
    }

    @Test
    public void mdmsChecksOfATerminal() throws Exception {
        String account = "apimdms" + RUN;
        // "%32s" pads with spaces on the left, and these become zeros; "9" + RUN ends up at the
        // right of a 32-character IMEI.
        String imei = String.format("%32s", "9" + RUN).replace(' ', '0');
        account(account, "mdmspass", null, card());
        phone(account, imei, "mdms-phone");
        // Both MDMS checks are made with the lowercase IMEI.
        assertEquals(Boolean.TRUE, DefaultServiceRefer.getServiceRefer(AuthCheckService.class)
                .performAutchCheck(imei.toLowerCase()).get("success"));
        assertEquals(Boolean.FALSE, DefaultServiceRefer.getServiceRefer(AuthCheckService.class)
                .performAutchCheck("unknown" + RUN).get("success"));
        assertEquals(account, DefaultServiceRefer.getServiceRefer(QueryAccountService.class)
                .getAccountAsset(imei.toLowerCase()).getAccount());
        // An unknown IMEI gives null, not an exception.
        assertEquals(null, DefaultServiceRefer.getServiceRefer(QueryAccountService.class).getAccountAsset("unknown" + RUN));
    }

    @Test
    public void malformedRequestsAreRefused() throws Exception {
        String cert = initialisedCard(card());
        assertEquals("-201", postJson("https", cert, "not json").path("resultStatus").asText());
        assertEquals("-201", status(cert, "loginDevice", "{}"));
        assertEquals("-201", status(cert, "noSuchMethod", "{}"));
        assertEquals("-201", call(null, "loginDevice", login("a", "b")).path("resultStatus").asText());
        // A well-formed request sent over http instead of https answers -301. The other malformed
        // cases above answer -201.
        assertEquals("-301", postJson("http", cert, "{\"id\":\"1\",\"method\":\"loginDevice\",\"params\":" + login("a", "b") + "}")
                .path("resultStatus").asText());
    }
}
