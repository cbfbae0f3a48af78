package com.ralvalor.pmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.security.bean.Operator;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.web.bean.Account;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.nutz.dao.Cnd;
import org.nutz.dao.entity.Record;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Every test runs against its own freshly made account, so tests never share a password, nickname,
 * mobile or avatar.
 */
public class AccountWebTest extends WebTestSupport {
    /**
     * Shared by all tests of the class. Each setup bumps it, so card and account names differ
     * within one run.
     */
    private static int accounts;
    private String account;
    private String cert;
    private String phone;
    private MockHttpSession session;

    /** Each test has its own account with a USB Key and a phone. */
    @Before
    public void signedInAccount() throws Exception {
        // For the third test this gives "63" followed by RUN.
        String card = "6" + (++accounts) + RUN;
        account = "acc" + accounts + RUN;
        cert = initialisedCard(card);
        account(account, "first123", null, card);
        // The phone id is the card number left-padded with zeros to 32 characters. A card longer
        // than 32 characters is kept whole.
        phone = String.format("%32s", card).replace(' ', '0');
        phone(account, phone, "acc-phone");
        session = signIn(account, "first123", cert);
        // Drops the instructions caused by the setup itself, so nextInstruction returns only those
        // the test triggers.
        mdmsInstructions.clear();
    }

    private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.session(session));
    }

    /**
     * Parses the response body; a body that isn't JSON fails the test here.
     */
    private JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return new ObjectMapper().readTree(perform(request).andReturn().getResponse().getContentAsString());
    }

    private Record user() {
        return Dao.use("db::ums").fetch("t_account", Cnd.where("c_account", "=", account));
    }

    private boolean logged(String content) {
        return Dao.use("db::pmc").count(SystemLog.class, Cnd.where("account", "=", account).and("logContent", "=", content)) > 0;
    }

    /**
     * "136" plus the microsecond count modulo 10^8, zero-padded to 8 digits. For example,
     * 123456789012345 ns gives "13656789012". Two calls within the same microsecond give the same
     * number.
     */
    private static String mobile() {
        return "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /**
     * An all-black image of the given size. If ImageIO has no writer for the format, the array
     * comes back empty.
     */
    private static byte[] image(String format, int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void passwordIsCheckedAndChanged() throws Exception {
        perform(post("/account/checkAccountPwd.do").param("pwd", "first123")).andExpect(jsonPath("$.success").value(true));
        perform(post("/account/modifyPwd.do").param("pwd", "first123").param("newPwd", "second12").param("reNewPwd", "second12"))
                .andExpect(jsonPath("$.success").value(true));
        assertTrue(logged("修改密码成功"));
        // A sign-in without the session, using the new password, shows the change was stored and
        // not only accepted.
        mvc.perform(post("/login.do").param("userName", account).param("password", "second12").param("cert", cert))
                .andExpect(redirectedUrl("/index.do"));
    }

    @Test
    public void cardPasswordChangeIsLogged() throws Exception {
        // State 1 reports a successful change. State 0 reports a failed one, which is logged as a
        // locked USB Key with its serial number.
        perform(post("/account/logModifyCardPwd.do").param("state", "1"));
        perform(post("/account/logModifyCardPwd.do").param("state", "0"));
        assertTrue(logged("修改安全口令成功"));
        // The "%" stands for the serial number. Exactly one failure row is expected for this
        // account.
        assertEquals(1, Dao.use("db::pmc").count(SystemLog.class,
                Cnd.where("account", "=", account).and("logContent", "like", "修改安全口令失败:USBKey【序列号：%】被锁死")));
    }

    @Test
    public void nicknameIsSavedAndSentToThePhones() throws Exception {
        perform(post("/account/updateNickname.do").param("nickname", "新昵称")).andExpect(jsonPath("$.success").value(true));
        assertEquals("新昵称", user().getString("c_nick_name"));
        JsonNode instruction = nextInstruction();
        assertEquals("CMD_MODIFY_ACCOUNT_NICKNAME", instruction.path("id").asText());
        // The instruction is addressed to the phone by its id in lower case.
        assertEquals(phone.toLowerCase(), instruction.path("imei").asText());

        // A new sign-in must carry the new nickname in the session user, not only in the database
        // row.
        MockHttpSession again = signIn(account, "first123", cert);
        Account signedIn = (Account) ((Operator) again.getAttribute("operator")).getCurrUser();
        assertEquals("新昵称", signedIn.getNickname());
    }

    @Test
    public void mobileIsBoundWithItsSmsCodeAndSignsIn() throws Exception {
        String mobile = mobile();
        // Type true asks for a code to bind a new mobile. Type false, further down, asks for one
        // to confirm the mobile already bound.
        perform(post("/account/getCheckCode.do").param("phone", mobile).param("type", "true")).andExpect(jsonPath("$.success").value(true));
        perform(post("/account/bindOrUpdatePhone.do").param("phone", mobile).param("checkCode", smsCode(mobile)))
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("CMD_MODIFY_ACCOUNT_PHONE", nextInstruction().path("id").asText());
        // Once bound, the mobile itself works as the user name.
        mvc.perform(post("/login.do").param("userName", mobile).param("password", "first123").param("cert", cert))
                .andExpect(redirectedUrl("/index.do"));

        // the code sent to the current mobile checks it
        MockHttpSession bound = signIn(mobile, "first123", cert);
        mvc.perform(post("/account/getCheckCode.do").session(bound).param("phone", mobile).param("type", "false"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/account/checkPhone.do").session(bound).param("checkCode", smsCode(mobile)))
                .andExpect(jsonPath("$.success").value(true));
    }

    @Test
    public void avatarIsUploadedCroppedAndSaved() throws Exception {
        byte[] png = image("png", 300, 240);
        // Without supportB64, the upload answers with the image inline as imgData, plus its width
        // and suffix.
        JsonNode uploaded = json(fileUpload("/account/uploadFile.do").file(new MockMultipartFile("file", "me.png", "image/png", png)));
        assertEquals(300, uploaded.path("width").asInt());
        assertEquals("png", uploaded.path("suffix").asText());

        // With supportB64=false, the image is kept as a file and only its path is returned.
        // Fetching that path checks the image arrived whole.
        JsonNode stored = json(fileUpload("/account/uploadFile.do").file(new MockMultipartFile("file", "me.png", "image/png", png))
                .param("supportB64", "false"));
        byte[] temp = perform(get("/" + stored.path("imagePath").asText())).andReturn().getResponse().getContentAsByteArray();
        assertEquals(240, ImageIO.read(new ByteArrayInputStream(temp)).getHeight());

        // The crop works on the inline data from the first upload.
        perform(post("/account/imageEditor.do").param("imgData", uploaded.path("imgData").asText()).param("suffix", "png")
                .param("x1", "10").param("y1", "20").param("width", "200").param("height", "200"))
                .andExpect(jsonPath("$.success").value(true));
        // c_avatar holds the avatar as Base64 text.
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(user().getString("c_avatar"))));
        assertEquals(210, avatar.getWidth());
        assertEquals(210, avatar.getHeight());
        assertEquals("CMD_MODIFY_ACCOUNT_HEADIMAGE", nextInstruction().path("id").asText());

        // The sync call answers with the bare nickname as plain text, not JSON.
        assertEquals("synced", perform(post("/account/syncUpdateInf.do").param("nickname", "synced")).andReturn()
                .getResponse().getContentAsString());
    }

    @Test
    public void accountRefusals() throws Exception {
        perform(post("/account/updateNickname.do").param("nickname", "")).andExpect(jsonPath("$.message").value("请输入昵称"));
        // 15 characters, one over the limit of 14.
        perform(post("/account/updateNickname.do").param("nickname", "123456789012345"))
                .andExpect(jsonPath("$.message").value("昵称必须为1-14位字符，支持中英文"));
        perform(post("/account/checkAccountPwd.do").param("pwd", "wrong12")).andExpect(jsonPath("$.message").value("旧密码不正确"));
        perform(post("/account/modifyPwd.do").param("pwd", "wrong12").param("newPwd", "x1234567").param("reNewPwd", "x1234567"))
                .andExpect(jsonPath("$.message").value("旧密码不正确"));
        perform(post("/account/modifyPwd.do").param("pwd", "first123").param("newPwd", "x1234567").param("reNewPwd", "y1234567"))
                .andExpect(jsonPath("$.message").value("两次密码输入不一致"));
        perform(fileUpload("/account/uploadFile.do").file(new MockMultipartFile("file", "me.txt", "text/plain", new byte[10])))
                .andExpect(jsonPath("$.message").value("图片格式不正确"));
        // 3 MB, over the 2 MB limit.
        perform(fileUpload("/account/uploadFile.do").file(new MockMultipartFile("file", "big.png", "image/png", new byte[3 * 1024 * 1024])))
                .andExpect(jsonPath("$.message").value("图片大小不能超过2M"));
        // The crop coordinate is not a number.
        perform(post("/account/imageEditor.do").param("imgData", "abc").param("suffix", "png").param("x1", "abc"))
                .andExpect(jsonPath("$.message").value("请求参数错误,请重试"));
        String taken = mobile();
        // Another account binds the mobile first, so this account's request for a binding code is
        // refused.
        account("owner" + accounts + RUN, "owner123", taken, "none" + accounts + RUN);
        perform(post("/account/getCheckCode.do").param("phone", taken).param("type", "true"))
                .andExpect(jsonPath("$.message").value("手机号已被其他帐户绑定"));
    }
}
