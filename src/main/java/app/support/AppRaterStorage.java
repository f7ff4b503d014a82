/*
 * Static accessors over one private preferences file that records whether the rating prompt was
 * turned off, when the app was installed, how often it launched and prompted, and which version
 * last ran. Every call reopens the file through prefs, and each write uses apply, so later reads
 * see the new value at once while the disk write happens in the background. Counts are stored as
 * ints and read back as shorts.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * AppRater's counters, kept in the app's shared preferences.
 */
final class AppRaterStorage {

    private static final String PREFS_NAME = "app_rater";
    private static final String KEY_DONT_ASK_AGAIN = "dont_ask_again";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_PROMPT_COUNT = "prompt_count";
    /**
     * Joined with the caller's event name, so each event keeps its own counter key.
     */
    private static final String KEY_EVENT_COUNT_PREFIX = "event_count_";
    private static final String KEY_LAST_PROMPT_TIME = "last_prompt_time";
    private static final String KEY_LAUNCHES_AT_LAST_PROMPT = "launches_at_last_prompt";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_VERSION_NAME = "version_name";

    /**
     * Has only static members, so it is never instantiated.
     */
    private AppRaterStorage() {
    }

    private static SharedPreferences prefs(@NonNull Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static boolean isEnabled(@NonNull Context context) {
        // Enabled until the flag is set to true; a missing key counts as enabled.
        return !prefs(context).getBoolean(KEY_DONT_ASK_AGAIN, false);
    }

    static void setDontAskAgain(@NonNull Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DONT_ASK_AGAIN, value).apply();
    }

    /**
     * The first run is the one before the install time is recorded.
     */
    static boolean isFirstRun(@NonNull Context context) {
        // Checks whether the key is present, not its value, so this stays true until
        // initializeInstallTime writes the key.
        return !prefs(context).contains(KEY_INSTALL_TIME);
    }

    static void initializeInstallTime(@NonNull Context context) {
        prefs(context).edit().putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).apply();
    }

    static long getInstallTime(@NonNull Context context) {
        // Returns 0 when no install time has been written.
        return prefs(context).getLong(KEY_INSTALL_TIME, 0L);
    }

    static short getLaunchCount(@NonNull Context context) {
        // The cast keeps the low 16 bits, so a stored value above 32767 reads back negative; a
        // missing key gives 0.
        return (short) prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    static void setLaunchCount(@NonNull Context context, short launchCount) {
        // The short widens to an int for storage.
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
    }

    static short getPromptCount(@NonNull Context context) {
        return (short) prefs(context).getInt(KEY_PROMPT_COUNT, 0);
    }

    static short getEventCount(@NonNull Context context, @NonNull String eventName) {
        return (short) prefs(context).getInt(KEY_EVENT_COUNT_PREFIX + eventName, 0);
    }

    static long getLastPromptTime(@NonNull Context context) {
        return prefs(context).getLong(KEY_LAST_PROMPT_TIME, 0L);
    }

    static short getLaunchesAtLastPrompt(@NonNull Context context) {
        return (short) prefs(context).getInt(KEY_LAUNCHES_AT_LAST_PROMPT, 0);
    }

    static long getStoredVersionCode(@NonNull Context context) {
        return prefs(context).getLong(KEY_VERSION_CODE, 0L);
    }

    static void storeVersionCode(@NonNull Context context) {
        // Stores the running app's version code, which getStoredVersionCode returns until the next
        // store; before the first store it returns 0.
        prefs(context).edit().putLong(KEY_VERSION_CODE, AppVersion.getLongVersionCode(context)).apply();
    }

    @NonNull
    static String getStoredVersionName(@NonNull Context context) {
        return prefs(context).getString(KEY_VERSION_NAME, "");
    }

    static void storeVersionName(@NonNull Context context) {
        prefs(context).edit().putString(KEY_VERSION_NAME, AppVersion.getVersionName(context)).apply();
    }
}
