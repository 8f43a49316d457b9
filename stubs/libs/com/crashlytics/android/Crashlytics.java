/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android), which can't be had here: a kit that
 * reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
