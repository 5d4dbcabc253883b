/*
 * Floating action button that the user drags within its parent view and that snaps to the nearest
 * edge when released. onTouch records where the finger went down, moves the button with the finger
 * clamped to the parent, and on release either treats a short movement as a click or calls
 * snapToEdge. Every touch event shows the highlighted icon and tint and restarts a three-second
 * timer; when it fires, resetHandler restores the dimmed look on the last touched button. The
 * static buttonSize, read at construction, is shared by snapToEdge and moveToBottomRight.
 */
package com.application.cricket.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.application.cricket.baaji365.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Raw screen position at touch-down, and the distance from there to the button's position, so
     * dragging keeps the button from jumping under the finger.
     */
    private float touchDownX, touchDownY;
    private float offsetX, offsetY;
    /**
     * Static, so every instance uses the size read by the most recently constructed button.
     */
    private static int buttonSize ;
    private MovableFloatingActionButton touchedButton;

    /**
     * Message 0 restores the dimmed icon and tint on touchedButton; the handler uses the looper of
     * the constructing thread.
     */
    private Handler resetHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                touchedButton.setImageResource(R.mipmap.icon_home_fab_a);
                touchedButton.setBackgroundTintList(ColorStateList.valueOf(
                        getResources().getColor(R.color.mfab_alpha_bg_color)));
            }
        }
    };

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Picks the parent edge closest to the raw release point, preferring left, then top, then
     * right, then bottom on ties. Example: parent 1080x1920, release at (900, 1000), buttonSize
     * 168: distances are left 900, top 1000, right 180, bottom 920, so the right edge wins with x
     * = 912 and y = 1000 - 84 = 916.
     */
    private void snapToEdge(View view, MotionEvent event) {
        float snapX, snapY;
        View parent = (View) view.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        float touchRawX = event.getRawX();
        float touchRawY = event.getRawY();
        float distanceTop = touchRawY;
        float distanceLeft = touchRawX;
        float distanceRight = parentWidth - touchRawX;
        float distanceBottom = parentHeight - touchRawY;

        if (distanceLeft <= distanceTop && distanceLeft <= distanceRight && distanceLeft <= distanceBottom) {
            snapX = 0;
            // buttonSize / 2 is integer division, so an odd size rounds down.
            snapY = touchRawY - buttonSize / 2;
            if (snapY < 0) {
                snapY = 0;
            } else if (snapY + buttonSize > parentHeight) {
                snapY = parentHeight - buttonSize;
            }
        } else if (distanceTop <= distanceRight && distanceTop <= distanceBottom) {
            snapX = touchRawX - buttonSize / 2;
            snapY = 0;
            if (snapX < 0) {
                snapX = 0;
            } else if (snapX + buttonSize > parentWidth) {
                snapX = parentWidth - buttonSize;
            }
        } else if (distanceRight <= distanceBottom) {
            snapX = parentWidth - buttonSize;
            snapY = touchRawY - buttonSize / 2;
            if (snapX < 0) {
                snapX = 0;
            } else if (snapX + buttonSize > parentWidth) {
                snapX = parentWidth - buttonSize;
            }
            if (snapY < 0) {
                snapY = 0;
            } else if (snapY + buttonSize > parentHeight) {
                snapY = parentHeight - buttonSize;
            }
        } else {
            snapX = touchRawX - buttonSize / 2;
            snapY = parentHeight - buttonSize;
            if (snapX < 0) {
                snapX = 0;
            } else if (snapX + buttonSize > parentWidth) {
                snapX = parentWidth - buttonSize;
            }
            if (snapY < 0) {
                snapY = 0;
            } else if (snapY + buttonSize > parentHeight) {
                snapY = parentHeight - buttonSize;
            }
        }

        // Moves over 300 ms; the clamping above keeps the final position inside the parent.
        view.animate()
                .x(snapX)
                .y(snapY)
                .setDuration(300)
                .start();
    }

    private void initialize() {
        buttonSize = getCustomSize();
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Removing pending messages before sending keeps only one reset scheduled, three seconds
        // after the latest touch event.
        touchedButton = (MovableFloatingActionButton) view;
        touchedButton.setImageResource(R.mipmap.icon_home_fab);
        touchedButton.setBackgroundTintList(ColorStateList.valueOf(
                getResources().getColor(R.color.mfab_bg_color)));
        resetHandler.removeMessages(0);
        resetHandler.sendEmptyMessageDelayed(0, 3000);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                offsetX = view.getX() - touchDownX;
                offsetY = view.getY() - touchDownY;
                return true;

            case MotionEvent.ACTION_MOVE:
                float newX, newY;
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View parent = (View) view.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                newX = event.getRawX() + offsetX;
                newX = Math.max(0, newX);
                // Clamps to 0..parentWidth - viewWidth, for example 0..912 for a 168 px button in
                // a 1080 px parent; the same holds for y below.
                newX = Math.min(parentWidth - viewWidth, newX);
                newY = event.getRawY() + offsetY;
                newY = Math.max(0, newY);
                newY = Math.min(parentHeight - viewHeight, newY);
                // Zero duration moves the button at once so it tracks the finger.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;

            case MotionEvent.ACTION_UP:
                float touchUpX = event.getRawX();
                float touchUpY = event.getRawY();
                float deltaX = touchUpX - touchDownX;
                float deltaY = touchUpY - touchDownY;

                // Under 10 px of movement on both axes counts as a tap and returns performClick's
                // result; anything more snaps to an edge.
                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    return performClick();
                } else {
                    snapToEdge(view, event);
                }
                return true;

            default:
                // Other actions, such as cancel, go to the standard button handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Needs the parent already laid out, since getWidth and getHeight return 0 before layout.
     */
    public void moveToBottomRight() {
        View parent = (View) getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        float newX = parentWidth - buttonSize;
        float newY = parentHeight - buttonSize;
        animate()
                .x(newX)
                .y(newY)
                .setDuration(0)
                .start();
    }
}
