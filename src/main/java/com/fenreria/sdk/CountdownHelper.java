/*
 * Counts whole seconds up to total and reports the running count to the listener on each tick,
 * then signals once at the end. cancel pauses and keeps the count, start resumes with only the
 * remaining seconds, and reset clears the count.
 */
package com.fenreria.sdk;

import android.os.CountDownTimer;

public class CountdownHelper {

    private int total;
    CountDownTimer timer;
    private CountdownListener listener;

    private int elapsed;

    public  CountdownHelper(int total, CountdownListener listener){
        this.total = total;
        this.listener = listener;
    }

    private CountDownTimer createTimer(int total) {
        return new CountDownTimer(total * 1000, 1000) {
            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // elapsed is capped at total, so no tick ever reports more seconds than total.
                if (elapsed < CountdownHelper.this.total){
                    elapsed++;
                }
                if (listener != null) {
                    listener.onTick(elapsed);
                }
            }
        };
    }

    public void cancel() {
        if (timer !=null){
            timer.cancel();
        }
    }

    public void reset() {
        cancel();
        timer = null;
        elapsed = 0;
    }

    public void start(){
        if (timer !=null){
            timer.cancel();
            timer = null;
        }
        // Resumes from the saved count, e.g. total 10 with elapsed 4 starts a 6-second timer.
        timer = createTimer(total - elapsed);
        timer.start();
    }


    public interface CountdownListener{
        void onTick(int elapsed);
        void onFinish();
    }
}
