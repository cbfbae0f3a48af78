// Stand-ins for the outside servers PMC talks to, in one small program (run by start.sh with
// "java -cp <the build's class path> stubs/servers/StubServers.java"):
// - MDMS, the device-management server (HTTP on http.port, path /mdms): accepts the JSON request
//   "instructionPush" and records each instruction it carries as a line "time {json}" in
//   <data.dir>/mdms.log; the phones themselves are not rebuilt.
// - the file agent (HTTP on http.port, /fileagent): /query checks the account and hands out an
//   upload address with a new file id, /upload stores the posted bytes as <data.dir>/files/<id>
//   (file information in the xmlData header, answer code in the xmlData response header),
//   /download returns the file named by the xmlData header.
// - the SMS gateway the cloopen SDK is pointed at (HTTPS on sms.port): it checks the account
//   and signature of each template-SMS request, refuses what the real gateway refuses (empty
//   phone, empty template, empty data, more than sms.dailyLimit messages a day to one phone)
//   and records each SMS as a line "time phone template data..." in <data.dir>/sms.log.
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    static final ObjectMapper JSON = new ObjectMapper();
    static Properties settings = new Properties();
    static Path dataDir;

    public static void main(String[] args) throws Exception {
        try (InputStream in = new FileInputStream("stubs/servers/stub-servers.properties")) {
            settings.load(in);
        }
        dataDir = Paths.get(settings.getProperty("data.dir"));
        Files.createDirectories(dataDir);

        HttpsServer sms = HttpsServer.create(new InetSocketAddress("127.0.0.1", intSetting("sms.port")), 0);
        sms.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        sms.createContext("/", new SmsGateway()::handle);
        sms.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", intSetting("http.port")), 0);
        http.createContext("/mdms", StubServers::mdms);
        http.createContext("/fileagent/query", StubServers::fileQuery);
        http.createContext("/fileagent/upload", StubServers::fileUpload);
        http.createContext("/fileagent/download", StubServers::fileDownload);
        http.start();
        System.out.println("stub servers: SMS gateway on https://127.0.0.1:" + intSetting("sms.port")
                + ", MDMS on http://127.0.0.1:" + intSetting("http.port") + "/mdms");
    }

    /** MDMS: records the instructions of an instructionPush request. */
    static void mdms(HttpExchange exchange) throws IOException {
        JsonNode request;
        try {
            request = JSON.readTree(exchange.getRequestBody());
        } catch (IOException e) {
            answer(exchange, 400, "text/plain;charset=utf-8", "请求不是JSON");
            return;
        }
        if (request == null || !"instructionPush".equals(request.path("method").asText())) {
            answer(exchange, 400, "text/plain;charset=utf-8", "不支持的方法");
            return;
        }
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        int count = 0;
        for (JsonNode instruction : request.path("params").path("instructions")) {
            record("mdms.log", time + " " + JSON.writeValueAsString(instruction));
            count++;
        }
        answer(exchange, 200, "application/json;charset=utf-8",
                "{\"id\":" + JSON.writeValueAsString(request.path("id").asText()) + ",\"result\":{\"received\":" + count + "}}");
    }

    /** File agent: checks the account, answers where to upload a new file and where files are read. */
    static void fileQuery(HttpExchange exchange) throws IOException {
        JsonNode request = JSON.readTree(exchange.getRequestBody());
        JsonNode account = request.path("commonParas");
        if (!settings.getProperty("fileagent.username").equals(account.path("userName").asText())
                || !settings.getProperty("fileagent.password").equals(account.path("password").asText())) {
            answer(exchange, 200, "application/json;charset=utf-8", "{\"status\":\"09\"}");
            return;
        }
        String base = "https://127.0.0.1:" + intSetting("http.port") + "/fileagent/";
        answer(exchange, 200, "application/json;charset=utf-8", "{\"status\":\"00\",\"respData\":{\"uploadUrl\":\"" + base
                + "upload/" + UUID.randomUUID().toString().replace("-", "") + "\",\"downloadUrl\":\"" + base + "download\"}}");
    }

    /** A value of the file information in the xmlData header. */
    static String xmlValue(HttpExchange exchange, String name) {
        String xml = exchange.getRequestHeaders().getFirst("xmlData");
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : null;
    }

    static Path storedFile(String fileId) {
        return fileId == null || !fileId.matches("[0-9a-f]{32}") ? null : dataDir.resolve("files").resolve(fileId);
    }

    static void fileUpload(HttpExchange exchange) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        Path file = storedFile(xmlValue(exchange, "FileId"));
        String code = "08";
        if (file != null && String.valueOf(data.length).equals(xmlValue(exchange, "FileLength"))) {
            Files.createDirectories(file.getParent());
            Files.write(file, data);
            code = "00";
        }
        exchange.getResponseHeaders().set("xmlData", "<Root><Code>" + code + "</Code></Root>");
        answer(exchange, 200, "text/plain", "");
    }

    static void fileDownload(HttpExchange exchange) throws IOException {
        Path file = storedFile(xmlValue(exchange, "FileId"));
        if (file == null || !Files.exists(file)) {
            answer(exchange, 404, "text/plain", "");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static int intSetting(String key) {
        return Integer.parseInt(settings.getProperty(key));
    }

    static SSLContext sslContext() throws Exception {
        char[] password = settings.getProperty("keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(settings.getProperty("keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static synchronized void record(String file, String line) throws IOException {
        Files.write(dataDir.resolve(file), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    static class SmsGateway {
        private static final Pattern PATH = Pattern.compile("/2013-12-26/Accounts/([^/]+)/SMS/TemplateSMS");
        private final Map<String, Integer> sentToday = new ConcurrentHashMap<>();
        private LocalDate today = LocalDate.now();

        void handle(HttpExchange exchange) throws IOException {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(exchange, 200, "application/json;charset=utf-8", "{" + send(exchange, body) + "}");
        }

        private String send(HttpExchange exchange, String body) throws IOException {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            String query = exchange.getRequestURI().getQuery();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (!path.matches() || query == null || authorization == null) {
                return status("111100", "请求地址错误");
            }
            String sid = path.group(1);
            String[] auth = new String(Base64.getDecoder().decode(authorization), StandardCharsets.UTF_8).split(":", 2);
            if (!sid.equals(settings.getProperty("sms.sid")) || auth.length != 2 || !auth[0].equals(sid)) {
                return status("111109", "主帐号不存在");
            }
            String sig = md5(sid + settings.getProperty("sms.token") + auth[1]);
            if (!query.equals("sig=" + sig)) {
                return status("111112", "签名错误");
            }
            JsonNode request = JSON.readTree(body);
            String phone = request.path("to").asText();
            String template = request.path("templateId").asText();
            List<String> data = new ArrayList<>();
            request.path("datas").forEach(item -> data.add(item.asText()));
            if (phone.isEmpty()) {
                return status("112306", "接收模板短信的手机号码为空");
            }
            if (template.isEmpty()) {
                return status("112307", "模板短信模板ID为空");
            }
            if (data.isEmpty()) {
                return status("112308", "模板短信模板data参数为空");
            }
            synchronized (this) {
                if (!LocalDate.now().equals(today)) {
                    today = LocalDate.now();
                    sentToday.clear();
                }
                if (sentToday.getOrDefault(phone, 0) >= intSetting("sms.dailyLimit")) {
                    return status("112314", "短信下发超过当日发送限制");
                }
                sentToday.merge(phone, 1, Integer::sum);
            }
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            record("sms.log", time + " " + phone + " " + template + " " + String.join(" ", data));
            return "\"statusCode\":\"000000\",\"templateSMS\":{\"smsMessageSid\":\"" + UUID.randomUUID()
                    + "\",\"dateCreated\":\"" + time + "\"}";
        }

        private static String status(String code, String message) {
            return "\"statusCode\":\"" + code + "\",\"statusMsg\":\"" + message + "\"";
        }

        private static String md5(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02X", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
