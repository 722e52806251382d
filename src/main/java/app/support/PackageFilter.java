package app.support;

import android.content.pm.PackageInfo;

/** Which installed packages are reported, and the installed version of a package. */
public final class PackageFilter {
    /** The installed versionCode of the package, or -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        PackageInfo info = PackageUtil.getPackageInfo(packageName);
        return info == null ? -1 : info.versionCode;
    }

    /** Drops the platform's own packages; any other name is kept as it is. */
    public static String filter(String packageName) {
        // Exactly "android" and every "com.android." name count as platform; a null name also
        // gives null.
        if (packageName == null || packageName.equals("android") || packageName.startsWith("com.android.")) {
            return null;
        }
        return packageName;
    }
}
