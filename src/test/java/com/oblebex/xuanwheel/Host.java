package com.oblebex.xuanwheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of the host: running the main looper while the app's own threads work, and
 * following a screen to the next one it starts.
 */
public final class Host {

    private Host() {
    }

    /** Runs the main looper for a while, giving the app's timers and worker threads real time too. */
    public static void run(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the screen starts, waiting up to 10 s for it; null if none. */
    public static Intent nextActivity(Activity activity) {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            run(100);
        }
        return null;
    }

    /** The first view of the given type below the view, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
