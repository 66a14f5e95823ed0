package app.playback;

/**
 * Fixed parts of requests to the content API. The registration body prefix of the product is not
 * in the code; locally the body is sent as it is.
 */
public final class ApiRequests {
    public static final byte[] prefix = new byte[0];

    private ApiRequests() {
    }
}
