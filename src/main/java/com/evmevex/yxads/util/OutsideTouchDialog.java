/*
 * Overrides touch handling: an ACTION_OUTSIDE event, or a press whose point lies beyond the decor
 * view's bounds, such as (-10, -10), goes to the listener's onDismiss and is consumed. The dialog
 * does not close itself here, so the listener must do it. With no listener, or for a touch inside,
 * the event takes the normal AlertDialog path.
 */
package com.evmevex.yxads.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** A dialog that tells its listener when a touch lands outside it. */
public class OutsideTouchDialog extends AlertDialog {
    private TouchCallback listener;

    public OutsideTouchDialog(Context context) {
        super(context);
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View decor = getWindow().getDecorView();
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() > decor.getWidth() || event.getY() > decor.getHeight()));
        if (outside && listener != null) {
            listener.onDismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
