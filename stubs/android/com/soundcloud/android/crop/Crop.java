// Stand-in for com.soundcloud.android.crop.Crop (android-crop; its aar needs the unserved support
// library). The library's crop screen lets the user pick the crop and returns it as an activity
// result; here the same work is done without a screen: start(...) posts to the main looper, where
// the source image is read (file or content uri), cropped to the centred square (asSquare) or kept
// whole, written as JPEG to the destination uri, and the result is delivered like a returning
// activity's: onActivityResult(REQUEST_CROP, RESULT_OK, intent with the output uri in
// MediaStore.EXTRA_OUTPUT) of the activity, or, for start(context, fragment), of the fragment's
// activity with the fragment's request code (its super call hands it to the fragment). On failure
// the result code is RESULT_ERROR and the Throwable is the "error" extra (see getError).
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class Crop {
    public static final int REQUEST_CROP = 6709;
    public static final int REQUEST_PICK = 9162;
    public static final int RESULT_ERROR = 404;

    private static final String EXTRA_ERROR = "error";
    private static final int JPEG_QUALITY = 90;

    private final Uri mSource;
    private final Uri mDestination;
    private boolean mSquare;

    private Crop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    /** A crop of the image at {@code source}, to be written to {@code destination}. */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /** Crop to a square (the largest centred one). */
    public Crop asSquare() {
        mSquare = true;
        return this;
    }

    /** Crops and delivers the result to {@code activity.onActivityResult} with REQUEST_CROP. */
    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(final Activity activity, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Result result = crop(activity);
                deliver(activity, null, requestCode, result);
            }
        });
    }

    /** Crops and delivers the result to {@code fragment.onActivityResult} (through its activity) with REQUEST_CROP. */
    public void start(Context context, Fragment fragment) {
        start(context, fragment, REQUEST_CROP);
    }

    public void start(final Context context, final Fragment fragment, final int requestCode) {
        final FragmentActivity host = fragment.getActivity();
        if (host == null) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to an activity.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Result result = crop(context != null ? context : host);
                deliver(host, fragment, requestCode, result);
            }
        });
    }

    /** The cropped image's uri from a RESULT_OK intent. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** The failure from a RESULT_ERROR intent (never null). */
    public static Throwable getError(Intent result) {
        Throwable error = (Throwable) result.getSerializableExtra(EXTRA_ERROR);
        return error != null ? error : new IllegalStateException("Crop failed");
    }

    private static final class Result {
        final int code;
        final Intent data;

        Result(int code, Intent data) {
            this.code = code;
            this.data = data;
        }
    }

    private Result crop(Context context) {
        try {
            Bitmap source;
            InputStream in = open(context, mSource);
            try {
                source = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (source == null) {
                throw new IOException("Cannot decode the image at " + mSource);
            }
            Bitmap cropped = source;
            if (mSquare) {
                int w = source.getWidth();
                int h = source.getHeight();
                int side = Math.min(w, h);
                cropped = Bitmap.createBitmap(source, (w - side) / 2, (h - side) / 2, side, side);
            }
            OutputStream out = create(context, mDestination);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("Cannot write the cropped image to " + mDestination);
                }
            } finally {
                out.close();
            }
            return new Result(Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mDestination));
        } catch (Throwable e) {
            return new Result(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No source image");
        }
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private static OutputStream create(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No destination");
        }
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            return new FileOutputStream(file);
        }
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot open " + uri);
        }
        return out;
    }

    private static void deliver(Activity activity, Fragment fragment, int requestCode, Result result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).deliverActivityResult(fragment, requestCode, result.code, result.data);
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, requestCode, result.code, result.data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot deliver the crop result", e);
        }
    }
}
