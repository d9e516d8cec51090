/*
 * Handles WebView file-chooser requests by offering an image picker plus a camera capture. It
 * prepares a destination Uri for the camera, wraps a picker intent in a chooser with the capture
 * intent as an extra entry, and starts it from the session's activity with request code 1001. The
 * callback and camera Uri stay on the instance, and notifyMediaScanner reuses that Uri. jsContext
 * must be assigned before either method runs.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

// 自定义的webChromeClient，内部便于实现H5端页面所触发的图库选择或拍照功能
public final class FileChooserClient extends WebChromeClient {

    /**
     * Camera output target from the latest request: a MediaStore content Uri on Android Q and
     * later when an activity exists, otherwise a file Uri; notifyMediaScanner broadcasts this same
     * Uri.
     */
    public Uri pendingImageUri;

    /**
     * Callback of the latest request; it is cleared here only when no activity can start the
     * chooser.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public BridgeSession jsContext;

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;

        // The stamp has one-second resolution, so two requests within the same second produce the
        // same file name.
        String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File mediaStorageDir = null;
        Activity act = null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            act = getJsContext().activityRef == null ? null : getJsContext().activityRef.get();
            if(act != null){
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
                Activity activity = getJsContext().activityRef == null ? null : getJsContext().activityRef.get();
                // Inserting a row into the external images collection yields a content Uri the
                // camera app can write to; if the resolver insert returns null, pendingImageUri
                // becomes null.
                Uri external = activity == null ? null : activity.getContentResolver() == null ? null : activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                this.pendingImageUri = external;
            }
        }

        // 低于Android Q或没有可用的Activity时，使用公共图片目录下的文件
        if(act == null){
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if(!mediaStorageDir.exists()){
                // DCIM is used only when Pictures does not exist; the image file itself is not
                // created here.
                mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }
            File file = new File(mediaStorageDir.getAbsolutePath(), imageFileName);
            this.pendingImageUri = Uri.fromFile(file);
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.pendingImageUri);
        String fileAction = Intent.ACTION_PICK;
        // Without params the picker stays ACTION_PICK; matching is exact, so accept types such as
        // ["image/png"] switch it to ACTION_GET_CONTENT.
        if (fileChooserParams != null) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            Intrinsics.checkExpressionValueIsNotNull(acceptTypes, "acceptTypes");
            String imageType = null;
            for (String acceptType : acceptTypes) {
                if (Intrinsics.areEqual(acceptType, "image/*")) {
                    imageType = acceptType;
                    break;
                }
            }
            // 未声明接受image/*时改用GET_CONTENT
            if (imageType == null) {
                fileAction = Intent.ACTION_GET_CONTENT;
            }
        }

        Intent fileChooserIntent = new Intent(fileAction, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(fileChooserIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });

        Activity activity = getJsContext().activityRef == null ? null : getJsContext().activityRef.get();
        if(activity != null){
            ActivityCompat.startActivityForResult(activity, chooserIntent, 1001, null);
        } else {
            this.filePathCallback = null;
            filePathCallback.onReceiveValue(null);
        }

        // Returning true tells WebView this client has taken over the request.
        return true;
    }

    /**
     * Asks the media scanner to index pendingImageUri; it only makes sense after a capture has
     * written there, and does nothing without an activity.
     */
    public final void notifyMediaScanner(){
        BridgeSession jsContext = getJsContext();
        Activity activity = jsContext.activityRef == null ? null : jsContext.activityRef.get();
        if(activity != null){
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(pendingImageUri);
            activity.sendBroadcast(intent);
        }
    }

    // jsContext尚未赋值时抛出异常
    public final BridgeSession getJsContext() {
        BridgeSession jsContext = this.jsContext;
        if (jsContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("jsContext");
            throw null;
        }
        return jsContext;
    }
}
