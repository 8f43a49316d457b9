/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 */
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.Configuration;

public interface ConfigurationListener {
    void onConfigurationFetched(Configuration configuration);
}
