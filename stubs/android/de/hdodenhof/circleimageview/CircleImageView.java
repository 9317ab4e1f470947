// Stand-in for de.hdodenhof.circleimageview.CircleImageView (served on jitpack / Google only).
// An ImageView that shows its image cropped to the largest centred circle (scale type CENTER_CROP,
// the only one it accepts, as in the library), on an optional app:civ_circle_background_color
// (or app:civ_fill_color), with a ring of app:civ_border_width in app:civ_border_color around it;
// app:civ_border_overlay draws the ring over the image instead of outside it.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private int mBorderWidth;
    private int mBorderColor = Color.BLACK;
    private boolean mBorderOverlay;
    private int mCircleBackgroundColor = Color.TRANSPARENT;
    private boolean mReady;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            mBorderWidth = (int) dimension(context, attrs, "civ_border_width", 0);
            mBorderColor = color(context, attrs, "civ_border_color", Color.BLACK);
            mBorderOverlay = bool(context, attrs, "civ_border_overlay", false);
            mCircleBackgroundColor = color(context, attrs, "civ_fill_color", Color.TRANSPARENT);
            mCircleBackgroundColor = color(context, attrs, "civ_circle_background_color", mCircleBackgroundColor);
        }
        mReady = true;
        super.setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    private static TypedArray obtain(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[] {id});
    }

    private static float dimension(Context context, AttributeSet attrs, String name, float defValue) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return defValue;
        }
        try {
            return a.getDimension(0, defValue);
        } finally {
            a.recycle();
        }
    }

    private static int color(Context context, AttributeSet attrs, String name, int defValue) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return defValue;
        }
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }

    private static boolean bool(Context context, AttributeSet attrs, String name, boolean defValue) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return defValue;
        }
        try {
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mReady && scaleType != ScaleType.CENTER_CROP) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public boolean isBorderOverlay() {
        return mBorderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        mBorderOverlay = borderOverlay;
        invalidate();
    }

    public int getCircleBackgroundColor() {
        return mCircleBackgroundColor;
    }

    public void setCircleBackgroundColor(int color) {
        mCircleBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = left + w / 2f;
        float cy = top + h / 2f;
        float outer = Math.min(w, h) / 2f;
        float image = mBorderOverlay ? outer : outer - mBorderWidth;
        if (image > 0) {
            if (Color.alpha(mCircleBackgroundColor) != 0) {
                mFillPaint.setColor(mCircleBackgroundColor);
                canvas.drawCircle(cx, cy, image, mFillPaint);
            }
            int save = canvas.save();
            mClip.reset();
            mClip.addCircle(cx, cy, image, Path.Direction.CW);
            canvas.clipPath(mClip);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
