// Stand-in for Urban Airship's AirshipConfigOptions: the app keys and log levels the app sets before take-off.
package com.urbanairship;

import android.content.Context;
import android.text.TextUtils;

public class AirshipConfigOptions {
    public String gcmSender;
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public int developmentLogLevel;
    public int productionLogLevel;
    public boolean inProduction;

    /**
     * No config file is read here, so the options come back without keys and are not valid.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }

    /**
     * Valid when the key and secret of the chosen mode (production or development) are set.
     */
    public boolean isValid() {
        if (inProduction) {
            return !TextUtils.isEmpty(productionAppKey) && !TextUtils.isEmpty(productionAppSecret);
        }
        return !TextUtils.isEmpty(developmentAppKey) && !TextUtils.isEmpty(developmentAppSecret);
    }
}
