package com.bravenix.communicator;

/**
 * It is having abstract method of OutstationCommunicator interface
 */

public interface OutstationCommunicator {
    /**
     * Page is an index into the hosting pager.
     */
    void changePage(int page);

    void destroy();
}
