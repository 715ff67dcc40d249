/*
 * createIntent and parseResult branch on the same kind, so each instance must get the input its
 * kind expects: an Intent for kinds other than 1, and anything for kind 1, where an input that is
 * not a PickRequest falls back to IMAGE_AND_VIDEO.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import app.contract.MediaType;
import app.launcher.PickRequest;

/**
 * Activity-result contracts chosen by kind. Kind 1 picks one photo or video (the system photo
 * picker where there is one, else the document picker) and returns its Uri or null. Other kinds
 * start the Intent given and return the ActivityResult.
 */
public final class q0_2 extends ActivityResultContract<Object, Object> {
    public final int kind;

    public q0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        if (kind != 1) {
            return (Intent) input;
        }
        MediaType type = input instanceof PickRequest ? ((PickRequest) input).mediaType : MediaType.IMAGE_AND_VIDEO;
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // A null mimeType leaves the type unset, so the photo picker offers both images and
            // videos.
            if (type.mimeType != null) {
                intent.setType(type.mimeType);
            }
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (type.mimeType != null) {
                intent.setType(type.mimeType);
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
        }
        return intent;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        if (kind != 1) {
            return new ActivityResult(resultCode, intent);
        }
        // -1 is Activity.RESULT_OK; a cancelled pick or a missing Intent yields null.
        if (resultCode != -1 || intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        // When the choice comes back only in ClipData, the first item's Uri is taken and any
        // further items are ignored.
        if (uri == null && intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            uri = intent.getClipData().getItemAt(0).getUri();
        }
        return uri;
    }
}
