package com.ralvalor.pmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalor.pmc.pnClient.bean.PushModel;
import com.ralvalor.pmc.sc.PushSCUtil;
import com.ralvalor.pmc.sc.ScClientAPI;
import com.ralvalor.pmc.utils.CheckInternetTimerTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Messages between servers: PMC's own message client, the SC callback on msg_push, the internet check. */
public class MessagesTest extends WebTestSupport {

    /**
     * The content of an updateNickname message: the account, the phone that sent it, and the new
     * nickname.
     */
    private static Map<String, String> nickname(String account, String selfIdentity, String nickName) {
        Map<String, String> content = new HashMap<>();
        content.put("account", account);
        content.put("selfIdentity", selfIdentity);
        content.put("nickName", nickName);
        return content;
    }

    /** The next instruction of that kind MDMS received. */
    private static JsonNode nextInstruction(String id) throws Exception {
        JsonNode instruction;
        do {
            instruction = nextInstruction();
        } while (!id.equals(instruction.path("id").asText()));
        return instruction;
    }

    @Test
    public void nicknameFromAPhoneReachesTheOtherPhones() throws Exception {
        String account = "sc" + RUN;
        // Two 32-character phone ids, zero-padded, differing only in their leading digit.
        String self = String.format("%32s", "5" + RUN).replace(' ', '0');
        String other = String.format("%32s", "6" + RUN).replace(' ', '0');
        account(account, "scpass12", null, "51" + RUN);
        phone(account, self, "self");
        phone(account, other, "other");
        mdmsInstructions.clear();

        // The sending phone is named as selfIdentity, so only the other phone should be told.
        assertTrue(PushSCUtil.sendSCMsg(PushModel.updateNickname, nickname(account, self.toLowerCase(), "viaSC")));
        JsonNode instruction = nextInstruction("CMD_MODIFY_ACCOUNT_NICKNAME");
        assertEquals(other.toLowerCase(), instruction.path("imei").asText());
        assertTrue(instruction.path("content").asText().contains("viaSC"));
    }

    @Test
    public void badMessagesAreConsumedAndTheNextOneStillArrives() throws Exception {
        String account = "bad" + RUN;
        String self = String.format("%32s", "7" + RUN).replace(' ', '0');
        String other = String.format("%32s", "8" + RUN).replace(' ', '0');
        account(account, "badpass1", null, "52" + RUN);
        phone(account, self, "self");
        phone(account, other, "other");
        mdmsInstructions.clear();
        // Publishes straight to the channel on the local Redis, bypassing PushSCUtil. One payload
        // isn't JSON; the other names an unknown model. The valid message sent afterwards must
        // still reach the other phone.
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.publish("sc:msg_push", "not json");
            jedis.publish("sc:msg_push", "{\"pushModel\":\"noSuchModel\",\"content\":1}");
        }
        PushSCUtil.sendSCMsg(PushModel.updateNickname, nickname(account, self.toLowerCase(), "after"));
        assertEquals(other.toLowerCase(), nextInstruction("CMD_MODIFY_ACCOUNT_NICKNAME").path("imei").asText());
    }

    @Test
    public void mqClientKeepsTheMessageOnTheQueue() throws Exception {
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            // Empties the queue so index 0 can only hold the message sent below.
            jedis.del("mq:pmc:msg_push");
            // Switches to the queue client. The finally block restores "sc" so later tests still
            // go through the channel.
            ScClientAPI.initClient("mq");
            try {
                assertTrue(PushSCUtil.sendSCMsg(PushModel.USBKeyBind, "bound", "1234"));
            } finally {
                ScClientAPI.initClient("sc");
            }
            // The message is still on the list, carrying its model and topic.
            String kept = jedis.lindex("mq:pmc:msg_push", 0);
            assertTrue(kept, kept.contains("USBKeyBind") && kept.contains("\"topic\":\"msg_push\""));
        }
    }

    @Test
    public void internetCheckLogsTheStateOfTheConfiguredHost() throws Exception {
        // The task reports only to standard error, so that stream is captured here and always
        // restored.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            new CheckInternetTimerTask().run();
        } finally {
            System.setErr(err);
        }
        assertTrue(new String(captured.toByteArray(), StandardCharsets.UTF_8).contains("网络连接正常：127.0.0.1可达"));
    }
}
