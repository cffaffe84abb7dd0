/*
 * Button that runs a 60-second countdown on the main thread after a code request. Its enabled
 * state combines the requested value with phoneMatch and the counting flag. setPhoneMatch followed
 * by setEnabled therefore decides whether it can be tapped, and the countdown keeps it disabled
 * until it ends. The host calls onDestroy to stop a pending tick.
 */
package com.qualevio.appbase.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.qualevio.appbase.R;

public class VerificationButton extends AppCompatButton {
    private static final String IDLE_TEXT = "获取验证码";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean phoneMatch;
    private boolean counting;
    private int seconds;

    /**
     * Each run shows the remaining seconds and reschedules itself a second later. At 0 it restores
     * the idle text and re-enables only if the phone still matches. Starting from 60, it shows 60s
     * down to 1s, then the idle text.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                setText(seconds + "s");
                seconds--;
                handler.postDelayed(this, 1000);
            } else {
                counting = false;
                setText(IDLE_TEXT);
                setEnabled(phoneMatch);
            }
        }
    };

    public VerificationButton(Context context) {
        super(context);
    }

    public VerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate() {
        counting = false;
        setText(IDLE_TEXT);
    }

    public void onDestroy() {
        handler.removeCallbacks(tick);
        counting = false;
    }

    /**
     * Doesn't refresh the button; a following setEnabled applies it.
     */
    public void setPhoneMatch(boolean match) {
        phoneMatch = match;
    }

    public boolean isCounting() {
        return counting;
    }

    public void startCountdown() {
        // Cancelling first keeps a restart from running two ticks at once.
        handler.removeCallbacks(tick);
        counting = true;
        seconds = 60;
        setEnabled(false);
        // The first tick runs now, so 60s appears without a one-second wait.
        tick.run();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // setEnabled(true) during a countdown still disables the button. When the countdown ends,
        // counting is cleared first, so setEnabled(phoneMatch) can enable it.
        enabled = enabled && phoneMatch && !counting;
        super.setEnabled(enabled);
        // The colour follows the resulting state, not the argument.
        setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.colorPrimary : R.color.dan_gray));
    }
}
