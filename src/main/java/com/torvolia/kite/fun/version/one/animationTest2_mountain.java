/*
 * Runs the mountain level of a shake-to-fly kite game: accelerometer Y readings feed a counter,
 * and three daemon timers post messages to a main-looper handler that turns that counter into
 * climb rate, distance and a fall risk. Every 50 ms a reading above the threshold is counted,
 * every 10 seconds the count sets addMeter and nudges speed, and every second addMeter is added to
 * meter. Reaching 600 m hands meter to the airplane level through tran(), while too many idle
 * windows push speed to 54000 and tranGameOver() opens the fail screen. onCreate must set up
 * views, sounds and the handler before the timers start.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class animationTest2_mountain extends Activity implements SensorListener{

	/**
	 * mySoundManager holds the level-up sound under id 1 for tran(); mySoundManager2 holds the
	 * fall sound under id 1 for tranGameOver().
	 */
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private SensorManager                   sensormgr         = null;
	
	private TextView         meterView;
	private ImageView			kite;
	private ImageView			mountain1;
	private ImageView			mountain2;
	private ImageView			cloud1;
	private ImageView			cloud2;
	private ImageView			cloud3;
	private ImageView			levelupImage;
	private Vibrator myVibrator;
		
	private Animation rotate_kite;
	private Animation translateLevelup;
	private Animation translate_mountain1;
	private Animation translate_mountain2;
	private Animation translate_cloud1;
	private Animation translate_cloud2;
	private Animation translate_cloud3;
	/**
	 * Latest accelerometer Y value, written by onSensorChanged and compared with threshold on each
	 * 50 ms tick.
	 */
	Float y = 0.0f;
	/**
	 * Ticks in the current 10-second window where y exceeded threshold; at 50 ms per tick a window
	 * has about 200 ticks, and the count is reset after each window is judged.
	 */
	int count = 0;
	int threshold = 10;
	int meter;
	/**
	 * Meters gained per second, set to 0, 1 or 3 by the last 10-second window.
	 */
	int addMeter = 0;
	/**
	 * Fall gauge: shaking lowers it toward a floor of 1000, each idle window raises it by 2000,
	 * and reaching 54000 ends the game.
	 */
	int speed= 50000;
	MyHandler hm;
	/**
	 * The true argument makes each timer a daemon thread; timer sends message 1, timer1 message 2
	 * and timer2 message 3.
	 */
	Timer timer = new Timer(true);
	Timer timer1 = new Timer(true);
	Timer timer2 = new Timer(true);
	
	/**
	 * All game state is changed here on the main looper, so timer threads only post message codes
	 * and never touch views or counters themselves.
	 */
	class MyHandler extends Handler{
		public MyHandler(Looper looper)
		{
		  super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
		   	        if(msg.what==1)
		   	        {//----讀取count-----
		   	        	if(y > threshold)
		   	        		count += 1;
		   	        }	
		   	        if(msg.what==2)
			   	    {
		   	        	//----每10 sec判斷一次是否升天----
		   	        	
		   	        	//----每10 sec判斷一次是否升天(供判斷是否加速用)----
		   	        	if(count > 60)
		   	        	{
			   	        		// A strongly shaken window (over 60 hits, about 3 seconds of total
			   	        		// time above threshold) climbs 3 m per second and lowers speed by
			   	        		// 2000, clamped at 1000.
			   	        		addMeter = 3;
			   	        		if(speed > 1000)
			   	        		{
			   	        			speed -= 2000;
			   	        		}
			   	        		if(speed < 1000)
			   	        		{
			   	        			speed = 1000;
			   	        		}
		   	        	}
		   	        	// A lightly shaken window climbs 1 m per second and lowers speed by 500,
		   	        	// again clamped at 1000, e.g. 1200 becomes 700 and then 1000.
		   	        	if((count > 0)&&(count <= 60))
		   	        	{
			   	        		addMeter = 1;
			   	        		if(speed > 1000)
			   	        		{
			   	        			speed -= 500;
			   	        		}
			   	        		if(speed < 1000)
			   	        		{
			   	        			speed = 1000;
			   				    }
		   	        	}
		   	        	// A window with no hits stops the climb and adds 2000; from the starting
		   	        	// 50000, two idle windows in a row give 52000 then 54000 and end the game
		   	        	// about 20 seconds in.
		   	        	if(count == 0)
		   	        	{
		   	            		addMeter = 0;
		   	            		speed += 2000;
			   				    if(speed >= 54000)
			   				    {
			   				    	tranGameOver();
			   				    }
		   	        	}
		   	        	// Cleared for the next window, whichever branch ran.
		   	        	count = 0;
			   	    }
		  
		   	        if(msg.what==3)
		   	        { 
		   	        	//----每1 sec加一次meter---
			   	        	if (meter >= 600) {
								// Reached on the tick after meter gets to 600, so it may end at up
								// to 602 (e.g. 598 + 3 = 601). tran() cancels only timer and
								// timer1, so timer2 is stopped here.
								tran();
								timer2.cancel();
							} else {
								meter = meter + addMeter;
								meterView.setText(String.valueOf(meter) + "m");// 每次更新meterview
			   	        	}
		   	        }
		}
	}
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView(R.layout.main_mountain);
        
        // Binding to the main looper makes handleMessage run on the UI thread even though the
        // messages come from Timer threads.
        hm = new MyHandler(Looper.getMainLooper());
        
        meterView = (TextView) findViewById(R.id.textView);
        Bundle bundle = this.getIntent().getExtras();
        // Distance carried over from the previous level in the "meter" extra, so the climb
        // continues from there.
        meter = bundle.getInt("meter");
        meterView.setText(String.valueOf(meter)+"m");
        
        myVibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        mySoundManager.initSounds(getBaseContext());
		mySoundManager.addSound(1, R.raw.levelup);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);
        
        levelupImage 	= (ImageView) this.findViewById(R.id.levelupword);
        mountain1		= (ImageView) this.findViewById(R.id.mountain1);
        mountain2		= (ImageView) this.findViewById(R.id.mountain2);
        kite 			= (ImageView) this.findViewById(R.id.kite);
        cloud1 			= (ImageView) this.findViewById(R.id.cloud1);
        cloud2			= (ImageView) this.findViewById(R.id.cloud2);
        cloud3			= (ImageView) this.findViewById(R.id.cloud3);
        
        /*準備動畫*/
        translateLevelup = AnimationUtils.loadAnimation(this, R.anim.translate_levelup);
        rotate_kite = AnimationUtils.loadAnimation(this,R.anim.rotate_kite);
        translate_mountain1 = AnimationUtils.loadAnimation(this, R.anim.translate_mountain1);
        translate_mountain2 = AnimationUtils.loadAnimation(this, R.anim.translate_mountain2);
        translate_cloud1    = AnimationUtils.loadAnimation(this, R.anim.translate_cloud1);
        translate_cloud2	= AnimationUtils.loadAnimation(this, R.anim.translate_cloud1);
        translate_cloud3	= AnimationUtils.loadAnimation(this, R.anim.translate_cloud1);
        
        // These durations override the ones in the animation resources; the 3000 ms banner sets
        // the timing of the intro below.
        translateLevelup.setDuration(3000);
        rotate_kite.setDuration(5000);
        translate_mountain1.setDuration(22000);
        translate_cloud1.setDuration(30000);
        translate_cloud2.setDuration(32000);
        translate_cloud3.setDuration(31000);
        translate_mountain2.setDuration(40000);
        
        // Scene views stay hidden until the intro banner has played.
        kite.setVisibility(View.INVISIBLE);
        mountain1.setVisibility(View.INVISIBLE);
        mountain2.setVisibility(View.INVISIBLE);
        cloud1.setVisibility(View.INVISIBLE);
        cloud2.setVisibility(View.INVISIBLE);
        cloud3.setVisibility(View.INVISIBLE);
        
		 // Hiding the banner just after starting its animation means it is drawn only while the
		 // animation runs, because a parent still draws an invisible child that has an animation
		 // attached.
		 new Handler().postDelayed(new Runnable(){                            //---Translate---
			    public void run() {                                   
			    	levelupImage.setVisibility(View.VISIBLE);
			    	levelupImage.startAnimation(translateLevelup);
			    	levelupImage.setVisibility(View.INVISIBLE);
			    } 
			 }, 50); 
 
		 // Fires at 3000 ms, when the banner ends. The kite stays visible, while mountains and
		 // clouds are hidden right after starting so they show only during their animations.
		 new Handler().postDelayed(new Runnable(){                            //---Rotate---
			    public void run() {                 
			    	kite.setVisibility(View.VISIBLE);
			    	mountain1.setVisibility(View.VISIBLE);
			    	cloud1.setVisibility(View.VISIBLE);
			    	cloud2.setVisibility(View.VISIBLE);
			    	cloud3.setVisibility(View.VISIBLE);
			    	kite.startAnimation(rotate_kite);
			    	mountain1.startAnimation(translate_mountain1);
			    	cloud1.startAnimation(translate_cloud1);
			    	cloud2.startAnimation(translate_cloud2);
			    	cloud3.startAnimation(translate_cloud3);
			    	mountain1.setVisibility(View.INVISIBLE);
			    	cloud1.setVisibility(View.INVISIBLE);
			    	cloud2.setVisibility(View.INVISIBLE);
			    	cloud3.setVisibility(View.INVISIBLE);
			    	// Delayed 22 seconds so mountain2 starts as mountain1's 22000 ms pass ends.
			    	hm.postDelayed(new Runnable(){                //---on the main thread, dropped at destroy---
		    		    public void run() {                 
		    		    	mountain2.startAnimation(translate_mountain2);
		    		    }
		    		},22*1000);
			    	mountain2.setVisibility(View.INVISIBLE);
			    } 
			    
			}, 3000); 
		 sensormgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		 // Only the Y axis of these readings is used, stored in y.
		 sensormgr.registerListener(this,
		     SensorManager.SENSOR_ACCELEROMETER,
		     SensorManager.SENSOR_DELAY_FASTEST);

		 
		 TimerTask GetSensorData = new TimerTask() 
	   	        {               
	   	          @Override
	   	          public void run() 
	   	          {    
	   	                 Message msg = hm.obtainMessage(1); 
	   	                 hm.sendMessage(msg); 
	   	          }
	   	        }; 
	   	        
	   	        
	   	        TimerTask GetYCount = new TimerTask() 
	   	        {               
	   	          @Override
	   	          public void run() 
	   	          {    
	   	        	  	Message msg = hm.obtainMessage(2); 
	   	                hm.sendMessage(msg); 
	   	          }
	   	        }; 
	   	        
	   	        TimerTask Addtime = new TimerTask() 
	   	        {               
	   	          @Override
	   	          public void run() 
	   	          {    
	   	        	  	Message msg = hm.obtainMessage(3); 
	   	                hm.sendMessage(msg);
	   	          }
	   	        }; 
	   	     
		 // Sampling starts after 50 ms, the first window is judged at 10 s and distance grows from
		 // 1 s on, all at fixed rates.
		 timer.scheduleAtFixedRate(GetSensorData, 50, 50); 	
		 timer1.scheduleAtFixedRate(GetYCount, 10000, 10000); 
		 timer2.scheduleAtFixedRate(Addtime, 1000, 1000); 
}
	@Override
    public void onAccuracyChanged(int sensor, int accuracy) 
    {

    }

	@Override
	public void onSensorChanged(int sensor, float[] values) 
	{
		synchronized (this) 
	 	{
			if (sensor == SensorManager.SENSOR_ACCELEROMETER)  //判断如果摇动手机
		 	{
				y = values[SensorManager.DATA_Y];
		 	}
	 	}
	}
	
	/**
	 * Moves to the airplane level with meter in the extras, after vibrating for 3 seconds and
	 * playing the level-up sound. It then stops sampling and window timers, clears animations and
	 * finishes this screen; CLEAR_TOP keeps the stack from growing.
	 */
	public void tran(){
        Intent intent = new Intent();
        intent.setClass(this, animationTest2_airplane.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 不產生多個activity
        Bundle bundle = new Bundle();
        bundle.putInt("meter", meter);
        intent.putExtras(bundle);
        myVibrator.vibrate(3000);
	  	mySoundManager.playSound(1);
		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		mountain1.clearAnimation();
		mountain2.clearAnimation();
		kite.clearAnimation();
		cloud1.clearAnimation();
		cloud2.clearAnimation();
		cloud3.clearAnimation();
		finish();
	}
	/**
	 * Opens the fail screen on a fall, builds its message and score texts from meter, stops all
	 * three timers and animations, and finishes.
	 */
	public void tranGameOver(){
		Resources res = getResources();
        String head = res.getString(R.string.head);
        String middle = res.getString(R.string.alishan);
        String link = "https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
        Intent intent = new Intent();
        intent.setClass(this, Fail.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 不產生多個activity
        // "message" joins the head text, the distance, the level's text and the store address;
        // "score" is the distance with an "m" suffix.
        Bundle bundle = new Bundle();
        bundle.putString("message",
        		head + meter + middle + link);
        bundle.putString("score", String.valueOf(meter)+"m"); //撈出來後自己定義字串變數就好

        intent.putExtras(bundle);
        myVibrator.vibrate(3000);
		mySoundManager2.playSound(1);
	  	
		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		mountain1.clearAnimation();
		mountain2.clearAnimation();
		kite.clearAnimation();
		cloud1.clearAnimation();
		cloud2.clearAnimation();
		cloud3.clearAnimation();
		finish();
	}

	  
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{       
		     // A first Back press opens the exit dialog and returns true, so the screen is not
		     // closed by the default Back handling.
		     if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		     {
		          exitDialog();
		          return true;
		     }
		     return super.onKeyDown(keyCode, event);
		   }

		@Override
		protected void onDestroy() {
			timer.cancel();
			timer1.cancel();
			timer2.cancel();
			// Drops the pending mountain2 runnable and any queued timer messages so none reach a
			// destroyed screen.
			hm.removeCallbacksAndMessages(null);
			sensormgr.unregisterListener(this);
			super.onDestroy();
		}
		
		/**
		 * YES ends the whole app process; NO leaves the game running as it was.
		 */
		private void exitDialog(){
			Resources res = getResources();  
	        String exit_message = res.getString(R.string.exit_message);
			AlertDialog.Builder dialog=new AlertDialog.Builder(this)
			      .setTitle("Alert")
			      .setMessage(exit_message)
			      .setPositiveButton("YES",new DialogInterface.OnClickListener(){
			      public void onClick(DialogInterface dialog,int whichButton){
			    	// Kill the whole process
			    	  android.os.Process.killProcess(android.os.Process.myPid());
			      }})
			      .setNegativeButton("NO", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int whichButton){
		
			      }});
			  dialog.show();
		}




}
