package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** One cache-key rule per signed CDN domain: on that domain (or a subdomain) the signature params are dropped. */
public final class CacheKeyRules {
    public static final List RULES = buildRules();

    public final String domain;
    public final Set params;

    public CacheKeyRules(String domain, Set params) {
        this.domain = domain;
        this.params = params;
    }

    public boolean matches(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    private static List buildRules() {
        ArrayList rules = new ArrayList();
        for (Object domain : CacheKeyUrl.cdnHosts) {
            rules.add(new CacheKeyRules((String) domain, CacheKeyUrl.signedQueryParams));
        }
        return Collections.unmodifiableList(rules);
    }
}
