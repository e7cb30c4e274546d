/*
 * Stand-in for the crash-reporting SDK's entry point, which no registry serves. It starts no
 * reporting and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
