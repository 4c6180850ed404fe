package me.mattak.aspect_ratio_layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the aspect-ratio LinearLayout library (not served): a vertical LinearLayout whose
 * height follows its width at 16:9 (width:height 9:16, a phone screen), as the skin preview needs.
 */
public class LinearLayout extends android.widget.LinearLayout {
    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * 16 / 9;
        int available = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0 && height > available) {
            height = available;
            width = height * 9 / 16;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
