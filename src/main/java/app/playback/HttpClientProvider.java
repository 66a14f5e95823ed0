package app.playback;

import java.util.concurrent.TimeUnit;

/**
 * Each kind builds a client derived from an existing one; the three limits are set through b, c
 * and a.
 */
public final class HttpClientProvider implements h1.a_2 {
    public final int kind;
    public final ApiClient client;

    public HttpClientProvider(ApiClient apiClient, int i) {
        this.kind = i;
        this.client = apiClient;
    }

    @Override
    public final Object b() {
        int i = this.kind;
        ApiClient apiClient = this.client;
        switch (i) {
            case 0:
                r1.s_2 httpClient = apiClient.httpClient;
                r1.r_2 builder = httpClient.a();
                // Existing limits are capped at 4000, 6000 and 8000 ms. A non-positive y counts as
                // unset and becomes 8000.
                long min = Math.min(httpClient.z, 4000L);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                builder.b(min, unit);
                builder.c(Math.min(httpClient.A, 6000L), unit);
                int j = httpClient.y;
                builder.a(j > 0 ? Math.min(j, 8000L) : 8000L, unit);
                return new r1.s_2(builder);
            case 1:
                r1.r_2 builder2 = apiClient.httpClient.a();
                // Fixed limits of 2 s, 3 s and 3500 ms, whatever the base client has.
                TimeUnit seconds = TimeUnit.SECONDS;
                builder2.b(2L, seconds);
                builder2.c(3L, seconds);
                builder2.a(3500L, TimeUnit.MILLISECONDS);
                return new r1.s_2(builder2);
            default:
                // Starts from the supplied client and sets only the a limit to 1500 ms.
                r1.r_2 builder3 = ((r1.s_2) apiClient.clientSupplier.a()).a();
                builder3.a(1500L, TimeUnit.MILLISECONDS);
                return new r1.s_2(builder3);
        }
    }
}
