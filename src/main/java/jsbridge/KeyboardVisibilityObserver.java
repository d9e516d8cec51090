/*
 * Registers itself on the content view's tree in the constructor. On each global layout it
 * compares the visible window frame with the root view's height and reports only changes of state.
 */
package jsbridge;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the content view's layouts and tells the listener when the soft keyboard shows or hides:
 * it counts as shown while the window's visible frame is more than a quarter shorter than the view.
 */
public final class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardVisibilityChange(boolean visible);
    }

    private final View contentView;
    private final Listener listener;
    /**
     * Starts false, so a first layout with the keyboard hidden reports nothing.
     */
    private boolean visible;

    public KeyboardVisibilityObserver(Activity activity, Listener listener) {
        this.contentView = activity.findViewById(android.R.id.content);
        this.listener = listener;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        int height = contentView.getRootView().getHeight();
        // Root 2000 px and visible frame 1400 px: 600 > 500, so shown; a 1600 px frame gives 400,
        // so hidden. height / 4 uses integer division.
        boolean shown = height - frame.height() > height / 4;
        if (shown != visible) {
            visible = shown;
            listener.onKeyboardVisibilityChange(shown);
        }
    }
}
