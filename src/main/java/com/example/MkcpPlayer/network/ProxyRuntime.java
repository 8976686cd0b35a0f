package com.example.MkcpPlayer.network;

import android.content.Context;
import android.util.Log;

import com.example.MkcpPlayer.xray.GoManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the local tunnel runtime (GoManager) when playback needs it and waits until its HTTP proxy
 * answers on ProxyConfig's port. routeType names the route profile ("n1" or "n2" in
 * XrayTunnelSwitch); no route lookup is made here, the tunnel uses the route XrayTunnelSwitch holds.
 */
public final class ProxyRuntime {
    private static final String TAG = "ProxyRuntime";
    private static final long READY_TIMEOUT_MS = 5000L;
    private static GoManager manager;

    private ProxyRuntime() {
    }

    /**
     * True once the proxy answers. restart stops a running runtime first, so mode and route changes
     * made since its start apply.
     */
    public static synchronized boolean prepare(Context ctx, String routeType, boolean restart) {
        if (manager == null) {
            manager = new GoManager(ctx.getApplicationContext());
        }
        if (restart) {
            manager.stop(3000L);
        } else if (isListening()) {
            return true;
        }
        Log.d(TAG, "starting the tunnel for route " + routeType);
        if (!manager.start()) {
            return false;
        }
        long deadline = System.nanoTime() + READY_TIMEOUT_MS * 1_000_000L;
        while (System.nanoTime() < deadline) {
            if (isListening()) {
                return true;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        Log.w(TAG, "local proxy did not answer on " + ProxyConfig.INSTANCE.proxyAddress());
        return false;
    }

    private static boolean isListening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", ProxyConfig.INSTANCE.requireProxyPort()), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
