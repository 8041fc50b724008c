/*
 * Shows an exit layout and ends the whole process about 1.2 seconds later. A background thread
 * sleeps, then posts a message to exitHandler, which calls System.exit on the thread that created
 * the handler. onResume and onPause report the screen to Umeng analytics.
 */
package com.smart.video.downloader.pro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.smart.video.downloader.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showExitLayout();
        startExitTimer();
    }

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity, the
     * main thread, and the exit runs there.
     */
    Handler exitHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            System.exit(0);
        }
    };
    private void startExitTimer(){

        Thread timerThread = new Thread() {

            @Override
            public void run() {
                super.run();
               
                try {
                    // Waits 1200 ms. If the sleep is interrupted, the stack trace is printed and
                    // no exit message is sent.
                    Thread.sleep(1200);
                    exitHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                   
                    e.printStackTrace();
                }

            }
        };

        timerThread.start();
    }

    private void showExitLayout(){
        setContentView(R.layout.activity_exit_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
