/*
 * An IOException for failed HTTP requests; only the int-only constructor puts a status code into
 * the message.
 */
package request;

import java.io.IOException;

public final class HttpException extends IOException {
    public HttpException(int statusCode) {
        super("Http request failed with status code: " + statusCode, null);
    }

    public HttpException(String detailMessage) {
        super(detailMessage, null);
    }

    public HttpException(String detailMessage, int statusCode) {
        super(detailMessage, null);
    }

    /**
     * Leaves both the message and the cause unset.
     */
    public HttpException() {

    }
}
