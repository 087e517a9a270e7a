/*
 * Tracks the foreground activity through lifecycle callbacks that it registers on the Application
 * when constructed. It holds the activity weakly, so a finished activity can still be collected.
 * Resume replaces the held activity. Pause clears it only when the paused activity is the one
 * held, so a late pause from an older activity cannot erase a newer one.
 */
package com.velvovik.internal.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The application context and the resumed activity; an activity given at creation counts as resumed. */
public class ContextService implements Application.ActivityLifecycleCallbacks {
    private final Context context;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public ContextService(Context context) {
        this.context = context.getApplicationContext();
        if (context instanceof Activity) activity = new WeakReference<>((Activity) context);
        ((Application) this.context).registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() { return context; }

    public Activity getActivityOrNull() { return activity.get(); }

    public Activity getActivity() {
        Activity current = activity.get();
        // Callers that can cope without an activity should use getActivityOrNull instead of
        // catching this exception.
        if (current == null) throw new IllegalStateException("No resumed activity");
        return current;
    }

    @Override
    public void onActivityResumed(Activity resumed) { activity = new WeakReference<>(resumed); }

    @Override
    public void onActivityPaused(Activity paused) { if (activity.get() == paused) activity.clear(); }

    @Override
    public void onActivityCreated(Activity a, Bundle state) {}

    @Override
    public void onActivityStarted(Activity a) {}

    @Override
    public void onActivityStopped(Activity a) {}

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) {}

    @Override
    public void onActivityDestroyed(Activity a) {}
}
