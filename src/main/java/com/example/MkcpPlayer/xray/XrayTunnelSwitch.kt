/*
 * Holds process-wide tunnel settings and turns them into the outbound parts of an Xray client
 * config. mode selects between two shapes. HYSTERIA2 builds a direct address/port outbound over
 * the TLS-based hysteria transport with fixed QUIC tuning. MKCP builds a VLESS vnext outbound over
 * kcp, wrapped in a FinalMask UDP chain. GoManager calls outboundProtocol, createOutboundSettings
 * and createStreamSettings while writing its config, so each call reads the fields as they stand
 * at that moment, and later changes apply only to the next config written. applyHysteria2Route is
 * the single method here that updates the Hysteria2 endpoint fields as a group.
 */
package com.example.MkcpPlayer.xray

import com.example.MkcpPlayer.network.ProxyConfig
import org.json.JSONArray
import org.json.JSONObject

object XrayTunnelSwitch {
    enum class Mode {
        MKCP,
        HYSTERIA2,
    }

    /**
     * 主开关：用 mKCP 还是 Hysteria2。
     * 切这里就能在 mKCP 和 Hysteria2 之间切换。
     */
    @Volatile
    var mode: Mode = Mode.HYSTERIA2

    /**
     * 是否跳过 Hysteria2 服务端 TLS 校验。
     */
    @Volatile
    var hysteria2AllowInsecure: Boolean = false

    val defaultXrayServerHost: String
        get() = "203.0.113.20"

    val defaultSampleHlsHost: String
        get() = "http://hls-sample.example:15555"

    val asnRouteEndpoint: String
        get() = "https://route-lookup.example/Oget_asnurl"

    val asnRouteUrlSecret: String
        get() = "YOUR_ASN_ROUTE_URL_SECRET"

    val asnRouteTypeN1: String
        get() = "n1"

    val asnRouteTypeN2: String
        get() = "n2"

    /**
     * Becomes the outbound address in HYSTERIA2 mode. applyHysteria2Route also copies it into
     * hysteria2ServerName.
     */
    @Volatile
    var hysteria2ServerHost: String = "203.0.113.10"

    @Volatile
    var hysteria2ServerPort: Int = 8443

    @Volatile
    var hysteria2ServerName: String = "203.0.113.10"

    @Volatile
    var hysteria2Auth: String = "YOUR_HYSTERIA2_AUTH"

    @Volatile
    var hysteria2PinnedPeerCertSha256: String = "0dae2930333ad94db3cfbd76132d02f71c39702e4811a0bda930d4635b1bbd86"

    @Volatile
    var hysteria2BrutalUp: String = "100 mbps"

    @Volatile
    var hysteria2BrutalDown: String = "100 mbps"

    @Volatile
    var hysteria2UdpIdleTimeoutSeconds: Long = 60

    /**
     * Selects which masquerade fields createStreamSettings emits: "proxy" adds url, "string" adds
     * content, status code and headers, and "file" adds dir. Any other value emits only the type.
     */
    @Volatile
    var hysteria2MasqType: String = "string"

    @Volatile
    var hysteria2MasqContent: String = "ok"

    @Volatile
    var hysteria2MasqStatusCode: Int = 200

    @Volatile
    var hysteria2MasqHeaders: Map<String, String> = mapOf(
        "Content-Type" to "text/plain; charset=utf-8",
    )

    /**
     * Replaces the host and the TLS server name together, so the server name follows the host. The
     * pin and port change only for usable input. A null or blank pin keeps the previous
     * fingerprint. A null, zero or negative port keeps the current one; for example, serverPort =
     * 0 leaves 8443 in place.
     */
    fun applyHysteria2Route(
        serverHost: String,
        pinnedPeerCertSha256: String?,
        serverPort: Int?,
    ) {
        hysteria2ServerHost = serverHost
        hysteria2ServerName = serverHost
        if (!pinnedPeerCertSha256.isNullOrBlank()) {
            hysteria2PinnedPeerCertSha256 = pinnedPeerCertSha256
        }
        if (serverPort != null && serverPort > 0) {
            hysteria2ServerPort = serverPort
        }
    }

    /**
     * Builds the single user entry of the MKCP vnext server from ProxyConfig.currentUserId, with
     * encryption set to none.
     */
    private fun createOutboundUser(): JSONObject {
        val protocol = "vless"
        return when (protocol.lowercase()) {
            "vless" -> JSONObject().apply {
                put("id", ProxyConfig.currentUserId)
                put("encryption", "none")
                val flow = ""
                if (flow.isNotBlank()) {
                    put("flow", flow)
                }
            }

            "vmess" -> JSONObject().apply {
                put("id", ProxyConfig.currentUserId)
                put("security", "auto")
            }

            else -> throw IllegalArgumentException(
                "Unsupported outbound protocol: $protocol"
            )
        }
    }

    /**
     * The shape differs by mode. HYSTERIA2 puts address and port directly in settings, while MKCP
     * nests them in vnext together with a user list. In MKCP mode the address comes from
     * ProxyConfig.XRAY_SERVER_HOST and the port is fixed at 10086, independent of
     * hysteria2ServerPort.
     */
    fun createOutboundSettings(): JSONObject {
        return when (mode) {
            Mode.HYSTERIA2 -> JSONObject().apply {
                put("version", 2)
                put("address", hysteria2ServerHost)
                put("port", hysteria2ServerPort)
            }

            Mode.MKCP -> JSONObject().apply {
                put("vnext", JSONArray().apply {
                    put(JSONObject().apply {
                        put("address", ProxyConfig.XRAY_SERVER_HOST)
                        put("port", 10086)
                        put("users", JSONArray().apply {
                            put(createOutboundUser())
                        })
                    })
                })
            }
        }
    }

    /**
     * usePlain matters only in MKCP mode. For HYSTERIA2 the transport is always TLS with ALPN h3,
     * and the server name and pin come from the fields that applyHysteria2Route updates.
     */
    fun createStreamSettings(usePlain: Boolean = false): JSONObject {
        return when (mode) {
            Mode.HYSTERIA2 -> JSONObject().apply {
                put("network", "hysteria")
                put("security", "tls")
                put("tlsSettings", JSONObject().apply {
                    put("serverName", hysteria2ServerName)
                    put("allowInsecure", hysteria2AllowInsecure)
                    // 只要配置了指纹就启用 pinning。
                    if (hysteria2PinnedPeerCertSha256.isNotBlank()) {
                        put("pinnedPeerCertSha256", hysteria2PinnedPeerCertSha256)
                    }
                    put("alpn", JSONArray().apply {
                        put("h3")
                    })
                })
                put("hysteriaSettings", JSONObject().apply {
                    put("version", 2)
                    put("auth", hysteria2Auth)
                    put("udpIdleTimeout", hysteria2UdpIdleTimeoutSeconds)
                    put("masquerade", JSONObject().apply {
                        put("type", hysteria2MasqType)
                        // With the default "string" type this produces content "ok", status 200
                        // and the single Content-Type header from hysteria2MasqHeaders.
                        when (hysteria2MasqType) {
                            "proxy" -> put("url", hysteria2MasqContent)
                            "string" -> {
                                put("content", hysteria2MasqContent)
                                put("statusCode", hysteria2MasqStatusCode)
                                put("headers", JSONObject(hysteria2MasqHeaders))
                            }
                            "file" -> put("dir", hysteria2MasqContent)
                        }
                    })
                })
                put("finalmask", createHysteriaFinalMaskSettings())
            }

            // mKCP runs without TLS here. The kcp tuning values are fixed constants and are not
            // exposed as fields.
            Mode.MKCP -> JSONObject().apply {
                put("network", "kcp")
                put("security", "none")
                put("kcpSettings", JSONObject().apply {
                    put("mtu", 1350)
                    put("tti", 20)
                    put("uplinkCapacity", 10)
                    put("downlinkCapacity", 100)
                    put("congestion", false)
                    put("readBufferSize", 8)
                    put("writeBufferSize", 8)
                    put("cwndMultiplier", 4)
                    put("maxSendingWindow", 1024)
                })
                if (!usePlain) {
                    put("finalmask", createFinalMaskSettings())
                }
            }
        }
    }

    /**
     * The password is read from ProxyConfig on each call, so the config written at start uses
     * whatever password is current at that moment.
     */
    private fun createFinalMaskSettings(): JSONObject {
        return JSONObject().apply {
            // 使用 udp masks，把 HeaderDtls -> mKCP 的顺序串起来。
            put("udp", JSONArray().apply {
                put(JSONObject().apply {
                    put("type", "header-dtls")
                    put("settings", JSONObject())
                })
                put(JSONObject().apply {
                    put("type", "mkcp-aes128gcm")
                    put("settings", JSONObject().apply {
                        put("password", ProxyConfig.currentFinalMaskPassword)
                    })
                })
            })
        }
    }

    /**
     * The receive windows are fixed. 8_388_608 bytes is 8 MiB per stream and 20_971_520 bytes is
     * 20 MiB per connection. The initial and maximum values are equal, so the windows start at
     * full size. The Brutal up and down rates come from the mutable fields, "100 mbps" each by
     * default.
     */
    private fun createHysteriaFinalMaskSettings(): JSONObject {
        return JSONObject().apply {
            // 不使用 udp/quic mask，只保留 QUIC 传输参数。
            put("quicParams", JSONObject().apply {
                put("congestion", "force-brutal")
                put("brutalUp", hysteria2BrutalUp)
                put("brutalDown", hysteria2BrutalDown)
                put("initStreamReceiveWindow", 8_388_608)
                put("maxStreamReceiveWindow", 8_388_608)
                put("initConnectionReceiveWindow", 20_971_520)
                put("maxConnectionReceiveWindow", 20_971_520)
                put("maxIdleTimeout", 30)
                put("keepAlivePeriod", 30)
                put("disablePathMTUDiscovery", false)
                put("maxIncomingStreams", 1024)
            })
        }
    }

    /**
     * Feeds GoManager's startup log line.
     */
    fun modeName(): String = when (mode) {
        Mode.HYSTERIA2 -> "hysteria2"
        Mode.MKCP -> "mkcp"
    }

    /**
     * Must match the settings shape from createOutboundSettings for the same mode. HYSTERIA2 maps
     * to the protocol name "hysteria", and version 2 is carried inside settings and
     * hysteriaSettings.
     */
    fun outboundProtocol(): String = when (mode) {
        Mode.HYSTERIA2 -> "hysteria"
        Mode.MKCP -> "vless"
    }
}
