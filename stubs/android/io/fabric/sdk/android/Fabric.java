/*
 * Stand-in for Fabric, which is not served here: the kits this app hands it need no set-up.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
