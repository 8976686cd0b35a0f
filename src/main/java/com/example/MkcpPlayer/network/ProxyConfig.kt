package com.example.MkcpPlayer.network

import com.example.MkcpPlayer.xray.XrayTunnelSwitch

/**
 * Settings of the local HTTP proxy that the tunnel runtime opens, and of the tunnel's user.
 */
object ProxyConfig {
    /** Loopback port of the local HTTP proxy. */
    @Volatile
    var proxyPort: Int = 10809

    @Volatile
    var currentUserId: String = ""

    @Volatile
    var currentFinalMaskPassword: String = ""

    val XRAY_SERVER_HOST: String
        get() = XrayTunnelSwitch.defaultXrayServerHost

    fun requireProxyPort(): Int {
        check(proxyPort in 1..65535) { "Proxy port not set: $proxyPort" }
        return proxyPort
    }

    fun proxyAddress(): String = "127.0.0.1:${requireProxyPort()}"
}
