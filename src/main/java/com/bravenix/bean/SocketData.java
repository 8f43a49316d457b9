package com.bravenix.bean;

/**
 * Payload type of SocketCommunicator.socketData. Nothing implements that interface or reads a
 * payload's fields, so none are declared.
 */
public class SocketData {
}
