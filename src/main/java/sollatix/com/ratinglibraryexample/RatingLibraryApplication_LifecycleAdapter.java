/*
 * Forwards lifecycle events to the application object: when callMethods is invoked, only a
 * non-wildcard ON_START event calls onAppForegrounded.
 */
package sollatix.com.ratinglibraryexample;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RatingLibraryApplication_LifecycleAdapter implements GeneratedAdapter {
    final RatingLibraryApplication application;

    RatingLibraryApplication_LifecycleAdapter(RatingLibraryApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // A present logger must approve the call, so the method is not repeated for one event;
        // without a logger it always runs.
        if (!onAny && event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onAppForegrounded", 1))) {
            this.application.onAppForegrounded();
        }
    }
}
