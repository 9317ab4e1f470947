// Stand-in for androidx.cardview.widget.CardView (androidx is not served on Maven Central).
// A FrameLayout drawn as a card: a rounded rectangle of app:cardBackgroundColor (default white)
// with app:cardCornerRadius corners (children clipped to it) and app:cardElevation as the view's
// elevation; app:contentPadding* become the padding. As in the library, the card draws its own
// background (an android:background in XML is replaced).
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable mBackground = new GradientDrawable();
    private float mRadius;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = Color.WHITE;
        float radius = 0;
        float elevation = 0;
        if (attrs != null) {
            TypedArray a = obtain(context, attrs, "cardBackgroundColor");
            if (a != null) {
                color = a.getColor(0, color);
                a.recycle();
            }
            radius = dimension(context, attrs, "cardCornerRadius", 0);
            elevation = dimension(context, attrs, "cardElevation", 0);
            int padding = (int) dimension(context, attrs, "contentPadding", -1);
            if (padding >= 0) {
                setPadding(padding, padding, padding, padding);
            }
            int left = (int) dimension(context, attrs, "contentPaddingLeft", -1);
            int top = (int) dimension(context, attrs, "contentPaddingTop", -1);
            int right = (int) dimension(context, attrs, "contentPaddingRight", -1);
            int bottom = (int) dimension(context, attrs, "contentPaddingBottom", -1);
            setPadding(left >= 0 ? left : getPaddingLeft(), top >= 0 ? top : getPaddingTop(),
                    right >= 0 ? right : getPaddingRight(), bottom >= 0 ? bottom : getPaddingBottom());
        }
        mBackground.setShape(GradientDrawable.RECTANGLE);
        mBackground.setColor(color);
        setBackground(mBackground);
        setRadius(radius);
        setCardElevation(elevation);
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

    public void setCardBackgroundColor(int color) {
        mBackground.setColor(color);
        if (getBackground() != mBackground) {
            setBackground(mBackground);
        }
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        mBackground.setCornerRadius(radius);
        setClipToOutline(radius > 0);
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }
}
