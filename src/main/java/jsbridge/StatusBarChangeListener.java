/*
 * Attaches itself as the decor view's insets listener in the constructor, replacing any earlier
 * one. It re-enters full screen whenever the system bars become visible again.
 */
package jsbridge;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.jsbridge.BaseJsActivity;

/**
 * Hides the system bars again when they come back while the page is full screen. Below Android 11,
 * where WindowInsets has no visibility query, the full-screen theme keeps them hidden.
 */
public final class StatusBarChangeListener implements View.OnApplyWindowInsetsListener {
    private final BaseJsActivity activity;

    public StatusBarChangeListener(BaseJsActivity activity) {
        this.activity = activity;
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // The SDK check must come before isVisible, which exists only from API 30.
        if (activity.fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && insets.isVisible(WindowInsets.Type.systemBars())) {
            activity.enterFullScreen();
        }
        // Passing the insets on to the view's own handling keeps the default inset behaviour.
        return view.onApplyWindowInsets(insets);
    }
}
