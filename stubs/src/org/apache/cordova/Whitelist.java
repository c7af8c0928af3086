/*
 * Stand-in for Apache Cordova Android 3.6: URL patterns a page may reach ("*" allows all).
 */
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class Whitelist {
    private final List<String> patterns = new ArrayList<String>();

    public void addWhiteListEntry(String origin, boolean subdomains) {
        patterns.add(origin);
    }

    public boolean isUrlWhiteListed(String uri) {
        if (uri == null) {
            return false;
        }
        if (uri.startsWith("file:") || uri.startsWith("javascript:") || uri.startsWith("about:")) {
            return true;
        }
        for (String p : patterns) {
            if ("*".equals(p) || uri.startsWith(p)) {
                return true;
            }
        }
        return false;
    }
}
