/*
 * Stand-in for the crash-reporting SDK's native crash kit, which no registry serves. It reports
 * nothing.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
