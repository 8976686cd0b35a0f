package request;

import android.content.Context;

import resource.DataResource;

/**
 * As a CacheKey, every transformation must also supply a digest update.
 */
public interface Transformation<T> extends CacheKey {
    DataResource<T> transform(Context context, DataResource<T> resource, int outWidth, int outHeight);
}
