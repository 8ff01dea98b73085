/*
 * Fills an ad screen with ad views and an exit button, and calls exit() on the shared
 * myActivityManager when the button is pressed or when a timer fires. onCreate registers the
 * screen, schedules adCloseRun on handler1 and posts advertiseRun on handler2 so the views are
 * built after onCreate returns. onDestroy cancels only the timer. The steps are the same as in
 * adclose, but with its own layout, container and a much longer delay.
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

public class advertise extends Activity {
    private LinearLayout adContainer;
    private DomobAdView adview;
    private Button button1;
    private int adCount = 0;
    private int mCount = 0;
    /**
     * 1500000 ms is 1500 seconds, so adCloseRun calls exit() 25 minutes after onCreate unless the
     * screen is destroyed first.
     */
    private int closeTime = 1500000;
    private Handler handler1;
    private Handler handler2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advister);
        myActivityManager.getInstance().addActivity(this);
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        handler1 = new Handler();
        handler1.postDelayed(adCloseRun, closeTime);
        handler2 = new Handler();
        // post() runs the view building on the main thread after onCreate returns, because the
        // Handler belongs to that thread.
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
            // "mobile" gives 5 ad views; any other value, or a missing key, gives 10.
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
                // A new ad view is created and appended on each pass; only the last one stays in
                // adview.
                adview = new DomobAdView(advertise.this);
                DomobAdManager.setPublisherId("YOUR_PUBLISHER_ID");
                adview.setRequestInterval(20);
                adContainer.addView(adview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                i++;
            }
            // Added after all ad views; its click calls the same exit() as the timer.
            button1 = new Button(advertise.this);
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
