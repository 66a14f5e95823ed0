/*
 * Robolectric tests of the kept login session: each builds MultiStateHolder 7 on a fresh
 * MainActivity, writes or plants the value under the "session" preference key, and reads it back
 * with readSession. The test keystore is installed before every test and emptied after it, so two
 * holders in one test share a key while separate tests start without one.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.MultiStateHolder;
import app.playback.AccountCredentials;

/**
 * Account, the kept session: what a QR login saves (MultiStateHolder 7, the account manager's
 * store) is read back by the next activity, encrypted under the device keystore key.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    @Before
    public void setUp() {
        TestKeyStore.install();
    }

    @After
    public void tearDown() {
        // Emptying the key map keeps a key made in one test from decrypting another test's data.
        TestKeyStore.KEYS.clear();
    }

    private static MultiStateHolder store() {
        // Each call builds a new activity, so a second holder reads the preferences as the app's
        // next start would.
        return new MultiStateHolder(Robolectric.buildActivity(MainActivity.class).get(), 7);
    }

    @Test
    public void savedSessionIsReadBackAfterARestartAndNotKeptInPlainText() throws Exception {
        Map<String, String> device = new LinkedHashMap<>();
        device.put("User-Agent", "tv");
        device.put("X-Device", "d1");
        AccountCredentials saved = new AccountCredentials("sessionid=abc123; uid=7001", "d1", "i1", device);
        MultiStateHolder first = store();
        assertNull("nothing kept before the first login", first.readSession());
        first.writeSession(saved);

        // The raw preference value must not hold the session token in readable form.
        String stored = ((SharedPreferences) first.secondary).getString("session", "");
        assertFalse(stored, stored.contains("abc123"));
        assertEquals(saved, store().readSession());
    }

    @Test
    public void truncatedSessionIsRefused() throws Exception {
        MultiStateHolder holder = store();
        ((SharedPreferences) holder.secondary).edit().putString("session", "AAAA").commit();
        // A four-character value is too short to be a whole session, so readSession must throw
        // IllegalArgumentException instead of returning part of one.
        try {
            holder.readSession();
            fail("a truncated session was read");
        } catch (IllegalArgumentException e) {
            assertEquals("登录态数据不完整", e.getMessage());
        }
    }
}
