/*
 * Turns a drag around the snooze dial into a snooze gesture. Each touch point becomes an angle
 * around the image center, 0 at the top and growing clockwise. Clockwise moves rotate the image
 * and add to totalRotation, and a move the other way restarts the count from the current angle.
 * Passing a full turn calls showSnoozedImage once. On release the image animates back to its
 * start.
 */
package com.galberia.app.alarmtimer;

import android.view.MotionEvent;
import android.view.View;

final class DialRotationTouchListener implements View.OnTouchListener {
    final AlarmTimerTimeoutActivity activity;
    double previousAngle;
    double startAngle;
    double currentAngle;

    /**
     * Degrees turned clockwise since the last reset; set to -1 after completion so further moves
     * stop adding to it.
     */
    double totalRotation;

    boolean completed;

    DialRotationTouchListener(final AlarmTimerTimeoutActivity alarmTimerTimeoutActivity) {
        this.activity = alarmTimerTimeoutActivity;
        this.completed = false;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final float centerX = this.activity.snoozeImage.getWidth() / 2;
        final float centerY = this.activity.snoozeImage.getHeight() / 2;
        // atan2 of the horizontal offset and the upward offset measures clockwise from the top. A
        // point right of center gives 90 and a point below gives 180; a point to the left gives
        // -90, which the next step turns into 270.
        double angle = Math.toDegrees(Math.atan2(event.getX() - centerX, centerY - event.getY()));
        if (angle < 0) {
            angle += 360;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.snoozeImage.clearAnimation();
                this.currentAngle = angle;
                this.startAngle = angle;
                this.previousAngle = this.startAngle;

                this.totalRotation = 0.0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Counts as clockwise only when the angle grows without jumping from near 0 to
                // near 360. For example, 10 to 350 is a counterclockwise pass over the top and is
                // excluded here.
                if (angle > this.currentAngle && !(angle > 270 && this.currentAngle < 90)) {
                    this.previousAngle = this.currentAngle;
                    this.currentAngle = angle;
                    if (this.totalRotation >= 0) {
                        this.totalRotation += this.currentAngle - this.previousAngle;
                    }
                    this.activity.rotateSnoozeImage(this.previousAngle - this.startAngle, this.currentAngle - this.startAngle, 100              );
                }
                else if (this.currentAngle > 270 && angle < 90) {
                    // Passing 0 degrees while still rotating forward
                    this.previousAngle = this.currentAngle;
                    this.currentAngle = angle;
                    if (this.totalRotation >= 0) {
                        // The wrap through the top adds the short forward step, e.g. 350 to 10
                        // adds 360 + (10 - 350) = 20.
                        this.totalRotation += 360 + (this.currentAngle - this.previousAngle);
                    }
                    this.activity.rotateSnoozeImage(this.previousAngle - this.startAngle, this.currentAngle - this.startAngle, 100              );
                }
                else {
                    // Move in opposite direction
                    // Compose a logically equivalent new state, this action clears all previous actions make by the user (rotate full round)
                    this.previousAngle = this.currentAngle;
                    this.currentAngle = angle;
                    // Moving backwards sets the start at the current angle and resets the count,
                    // so a full turn must be made again from here.
                    this.startAngle = angle;

                    this.activity.snoozeImage.clearAnimation();
                    this.totalRotation = 0.0;
                }

                // completed is never reset here, so showSnoozedImage fires at most once for each
                // listener.
                if (this.totalRotation > 360 && !this.completed) {
                    this.completed = true;
                    // -1 fails the >= 0 checks above, so nothing more is added for the rest of
                    // this drag.
                    this.totalRotation = -1.0;
                    this.activity.showSnoozedImage();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Offsets over 180 degrees get the longer 600 duration instead of 300, e.g. a 200
                // degree turn springs back with 600.
                this.activity.rotateSnoozeImage(this.currentAngle - this.startAngle, 0.0,
                                              (Math.abs(this.currentAngle - this.startAngle) > 180 ? 600 : 300));

                this.previousAngle = 0.0;
                this.startAngle = 0.0;
                this.currentAngle = 0.0;

                this.totalRotation = 0.0;
                break;
            }
        }
        return true;
    }
}
