/*
 * Tests the QR login and cloud-history clients against a stub login server whose address is read
 * from UiSettings.cache. Each test gets a fresh server and one OkHttpClient with its own
 * CookieStore from setUp; tearDown clears the settings cache and stops the server. newQrCode asks
 * for a code and stores its token on the client, and logIn confirms that token on the server,
 * polls once and loads the credentials that later tests pass to AccountApi.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AccountApi;
import app.playback.AccountCredentials;
import app.playback.CloudProfile;
import app.playback.CloudProgress;
import app.playback.CookieStore;
import app.playback.QrLoginClient;
import app.playback.Series;
import app.ui.UiSettings;
import okhttp3.OkHttpClient;
import stubs.LoginServer;

/**
 * Account: the QR login and cloud-history clients against the stand-in login server,
 * reached through the "loginBaseUrl" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Started fresh for each test; the tests drive scan, confirm, refuse, revoke and QR lifetime
     * through it.
     */
    private LoginServer server;
    /**
     * Shared by QrLoginClient and AccountApi in most tests, so both work through the one
     * CookieStore built in setUp.
     */
    private OkHttpClient http;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        Map<String, Object> settings = new HashMap<>();
        // The clients read the login address from this cache, so it must be set before any
        // request; withoutTheSettingNoRequestIsMade swaps in an empty map instead.
        settings.put(QrLoginClient.BASE_URL_KEY, server.baseUrl());
        UiSettings.cache = settings;
        // The account manager's client: no redirects, one cookie jar.
        http = new OkHttpClient.Builder().followRedirects(false).retryOnConnectionFailure(false).cookieJar(new CookieStore()).build();
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        server.stop();
    }

    /** get_qrcode as DispatchTask 0 asks for it: the token is kept on the client. */
    private QrLoginClient newQrCode() throws IOException {
        QrLoginClient qr = new QrLoginClient(http);
        JSONObject data = QrLoginClient.parseResponse(QrLoginClient.request(qr, "/passport/web/get_qrcode/", Collections.singletonMap("next", "/"), 2));
        // checkQrStatus and server.confirm both work from this field, so it must be set before
        // either is called.
        qr.token = data.optString("token");
        assertTrue(data.optString("qrcode").startsWith("data:image/png;base64,"));
        return qr;
    }

    private AccountCredentials logIn() throws IOException {
        QrLoginClient qr = newQrCode();
        server.confirm(qr.token);
        assertTrue(qr.checkQrStatus());
        return qr.loadAccountInfo();
    }

    @Test
    public void qrLoginWaitsForConfirmationThenYieldsSessionAndProfile() throws Exception {
        QrLoginClient qr = newQrCode();
        // The poll returns false while the code is new or only scanned, and true only after the
        // server confirms it.
        assertFalse("a new code waits", qr.checkQrStatus());
        server.scan(qr.token);
        assertFalse("a scanned code still waits", qr.checkQrStatus());
        server.confirm(qr.token);
        assertTrue(qr.checkQrStatus());

        AccountCredentials credentials = qr.loadAccountInfo();
        assertTrue(credentials.cookie, credentials.cookie.startsWith("sessionid="));
        CloudProfile profile = new AccountApi(http, null).loadProfile(credentials);
        assertEquals(new CloudProfile("7001", "小明"), profile);
    }

    @Test
    public void expiredOrRefusedCodeFailsThePoll() throws Exception {
        // With a lifetime of 0 the code is already expired at the first poll, which throws an
        // IOException rather than returning false.
        server.setQrLifetime(0);
        QrLoginClient expired = newQrCode();
        try {
            expired.checkQrStatus();
            fail("expired code accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("过期"));
        }
        // Restores a normal lifetime so the second code stays alive long enough to be refused.
        server.setQrLifetime(180);
        QrLoginClient refused = newQrCode();
        server.refuse(refused.token);
        try {
            refused.checkQrStatus();
            fail("refused code accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("拒绝"));
        }
    }

    @Test
    public void keptSessionIsRefusedOnceTheServerDropsIt() throws Exception {
        AccountCredentials credentials = logIn();
        // What readSession gives back after a restart: only the cookie, no live jar.
        AccountCredentials kept = new AccountCredentials(credentials.cookie, "", "", Collections.emptyMap());
        // This client has no cookie jar, so the session can only travel in the cookie string of
        // the kept credentials.
        AccountApi api = new AccountApi(new OkHttpClient(), null);
        assertEquals("小明", api.loadProfile(kept).nickname);
        server.revokeSessions();
        try {
            api.loadProfile(kept);
            fail("revoked session accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("登录态已失效"));
        }
    }

    @Test
    public void uploadedProgressComesBackInCloudHistoryAndOlderUploadsDoNotReplaceIt() throws Exception {
        AccountCredentials credentials = logIn();
        AccountApi api = new AccountApi(http, null);
        Series series = new Series("7", "重生之我是剧王", "", "一句话简介", "全80集", "", (app.playback.ReleaseInfo) null);
        api.uploadProgress(credentials, new CloudProgress(series, "70003", 3, 125000L, 90000L, 2000L, 80), 80);
        // The second upload carries 1000 against the first's 2000, and the history must still hold
        // the first upload: episode 3 at 125000 ms.
        api.uploadProgress(credentials, new CloudProgress(series, "70001", 1, 5000L, 90000L, 1000L, 80), 80);

        List history = api.fetchHistory(credentials);
        // Both uploads are for the same series, and the history holds a single record for it.
        assertEquals(1, history.size());
        CloudProgress record = (CloudProgress) history.get(0);
        assertEquals(series, record.series);
        assertEquals("70003", record.episodeId);
        assertEquals(3, record.episodeIndex);
        assertEquals(125000L, record.position);
        assertEquals(80, record.episodeCount);
    }

    @Test
    public void withoutTheSettingNoRequestIsMade() throws Exception {
        UiSettings.cache = Collections.emptyMap();
        try {
            newQrCode();
            fail("request made without a login server setting");
        } catch (IOException e) {
            assertEquals("未设置账号服务器地址", e.getMessage());
        }
        // An empty request log shows that the missing setting stops the client before anything is
        // sent.
        assertTrue(server.requests.isEmpty());
    }
}
