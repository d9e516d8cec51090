package jsbridge;

import android.view.View;
import android.view.WindowInsets;

import app.jsbridge.BaseJsActivity;

/**
 * Hides the system bars again when they come back while the page is full screen.
 */
public final class StatusBarChangeListener implements View.OnApplyWindowInsetsListener {
    private final BaseJsActivity activity;

    public StatusBarChangeListener(BaseJsActivity activity) {
        this.activity = activity;
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (activity.fullScreen && insets.isVisible(WindowInsets.Type.systemBars())) {
            activity.enterFullScreen();
        }
        return view.onApplyWindowInsets(insets);
    }
}
