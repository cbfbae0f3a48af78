package com.ralvalor.pmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.nutz.dao.Cnd;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import redis.clients.jedis.Jedis;

/** Instructions to phones through MDMS, with the phones' answers pushed onto the Redis result queues. */
public class TerminalManagerWebTest extends WebTestSupport {
    private static final String ACCOUNT = "mgr" + RUN;
    /**
     * The upper-cased RUN plus a suffix, left-padded with '0' to 32 characters. Handlers send it
     * in lower case, so expectations compare against toLowerCase().
     */
    private static final String PHONE1 = String.format("%32s", RUN.toUpperCase() + "A1").replace(' ', '0');
    private static final String PHONE2 = String.format("%32s", RUN.toUpperCase() + "A2").replace(' ', '0');
    private static MockHttpSession session;

    @BeforeClass
    public static void accountWithTwoPhones() throws Exception {
        String card = "71" + RUN;
        String cert = initialisedCard(card);
        account(ACCOUNT, "manager1", null, card);
        phone(ACCOUNT, PHONE1, "phone-one");
        phone(ACCOUNT, PHONE2, "phone-two");
        session = signIn(ACCOUNT, "manager1", cert);
        // Drops instructions recorded during setup, so nextInstruction() returns what the tests
        // send.
        mdmsInstructions.clear();
    }

    private static JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return new ObjectMapper().readTree(mvc.perform(request.session(session)).andReturn().getResponse().getContentAsString());
    }

    /** Sends an instruction through the handler and returns its seq, checking that MDMS got it. */
    private static String send(String path, String instructionId, String... params) throws Exception {
        // Every instruction goes to PHONE2 marked online. params are name/value pairs, so an odd
        // count throws at params[i + 1].
        MockHttpServletRequestBuilder request = post(path).param("deviceId", PHONE2).param("online", "1");
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        JsonNode status = json(request);
        assertEquals(1, status.path("status").asInt());
        JsonNode instruction = nextInstruction();
        assertEquals(instructionId, instruction.path("id").asText());
        assertEquals(PHONE2.toLowerCase(), instruction.path("imei").asText());
        // The seq given back to the browser must equal the one MDMS received, because results on
        // the Redis queues are matched by it.
        assertEquals(status.path("instructionSeq").asText(), instruction.path("seq").asText());
        return instruction.path("seq").asText();
    }

    private static int resultStatus(String path, String seq) throws Exception {
        return json(post(path).param("seq", seq)).path("status").asInt();
    }

    private static boolean logged(String content) {
        return Dao.use("db::pmc").count(SystemLog.class, Cnd.where("account", "=", ACCOUNT).and("logContent", "=", content)) > 0;
    }

    @Test
    public void managementPagesShowThePhonesAndTheirOnlineState() throws Exception {
        mvc.perform(get("/terminalManager/index.do").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/terminalManager/management.jsp"))
                .andExpect(model().attribute("imei", PHONE1)).andExpect(model().attribute("deviceName", "phone-one"));
        mvc.perform(get("/terminalManager/" + PHONE2 + "/phone-two/1/index.do").session(session))
                .andExpect(model().attribute("online", "1"));

        // The login/logout message is imei@state@millis@ip, with 1 for online and 0 for offline.
        // It is consumed asynchronously, so the page is checked only after await sees the change.
        push("sucs_pmc_terminal_login_logout_info", PHONE1.toLowerCase() + "@1@" + System.currentTimeMillis() + "@10.1.1.1");
        await(() -> "1".equals(onlineOf(PHONE1)));
        mvc.perform(get("/terminalManager/index.do").session(session)).andExpect(model().attribute("online", "1"));
        push("sucs_pmc_terminal_login_logout_info", PHONE1.toLowerCase() + "@0@" + System.currentTimeMillis() + "@10.1.1.1");
        await(() -> "0".equals(onlineOf(PHONE1)));
        // Both phones stay listed after a logout; only their online value changes.
        assertEquals(2, json(post("/terminalManager/queryDeviceList.do")).size());
    }

    private static String onlineOf(String imei) throws Exception {
        for (JsonNode device : json(post("/terminalManager/queryDeviceList.do"))) {
            if (imei.equals(device.path("imei").asText())) {
                // A device with no "online" field yields null, not an empty string.
                return device.path("online").isMissingNode() ? null : device.path("online").asText();
            }
        }
        return null;
    }

    @Test
    public void locateStoresTheReportedPosition() throws Exception {
        String seq = send("/terminalManager/location.do", "CMD_LOCATE_REAL_TIME");
        assertTrue(logged("对设备【phone-two】管控：【定位】指令已发出"));
        // Result messages are seq@instructionId@imei@status@payload with a lowercase IMEI. Status
        // 1 means sent and still waiting, 3 success, 2 failure.
        assertEquals(1, resultStatus("/terminalManager/getLocationResult.do", seq));
        push("002_instruction_locate_list", seq + "@CMD_LOCATE_REAL_TIME@" + PHONE2.toLowerCase()
                + "@3@{\"type\":1,\"data\":{\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"address\":\"Beijing\"}}");
        await(() -> resultStatus("/terminalManager/getLocationResult.do", seq) == 3);
        assertEquals("Beijing", json(post("/terminalManager/getLocationResult.do").param("seq", seq)).path("data").path("address").asText());
        assertEquals(seq, json(post("/terminalManager/getLastLocationHistory.do").param("deviceId", PHONE2)).path("instructionSeq").asText());
    }

    @Test
    public void freezeAlarmAndWipeFollowThePhonesAnswers() throws Exception {
        // With no frozenPwd the handler answers plain text, not JSON, so the body is matched as a
        // string.
        mvc.perform(post("/terminalManager/frozen.do").session(session).param("deviceId", PHONE2).param("online", "1"))
                .andExpect(content().string("冻结口令为空"));
        String frozen = send("/terminalManager/frozen.do", "CMD_REMOTE_LOCK", "frozenPwd", "4321", "alarmInfo", "lost");
        String alarm = send("/terminalManager/alarmDevice.do", "CMD_ALARM");
        String wipe = send("/terminalManager/delDevice.do", "CMD_DEL_DEVICE");
        assertEquals(1, resultStatus("/terminalManager/getFrozenResult.do", frozen));

        push("002_instruction_lock_list", frozen + "@CMD_REMOTE_LOCK@" + PHONE2.toLowerCase() + "@3@ok");
        push("002_instruction_alarm_list", alarm + "@CMD_ALARM@" + PHONE2.toLowerCase() + "@2@busy");
        push("002_instruction_clear_list", wipe + "@CMD_DEL_DEVICE@" + PHONE2.toLowerCase() + "@3@ok");
        await(() -> resultStatus("/terminalManager/getFrozenResult.do", frozen) == 3
                && resultStatus("/terminalManager/getAlarmDeviceResult.do", alarm) == 2
                && resultStatus("/terminalManager/getDelDeviceResult.do", wipe) == 3);
        // The success and failure log lines follow the consumed results, so they get their own
        // await. The alarm answer with status 2 is logged as a failure.
        await(() -> logged("对设备【phone-two】管控：【冻结】成功") && logged("对设备【phone-two】管控：【警报】失败"));

        JsonNode logs = json(post("/terminalManager/getTerminalLogs.do").param("imei", PHONE2).param("size", "10").param("num", "0"));
        assertTrue(logs.toString().contains("【冻结】成功"));
        mvc.perform(get("/terminalManager/" + PHONE2 + "/phone-two/managerLog.do").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/terminalManager/managerLog.jsp"));
    }

    @Test
    public void malformedAndUnknownResultsDoNotStopTheConsumer() throws Exception {
        String seq = send("/terminalManager/alarmDevice.do", "CMD_ALARM");
        // A message with too few fields and one with an unknown instruction id go in ahead of the
        // real answer. The real answer must still be handled, and the _processing list must drain
        // to empty.
        push("002_instruction_alarm_list", "broken@message");
        push("002_instruction_alarm_list", "nothing@CMD_UNKNOWN@" + PHONE2.toLowerCase() + "@3@x");
        push("002_instruction_alarm_list", seq + "@CMD_ALARM@" + PHONE2.toLowerCase() + "@3@ok");
        await(() -> resultStatus("/terminalManager/getAlarmDeviceResult.do", seq) == 3);
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            await(() -> jedis.llen("002_instruction_alarm_list_processing") == 0);
        }
    }

    /** Takes a photo on the phone: the instruction, then the phone's answer with a JPEG. */
    private static String photograph(String imei, Color color) throws Exception {
        JsonNode status = json(post("/terminalManager/photo.do").param("deviceId", imei).param("online", "1"));
        String seq = status.path("instructionSeq").asText();
        assertEquals("CMD_PHOTOGRAPH", nextInstruction().path("id").asText());
        // A solid 40x30 image. JPEG is lossy, so the check afterwards asks for red above 200 at
        // the centre (20, 15), not exactly 255.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 40, 30);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", jpeg);
        push("002_instruction_photograph_list", seq + "@CMD_PHOTOGRAPH@" + imei.toLowerCase() + "@3@"
                + Base64.encodeBase64String(jpeg.toByteArray()));
        await(() -> resultStatus("/terminalManager/getPhotoResult.do", seq) == 3);
        return seq;
    }

    @Test
    public void photographComesBackAsDataUri() throws Exception {
        String seq = photograph(PHONE1, Color.RED);
        JsonNode result = json(post("/terminalManager/getPhotoResult.do").param("seq", seq));
        String uri = result.path("data").get(0).path("photoData").asText();
        // The media type is expected in upper case, "JPEG".
        assertTrue(uri, uri.startsWith("data:image/JPEG;base64,"));
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(uri.substring(uri.indexOf(',') + 1))));
        assertTrue(new Color(photo.getRGB(20, 15)).getRed() > 200);
    }

    @Test
    public void photosAreListedZippedAndDeleted() throws Exception {
        photograph(PHONE1, Color.BLUE);
        photograph(PHONE1, Color.GREEN);
        photograph(PHONE2, Color.GRAY);
        JsonNode last = json(post("/terminalManager/getLastPhoto.do").param("deviceId", PHONE1));
        assertEquals(3, last.path("data").size());
        mvc.perform(get("/terminalManager/" + PHONE1 + "/picList.do").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/terminalManager/piclist.jsp"));
        JsonNode groups = json(post("/terminalManager/getPhotos.do").param("imei", PHONE2));
        assertEquals(1, groups.size());
        String name = groups.get(0).path("datas").get(0).path("name").asText();
        assertTrue(groups.get(0).path("datas").get(0).path("photoData").asText().startsWith("data:image/JPEG"));

        // The second name gets "../" in front, and the zip must hold only the plain name, so a
        // name that climbs out of the photo folder yields no entry.
        byte[] zip = mvc.perform(get("/terminalManager/downloads.do").session(session).param("fileName", name + ",../" + name))
                .andReturn().getResponse().getContentAsByteArray();
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertEquals(name, entries.getNextEntry().getName());
            assertEquals(null, entries.getNextEntry());
        }

        // Photos are stored as files under PHOTO_PATH, named as getPhotos reports them.
        File photoFile = new File(WebConstants.PHOTO_PATH, name);
        assertTrue(photoFile.exists());
        // A "../outside.jpg" in the list must not stop the real photo from being deleted.
        json(post("/terminalManager/deletePhotos.do").param("checkPhotos", name + ",../outside.jpg"));
        assertTrue(!photoFile.exists());
        assertEquals(0, json(post("/terminalManager/getPhotos.do").param("imei", PHONE2)).size());
    }

    @Test
    public void senderRetriesWhenMdmsFails() throws Exception {
        // One MDMS failure is set up before sending. The send still ends with status 1, and at
        // least 4000 ms pass before the instruction is sent again.
        mdmsFailures.set(1);
        long start = System.currentTimeMillis();
        String seq = send("/terminalManager/alarmDevice.do", "CMD_ALARM");
        assertTrue("sent again after the failure", System.currentTimeMillis() - start >= 4000);
        assertEquals(1, resultStatus("/terminalManager/getAlarmDeviceResult.do", seq));
    }
}
