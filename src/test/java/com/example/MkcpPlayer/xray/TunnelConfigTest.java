/*
 * Checks the client config that GoManager.start writes to xray-client-config.json. The first
 * inbound must listen on ProxyConfig's proxy port. The first outbound must follow
 * XrayTunnelSwitch: in HYSTERIA2 mode it uses the applied route, and in MKCP mode it is vless over
 * kcp. Each check starts the runtime, reads the file and stops the runtime again before changing
 * the switch. The switch and ProxyConfig are shared singletons, so tearDown puts the mode back to
 * HYSTERIA2 for later tests.
 */
package com.example.MkcpPlayer.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.MkcpPlayer.network.ProxyConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TunnelConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GoManager manager = new GoManager(context);

    @After
    public void tearDown() {
        // Waits up to 3000 ms for the runtime to stop, so a failed test leaves no runtime behind.
        manager.stop(3000);
        XrayTunnelSwitch.INSTANCE.setMode(XrayTunnelSwitch.Mode.HYSTERIA2);
    }

    /** Starts the runtime, which writes the client config, and reads back the tunnel outbound. */
    private JSONObject startAndReadOutbound() throws Exception {
        assertTrue(manager.start());
        // Read while the runtime runs, after start has written the file.
        String config = new String(Files.readAllBytes(new File(context.getFilesDir(), "xray-client-config.json").toPath()));
        JSONObject json = new JSONObject(config);
        assertEquals(ProxyConfig.INSTANCE.getProxyPort(), json.getJSONArray("inbounds").getJSONObject(0).getInt("port"));
        // Stopping here lets the next call's start write the file again with the switch's new
        // state.
        assertTrue(manager.stop(3000));
        return json.getJSONArray("outbounds").getJSONObject(0);
    }

    @Test
    public void modeAndHysteria2RouteShapeTheConfigThatStartWrites() throws Exception {
        // Binding port 0 gets a free port from the system; the socket closes at the end of the
        // try, so the runtime can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            ProxyConfig.INSTANCE.setProxyPort(free.getLocalPort());
        }
        XrayTunnelSwitch tunnel = XrayTunnelSwitch.INSTANCE;
        tunnel.setMode(XrayTunnelSwitch.Mode.HYSTERIA2);
        // The host becomes both the outbound address and the TLS server name, and the pin becomes
        // pinnedPeerCertSha256.
        tunnel.applyHysteria2Route("route-a.test", "ab12", 9443);
        JSONObject out = startAndReadOutbound();
        assertEquals("hysteria", out.getString("protocol"));
        assertEquals("route-a.test", out.getJSONObject("settings").getString("address"));
        assertEquals(9443, out.getJSONObject("settings").getInt("port"));
        JSONObject tls = out.getJSONObject("streamSettings").getJSONObject("tlsSettings");
        assertEquals("route-a.test", tls.getString("serverName"));
        assertEquals("ab12", tls.getString("pinnedPeerCertSha256"));

        // A blank pin and no port keep the current ones.
        tunnel.applyHysteria2Route("route-b.test", " ", null);
        out = startAndReadOutbound();
        assertEquals("route-b.test", out.getJSONObject("settings").getString("address"));
        assertEquals(9443, out.getJSONObject("settings").getInt("port"));
        assertEquals("ab12", out.getJSONObject("streamSettings").getJSONObject("tlsSettings").getString("pinnedPeerCertSha256"));

        // MKCP ignores the hysteria route: the outbound goes to ProxyConfig's server host on port
        // 10086 over kcp, with a finalmask block.
        tunnel.setMode(XrayTunnelSwitch.Mode.MKCP);
        out = startAndReadOutbound();
        assertEquals("vless", out.getString("protocol"));
        JSONObject server = out.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0);
        assertEquals(ProxyConfig.INSTANCE.getXRAY_SERVER_HOST(), server.getString("address"));
        assertEquals(10086, server.getInt("port"));
        assertEquals("kcp", out.getJSONObject("streamSettings").getString("network"));
        assertTrue(out.getJSONObject("streamSettings").has("finalmask"));
        // With the plain debug flag set, the next start writes kcp settings without finalmask.
        manager.setXRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG(true);
        assertFalse(startAndReadOutbound().getJSONObject("streamSettings").has("finalmask"));
    }
}
