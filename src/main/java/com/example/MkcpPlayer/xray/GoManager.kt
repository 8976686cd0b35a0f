/*
 * Runs the bundled Xray core on a dedicated background thread as a local HTTP proxy. start()
 * builds a JSON client config from XrayTunnelSwitch and ProxyConfig, writes it to app storage, and
 * starts a thread that passes the file path to Mobile.run. stop() asks the native side to stop and
 * then waits for that thread. isRunning and runtimeThread are shared between callers and the
 * runtime thread and change only under the instance lock; whichever side sees the thread end
 * clears them. The config is rebuilt on every start, so tunnel setting changes take effect only on
 * the next start.
 */
package com.example.MkcpPlayer.xray

import android.content.Context
import android.util.Log
import com.example.MkcpPlayer.network.ProxyConfig
import go.Seq
import mobile.Mobile
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

class GoManager(private val context: Context) {
    /**
     * Passed to createStreamSettings as usePlain. It removes the FinalMask block only in MKCP mode
     * and has no effect in HYSTERIA2 mode. It is read when the config is built, so set it before
     * calling start().
     */
    @Volatile
    var XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG: Boolean = false

    /**
     * True from the moment start() claims the runtime until the thread exits or stop() finds it
     * dead. While it is true, start() returns true without writing or launching anything.
     */
    @Volatile
    private var isRunning: Boolean = false

    @Volatile
    private var runtimeThread: Thread? = null

    /**
     * Assembles one HTTP inbound on loopback at ProxyConfig.requireProxyPort() and one outbound
     * tagged tunnel-out, whose protocol, settings and transport follow the current
     * XrayTunnelSwitch mode. Routing has an empty rule list, so every request the inbound accepts
     * leaves through that single outbound.
     */
    private fun createClientConfig(): JSONObject {
        val configDir = context.filesDir.absolutePath
        return JSONObject().apply {
            put("log", JSONObject().apply {
                put("loglevel", "warning")
                put("access", "$configDir/xray-access.log")
                put("error", "$configDir/xray-error.log")
            })
            put("inbounds", JSONArray().apply {
                put(JSONObject().apply {
                    put("tag", "local-http-proxy")
                    put("listen", "127.0.0.1")
                    put("port", ProxyConfig.requireProxyPort())
                    put("protocol", "http")
                    put("settings", JSONObject())
                })
            })
            put("outbounds", JSONArray().apply {
                put(JSONObject().apply {
                    put("tag", "tunnel-out")
                    put("protocol", XrayTunnelSwitch.outboundProtocol())
                    put("settings", XrayTunnelSwitch.createOutboundSettings())
                    put("streamSettings", XrayTunnelSwitch.createStreamSettings(
                        usePlain = XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG
                    ))
                })
            })
            put("routing", JSONObject().apply {
                put("domainStrategy", "AsIs")
                put("rules", JSONArray())
            })
        }
    }

    /**
     * Adds a hint after a startup failure by matching substrings of the exception message. The
     * first matching branch wins, and a null or unmatched message logs nothing extra. The first
     * two checks are case-sensitive; the last two lowercase the message first. For example, a
     * message containing both "mkcp header & seed" and "TLS" logs only the mKCP hint.
     */
    private fun logStartupDiagnosis(throwable: Throwable) {
        val message = throwable.message.orEmpty()
        when {
            "proxyman.InboundConfig is not registered" in message -> {
                Log.e(
                    TAG,
                    "The bundled go.aar is missing Xray inbound proxyman registration. Outbound protocols may exist, but local proxy inbounds cannot start. Rebuild go.aar with xray-core app/proxyman/inbound and the required inbound packages imported."
                )
            }
            "mkcp header & seed" in message -> {
                Log.e(
                    TAG,
                    "The bundled Xray runtime rejects deprecated mKCP header/seed fields. Use current mKCP config or migrate both client and server to FinalMask together."
                )
            }
            message.lowercase().let { "sslhandshakeexception" in it || "tls" in it } -> {
                Log.e(
                    TAG,
                    "TLS handshake failed between the local HTTP proxy and the upstream route. Check whether the Xray outbound protocol, TLS setting, server name, and server-side config actually match."
                )
            }
            "aeadbadtagexception" in message.lowercase() -> {
                Log.e(TAG, "Remote config decryption failed. Check the AES key, nonce/tag layout, and ciphertext source.")
            }
        }
    }

    /**
     * FileOutputStream truncates any existing file, so each start replaces the previous config.
     * The returned absolute path is what Mobile.run receives.
     */
    private fun writeClientConfig(): String {
        val configFile = File(context.filesDir, XRAY_CONFIG_FILE_NAME)
        FileOutputStream(configFile).use { output ->
            output.write(createClientConfig().toString().toByteArray(Charsets.UTF_8))
        }
        return configFile.absolutePath
    }

    // Holds the lock throughout, so a second caller cannot rewrite the config while the runtime
    // that the first one launched reads it.
    @Synchronized
    fun start(): Boolean {
        synchronized(this) {
            if (isRunning) {
                return true
            }
        }
        val configPath = writeClientConfig()
        Log.d(TAG, "Starting Xray runtime with ${XrayTunnelSwitch.modeName()} client config")
        Log.v(TAG, "Config path: $configPath")
        // A return or throw from Mobile.run counts as the end of the runtime: the exit block below
        // then marks the manager stopped. The identity check on runtimeThread keeps a finished
        // thread from clearing a newer thread's registration.
        val thread = Thread({
            try {
                // The gomobile bridge gets the application context, not the caller's context,
                // before any Go code runs.
                Seq.setContext(context.applicationContext)
                Mobile.run(configPath)
            } catch (throwable: Throwable) {
                Log.w(TAG, "Native runtime start failed", throwable)
                logStartupDiagnosis(throwable)
            }
            synchronized(this@GoManager) {
                isRunning = false
                if (runtimeThread === Thread.currentThread()) {
                    runtimeThread = null
                }
            }
        }, "xray-runtime")
        // The thread is registered and isRunning set before it starts, so its exit block always
        // runs after this claim.
        synchronized(this) {
            if (isRunning) {
                return true
            }
            runtimeThread = thread
            isRunning = true
        }
        // If the thread cannot be started, the claim made above is rolled back so that a later
        // start() can try again, and false is returned.
        return try {
            thread.start()
            true
        } catch (throwable: Throwable) {
            synchronized(this) {
                isRunning = false
                if (runtimeThread === thread) {
                    runtimeThread = null
                }
            }
            Log.w(TAG, "Failed to launch Xray runtime thread", throwable)
            false
        }
    }

    /**
     * Calls Mobile.stop whenever a runtime is claimed or recorded, then waits up to timeoutMs
     * (3,000 ms by default) for the thread. The join is skipped when stop runs on the runtime
     * thread itself, because a thread cannot wait for its own end.
     */
    fun stop(timeoutMs: Long = STOP_WAIT_TIMEOUT_MS): Boolean {
        val activeThread = synchronized(this) {
            if (!isRunning && runtimeThread == null) {
                return true
            }
            runtimeThread
        }
        try {
            Mobile.stop()
        } catch (throwable: Throwable) {
            Log.w(TAG, "Native runtime stop failed", throwable)
        }

        if (activeThread != null && activeThread !== Thread.currentThread()) {
            try {
                activeThread.join(timeoutMs)
            } catch (throwable: Throwable) {
                Log.w(TAG, "Waiting for Xray runtime thread to stop failed", throwable)
            }
        }
        // With no thread recorded, this counts as stopped. If the thread is still alive after the
        // wait, isRunning stays true. A following start() then returns true without launching a
        // new runtime, and stop() can be called again.
        val stopped = activeThread == null || !activeThread.isAlive
        if (stopped) {
            synchronized(this) {
                isRunning = false
                if (runtimeThread === activeThread) {
                    runtimeThread = null
                }
            }
        } else {
            Log.w(TAG, "Xray runtime thread did not stop within ${timeoutMs}ms")
        }
        return stopped
    }

    fun proxyAddress(): String = ProxyConfig.proxyAddress()

    companion object {
        private const val TAG = "GoManager"
        private const val XRAY_CONFIG_FILE_NAME = "xray-client-config.json"
        private const val STOP_WAIT_TIMEOUT_MS = 3_000L
    }
}
