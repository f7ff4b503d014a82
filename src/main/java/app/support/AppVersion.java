/*
 * Looks up the app's package name, version name and version codes and caches each in a static
 * field for the rest of the process. Each getter fills its cache on the first call and returns ""
 * or 0 when the lookup throws or yields null; in that case the cache stays null, so the next call
 * tries again. Before Android P the long code is derived from the int code; from P on, the int
 * code is derived from the long code, so on any one release the two getters call each other in
 * only one direction.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AppVersion {

    @Nullable
    private static String cachedPackageName, cachedVersionName;

    @Nullable
    private static Integer cachedVersionCode;

    @Nullable
    private static Long cachedLongVersionCode;

    public static final AppVersion INSTANCE = new AppVersion();

    private AppVersion() {
    }

    @NonNull
    public static String getPackageName(@NonNull Context context) {
        if (cachedPackageName == null) {
            cachedPackageName = context.getPackageName();
        }
        // Falls back to "" if the context reports no package name, which keeps the @NonNull
        // promise.
        return (cachedPackageName == null) ? "" : cachedPackageName;
    }

    @NonNull
    public static String getVersionName(@NonNull Context context) {
        if (cachedVersionName == null) {
            try {
                cachedVersionName = context.getPackageManager()
                    .getPackageInfo(getPackageName(context), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return (cachedVersionName == null) ? "" : cachedVersionName;
    }

    public static int getVersionCode(@NonNull Context context) {
        if (cachedVersionCode == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                try {
                    //noinspection deprecation
                    cachedVersionCode = context.getPackageManager()
                        .getPackageInfo(getPackageName(context), 0).versionCode;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            } else {
                // Keeps only the low 32 bits of the long code; for example, 0x100000005 becomes 5.
                cachedVersionCode =
                    (int) (getLongVersionCode(context) & 0xFFFFFFFFL);
            }
        }
        return (cachedVersionCode == null) ? 0 : cachedVersionCode;
    }

    public static long getLongVersionCode(@NonNull Context context) {
        if (cachedLongVersionCode == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // The mask stops a negative int from sign-extending, so an int code of -1 becomes
                // 4294967295 rather than -1.
                cachedLongVersionCode = getVersionCode(context) & 0xFFFFFFFFL;
            } else {
                try {
                    //noinspection ConstantConditions
                    cachedLongVersionCode = context.getPackageManager()
                        .getPackageInfo(getPackageName(context), 0).getLongVersionCode();
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return (cachedLongVersionCode == null) ? 0 : cachedLongVersionCode;
    }
}
