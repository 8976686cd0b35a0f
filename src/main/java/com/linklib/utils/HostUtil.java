package com.linklib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.linklib.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The API hosts (the full URLs given to init, comma separated, that requests are posted to) with
 * failover, and the data and VOD hosts: the scheme://host:port of the API host in use.
 */
public class HostUtil {
    private static final HostUtil INS = new HostUtil();
    private final List<String> apiHosts = new ArrayList<>();
    private final List<String> dataHosts = new ArrayList<>();
    private int apiIndex;
    private int dataIndex;
    private String vodHost = "";

    public static HostUtil Ins() {
        return INS;
    }

    /** Starts from the host saved by the last good login (a setting), then the given hosts. */
    public synchronized void init(Context context, String innerHost) {
        apiHosts.clear();
        dataHosts.clear();
        apiIndex = dataIndex = 0;
        String cached = AppAdapter.getInstance().getStr(context.getString(R.string.cache_spec_api_hosts), "");
        if (!TextUtils.isEmpty(cached)) {
            apiHosts.add(cached);
        }
        if (innerHost != null) {
            for (String host : innerHost.split(",")) {
                host = host.trim();
                if (!host.isEmpty() && !apiHosts.contains(host)) {
                    apiHosts.add(host);
                }
            }
        }
        for (String host : apiHosts) {
            String origin = originOf(host);
            if (!dataHosts.contains(origin)) {
                dataHosts.add(origin);
            }
        }
        syncApiAndDataHost(getCurApiHost());
    }

    public synchronized void release() {
        apiHosts.clear();
        dataHosts.clear();
        apiIndex = dataIndex = 0;
        vodHost = "";
    }

    public synchronized String getCurApiHost() {
        return apiHosts.isEmpty() ? "" : apiHosts.get(apiIndex);
    }

    public synchronized int getApiHostNum() {
        return apiHosts.size();
    }

    public synchronized void switchNextApiHost() {
        if (!apiHosts.isEmpty()) {
            apiIndex = (apiIndex + 1) % apiHosts.size();
        }
    }

    /** The API hosts come from init, not from a data API, so a working one is worth remembering. */
    public boolean getApiHostsNoDataApi() {
        return true;
    }

    public synchronized void setHostForCurApi(String host) {
        int index = TextUtils.isEmpty(host) ? -1 : apiHosts.indexOf(host);
        if (index >= 0) {
            apiIndex = index;
        }
    }

    /** Points the data and VOD hosts at the origin of the given API host. */
    public synchronized void syncApiAndDataHost(String apiHost) {
        if (TextUtils.isEmpty(apiHost)) {
            return;
        }
        String origin = originOf(apiHost);
        int index = dataHosts.indexOf(origin);
        if (index < 0) {
            dataHosts.add(origin);
            index = dataHosts.size() - 1;
        }
        dataIndex = index;
        vodHost = origin;
    }

    public synchronized String getCurDataHost() {
        return dataHosts.isEmpty() ? "" : dataHosts.get(dataIndex);
    }

    public synchronized void switchNextDataHost() {
        if (!dataHosts.isEmpty()) {
            dataIndex = (dataIndex + 1) % dataHosts.size();
        }
    }

    public synchronized String getCurVodHost() {
        return vodHost;
    }

    private static String originOf(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() != null && uri.getHost() != null) {
                return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
            }
        } catch (Exception e) {
        }
        return url;
    }
}
