package com.norrador.updatedexpose.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup shown as a segmented control: its RadioButtons become adjoining segments in one
 * tint colour (see setTintColor).
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restyles every RadioButton of the group: a checked segment is filled with the colour and has
     * white text, an unchecked one is only outlined in the colour and has text in it. The outer
     * corners of the first and the last child are rounded.
     */
    @SuppressWarnings("deprecation")
    public void setTintColor(int tintColor) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int strokeWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        boolean horizontal = getOrientation() == HORIZONTAL;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            boolean first = i == 0;
            boolean last = i == count - 1;
            float topLeft = first ? radius : 0;
            float topRight = (horizontal ? last : first) ? radius : 0;
            float bottomRight = last ? radius : 0;
            float bottomLeft = (horizontal ? first : last) ? radius : 0;
            float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[] {android.R.attr.state_checked}, createSegment(tintColor, tintColor, strokeWidth, radii));
            background.addState(new int[] {}, createSegment(Color.TRANSPARENT, tintColor, strokeWidth, radii));

            RadioButton button = (RadioButton) child;
            button.setButtonDrawable(null);
            button.setBackgroundDrawable(background);
            button.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}}, new int[] {Color.WHITE, tintColor}));
        }
    }

    private GradientDrawable createSegment(int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable segment = new GradientDrawable();
        segment.setColor(fillColor);
        segment.setStroke(strokeWidth, strokeColor);
        segment.setCornerRadii(radii);
        return segment;
    }
}
