// Stand-in for ExoPlayer's PlayerView: a black frame that takes the player and shows its controller on touch; it draws no video, so the resize mode is only kept. A layout may set use_controller="false" (an attribute the layout's resources declare).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final PlayerControlView controller;
    private boolean useController = true;
    private int resizeMode;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("use_controller".equals(attrs.getAttributeName(i))) {
                useController = attrs.getAttributeBooleanValue(i, true);
            }
        }
        controller = new PlayerControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        this.player = player;
        controller.setPlayer(player);
        if (useController && player != null) {
            controller.show();
        }
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        // Only hides the controller; ExoPlayer's PlayerView also detaches the player from the
        // controller when it is turned off, and reattaches it when it is turned back on.
        if (!useController) {
            controller.hide();
        }
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (controller.isVisible()) {
            controller.hide();
        } else {
            controller.show();
        }
        return true;
    }
}
