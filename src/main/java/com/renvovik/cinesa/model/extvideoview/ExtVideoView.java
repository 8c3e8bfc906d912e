/*
 * A VideoView that always measures to a size set from code and reports play, pause and completion
 * to one optional listener. start and pause notify the listener after the player call returns, and
 * completion is relayed through a MediaPlayer listener that setStateListener installs.
 */
package com.renvovik.cinesa.model.extvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ExtVideoView extends VideoView {

    private int mForceHeight = 0;
    private int mForceWidth = 0;
    private StateListener sListener;

    public ExtVideoView(Context context) {
        super(context);
    }

    public ExtVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setStateListener(StateListener listener) {
        sListener = listener;
        // Registering this callback replaces any completion listener set earlier through
        // setOnCompletionListener; passing a null listener keeps the callback, which then does
        // nothing.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (sListener != null) {
                    sListener.onFinish();
                }
            }
        });
    }

    public void setDimensions(int w, int h) {
        this.mForceHeight = h;
        this.mForceWidth = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, and because both sizes start at 0, the view
        // measures 0 by 0 until setDimensions is called.
        setMeasuredDimension(mForceWidth, mForceHeight);
    }

    @Override
    public void pause() {
        super.pause();
        if (sListener != null) {
            sListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (sListener != null) {
            sListener.onPlay();
        }
    }

    public interface StateListener {
        void onPlay();
        void onPause();
        void onFinish();
    }

}
