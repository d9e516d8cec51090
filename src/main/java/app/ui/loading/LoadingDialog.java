/*
 * A modal loading dialog that shows a message beside an animated icon, centred on screen over a
 * half-dimmed background. Everything is set up in the constructor, and the dialog dismisses itself
 * when it is cancelled.
 */
package app.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog extends Dialog {
    public TextView messageView;
    public ImageView iconView;

    public LoadingDialog(final Context context, int themeResId, String message) {
        super(context, themeResId);

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");

        // Touching outside cancels the dialog, and the cancel listener then dismisses it.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                LoadingDialog.this.dismiss();
            }
        });

        // The layout must be set before findViewById; otherwise the lookups return null and the
        // checks below throw.
        setContentView(R.layout.loading_dialog);
        TextView textView = findViewById(R.id.loading_tv);
        Intrinsics.checkNotNullExpressionValue(textView, "loading_tv");
        this.messageView = textView;

        ImageView imageView = findViewById(R.id.loading_iv);
        Intrinsics.checkNotNullExpressionValue(imageView, "loading_iv");
        this.iconView = imageView;

        this.messageView.setText(message);

        // The animation starts at construction, not when the dialog is shown.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        this.iconView.startAnimation(loadAnimation);

        Window window = getWindow();
        Intrinsics.checkNotNull(window);
        Intrinsics.checkNotNullExpressionValue(window, "window!!");
        window.getAttributes().gravity = Gravity.CENTER;
        Window window2 = getWindow();
        Intrinsics.checkNotNull(window2);
        Intrinsics.checkNotNullExpressionValue(window2, "window!!");
        // 0.5 dims the content behind the window to half.
        window2.getAttributes().dimAmount = 0.5f;
    }
}
