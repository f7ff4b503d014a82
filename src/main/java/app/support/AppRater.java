package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Map;

public final class AppRater {

    private static final long MILLIS_IN_A_DAY = 86400000L;

    /**
     * Only the application context is kept, so the static instance holds no activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppRater INSTANCE = null;
    private final Context appContext;
    private boolean showOnLaunch = false;
    private boolean resetOnVersionCodeChange = false;
    private boolean resetOnVersionNameChange = false;
    private long minTimeSinceInstall = 10 * MILLIS_IN_A_DAY;
    /**
     * The byte settings cap at 127. Launch counts above that can never fall short of minLaunches.
     */
    private byte minLaunches = 10;
    private long minTimeSinceLastPrompt = MILLIS_IN_A_DAY;
    private byte minLaunchesSincePrompt = 0;
    private byte launchInterval = 1;
    /**
     * Short.MAX_VALUE means no prompt limit; withinMaxPrompts skips the stored count in that case.
     */
    private short maxPrompts = Short.MAX_VALUE;
    private final Map<String, Short> eventThresholds = new ArrayMap<>();

    private AppRater(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    private boolean withinMaxPrompts() {
        return maxPrompts == Short.MAX_VALUE ||
               AppRaterStorage.getPromptCount(appContext) < maxPrompts;
    }

    /**
     * Every named event must reach its threshold. An empty map always passes.
     */
    private boolean eventsMet() {
        if (eventThresholds.isEmpty()) {
            return true;
        } else {
            for (Map.Entry<String, Short> entry : eventThresholds.entrySet()) {
                if (AppRaterStorage.getEventCount(appContext, entry.getKey()) <
                    entry.getValue())
                    return false;
            }
            return true;
        }
    }

    /**
     * Uses wall-clock time. If the clock is set back before the stored time, the difference is
     * negative and the check fails.
     */
    private boolean elapsedAtLeast(long time, long min) {
        Date now = new Date();
        return (now.getTime() - time >= min);
    }

    private boolean installTimeMet() {
        return minTimeSinceInstall == 0 ||
               elapsedAtLeast(AppRaterStorage.getInstallTime(appContext),
                              minTimeSinceInstall);
    }

    private boolean launchCountMet() {
        return minLaunches == 0 ||
               AppRaterStorage.getLaunchCount(appContext) >= minLaunches;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean promptTimeMet() {
        // A stored prompt time of 0 is taken as never prompted, so the check passes.
        return minTimeSinceLastPrompt == 0 ||
               AppRaterStorage.getLastPromptTime(appContext) == 0 ||
               elapsedAtLeast(AppRaterStorage.getLastPromptTime(appContext),
                              minTimeSinceLastPrompt);
    }

    private boolean promptCountMet() {
        // A stored launch count of 0 at the last prompt is taken as never prompted.
        return minLaunchesSincePrompt == 0 ||
               AppRaterStorage.getLaunchesAtLastPrompt(appContext) == 0 ||
               AppRaterStorage.getLaunchCount(appContext) -
               AppRaterStorage.getLaunchesAtLastPrompt(appContext) >=
               minLaunchesSincePrompt;
    }

    /**
     * An interval of 1 passes on every launch and 0 never passes. With 3, only launch counts 3, 6,
     * 9 and so on pass.
     */
    private boolean launchIntervalMet() {
        return launchInterval == 1 ||
               (launchInterval != 0 &&
                AppRaterStorage.getLaunchCount(appContext) % launchInterval == 0);
    }

    /**
     * Returns the shared AppRater instance, creating it on first use.
     *
     * @param context The application or activity context
     * @return The shared instance of this class
     */
    @NonNull
    public static AppRater getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            synchronized (AppRater.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppRater(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Gets whether prompting is enabled.
     *
     * @return Whether showing prompts is enabled
     */
    public boolean isEnabled() {
        return AppRaterStorage.isEnabled(appContext);
    }

    /**
     * Indicates that the app has been launched successfully, for counting purposes.
     */
    public void onLaunch() {
        // The first run only records the install time and is not counted as a launch.
        if (AppRaterStorage.isFirstRun(appContext)) {
            AppRaterStorage.initializeInstallTime(appContext);
        } else {
            // The count is stored as a short, so after 32767 the increment wraps to -32768.
            AppRaterStorage.setLaunchCount(appContext,
                                           (short) (AppRaterStorage.getLaunchCount(appContext) +
                                                    1));
            // Storing the new value means each version change acts once. When the reset flag is
            // set, a change turns prompting off through setDontAskAgain(true).
            if (AppVersion.getLongVersionCode(appContext) !=
                AppRaterStorage.getStoredVersionCode(appContext)) {
                if (resetOnVersionCodeChange) {
                    setDontAskAgain(true);
                }
                AppRaterStorage.storeVersionCode(appContext);
            }
            if (!AppVersion.getVersionName(appContext).equals(
                AppRaterStorage.getStoredVersionName(appContext))) {
                if (resetOnVersionNameChange) {
                    setDontAskAgain(true);
                }
                AppRaterStorage.storeVersionName(appContext);
            }
        }
    }

    /**
     * Sets whether to disable prompting.
     * Call this to have the user permanently opt out of being asked to rate.
     *
     * @param value whether to permanently disable asking
     * @return This instance, for easy chaining.
     */
    @NonNull
    public AppRater setDontAskAgain(boolean value) {
        AppRaterStorage.setDontAskAgain(appContext, value);
        return this;
    }

    /**
     * Sets the minimum amount of time (in days) after the first run required before the prompt will be shown.
     * If you specify 0, this criterion will always be met.  Defaults to 10 days.
     *
     * @param days The number of days
     * @return This instance, for easy chaining.
     */
    @NonNull
    public AppRater setMinDaysSinceInstall(byte days) {
        // The byte widens to short. 10 days gives 864,000,000 ms.
        return setInstallInterval(MILLIS_IN_A_DAY, days);
    }

    /**
     * Sets the minimum number of launches required before the prompt will be shown.
     * If you specify 0, this criterion will always be met.  Defaults to 10.
     *
     * @param launches The number of launches required
     * @return This instance, for easy chaining.
     */
    @NonNull
    public AppRater setMinLaunches(byte launches) {
        minLaunches = launches;
        return this;
    }

    /**
     * Sets the minimum amount of time (in days) after a prompt should be shown again.
     * If you specify 0, this criterion will always be met.  Defaults to 1 day.
     *
     * @param days The number of days
     * @return This instance, for easy chaining.
     */
    @NonNull
    public AppRater setMinDaysSincePrompt(byte days) {
        return setPromptInterval(MILLIS_IN_A_DAY, days);
    }

    /**
     * Sets the time period after which the prompt should be shown again.
     * The time will be the multiple of base and systemInterval.
     * If you specify base as 0, this criterion will always be met.
     * Defaults to the multiple of one day and 1.
     *
     * @param base              length of one time unit in milliseconds
     * @param systemInterval    number of time units
     * @return This instance, for easy chaining.
     */
    @NonNull
    public AppRater setPromptInterval(long base, short systemInterval) {
        // The multiplication is done in long. One day times 3 is 259,200,000 ms. A zero base or a
        // zero count makes the time check always pass.
        minTimeSinceLastPrompt = base * systemInterval;
        return this;
    }

    /**
     * Sets the time period after the first run after which the prompt should be shown.
     * If you specify base as 0, this criterion will always be met.  Defaults to 10 days.
     * The time will be calculated as the multiple of base and systemInterval.
     *
     * @param base              length of one time unit in milliseconds
     * @param systemInterval    number of time units
     * @return This instance, for easy chaining.
     */
    @NonNull
    public AppRater setInstallInterval(long base, short systemInterval) {
        minTimeSinceInstall = base * systemInterval;
        return this;
    }

    /**
     * Checks whether the prompt should be shown at this time.
     *
     * @return true if the prompt should be shown
     */
    public boolean shouldShow() {
        // All criteria must hold. The && short-circuits, so the storage reads after isEnabled are
        // skipped once any check fails.
        return isEnabled() &&
               launchCountMet() &&
               launchIntervalMet() &&
               installTimeMet() &&
               promptTimeMet() &&
               promptCountMet() &&
               eventsMet() &&
               withinMaxPrompts();
    }
}
