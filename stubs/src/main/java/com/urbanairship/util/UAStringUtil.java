// Stand-in for Urban Airship's UAStringUtil: string joining.
package com.urbanairship.util;

import android.text.TextUtils;

import java.util.Collection;

public class UAStringUtil {

    public static String join(Collection<String> strings, String delimiter) {
        return TextUtils.join(delimiter, strings);
    }
}
