package com.norrador.updatedexpose.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A RangeSeekBar whose selected values snap to multiples of the step, kept within the absolute
 * range (so both ends stay selectable). It can be drawn with design images for the handles and
 * the track; any image that is null is drawn the plain way.
 */
public class DiscreteRangeSeekBar<T extends Number> extends RangeSeekBar<T> {

    private final double step;

    private Bitmap leftThumb;
    private Bitmap rightThumb;
    private Bitmap trackBackground;
    private Bitmap track;
    private final RectF trackRect = new RectF();

    public DiscreteRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, T step, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
        this.step = step.doubleValue();
    }

    /**
     * Handle images for the minimum (left) and the maximum (right) thumb, drawn at their own size.
     */
    public void setThumbnailImages(Bitmap left, Bitmap right) {
        this.leftThumb = left;
        this.rightThumb = right;
        if (left != null && right != null) {
            thumbHalfWidth = Math.max(left.getWidth(), right.getWidth()) / 2f;
            barHeight = Math.max(barHeight, Math.max(left.getHeight(), right.getHeight()));
        }
        requestLayout();
        invalidate();
    }

    /**
     * Track images: the background stretched over the whole track and the track stretched between
     * the thumbs.
     */
    public void setTestBitmap(Bitmap trackBackground, Bitmap track) {
        this.trackBackground = trackBackground;
        this.track = track;
        invalidate();
    }

    @Override
    protected double snapValue(double value) {
        double snapped = Math.round(value / step) * step;
        return Math.max(getAbsoluteMinValue().doubleValue(), Math.min(getAbsoluteMaxValue().doubleValue(), snapped));
    }

    @Override
    protected void drawTrack(Canvas canvas, float left, float right, boolean selected) {
        Bitmap image = selected ? track : trackBackground;
        if (image == null) {
            super.drawTrack(canvas, left, right, selected);
            return;
        }
        float top = (getHeight() - image.getHeight()) / 2f;
        trackRect.set(left, top, right, top + image.getHeight());
        canvas.drawBitmap(image, null, trackRect, paint);
    }

    @Override
    protected void drawThumb(Canvas canvas, float x, boolean minThumb) {
        Bitmap image = minThumb ? leftThumb : rightThumb;
        if (image == null) {
            super.drawThumb(canvas, x, minThumb);
            return;
        }
        canvas.drawBitmap(image, x - image.getWidth() / 2f, (getHeight() - image.getHeight()) / 2f, paint);
    }
}
