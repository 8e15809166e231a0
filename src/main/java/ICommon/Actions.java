/*
 * Holds the broadcast action strings the service listens for, split into a USB/media group and a
 * system group. Each group also gathers its actions into an ALL_ACTION array that a caller can
 * loop over instead of naming each one.
 */
package ICommon;

import android.net.ConnectivityManager;

public class Actions {
    public final static String BACKLIGHT_STATE = "ICService.BACKLIGHT_STATE";

    public static class USB_ACTION {
        public final static String MEDIA_MOUNTED ="android.intent.action.MEDIA_MOUNTED";
        public final static String MEDIA_EJECT ="android.intent.action.MEDIA_EJECT";
        public final static String MEDIA_UNMOUNTED ="android.intent.action.MEDIA_UNMOUNTED";
        public final static String MEDIA_SCANNER_STARTED ="android.intent.action.MEDIA_SCANNER_STARTED";
        public final static String MEDIA_SCANNER_FINISHED ="android.intent.action.MEDIA_SCANNER_FINISHED";

        public final static String[] ALL_ACTION = {
                MEDIA_MOUNTED,MEDIA_EJECT,MEDIA_UNMOUNTED,MEDIA_SCANNER_STARTED,MEDIA_SCANNER_FINISHED
        };
    }

    public static class SYSTEM_ACTION {
        public final static String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
        public final static String ACTIVITY_CHANGER = "android.activity.action.STATE_CHANGED";
        /**
         * Taken from the platform constant rather than spelled out, so it matches
         * ConnectivityManager's connectivity-change action.
         */
        public final static String CONNECTIVITY_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;
        public final static String ACTION_GLOBAL_BUTTON="android.intent.action.GLOBAL_BUTTON";
        public final static String VOLUME_CHANGED_ACTION="android.media.VOLUME_CHANGED_ACTION";

        /**
         * ACTION_GLOBAL_BUTTON is not listed here, so code that loops over this array does not
         * pick it up.
         */
        public final static String[] ALL_ACTION = {
                BOOT_COMPLETED,ACTIVITY_CHANGER,CONNECTIVITY_CHANGE,VOLUME_CHANGED_ACTION
        };
    }
}
