/*
 * WebView that forwards every scroll change to an optional callback and records the vertical
 * offset. While that offset is 0, each touch is also fed to a GestureDetector driven by
 * SwipeGestureListener, which reads binImageButton to show it on a downward swipe. setBinButton
 * must therefore be called before such a swipe can show anything.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageButton;

public class CustomWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScrolled(int l, int t);
    }

    /**
     * Read by SwipeGestureListener and HideBinRunnable; stays null until setBinButton is called.
     */
    ImageButton binImageButton;
    private OnScrollChangedCallback mOnScrollChangedCallback;
    private int YScrollPosition = 0;
    /**
     * Field initializers run before each constructor body, so the GestureDetector built there
     * always receives this listener.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new SwipeGestureListener(this);
    private GestureDetector gestureDetector;

    @SuppressWarnings("unused")
    public CustomWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this.simpleOnGestureListener);
    }

    @SuppressWarnings("unused")
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this.simpleOnGestureListener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScrolled(l, t);
        YScrollPosition = t;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures are detected only at the top of the page; super still receives every event, so
        // normal scrolling and clicks keep working.
        if (YScrollPosition == 0) {
            this.gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setBinButton(ImageButton binImageButton) {
        this.binImageButton = binImageButton;
    }

    public void setOnScrollChangedCallback(CustomWebView.OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    @SuppressWarnings("unused")
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this.simpleOnGestureListener);
    }

}
