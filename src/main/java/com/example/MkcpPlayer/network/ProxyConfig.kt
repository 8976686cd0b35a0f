package com.example.MkcpPlayer.network

import com.example.MkcpPlayer.xray.XrayTunnelSwitch
import com.linklib.utils.HostUtil
import com.utils.AppMain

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

    /**
     * The URL the player opens for [playUrl] with playback acceleration on: the full URL on the
     * current VOD host. The local proxy forwards requests for full URLs, so the player fetches this
     * one through [proxyAddress].
     */
    fun makeUrl(playUrl: String): String = AppMain.makeDirectPlaybackUrl(playUrl, HostUtil.Ins().getCurVodHost())
}
