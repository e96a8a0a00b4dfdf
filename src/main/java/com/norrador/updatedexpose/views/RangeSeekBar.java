package com.norrador.updatedexpose.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that select a range inside the absolute range given to the
 * constructor. A touch moves the thumb nearer to the finger. The listener hears of the selected
 * range when the finger lifts, and also while dragging if setNotifyWhileDragging(true).
 * Values are Integer, Long, Float or Double, the type of the absolute values.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Receives the selected range in the bar's value type.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final T absoluteMinValue;
    private final T absoluteMaxValue;
    private final double absoluteMin;
    private final double absoluteMax;

    /** The selected values as fractions (0..1) of the absolute range. */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    private int pressedThumb = NO_THUMB;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Half the width of a thumb, which is also the track's inset at both ends, in px. */
    protected float thumbHalfWidth;
    /** The height the bar asks for, in px. */
    protected float barHeight;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        this.absoluteMin = absoluteMinValue.doubleValue();
        this.absoluteMax = absoluteMaxValue.doubleValue();
        float density = getResources().getDisplayMetrics().density;
        this.thumbHalfWidth = 12 * density;
        this.barHeight = 32 * density;
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return toValue(normalizedToValue(normalizedMinValue));
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedToValue(normalizedMaxValue));
    }

    /**
     * Kept within the absolute minimum and the selected maximum.
     */
    public void setSelectedMinValue(T value) {
        setNormalizedMinValue(valueToNormalized(value.doubleValue()));
    }

    /**
     * Kept within the selected minimum and the absolute maximum.
     */
    public void setSelectedMaxValue(T value) {
        setNormalizedMaxValue(valueToNormalized(value.doubleValue()));
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The value a selected value is moved to. This bar keeps every value; subclasses may round.
     */
    protected double snapValue(double value) {
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) Math.ceil(barHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        drawTrack(canvas, thumbHalfWidth, getWidth() - thumbHalfWidth, false);
        drawTrack(canvas, minX, maxX, true);
        drawThumb(canvas, minX, true);
        drawThumb(canvas, maxX, false);
    }

    /**
     * Draws the track from left to right, centred vertically: the whole track, or, if selected,
     * the part between the thumbs.
     */
    protected void drawTrack(Canvas canvas, float left, float right, boolean selected) {
        float halfLine = thumbHalfWidth / 6;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? Color.rgb(51, 181, 229) : Color.LTGRAY);
        canvas.drawRect(left, getHeight() / 2f - halfLine, right, getHeight() / 2f + halfLine, paint);
    }

    /**
     * Draws the minimum or the maximum thumb centred on x.
     */
    protected void drawThumb(Canvas canvas, float x, boolean minThumb) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, getHeight() / 2f, thumbHalfWidth - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(x, getHeight() / 2f, thumbHalfWidth - 1, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pressedThumb = nearerThumb(event.getX());
            setPressed(true);
            // keeps a surrounding scroll view from taking over the drag
            getParent().requestDisallowInterceptTouchEvent(true);
            if (trackTouchEvent(event) && notifyWhileDragging) {
                notifyListener();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pressedThumb != NO_THUMB && trackTouchEvent(event) && notifyWhileDragging) {
                notifyListener();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pressedThumb != NO_THUMB) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouchEvent(event);
                }
                pressedThumb = NO_THUMB;
                setPressed(false);
                notifyListener();
            }
            break;
        }
        return true;
    }

    /**
     * The thumb nearer to x. When both thumbs lie on one spot, the side of the touch decides, but
     * at the right end only the minimum thumb can move and at the left end only the maximum.
     */
    private int nearerThumb(float x) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float toMin = Math.abs(x - minX);
        float toMax = Math.abs(x - maxX);
        if (toMin == toMax) {
            return normalizedMaxValue >= 1d || (x < minX && normalizedMinValue > 0d) ? MIN_THUMB : MAX_THUMB;
        }
        return toMin < toMax ? MIN_THUMB : MAX_THUMB;
    }

    /**
     * Moves the pressed thumb to the touch position; true if the selected range changed.
     */
    private boolean trackTouchEvent(MotionEvent event) {
        double oldMin = normalizedMinValue;
        double oldMax = normalizedMaxValue;
        if (pressedThumb == MIN_THUMB) {
            setNormalizedMinValue(screenToNormalized(event.getX()));
        } else {
            setNormalizedMaxValue(screenToNormalized(event.getX()));
        }
        return normalizedMinValue != oldMin || normalizedMaxValue != oldMax;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private void setNormalizedMinValue(double normalized) {
        normalizedMinValue = Math.max(0d, Math.min(snapNormalized(normalized), normalizedMaxValue));
        invalidate();
    }

    private void setNormalizedMaxValue(double normalized) {
        normalizedMaxValue = Math.min(1d, Math.max(snapNormalized(normalized), normalizedMinValue));
        invalidate();
    }

    private double snapNormalized(double normalized) {
        return valueToNormalized(snapValue(normalizedToValue(Math.max(0d, Math.min(1d, normalized)))));
    }

    private double normalizedToValue(double normalized) {
        return absoluteMin + normalized * (absoluteMax - absoluteMin);
    }

    private double valueToNormalized(double value) {
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        return (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private float normalizedToScreen(double normalized) {
        return (float) (thumbHalfWidth + normalized * (getWidth() - 2 * thumbHalfWidth));
    }

    private double screenToNormalized(float x) {
        float trackWidth = getWidth() - 2 * thumbHalfWidth;
        if (trackWidth <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - thumbHalfWidth) / trackWidth));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) value);
        } else if (absoluteMinValue instanceof Double) {
            return (T) Double.valueOf(value);
        }
        throw new IllegalArgumentException("Unsupported value type " + absoluteMinValue.getClass().getName());
    }
}
