/*
 * Holds option values for a request and serves as a cache Key. set and putAll store entries keyed
 * by Option, get falls back to the option's default, and updateDiskCacheKey lets each set option's
 * updater add its key and value to the digest. Equality and hash come from the map, so two Options
 * with the same entries match.
 */
package request;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    public final CachedHashCodeArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    public Options() {

    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only options that were set take part; options left at their default add nothing to the
        // digest.
        for(int i = 0; i < values.size(); ++i) {
            Option option = values.keyAt(i);
            Object value = values.valueAt(i);
            Option.Updater updater = option.updater;
            // The key bytes are computed once and kept on the option.
            if (option.keyBytes == null) {
                // Two threads may both compute these bytes; each writes the same content, and
                // volatile publishes the array.
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if(o instanceof Options) {
            Options other = (Options)o;
            return values.equals(other.values);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + values + '}';
    }

    /**
     * An entry for an option with the same key is replaced.
     */
    public final <T> Options set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    public final void putAll(Options options) {
        // Entries from the other Options overwrite entries here that have the same key.
        this.values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.values);
    }

    public final <T> T get(Option<T> option) {
        // containsKey separates an explicit null from an absent entry: after set(option, null),
        // get returns null, not the default.
        if(!this.values.containsKey(option)) {
            return option.value;
        } else {
            @SuppressWarnings("unchecked")
            T result = (T)this.values.getOrDefault(option, null);
            return result;
        }
    }
}
