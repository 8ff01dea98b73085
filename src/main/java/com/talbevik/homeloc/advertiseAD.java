/*
 * Shows a full-screen page of ad views from the Domob library and registers itself with
 * myActivityManager. onCreate sets up the window and container, then posts two jobs on the main
 * thread. One fills the container with ads at once, and the other calls the manager's exit after
 * closeTime. Touching any ad finishes the page, and onDestroy withdraws the pending exit.
 */
package com.talbevik.homeloc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

public class advertiseAD extends Activity{
    private DomobAdView adview;
	private LinearLayout adContainer;
	private int adCount = 0;
	private int mCount = 0;
	private Handler handler1,handler2;
	/**
	 * Delay for adCloseRun in milliseconds: 1500000 ms is 25 minutes.
	 */
	private int closeTime = 1500000;
	private Runnable adCloseRun = new Runnable() { //到时退出所有界面
		   public void run() {  
			  myActivityManager.getInstance().exit();
		   }  
		};
		private Button button1;
		private Runnable advertiseRun = new Runnable() {  
			   public void run() {  
					// The ad count depends on the typeNet extra: "mobile" gives 5 views, and any
					// other value or a missing value gives 10.
					String typeNet = getIntent().getExtras().getString("typeNet");
					if(typeNet!=null)
					{
						if(typeNet.equals("mobile"))
						{
							mCount = 5;
						}
						else
						{
							mCount = 10;
						}
					}
					else
					{
						mCount = 10;
					}
					for(int i = 0;i<mCount;i++)
					{
						adview = new DomobAdView(advertiseAD.this);
						DomobAdManager.setPublisherId("YOUR_PUBLISHER_ID");
						adview.setRequestInterval(20);
						adContainer.addView(adview, new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						adview.setOnTouchListener(new View.OnTouchListener()
						{
							public boolean onTouch(View v, MotionEvent event) {
								advertiseAD.this.finish();
								// Returning false leaves the touch unconsumed, so the ad view
								// still receives it.
								return false;
							}
						});
					}
			   }
		};
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        //设置为全屏显示效果，不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.advisterad); 
		myActivityManager.getInstance().addActivity(this);
		adContainer = (LinearLayout) findViewById(R.id.adadContainer);
		
		handler1 = new Handler();
		handler1.postDelayed(adCloseRun,closeTime);
		handler2 = new Handler();
		// Posted rather than called directly, so the ads are added after onCreate returns, when
		// adContainer is already set.
		handler2.post(advertiseRun);
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// A screen that is gone no longer closes the others.
    	handler1.removeCallbacks(adCloseRun);
    }
}
