/*
 * Runs the sun level, the last stage of the kite game, with the same shake-driven loop as the
 * earlier levels: accelerometer Y readings are counted every 50 ms, every 10 seconds the count
 * sets the climb rate and fall gauge, and every second the rate is added to meter. Reaching 1000 m
 * plays a win sound and opens the win screen through tran(), while idle shaking raises speed to
 * 54000 and tranGameOver() opens the fail screen. Timer threads only post message codes to a
 * main-looper handler, which holds all state changes.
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

public class animationTest2_sun extends Activity implements SensorListener{

	/**
	 * mySoundManager holds the win sound and mySoundManager2 the fall sound, each under id 1.
	 */
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private SensorManager                   sensormgr         = null;
	
	private TextView         meterView;
	private ImageView			kite;
	private ImageView			sun;
	private ImageView			cloud1;
	private ImageView			cloud2;
	private ImageView			cloud3;
	private ImageView			levelupImage;
	private Vibrator myVibrator;
	
		private Animation rotate_kite;
		private Animation translateLevelup;
		private Animation scale_sun;
		private Animation scale_cloud1;
		private Animation scale_cloud2;
		private Animation translate_cloud3;
	/**
	 * y is the latest Y reading; count tallies above-threshold ticks per 10-second window (about
	 * 200 ticks each); addMeter is meters per second; speed starts at 50000 and a fall happens at
	 * 54000.
	 */
	Float y = 0.0f;
	int count = 0;
	int threshold = 10;
	int meter;
	int addMeter = 0;
	int speed= 50000;
	MyHandler hm;
	/**
	 * Daemon timers driving message 1 (50 ms), message 2 (10 s) and message 3 (1 s).
	 */
	Timer timer = new Timer(true);
	Timer timer1 = new Timer(true);
	Timer timer2 = new Timer(true);
	
	/**
	 * Handler on the main looper that applies each timer message to the shared game state.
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
		   	        	// Each 50 ms sample counts as a hit only when the Y reading exceeds 10.
		   	        	if(y > threshold)
		   	        		count += 1;
		   	        }	
		   	        if(msg.what==2)
			   	    {
		   	        	//----每10 sec判斷一次是否升天----
		   	        	
		   	        	//----每10 sec判斷一次是否升天(供判斷是否加速用)----
		   	        	if(count > 60)
		   	        	{
			   	        		// Over 60 hits: 3 m per second and speed down 2000, with a floor
			   	        		// of 1000.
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
		   	        	if((count > 0)&&(count <= 60))
		   	        	{
			   	        		// 1 to 60 hits: 1 m per second and speed down 500, with a floor of
			   	        		// 1000.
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
		   	        	if(count == 0)
		   	        	{
		   	            		// No hits: no climb and speed up 2000, so starting from 50000 the
		   	            		// second idle window in a row reaches 54000 and ends the game.
		   	            		addMeter = 0;
		   	            		speed += 2000;
			   				    if(speed >= 54000)
			   				    {
			   				    	tranGameOver();  //掉下來
			   				    }
		   	        	}
		   	        	// Each window starts counting from zero.
		   	        	count = 0;
			   	    }
		  
		   	        if(msg.what==3)
		   	        { 
		   	        	//----每1 sec加一次meter---
			   	        	if (meter >= 1000) {  
								// Triggered on the tick after meter reaches 1000, so it may stop
								// at up to 1002; tran() leaves timer2 running, so it is cancelled
								// here.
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

        setContentView(R.layout.main_sun);
        
        // Messages from the timer threads are handled on the UI thread through this main-looper
        // handler.
        hm = new MyHandler(Looper.getMainLooper());
        
        meterView = (TextView) findViewById(R.id.textView);
        Bundle bundle = this.getIntent().getExtras();
        // Starting distance from the previous level's "meter" extra.
        meter = bundle.getInt("meter");
        meterView.setText(String.valueOf(meter)+"m");
        
        myVibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        mySoundManager.initSounds(getBaseContext());
		mySoundManager.addSound(1, R.raw.win);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);
        
        levelupImage 	= (ImageView) this.findViewById(R.id.levelupword);
        sun			= (ImageView) this.findViewById(R.id.sun);
        kite 			= (ImageView) this.findViewById(R.id.kite);
        cloud1 			= (ImageView) this.findViewById(R.id.cloud1);
        cloud2			= (ImageView) this.findViewById(R.id.cloud2);
        cloud3			= (ImageView) this.findViewById(R.id.cloud3);
        
        /*準備動畫*/
        translateLevelup = AnimationUtils.loadAnimation(this, R.anim.translate_levelup);
        rotate_kite 	= AnimationUtils.loadAnimation(this,R.anim.rotate_kite);
        // Both clouds reuse the sun's scale animation with their own durations.
        scale_sun = AnimationUtils.loadAnimation(this, R.anim.scale_sun);
        scale_cloud1 = AnimationUtils.loadAnimation(this, R.anim.scale_sun);
        scale_cloud2 = AnimationUtils.loadAnimation(this, R.anim.scale_sun);
        
        // fillAfter keeps each scaled view in its final state instead of snapping back when the
        // animation ends.
        scale_sun.setFillAfter(true);
        scale_cloud1.setFillAfter(true);
        scale_cloud2.setFillAfter(true);
        
        translateLevelup.setDuration(3000);
        scale_sun.setDuration(13000);
        rotate_kite.setDuration(5000);
        scale_cloud1.setDuration(8000);
        scale_cloud2.setDuration(8200);
        
        // Hidden until the 3-second intro banner finishes.
        kite.setVisibility(View.INVISIBLE);
        sun.setVisibility(View.INVISIBLE);
        cloud1.setVisibility(View.INVISIBLE);
        cloud2.setVisibility(View.INVISIBLE);
        cloud3.setVisibility(View.INVISIBLE);
        
		 // The banner is hidden right after its animation starts, so it shows only while the
		 // animation is drawn.
		 new Handler().postDelayed(new Runnable(){                            //---Translate---
			    public void run() {                                   
			    	levelupImage.setVisibility(View.VISIBLE);
			    	levelupImage.startAnimation(translateLevelup);
			    	levelupImage.setVisibility(View.INVISIBLE);
			    } 
			 }, 50); 
 
		 // Starts at 3000 ms, the banner's length. The sun and kite stay visible, and cloud1 and
		 // cloud2 are hidden just after starting so they appear through their animations.
		 new Handler().postDelayed(new Runnable(){                            //---Rotate---
			    public void run() {                 
			    	kite.setVisibility(View.VISIBLE);
			    	cloud1.setVisibility(View.VISIBLE);
			    	cloud1.setVisibility(View.VISIBLE);
			    	sun.setVisibility(View.VISIBLE);
			    	sun.startAnimation(scale_sun);
			    	kite.startAnimation(rotate_kite);
			    	cloud1.startAnimation(scale_cloud1);
			    	cloud2.startAnimation(scale_cloud2);
			    	cloud1.setVisibility(View.INVISIBLE);
			    	cloud2.setVisibility(View.INVISIBLE);
			    } 
			    
			}, 3000); 
		 sensormgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		 // Readings arrive at the fastest rate; only DATA_Y is kept.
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
	   	     
		 // Sampling begins at 50 ms, window checks at 10 s and distance updates at 1 s, each at a
		 // fixed rate.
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
	 * Opens the win screen without extras after a 3-second vibration and the win sound, stops
	 * sampling and window checks, then finishes; CLEAR_TOP keeps a single copy of the target
	 * screen.
	 */
	public void tran(){
        Intent intent = new Intent();
        intent.setClass(this, Win.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 不產生多個activity
        myVibrator.vibrate(3000);
	  	mySoundManager.playSound(1);
		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		finish();
	}
	/**
	 * Ends the level on a fall: builds the fail texts from meter, vibrates, plays the fall sound,
	 * opens the fail screen, cancels all three timers and finishes.
	 */
	public void tranGameOver(){

		Resources res = getResources();
        String head = res.getString(R.string.head);
        String middle = res.getString(R.string.sun);
        String link = "https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
        Intent intent = new Intent();
        intent.setClass(this, Fail.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 不產生多個activity
        Bundle bundle = new Bundle();
        // The message joins the head text, the distance, the sun level's text and the store
        // address; score is the distance plus "m".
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
		finish();
	}
	  
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{       
		     // Only the first Back press event opens the exit dialog; returning true stops the
		     // default close.
		     if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		     {
		          exitDialog();
		          return true;
		     }
		     return super.onKeyDown(keyCode, event);
		   }

		@Override
		protected void onDestroy() {
			// Stops the timers and sensor updates when the screen goes away.
			timer.cancel();
			timer1.cancel();
			timer2.cancel();
			sensormgr.unregisterListener(this);
			super.onDestroy();
		}
		
		/**
		 * YES kills the app process; NO only closes the dialog.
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
