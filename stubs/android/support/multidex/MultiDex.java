/* Stand-in for the support library's MultiDex (not served here): install has nothing to do. */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        // Nothing to do on the JVM: there are no secondary dex files, all classes are on one class path.
    }
}
