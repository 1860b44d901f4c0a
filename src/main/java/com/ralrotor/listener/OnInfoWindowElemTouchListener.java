/*
 * Subclasses supply onClickConfirmed and call setMarker with the marker whose info window contains
 * the button. The pressed flag is shared by startPress and endPress, so repeated downs or ups
 * change the background only once. onTouch always returns false, so the event is not consumed and
 * later handling still receives it.
 */
package com.ralrotor.listener;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener of a button inside a map info window. The window is redrawn on each press so the
 * pressed background shows, and a release while the marker's window shows confirms the click.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    private Marker marker;
    private boolean pressed = false;

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    /**
     * Until a marker is set, presses still swap the background but never confirm a click.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View vv, MotionEvent event) {
        // Checks the touch against the stored view's size, with both edges inclusive; for a width
        // of 100, x from 0 to 100 counts as inside.
        if (0 <= event.getX() && event.getX() <= view.getWidth() &&
                0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // endPress returns true only while a press is active, so an up with no down
                    // inside the bounds, or after the finger left them, never confirms.
                    if (endPress() && marker != null && marker.isInfoWindowShown()) {
                        onClickConfirmed(view, marker);
                    }
                    break;
                // Cancel and any other action end the press without a click.
                default:
                    endPress();
                    break;
            }
        } else {
            // The finger left the button: the press is dropped.
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            view.setBackground(bgDrawablePressed);
            // Calling showInfoWindow again re-renders the window so the new background appears.
            if (marker != null)
                marker.showInfoWindow();
        }
    }

    private boolean endPress() {
        if (pressed) {
            pressed = false;
            view.setBackground(bgDrawableNormal);
            if (marker != null)
                marker.showInfoWindow();
            return true;
        }
        return false;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
