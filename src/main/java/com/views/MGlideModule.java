/*
 * Replaces Glide's loader for GlideUrl models with one built on a shared OkHttpClient.
 * Factory.build gives Glide a Loader, the Loader gives one Fetcher per load, and the Fetcher
 * builds the request and runs it synchronously. It hands the body stream to Glide, which later
 * calls cleanup or cancel. The static client and factory are created under the class lock by
 * resume. linkManager and appContext are read once per fetch, so a request made before both are
 * set carries only the URL's own headers.
 */
package com.views;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.linklib.listeners.OnSimpleActListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import link.core.LinkManager;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide module (registered in the manifest) that fetches images with OkHttp and sends the login
 * engine's user headers with each request, once the home screen has set linkManager and
 * appContext. client and factory are made on first use and again after they were cleared.
 */
public final class MGlideModule implements GlideModule {
    public static LinkManager linkManager;
    public static Context appContext;
    public static ModelLoaderFactory<GlideUrl, InputStream> factory;
    public static OkHttpClient client;
    public static boolean paused;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        resume();
        // resume runs first so the factory is never null when it is registered.
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }

    /** Makes the client and the loader factory again if they were cleared. */
    public static synchronized void resume() {
        if (client == null) {
            client = new OkHttpClient();
        }
        if (factory == null) {
            factory = new Factory();
        }
    }

    /**
     * Goes through resume, so a client that was cleared is created again before it is used.
     */
    static synchronized OkHttpClient client() {
        resume();
        return client;
    }

    /** Keeps the module ready while the login engine reports. */
    public static class LinkListener extends OnSimpleActListener {
        public Object owner;

        public LinkListener(Object owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess() {
            resume();
        }
    }

    static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new Loader();
        }

        @Override
        public void teardown() {
        }
    }

    static final class Loader implements ModelLoader<GlideUrl, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
            return new LoadData<>(model, new Fetcher(model));
        }

        @Override
        public boolean handles(GlideUrl model) {
            // Claims every GlideUrl, so all network image loads go through Fetcher.
            return true;
        }
    }

    static final class Fetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private volatile Call call;
        private ResponseBody body;
        private InputStream stream;

        Fetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> h : url.getHeaders().entrySet()) {
                // addHeader keeps every value the URL carries, including repeated names.
                builder.addHeader(h.getKey(), h.getValue());
            }
            // Copied to locals so the null check and the call see the same values even if the
            // statics change meanwhile.
            LinkManager lm = linkManager;
            Context ctx = appContext;
            Map<String, String> inner = lm == null || ctx == null ? null : lm.reqInnerHeaders(ctx, false);
            if (inner != null) {
                for (Map.Entry<String, String> h : inner.entrySet()) {
                    // header() replaces earlier values, so a login header overrides a URL header
                    // of the same name.
                    builder.header(h.getKey(), h.getValue());
                }
            }
            // Stored in a volatile field so cancel, called from another thread, sees the running
            // call.
            call = client().newCall(builder.build());
            try {
                // Blocks the Glide worker thread until the response headers arrive.
                Response response = call.execute();
                body = response.body();
                // A failed or empty response is reported with its message and status code; body is
                // still kept so cleanup closes it.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // Wraps the stream with the declared length so a body shorter than announced fails
                // on read instead of yielding a truncated image.
                stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The stream is closed before the body; an error while closing is ignored because the
            // load is already over.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            // Reads the field once; a cancel before loadData has created a call does nothing.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Tells Glide the data came from the network.
            return DataSource.REMOTE;
        }
    }
}
