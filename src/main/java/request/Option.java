/*
 * A named option for load requests. Its identity is the key alone; value is the default that
 * Options.get returns when no entry is set; updater writes a set value into a disk cache digest,
 * using key bytes that are filled in lazily.
 */
package request;

import common.TextBuilder;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {
    public final String key;
    public final T value;
    public final Updater<T> updater;

    /**
     * Filled lazily by Options.updateDiskCacheKey and shared by every Options instance using this
     * option.
     */
    public volatile byte[] keyBytes;

    public static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public final void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };

    /**
     * An empty or null key is rejected, because equals and hashCode rely on it.
     */
    public Option(String key, T value, Updater<T> updater) {
        if(TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        } else {
            this.key = key;
            this.value = value;
            this.updater = updater;
        }
    }

    public static <T> Option<T> of(String key, T value) {
        // EMPTY_UPDATER adds nothing to the digest, so options made here never change the disk
        // cache key.
        return new Option(key, value, EMPTY_UPDATER);
    }

    /**
     * Only the key is compared, so two options with the same key but different defaults or
     * updaters count as one entry in Options.
     */
    @Override
    public final boolean equals(Object o) {
        if(o instanceof Option) {
            Option<?> other = (Option)o;
            return this.key.equals(other.key);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return TextBuilder.builder("Option{key='").append(this.key).append('\'').append('}').toString();
    }

    /**
     * Receives the option's key bytes and its current value, and may feed both into the digest.
     */
    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
