/*
 * A single no-argument callback, updateData, that returns nothing.
 */
package com.bravenix.communicator;

public interface HistoryCommunicator {
    void updateData();
}
