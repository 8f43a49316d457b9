/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here. Requests go for real to the Google Directions web service.
 */
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionRequest;

public final class GoogleDirection {
    private GoogleDirection() {
    }

    /** Starts a request signed with the given API key. */
    public static DirectionRequest withServerKey(String apiKey) {
        return new DirectionRequest(apiKey);
    }
}
