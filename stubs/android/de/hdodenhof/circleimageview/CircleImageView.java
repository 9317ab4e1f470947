// Stand-in for de.hdodenhof.circleimageview.CircleImageView (not served here): a plain ImageView.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Any ScaleType is accepted; the library allows only CENTER_CROP.
 */
public class CircleImageView extends ImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
