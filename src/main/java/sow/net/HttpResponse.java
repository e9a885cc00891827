/*
 * An immutable pair of status code and body text; nothing here checks the code, so callers decide
 * what counts as success.
 */
package sow.net;

/**
 * An HTTP answer: the status code and the body as text.
 */
public class HttpResponse {
    private final int statusCode;
    private final String content;

    public HttpResponse(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}
