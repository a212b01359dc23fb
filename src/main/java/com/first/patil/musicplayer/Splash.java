/*
 * Shows a splash layout for about one second, or less if the screen is touched, then opens
 * MainActivity from a background thread and closes itself.
 */
package com.first.patil.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

public class Splash extends Activity {
    // Set the duration of the splash screen
    protected volatile boolean _isActive = true;
    /**
     * Measured in milliseconds and counted in 100 ms steps by the splash thread, so 1000 allows at
     * most ten sleeps.
     */
    protected int _splashTime = 1000;
    final String TAG = "SplashActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Start timer and launch main activity
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int wait = 0;
                    try {
                        // Polls every 100 ms instead of one long sleep so that a touch, which
                        // clears the volatile _isActive from the UI thread, ends the wait within
                        // one step.
                        while (_isActive && (_splashTime > wait)) {
                            sleep(100);
                            if (_isActive) {
                                wait += 100;
                            }
                        }
                        _isActive = false;
                    } catch (InterruptedException e) {
                        // Even when interrupted, the finally block below still launches the main
                        // screen.
                        Log.d(TAG, e.getMessage());
                    }
                } finally {
                    // A splash left with Back opens nothing.
                    if (!isFinishing()) {
                        startActivity(new Intent(Splash.this, MainActivity.class));
                        finish();
                    }
                }
            }
        };
        splashThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the initial press counts; ending the splash early still goes through the same
            // launch in the thread's finally block.
            _isActive = false;
        }
        return true;
    }
}
