/*
 * Draws video at a size set from outside instead of measuring itself, and shows the media
 * controller whenever the view is touched. setVideoDimensions stores the width and height that
 * onMeasure reports, so the view measures 0 by 0 until it is called. setMediaController installs
 * the touch listener, so touches do nothing special until a controller is set. Each touch restarts
 * a 2-second Timer whose task posts back to the touch thread to hide the controller and then calls
 * the Adjuster to hide the action bar and soft keys, which requires the context to be an Activity.
 */
package com.norrador.updatedexpose.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norrador.updatedexpose.adjustments.Adjuster;

import java.util.Timer;
import java.util.TimerTask;

public class FullSizeVideoView extends VideoView{

    private int forceHeight = 0;
    private int forceWidth = 0;
    private MediaController mediaControler;
    private Context context;
    private Timer hideTimer;

    public FullSizeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public FullSizeVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
        this.context = context;
    }

    public FullSizeVideoView(Context context) {
        super(context);
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored; the view always reports the forced width
        // and height.
        setMeasuredDimension(forceWidth, forceHeight);
    }

    /**
     * Sets the dimensions of the VideoView
     * @param forceWidth
     * @param forceHeight
     */
    public void setVideoDimensions (int forceWidth, int forceHeight) {
        this.forceHeight = forceHeight;
        this.forceWidth = forceWidth;
        // This requests a redraw; onMeasure reports the new size the next time the view is
        // measured.
        this.invalidate();
    }

    /* (non-Javadoc)
     * @see android.widget.VideoView#setMediaController(android.widget.MediaController)
     */
    @Override
    public void setMediaController(final MediaController controller){
        super.setMediaController(controller);
        mediaControler = controller;
        // The custom touch listener is attached only here, so it always has a controller to show.
        setOnTouchListener();
    }

    /**
     * Creating a custom onTouchListener for displaying the mediaController
     */
    private void setOnTouchListener (){
        // Calls View's setOnTouchListener through super, because this class's private no-argument
        // method of the same name would otherwise be the one chosen.
        super.setOnTouchListener(new CustomOnTouchListener());
    }

    private class CustomOnTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            mediaControler.show();
            // The Handler binds to the thread that delivers the touch, the UI thread, so the hide
            // runs there even though the TimerTask runs on the Timer's own thread.
            final Handler handler = new Handler();
            // Cancelling the previous timer makes only the latest touch count. For example,
            // touches at 0 s and 1.5 s hide the controller at 3.5 s, not at 2 s.
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            Timer timer = new Timer(false);
            hideTimer = timer;
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run () {
                            mediaControler.hide();
                            // The context is cast to Activity here, so this view must be created
                            // with an Activity context.
                            Adjuster adjuster = new Adjuster((Activity) context);
                            adjuster.hideActionBarAndSoftKeys();
                        }
                    });
                }
            };
            // hide media controller after 2 seconds
            timer.schedule(timerTask, 2000);
            setOnTouchListener(new CustomOnTouchListener());
            // Returning true consumes the touch, so VideoView's own touch handling does not run.
            return true;
        }
    }

}
