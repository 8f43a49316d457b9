package com.bravenix.communicator;

import com.bravenix.bean.SocketData;

/**
 * It is a SocketCommunicator interface having a abstract method that take event_name and Socket Data Modal class object
 */

public interface SocketCommunicator {
    /**
     * Event name tells the receiver how to interpret the accompanying socket data.
     */
    void socketData(String event_name, SocketData socketData);
}
