// Stand-in for Fabric: starting kits is only written to the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric();
        for (Kit kit : kits) {
            // Kits are only logged, never initialized.
            Log.i(TAG, "Started " + kit.getClass().getSimpleName());
        }
        return fabric;
    }
}
