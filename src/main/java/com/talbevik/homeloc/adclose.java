/*
 * Shows a screen of ad views with an exit button, and calls exit() on the shared myActivityManager
 * either when the button is pressed or when a timer fires. onCreate registers the screen with that
 * manager, schedules adCloseRun on handler1 and posts advertiseRun on handler2. Both handlers run
 * their work later on the main thread. onDestroy cancels only the timed close.
 */
package com.talbevik.homeloc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

public class adclose extends Activity {
    private LinearLayout adContainer;
    private DomobAdView adview;
    private Button button1;
    /**
     * Delay in milliseconds before adCloseRun fires: 25000 ms is 25 seconds after onCreate.
     */
    private int closeTime = 25000;
    private Handler handler1;
    private Handler handler2;
    /**
     * How many ad views to build; advertiseRun sets it from the typeNet extra, so the 0 set in
     * onCreate is only a starting value.
     */
    private int mCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCount = 0;
        // The feature must be requested before setContentView or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adclose);
        myActivityManager.getInstance().addActivity(this);
        adContainer = (LinearLayout) findViewById(R.id.closeadContainer);
        handler1 = new Handler();
        handler1.postDelayed(adCloseRun, closeTime);
        handler2 = new Handler();
        // post() defers building the views until onCreate has returned; the Handler was made on
        // the main thread, so the runnable runs there too, where views may be changed.
        handler2.post(advertiseRun);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is gone no longer closes the others.
        handler1.removeCallbacks(adCloseRun);
    }

    private Runnable adCloseRun = new Runnable() {
        @Override
        public void run() {
            myActivityManager.getInstance().exit();
        }
    };
    private Runnable advertiseRun = new Runnable() {
        @Override
        public void run() {
            String typeNet = getIntent().getExtras().getString("typeNet");
            // A typeNet of "mobile" gives 5 ad views; any other value, or no such key, gives 10.
            if (typeNet != null) {
                if (typeNet.equals("mobile")) {
                    mCount = 5;
                } else {
                    mCount = 10;
                }
            } else {
                mCount = 10;
            }
            int i = 0;
            while (i < mCount) {
                // Each pass makes a new ad view and adds it to the container; the adview field
                // keeps only the last one.
                adview = new DomobAdView(adclose.this);
                DomobAdManager.setPublisherId("YOUR_PUBLISHER_ID");
                adview.setRequestInterval(20);
                adContainer.addView(adview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                i++;
            }
            // The button is added after every ad view, so it follows them in the container;
            // clicking it calls the same exit() as the timer.
            button1 = new Button(adclose.this);
            button1.setText("退      出");
            adContainer.addView(button1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myActivityManager.getInstance().exit();
                }
            });
        }
    };
}
