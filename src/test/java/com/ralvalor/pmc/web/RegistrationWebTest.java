package com.ralvalor.pmc.web;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;



import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/** Registration and password retrieval; SMS codes are read back from the SMS gateway stand-in. */
public class RegistrationWebTest extends WebTestSupport {
    /**
     * Bumped for every card, so each test gets unused USB Keys.
     */
    private static int cards;

    /**
     * Same scheme as the other classes but with "137", so mobiles made here never match those
     * starting "136" or "139".
     */
    private static String mobile() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /**
     * "9", the counter, then RUN; the second card is "92" followed by RUN.
     */
    private static String newCard() {
        return "9" + (++cards) + RUN;
    }

    /**
     * Requesting the image stores the code under "verify-code" in the session. The form must be
     * posted with that same session.
     */
    private static String verifyCode(MockHttpSession session) throws Exception {
        mvc.perform(get("/verifyCode.do").session(session));
        return (String) session.getAttribute("verify-code");
    }

    private static ResultActions register(String phone, String code, String cert, String pwd, String rePwd)
            throws Exception {
        return mvc.perform(post("/register/register.do").param("phone", phone).param("checkCode", code)
                .param("cert", cert).param("pwd", pwd).param("rePwd", rePwd));
    }

    @Test
    public void registerByMobileThenSignInWithIt() throws Exception {
        String card = newCard();
        String cert = initialisedCard(card);
        String phone = mobile();
        mvc.perform(get("/register/index.do")).andExpect(forwardedUrl("/WEB-INF/views/register/index.jsp"));
        // Registration takes the certificate hex-encoded, while /login.do takes it as it is.
        mvc.perform(post("/register/authUk.do").param("cert", hex(cert))).andExpect(jsonPath("$.success").value(true));
        // "y" means the mobile is still free. Once it is registered, the check answers with an
        // info message instead.
        mvc.perform(post("/register/validatePhone.do").param("param", phone)).andExpect(jsonPath("$.status").value("y"));
        mvc.perform(post("/register/getSMSCode.do").param("phone", phone).param("cert", hex(cert)))
                .andExpect(jsonPath("$.success").value(true));
        register(phone, smsCode(phone), hex(cert), "mobile12", "mobile12").andExpect(jsonPath("$.success").value(true));

        mvc.perform(post("/login.do").param("userName", phone).param("password", "mobile12").param("cert", cert))
                .andExpect(redirectedUrl("/index.do"));
        mvc.perform(post("/register/validatePhone.do").param("param", phone))
                .andExpect(jsonPath("$.info").value("手机号已被注册"));
    }

    @Test
    public void registerAccountNameThenSignInWithIt() throws Exception {
        String cert = initialisedCard(newCard());
        String account = "acct" + RUN;
        mvc.perform(post("/register/validateAccount.do").param("param", account)).andExpect(jsonPath("$.status").value("y"));
        MockHttpSession session = new MockHttpSession(servletContext);
        mvc.perform(post("/register/normalRegister.do").session(session).param("account", account)
                .param("checkCode", verifyCode(session)).param("cert", hex(cert)).param("pwd", "account1")
                .param("rePwd", "account1")).andExpect(jsonPath("$.success").value(true));

        mvc.perform(post("/login.do").param("userName", account).param("password", "account1").param("cert", cert))
                .andExpect(redirectedUrl("/index.do"));
        mvc.perform(post("/register/validateAccount.do").param("param", account))
                .andExpect(jsonPath("$.info").value("该帐号已经存在,请重新输入"));
    }

    @Test
    public void retrievedPasswordReplacesTheOldOne() throws Exception {
        String card = newCard();
        String cert = initialisedCard(card);
        String account = "lost" + RUN;
        account(account, "oldpass1", null, card);
        // Password retrieval is a wizard kept in the session: account check, QR page, USB Key
        // check, new password. Each step needs the one before it.
        MockHttpSession session = new MockHttpSession(servletContext);
        mvc.perform(get("/retrievePwd/index.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/retrievePwd/index.jsp"));
        mvc.perform(post("/retrievePwd/authAccount.do").session(session).param("userName", account)
                .param("verifyCode", verifyCode(session))).andExpect(jsonPath("$.success").value(true));

        String qr = (String) mvc.perform(get("/retrievePwd/toSafeAuth.do").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/retrievePwd/safeAuth.jsp")).andReturn().getModelAndView()
                .getModel().get("qrCodeImage");
        // The QR code carries JSON naming the account and a phoneAuth entry.
        String content = decodeQr(qr);
        assertTrue(content, content.contains("\"account\":\"" + account + "\"") && content.contains("phoneAuth"));

        mvc.perform(post("/retrievePwd/authUk.do").session(session).param("cert", hex(cert)))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/retrievePwd/retrievePassword.do").session(session).param("pwd", "newpass1")
                .param("reNewpwd", "newpass1")).andExpect(jsonPath("$.success").value(true));

        mvc.perform(post("/login.do").param("userName", account).param("password", "newpass1").param("cert", cert))
                .andExpect(redirectedUrl("/index.do"));
        // The old password must no longer sign in.
        mvc.perform(post("/login.do").param("userName", account).param("password", "oldpass1").param("cert", cert))
                .andExpect(forwardedUrl("/WEB-INF/views/login.jsp"));
    }

    @Test
    public void registrationRefusals() throws Exception {
        String card = newCard();
        // Hex-encoded once here, since every call below takes it that way.
        String cert = hex(initialisedCard(card));
        String taken = mobile();
        account("taken" + RUN, "taken123", taken, newCard());
        String phone = mobile();

        // Each call gets one field wrong and passes the checks before it. A short password, a bad
        // format or a taken mobile is reported even though "123456" was never sent, so those
        // checks run before the SMS code is compared.
        register(phone, "", cert, "pass1234", "pass1234").andExpect(jsonPath("$.message").value("请输入短信验证码"));
        // A code this short is refused as malformed, unlike the well-formed but unsent "123456"
        // further down.
        register(phone, "12", cert, "pass1234", "pass1234").andExpect(jsonPath("$.message").value("验证码错误"));
        register(phone, "123456", cert, "12", "12").andExpect(jsonPath("$.message").value("密码必须由6-16位字符(区分大小写)组成"));
        register(phone, "123456", cert, "pass1234", "pass4321").andExpect(jsonPath("$.message").value("两次输入的密码不一致"));
        register("123", "123456", cert, "pass1234", "pass1234").andExpect(jsonPath("$.message").value("手机号格式不正确,请重新输入"));
        register(taken, "123456", cert, "pass1234", "pass1234").andExpect(jsonPath("$.message").value("手机号已被注册"));
        register(phone, "123456", cert, "pass1234", "pass1234").andExpect(jsonPath("$.message").value("短信验证码错误"));
        // The code here is wrong too, yet the USB Key message comes back, so the key is checked
        // before the SMS code.
        register(phone, "123456", "00", "pass1234", "pass1234")
                .andExpect(jsonPath("$.message").value("验证USB Key失败，请正确插入USB Key后重试"));

        // the gateway's daily limit comes back as OVER_LIMIT
        String busy = mobile();
        // Ten sends go through and the eleventh is refused.
        for (int i = 0; i < 10; i++) {
            mvc.perform(post("/register/getSMSCode.do").param("phone", busy).param("cert", cert))
                    .andExpect(jsonPath("$.success").value(true));
        }
        mvc.perform(post("/register/getSMSCode.do").param("phone", busy).param("cert", cert))
                .andExpect(jsonPath("$.message").value("该手机号当前发送短信次数超限"));

        // The limit only blocks sending; a code already sent still registers.
        register(busy, smsCode(busy), cert, "pass1234", "pass1234").andExpect(jsonPath("$.success").value(true));
        // Now that the card has an account, it can't be used to register again.
        mvc.perform(post("/register/authUk.do").param("cert", cert)).andExpect(jsonPath("$.message").value("该USB Key已注册帐号"));
    }

    @Test
    public void accountNameAndRetrievalRefusals() throws Exception {
        String cert = hex(initialisedCard(newCard()));
        MockHttpSession session = new MockHttpSession(servletContext);
        // No code has been generated in this session yet, so any code counts as expired.
        mvc.perform(post("/register/normalRegister.do").session(session).param("account", "fresh" + RUN)
                .param("checkCode", "123456").param("cert", cert).param("pwd", "pass1234").param("rePwd", "pass1234"))
                .andExpect(jsonPath("$.message").value("验证码已过期,请重新生成"));
        String code = verifyCode(session);
        // Any six digits other than the real code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        mvc.perform(post("/register/normalRegister.do").session(session).param("account", "fresh" + RUN)
                .param("checkCode", wrong).param("cert", cert).param("pwd", "pass1234").param("rePwd", "pass1234"))
                .andExpect(jsonPath("$.message").value("验证码错误"));
        // An account name shaped like a mobile is refused even with the real code.
        mvc.perform(post("/register/normalRegister.do").session(session).param("account", "13712345678")
                .param("checkCode", code).param("cert", cert).param("pwd", "pass1234").param("rePwd", "pass1234"))
                .andExpect(jsonPath("$.message").value("不能使用手机号作为帐号"));

        // An unknown account fails the first retrieval step, so every later step is refused.
        mvc.perform(post("/retrievePwd/authAccount.do").session(session).param("userName", "nobody" + RUN)
                .param("verifyCode", verifyCode(session))).andExpect(jsonPath("$.message").value("帐号错误,请输入正确的帐号"));
        mvc.perform(post("/retrievePwd/authUk.do").session(session).param("cert", cert))
                .andExpect(jsonPath("$.message").value("请先进行帐号确认"));
        mvc.perform(post("/retrievePwd/retrievePassword.do").session(session).param("pwd", "newpass1")
                .param("reNewpwd", "newpass1")).andExpect(jsonPath("$.message").value("请先进行安全认证"));
        // Without a confirmed account, the QR page sends the user back to the start.
        mvc.perform(get("/retrievePwd/toSafeAuth.do").session(session)).andExpect(redirectedUrl("index.do"));
    }
}
