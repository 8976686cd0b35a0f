package com.linklib.data;

import java.util.concurrent.Future;

/** State of one ping run: the host, its output and the packet loss in percent. */
public class PingHelper {
    private volatile boolean running;
    private String host;
    private Future<?> task;
    private volatile String queue = "";
    private volatile int lossPkgNum = -1;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public int getLossPkgNum() {
        return lossPkgNum;
    }

    public void setLossPkgNum(int lossPkgNum) {
        this.lossPkgNum = lossPkgNum;
    }

    /** Cancels the ping task if it still runs. */
    public void release() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        running = false;
    }
}
