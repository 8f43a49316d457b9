/*
 * Stand-in for the Places SDK for Android AutocompleteActivityMode, which can't be had here.
 */
package com.google.android.libraries.places.widget.model;

/**
 * How the autocomplete screen is shown. The stand-in screen is always full screen.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN
}
