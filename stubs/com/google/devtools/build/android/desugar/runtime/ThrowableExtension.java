// Stand-in for the desugar runtime class ThrowableExtension, which no registry here serves.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
