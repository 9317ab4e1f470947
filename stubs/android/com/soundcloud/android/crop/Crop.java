// Stand-in for com.soundcloud.android.crop.Crop (android-crop, not served here). The library's crop screen
// returns the crop as an activity result; here start(...) does the same work without a screen on the next
// main-looper turn: reads the source image (file or content uri), keeps its largest centred square (asSquare),
// writes it as JPEG to the destination file uri and delivers onActivityResult(REQUEST_CROP, RESULT_OK) to the
// activity, or through it to the fragment; on failure RESULT_ERROR with the Throwable for getError.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Crop {
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    private final Uri mSource;
    private final Uri mDestination;
    private boolean mSquare;

    private Crop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        mSquare = true;
        return this;
    }

    /** The activity must be a FragmentActivity (every screen here is). */
    public void start(Activity activity) {
        // A plain Activity fails this cast, while the library takes any Activity.
        post((FragmentActivity) activity, null);
    }

    public void start(Context context, Fragment fragment) {
        post(fragment.requireActivity(), fragment);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra("error");
    }

    private void post(FragmentActivity activity, Fragment fragment) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            int code = Activity.RESULT_OK;
            Intent data = new Intent();
            try {
                Bitmap image;
                try (InputStream in = "file".equals(mSource.getScheme()) ? new FileInputStream(mSource.getPath())
                        : activity.getContentResolver().openInputStream(mSource)) {
                    image = BitmapFactory.decodeStream(in);
                }
                if (image == null) {
                    throw new IllegalArgumentException("Cannot decode the image at " + mSource);
                }
                if (mSquare) {
                    // The square is always the centred one; the library lets the user move and
                    // size it.
                    int side = Math.min(image.getWidth(), image.getHeight());
                    image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2,
                            side, side);
                }
                try (OutputStream out = new FileOutputStream(mDestination.getPath())) {
                    image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                data.putExtra(MediaStore.EXTRA_OUTPUT, mDestination);
            } catch (Exception e) {
                code = RESULT_ERROR;
                data.putExtra("error", e);
            }
            activity.deliverActivityResult(fragment, REQUEST_CROP, code, data);
        });
    }
}
