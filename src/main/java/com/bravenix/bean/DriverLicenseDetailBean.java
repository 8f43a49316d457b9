package com.bravenix.bean;

import java.io.Serializable;

/**
 * One entry of the "license" list in a profile reply. No code reads an entry's fields, so none
 * are declared and Gson skips the entry's keys.
 */
public class DriverLicenseDetailBean implements Serializable {
}
