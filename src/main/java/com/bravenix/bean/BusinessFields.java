package com.bravenix.bean;

/**
 * One entry of the "BusinessFields" list in the app-status reply; the list is stored whole in the
 * session. No code reads an entry's fields, so none are declared and Gson skips the entry's keys.
 */
public class BusinessFields {
}
