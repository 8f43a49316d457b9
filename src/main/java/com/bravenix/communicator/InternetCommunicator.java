package com.bravenix.communicator;

/**
 * It is having abstract method of InternetCommunicator interface
 */

public interface InternetCommunicator {
    /**
     * Called to repeat the last action after connectivity is restored.
     */
    void retry();
}
