package com.ralvalor.pmc.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.cssp.ums.service.impl.UmsStore;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.microservice.httpservice.HttpServiceServlet;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.pmc.qrcode.QrCodeUtil;
import com.ralvalor.pmc.unlock.UidGenerate;
import com.ralvalor.pmc.utils.CertUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.servlet.ServletContextEvent;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.junit.BeforeClass;
import org.nutz.dao.Chain;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

import redis.clients.jedis.Jedis;

/**
 * The web application as web.xml joins it: root context through ContextLoaderListener, the
 * dispatcher's context, and the Shiro filter in front; USB Key certificates made with keytool.
 */
public abstract class WebTestSupport {
    /**
     * Base-36 nanoTime, shared by every test class in the JVM because the field is static in this
     * base class.
     */
    protected static final String RUN = Long.toString(System.nanoTime(), 36);
    protected static MockMvc mvc;
    protected static MockServletContext servletContext;
    /** Instructions that reached the tests' MDMS (mdms.url of the test settings). */
    protected static final BlockingQueue<JsonNode> mdmsInstructions = new LinkedBlockingQueue<>();
    /** How many of the next MDMS requests are answered with HTTP 500. */
    protected static final AtomicInteger mdmsFailures = new AtomicInteger();

    @BeforeClass
    public static void startWebApplication() throws Exception {
        // JUnit runs this @BeforeClass again for each subclass. This guard starts the application
        // and the MDMS server only once per JVM; a second start would fail to bind port 18090.
        if (mvc != null) {
            return;
        }
        // Port and path must match mdms.url in the test settings. A backlog of 0 means the system
        // default.
        HttpServer mdms = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        mdms.createContext("/mdms", exchange -> {
            JsonNode request = new ObjectMapper().readTree(exchange.getRequestBody());
            // Decrements but never below zero. With mdmsFailures at 2, the next two requests get
            // 500 and the third gets 200.
            boolean fail = mdmsFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
            if (!fail) {
                // Instructions of a failed request are not queued, so tests see only the ones the
                // application got accepted.
                request.path("params").path("instructions").forEach(mdmsInstructions::add);
            }
            byte[] answer = ("{\"id\":\"" + request.path("id").asText() + "\",\"result\":{}}").getBytes("UTF-8");
            // The length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        mdms.start();
        // The resource base is relative to the working directory, so tests must run from the
        // project root for JSPs and webapp files to resolve.
        servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        servletContext.addInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
        // The root context must exist first; the dispatcher context takes it as parent so
        // controllers can reach its beans.
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
        WebApplicationContext root = (WebApplicationContext) servletContext
                .getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        XmlWebApplicationContext dispatcher = new XmlWebApplicationContext();
        dispatcher.setParent(root);
        dispatcher.setServletContext(servletContext);
        dispatcher.setConfigLocation("classpath:spring-mvc.xml");
        // Refreshed only after the parent and servlet context are set; later setters would not
        // take effect.
        dispatcher.refresh();
        // Looks up the bean "shiroFilter" in the root context. Target filter lifecycle makes the
        // proxy call init on that filter, which Shiro needs before filtering.
        DelegatingFilterProxy shiro = new DelegatingFilterProxy("shiroFilter", root);
        shiro.setTargetFilterLifecycle(true);
        shiro.init(new MockFilterConfig(servletContext));
        mvc = MockMvcBuilders.webAppContextSetup(dispatcher).addFilters(shiro).build();
    }

    /** The next instruction MDMS received, within ten seconds. */
    protected static JsonNode nextInstruction() throws InterruptedException {
        // poll gives null on timeout rather than throwing.
        JsonNode instruction = mdmsInstructions.poll(10, TimeUnit.SECONDS);
        if (instruction == null) {
            throw new AssertionError("no instruction reached MDMS");
        }
        return instruction;
    }

    /** The last code the SMS gateway stand-in recorded for the phone. */
    protected static String smsCode(String phone) throws Exception {
        // Lines are "time phone template data...", so fields[1] is the phone and fields[3] the
        // first data value. Scanning from the end finds the newest SMS.
        List<String> lines = Files.readAllLines(Paths.get("target/stub-servers/sms.log"), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] fields = lines.get(i).split(" ");
            if (fields[1].equals(phone)) {
                return fields[3];
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    /** A terminal's call of the JSON API: the platform's JSON service with the certificate Jetty passes on. */
    protected static JsonNode postJson(String scheme, String cert, String body) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/httpservice");
        request.setScheme(scheme);
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        if (cert != null) {
            // Standard servlet attribute for the client certificate chain.
            request.setAttribute("javax.servlet.request.X509Certificate",
                    new X509Certificate[] { CertUtil.getCertFromStr(cert) });
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new HttpServiceServlet().service(request, response);
        // Only the "result" member is returned. If it is absent, path gives a missing node, not
        // null.
        return new ObjectMapper().readTree(response.getContentAsString()).path("result");
    }

    /** A call over HTTPS. */
    protected static JsonNode call(String cert, String method, String params) throws Exception {
        // params is inserted as raw JSON text, so callers pass an object such as {"a":1}.
        return postJson("https", cert, "{\"id\":\"1\",\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    /** Reads a QR code image (a data URI); the code is drawn without a quiet zone, so one is added first. */
    protected static String decodeQr(String dataUri) throws Exception {
        // Drops the data URI prefix up to the first comma and decodes the base64 that follows.
        BufferedImage code = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(dataUri.substring(dataUri.indexOf(',') + 1))));
        // Adds a 20-pixel white border on each side; a 200x200 code becomes 240x240.
        BufferedImage padded = new BufferedImage(code.getWidth() + 40, code.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = padded.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, padded.getWidth(), padded.getHeight());
        graphics.drawImage(code, 20, 20, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(padded, "png", png);
        return QrCodeUtil.decodeQRCode(new ByteArrayInputStream(png.toByteArray()));
    }

    /** A terminal's message onto a Redis list the application consumes. */
    protected static void push(String list, String message) {
        // Redis on its default local port. lpush adds the message at the head of the list.
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.lpush(list, message);
        }
    }

    /** A base64 certificate in the hex form the USB Key pages send. */
    protected static String hex(String base64Cert) {
        // Lowercase hex of the DER bytes.
        return Hex.encodeHexString(Base64.decodeBase64(base64Cert));
    }

    /** Waits up to ten seconds for the condition. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The condition is always evaluated at least once. A failure is thrown only after the
        // deadline has passed, polling every 100 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(100);
        }
    }

    /** A USB Key certificate (CN = card number, SHA1withRSA), base64, made with the JDK's keytool. */
    protected static String certificate(String cardNo) throws Exception {
        File store = File.createTempFile("usbkey", ".p12");
        // Only a fresh name is wanted. keytool would refuse the empty file createTempFile made,
        // since it is not a valid PKCS12 store.
        store.delete();
        // The keytool of the running Java. inheritIO shows its output in the test log.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "usbkey", "-alias", "key",
                "-dname", "CN=" + cardNo, "-keyalg", "RSA", "-keysize", "1024", "-sigalg", "SHA1withRSA")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "usbkey".toCharArray());
        }
        store.delete();
        // Only the self-signed certificate is kept; its private key goes with the deleted store.
        return Base64.encodeBase64String(keyStore.getCertificate("key").getEncoded());
    }

    /** Records the card as initialised (as the USB Key stand-in does) and returns its certificate. */
    protected static String initialisedCard(String cardNo) throws Exception {
        String cert = certificate(cardNo);
        X509Certificate x509 = CertUtil.getCertFromStr(cert);
        // c_cert_sn uses the same lowercase hex serial the unlock pages report. c_uid is the value
        // UnlockWebTest derives USNs from.
        Dao.use("db::ums").insert("t_card", Chain.make("c_card_no", cardNo)
                .add("c_cert_sn", x509.getSerialNumber().toString(16)).add("n_ca_alg", 1).add("n_cert_status", 0)
                .add("c_uid", UidGenerate.generate(cardNo)).add("c_open_lock", "lock" + cardNo));
        return cert;
    }

    /** An account bound to the card, as the USB Key stand-in makes one for tries. */
    protected static void account(String account, String password, String mobile, String cardNo) {
        Dao ums = Dao.use("db::ums");
        // The password is stored in PasswordUtils' SHA1 encoding. The mobile may be null.
        ums.insert("t_account", Chain.make("c_account", account).add("c_pwd", PasswordUtils.encodePasswordSHA1(password))
                .add("c_mobile", mobile));
        // The card number serves as both the asset identifier and c_card_no.
        ums.insert("t_account_asset", Chain.make("c_account", account).add("n_asset_type", UmsStore.typeCode(Type.USBKey)).add("c_asset_type", "USBKey")
                .add("c_asset_identify", cardNo).add("c_card_no", cardNo).add("n_time", System.currentTimeMillis()));
    }

    /** Binds a phone to the account, as stubs/phone/bind.sh does for tries. */
    protected static void phone(String account, String imei, String name) {
        // The IMEI is stored in lower case, whatever case the caller passes.
        Dao.use("db::ums").insert("t_account_asset", Chain.make("c_account", account)
                .add("n_asset_type", UmsStore.typeCode(Type.PHONE)).add("c_asset_type", "PHONE").add("c_asset_identify", imei.toLowerCase())
                .add("c_device_name", name).add("n_time", System.currentTimeMillis()));
    }

    /** Signs in and returns the session. */
    protected static MockHttpSession signIn(String userName, String password, String cert) throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        // The login response is not checked, so a failed sign-in shows up only in later requests.
        mvc.perform(post("/login.do").session(session).param("userName", userName).param("password", password)
                .param("cert", cert));
        return session;
    }
}
