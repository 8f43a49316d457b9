/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here.
 */
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

/**
 * Told on the main thread how a directions request went: the parsed answer with its raw JSON
 * (whatever its status), or the error when none came back.
 */
public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
