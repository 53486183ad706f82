/*
 * A single Robolectric test checks push registration against the local content server. The first
 * launch must post one token record and save the token and app version in the GCMUtils
 * preferences. A second launch must post nothing more.
 */
package com.quanonia.arteformat;

import android.content.Context;
import android.content.SharedPreferences;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PushRegistrationTest {

    @Test
    public void splashRegistersOncePerAppVersionAndPostsTheToken() {
        ContentServer server = AppHost.startServer();
        try {
            AppHost.launch();
            // Registration runs in the background, so the test waits up to 10 s for the server to
            // receive a token.
            AppHost.idleUntil(() -> !server.pushTokens().isEmpty(), 10000);

            Map<String, String> posted = server.pushTokens().get(0);
            assertTrue(posted.get("token").length() > 0);
            assertEquals("Arte Venezia", posted.get("appname"));
            assertEquals("1.0", posted.get("version"));
            assertEquals("android", posted.get("app_devicetype"));
            assertEquals("it", posted.get("lang"));
            // The app must keep the posted token under registration_id, together with appVersion
            // 1.
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GCMUtils", Context.MODE_PRIVATE);
            assertEquals(posted.get("token"), prefs.getString("registration_id", null));
            assertEquals(1, prefs.getInt("appVersion", 0));

            // With the version already saved, this launch must not register again, so the server
            // still holds one record after 2 s.
            AppHost.launch();
            AppHost.idle(2000);
            assertEquals(1, server.pushTokens().size());
        } finally {
            server.stop();
        }
    }
}
