/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravenix.settings.emergencycontact;

class EmergencyContacts {
}
