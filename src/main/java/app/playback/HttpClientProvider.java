/*
 * Builds an OkHttpClient from the ApiClient's clients with a timeout profile chosen by kind:
 * capped existing limits, fixed short limits, or a short call limit only.
 */
package app.playback;

import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Function0 {
    public final int kind;
    public final ApiClient client;

    public HttpClientProvider(ApiClient apiClient, int i) {
        this.kind = i;
        this.client = apiClient;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        ApiClient apiClient = this.client;
        // Each branch starts from newBuilder(), so the derived client shares the base client's
        // connection pool and dispatcher and differs only in its timeouts.
        switch (i) {
            case 0:
                OkHttpClient httpClient = apiClient.httpClient;
                OkHttpClient.Builder builder = httpClient.newBuilder();
                // Existing limits are only lowered: a 10000 ms connect timeout becomes 4000 ms,
                // while 2000 ms stays 2000 ms.
                long min = Math.min(httpClient.connectTimeoutMillis(), 4000L);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                builder.connectTimeout(min, unit);
                builder.readTimeout(Math.min(httpClient.readTimeoutMillis(), 6000L), unit);
                int j = httpClient.callTimeoutMillis();
                // A call timeout of 0 means none in OkHttp, so it is replaced by 8000 ms rather
                // than kept.
                builder.callTimeout(j > 0 ? Math.min(j, 8000L) : 8000L, unit);
                return builder.build();
            case 1:
                OkHttpClient.Builder builder2 = apiClient.httpClient.newBuilder();
                TimeUnit seconds = TimeUnit.SECONDS;
                builder2.connectTimeout(2L, seconds);
                builder2.readTimeout(3L, seconds);
                builder2.callTimeout(3500L, TimeUnit.MILLISECONDS);
                return builder2.build();
            default:
                // Any kind other than 0 and 1 starts from the client returned by clientSupplier
                // and changes only its call timeout.
                OkHttpClient.Builder builder3 = ((OkHttpClient) apiClient.clientSupplier.getValue()).newBuilder();
                builder3.callTimeout(1500L, TimeUnit.MILLISECONDS);
                return builder3.build();
        }
    }
}
