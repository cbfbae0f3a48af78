package com.ralvalor.pmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.bean.SystemLog;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.nutz.dao.Cnd;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Keys and accounts are made once and shared by all tests of the class.
 */
public class SignInWebTest extends WebTestSupport {
    private static final String CARD = "81" + RUN;
    private static final String OTHER_CARD = "82" + RUN;
    /**
     * Initialised but bound to no account.
     */
    private static final String UNBOUND_CARD = "83" + RUN;
    /**
     * Unlike the other classes, this uses nanoseconds rather than microseconds, modulo 10^8.
     */
    private static final String MOBILE = "139" + String.format("%08d", System.nanoTime() % 100000000);
    private static String cert;
    private static String otherCert;
    private static String unboundCert;
    private static String unknownCert;

    @BeforeClass
    public static void makeKeysAndAccounts() throws Exception {
        cert = initialisedCard(CARD);
        otherCert = initialisedCard(OTHER_CARD);
        unboundCert = initialisedCard(UNBOUND_CARD);
        // A certificate for a card that was never initialised.
        unknownCert = certificate("84" + RUN);
        // Only the first account has a mobile. CARD belongs to it, and OTHER_CARD to the second
        // account.
        account("web" + RUN, "secret1", MOBILE, CARD);
        account("other" + RUN, "secret2", null, OTHER_CARD);
    }

    /**
     * Newest first. Type 1 is sign-in and type 2 is sign-out, as these tests read them.
     */
    private static List<SystemLog> logs(String account, int type) {
        return Dao.use("db::pmc").query(SystemLog.class,
                Cnd.where("account", "=", account).and("logType", "=", type).desc("logTime"));
    }

    @Test
    public void loginPageOverHttpAndRedirectOverHttps() throws Exception {
        mvc.perform(get("/login.do")).andExpect(forwardedUrl("/WEB-INF/views/login.jsp"));
        mvc.perform(get("https://localhost/login.do")).andExpect(redirectedUrl("loginDirect.do?path=https%3A%2F%2Flocalhost%3A8443"));
        mvc.perform(get("/loginDirect.do?a=1")).andExpect(forwardedUrl("/WEB-INF/views/loginDirect.jsp"))
                .andExpect(request().attribute("queryString", "a=1"));
    }

    @Test
    public void signInSetsCookieMarksFirstLoginAndLogs() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        // The same session is reused, so the first-login steps below apply to this sign-in.
        mvc.perform(post("/login.do").session(session).param("userName", "web" + RUN).param("password", "secret1")
                .param("cert", cert)).andExpect(redirectedUrl("/index.do"))
                .andExpect(cookie().value("pmcUsername", "web" + RUN));
        assertEquals("登录成功", logs("web" + RUN, 1).get(0).getLogContent());
        assertEquals(CARD, logs("web" + RUN, 1).get(0).getCardId());
        mvc.perform(get("/firstLogin.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/firstLogin.jsp"));
        mvc.perform(get("/index.do").session(session).param("jumpStep", "isFirstLogin"))
                .andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
        // Once index.do has been visited with jumpStep=isFirstLogin, the first-login page is gone.
        mvc.perform(get("/firstLogin.do").session(session)).andExpect(status().isNotFound());

        MockHttpSession again = signIn("web" + RUN, "secret1", cert);
        // It stays gone after a fresh sign-in, so the mark is kept with the account, not the
        // session.
        mvc.perform(get("/firstLogin.do").session(again)).andExpect(status().isNotFound());
    }

    @Test
    public void signInByMobileUsesTheAccountOfTheMobile() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        mvc.perform(post("/login.do").session(session).param("userName", MOBILE)
                .param("password", "secret1").param("cert", cert));
        // The index data succeeds only if the mobile resolved to its account.
        mvc.perform(post("/getIndexInf.do").session(session)).andExpect(jsonPath("$.success").value(true));
    }

    /**
     * A refusal forwards back to the login view, with the reason as the "message" attribute.
     */
    private static void refused(String userName, String password, String certificate, String message) throws Exception {
        mvc.perform(post("/login.do").param("userName", userName).param("password", password).param("cert", certificate))
                .andExpect(forwardedUrl("/WEB-INF/views/login.jsp")).andExpect(request().attribute("message", message));
    }

    @Test
    public void eachRefusalComesBackWithItsMessage() throws Exception {
        // Each call gets just one input wrong.
        refused("web" + RUN, "secret1", "not a certificate", "身份认证失败");
        refused("", "secret1", cert, "用户名不能为空");
        refused("web" + RUN, "", cert, "密码不能为空");
        // The message shows the number of the uninitialised card.
        refused("web" + RUN, "secret1", unknownCert, "您的USB Key未初始化，请咨询客服：400-000-0000(卡号:84" + RUN + ")");
        refused("web" + RUN, "secret1", unboundCert, "该USB Key未绑定您的帐号，是否<a href='javascript:' class='bind-card'>绑定</a>？");
        // A wrong password and an unknown account give the same message.
        refused("web" + RUN, "wrong", cert, "帐号或密码错误");
        refused("nobody" + RUN, "secret1", cert, "帐号或密码错误");
        // The card is bound to the other account.
        refused("web" + RUN, "secret1", otherCert, "您的USB Key和帐号不匹配，请使用匹配的帐号或USB Key重试");
    }

    @Test
    public void getAccountNamesTheAccountOfTheCard() throws Exception {
        mvc.perform(post("/getAccount.do").param("cert", cert)).andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.account").value("web" + RUN));
        // An initialised but unbound card is answered with success false, not an error message.
        mvc.perform(post("/getAccount.do").param("cert", unboundCert)).andExpect(jsonPath("$.success").value(false));
        mvc.perform(post("/getAccount.do").param("cert", "x")).andExpect(jsonPath("$.message").value("身份认证失败"));
    }

    @Test
    public void homePageCountsTerminalsAndShowsLastLogs() throws Exception {
        MockHttpSession session = signIn("other" + RUN, "secret2", otherCert);
        mvc.perform(get("/index.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
        // The latest log row is the sign-in just made.
        mvc.perform(post("/getIndexInf.do").session(session)).andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.terminalMap.1").value(1))
                .andExpect(jsonPath("$.logList[0].logContent").value("登录成功"));
    }

    @Test
    public void logoutLogsAndSignsOut() throws Exception {
        MockHttpSession session = signIn("other" + RUN, "secret2", otherCert);
        mvc.perform(get("/logout.do").session(session)).andExpect(redirectedUrl("login.do"));
        assertEquals("退出成功", logs("other" + RUN, 2).get(0).getLogContent());
        // After logout, the same session is sent away from protected pages.
        mvc.perform(get("/index.do").session(session)).andExpect(status().is3xxRedirection());
    }

    @Test
    public void logHistoryIsPagedAndFiltered() throws Exception {
        MockHttpSession session = signIn("web" + RUN, "secret1", cert);
        mvc.perform(get("/log/history.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/log/history.jsp"));
        mvc.perform(post("/log/ajaxQueryLogList.do").session(session).param("logType", "1").param("start", "0")
                .param("length", "1")).andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].logType").value(1));
        // The "web" account never signs out in this class, so it has no type 2 rows.
        mvc.perform(post("/log/ajaxQueryLogList.do").session(session).param("logType", "2").param("length", "10"))
                .andExpect(jsonPath("$.recordsTotal").value(0));
    }

    @Test
    public void downloadServesTheDownloadFolderOnly() throws Exception {
        mvc.perform(get("/download.do").param("fileName", "readme.txt"))
                .andExpect(content().string("PMC download folder\n"));
        // A path leaving the download folder gets a script in reply instead of the file.
        MockHttpServletResponse outside = mvc.perform(get("/download.do").param("fileName", "../WEB-INF/web.xml"))
                .andReturn().getResponse();
        assertTrue(outside.getContentAsString().startsWith("<script"));
    }

    @Test
    public void pageConfigScriptNamesContainerAndType() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Called directly as a servlet, without MockMvc.
        new PageConfig().service(new org.springframework.mock.web.MockHttpServletRequest(), response);
        assertEquals("var pageConfig = {container:\"PMC\", certType:1};", response.getContentAsString());
    }

    @Test
    public void errorPagesAndSignInGuard() throws Exception {
        MockHttpSession session = signIn("web" + RUN, "secret1", cert);
        mvc.perform(get("/unauthorized.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/403.jsp"));
        mvc.perform(get("/404.do")).andExpect(forwardedUrl("/WEB-INF/views/404.jsp"));
        mvc.perform(get("/500.do")).andExpect(forwardedUrl("/WEB-INF/views/500.jsp"));
        // Without a session, protected pages redirect to /login.do.
        mvc.perform(get("/log/history.do")).andExpect(redirectedUrl("/login.do"));
    }
}
