/*
 * Serves HTTPS on a free loopback port with the key from loopback.p12, queues each body posted to
 * /tencent/balance.php, and points the SDK's Server setting at that port. A QQ login must then
 * post the login record's credentials with the zone from the submitted role data. A paid recharge
 * must post again, with the order's own realm as its zone.
 */
package com.beldedex.td.sdk;

import static com.beldedex.td.sdk.GameTestSupport.idle;
import static com.beldedex.td.sdk.GameTestSupport.loginRecord;
import static com.beldedex.td.sdk.GameTestSupport.startGame;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The balance check, seen arriving at an HTTPS server on this machine that the Server setting points at. */
@RunWith(RobolectricTestRunner.class)
public class BalanceCheckTest {

    /**
     * Waits up to 20 seconds for the next queued request and parses it as a form. For example,
     * "POST openid=a&zoneid=5" loses its "POST " prefix and gives {openid=a, zoneid=5}; each field
     * is split only at its first '=' and its value is URL-decoded.
     */
    private static Map<String, String> nextForm(BlockingQueue<String> forms) throws InterruptedException {
        String post = forms.poll(20, TimeUnit.SECONDS);
        assertTrue(post, post.startsWith("POST "));
        Map<String, String> form = new HashMap<>();
        for (String field : post.substring(5).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], URLDecoder.decode(pair[1], UTF_8));
        }
        return form;
    }

    @Test
    public void loginAndPaymentPostTheBalanceCheckForTheirZones() throws Exception {
        char[] password = "loopback".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/loopback.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents the loopback certificate; the null
        // trust managers and random source take the defaults.
        ssl.init(keyManagers.getKeyManagers(), null, null);

        BlockingQueue<String> forms = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/tencent/balance.php", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // The length 2 matches the "{}" body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(UTF_8));
            exchange.close();
            // The form is queued only after the response is closed, and it is prefixed with the
            // request method that nextForm checks for.
            forms.add(exchange.getRequestMethod() + " " + form);
        });
        server.start();
        try {
            startGame(true);
            SDKBase sdk = new SDKBase();
            sdk.SDKInit("{\"Server\":\"127.0.0.1:" + server.getAddress().getPort() + "\"}");
            SDKBase.CheckOrder("1");
            sdk.SubmitRoleData("{\"ServerId\":\"5\",\"ServerName\":\"S5\",\"PlayerGUID\":\"g\",\"Nickname\":\"n\",\"Level\":1}");
            sdk.Login("{\"Platform\":\"QQ\"}");
            idle();

            Map<String, String> form = nextForm(forms);
            UserLoginRet record = loginRecord();
            Map<String, String> expected = new HashMap<>();
            expected.put("openid", record.open_id);
            expected.put("pf", record.pf);
            expected.put("pfkey", record.pf_key);
            expected.put("pay_token", record.getPayToken());
            expected.put("openkey", record.getAccessToken());
            // Zone 5 comes from SubmitRoleData's ServerId, which was sent before the login.
            expected.put("zoneid", "5");
            expected.put("sdk", "Tencent");
            expected.put("accout_type", "QQ");
            assertEquals(expected, form);

            YSDKApi.answerPaid(true);
            sdk.Pay("{\"pay_money\":6,\"realm_id\":\"9\",\"extInfo\":\"order|trans|9\"}");
            idle();
            // The order's realm_id 9 takes the place of the role's ServerId 5.
            assertEquals("9", nextForm(forms).get("zoneid"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
