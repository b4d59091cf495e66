/*
 * A Robolectric shadow whose single static method replaces the method of the same name in the
 * class named in @Implements.
 */
package com.calraria.android;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 reads android.os.Build through the system class loader, which under Robolectric fails;
 * this hands it the sandbox's SDK level instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
