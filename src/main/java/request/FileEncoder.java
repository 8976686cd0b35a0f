package request;

import java.io.File;

/**
 * Encoder of T data into a file, with options supplied per call.
 */
public interface FileEncoder<T> {
    /**
     * Writes the given data to the given file.
     * @param data The data to write.
     * @param file The File to write the data to.
     * @param options The options to apply to the encoder.
     */
    boolean encode(T data, File file, Options options);
}
