/*
 * Runs the airplane stage of a shake-to-fly kite game: the accelerometer's Y reading is sampled
 * every 50 ms, judged over 10-second windows, and turned into metres added each second. The three
 * daemon timers only post message codes 1, 2 and 3 to MyHandler on the main looper, so all
 * counting, meter text updates and stage changes happen on the UI thread. onSensorChanged keeps y
 * current. Reaching 800 m calls tran to open the sun stage, while too long without shaking raises
 * speed until tranGameOver opens the Fail screen. Both exits vibrate, play a sound, stop the
 * timers and animations, and finish.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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

public class animationTest2_airplane extends Activity implements SensorListener{
	private ImageView cloud1,cloud2,cloud3,kite,airplane,levelupImage;
	private Animation rotate_kite,translateLevelup,translate_airplane,translate_cloud1 ,translate_cloud2;
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private TextView meterView;	
	private SensorManager sensormgr=null; 
    /**
     * Latest accelerometer Y value, written by onSensorChanged and compared with threshold on each
     * 50 ms tick.
     */
    Float y=0f;
    /**
     * Number of 50 ms ticks in the current 10-second window where y exceeded threshold, so about
     * 200 at most per window; message 2 resets it.
     */
    int count=0;
    int threshold=10;
    /**
     * Metres added per second, chosen at the end of each window as 0, 1 or 3; it stays 0 for the
     * first 10 seconds.
     */
    int addMeter=0;
    /**
     * speed starts at 50000 and is clamped to no lower than 1000 after shaking windows; meter is
     * the running distance received from the previous stage.
     */
    int speed=50000,meter;
    Timer timer = new Timer(true);  //偵測搖晃的Timer(利用Sensor邊的method)
    Timer timer1 = new Timer(true);  //10秒記一次晃動的Timer
    Timer timer2 = new Timer(true);  //1秒加一次Y軸的Timer
    MyHandler hm;
    private Vibrator myVibrator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_airplane);
		// Bound to the main looper so messages sent from the timer threads are handled on the UI
		// thread, where meterView may be changed.
		hm=new MyHandler(Looper.getMainLooper());
		meterView=(TextView)findViewById(R.id.textView);
		// The launching stage must supply a meter extra; without any extras, getExtras returns
		// null and this line throws.
		meter=this.getIntent().getExtras().getInt("meter");
		meterView.setText(meter+"m");
		myVibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		mySoundManager.initSounds(getBaseContext());
		mySoundManager.addSound(1, R.raw.levelup);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);
		levelupImage = (ImageView) findViewById(R.id.levelupword);
		airplane = (ImageView) findViewById(R.id.airplane);// 飛機
		kite=(ImageView)findViewById(R.id.kite);// 風箏
		cloud1 = (ImageView) findViewById(R.id.cloud1);// 雲朵
		cloud2 = (ImageView) findViewById(R.id.cloud2);// 雲朵
		cloud3 = (ImageView) findViewById(R.id.cloud3);// 雲朵
		translateLevelup = AnimationUtils.loadAnimation(this,R.anim.translate_levelup);//升級效果
		// 風箏效果
		rotate_kite = AnimationUtils.loadAnimation(this,R.anim.rotate_kite);//風箏效果
		// 飛機
		translate_airplane = AnimationUtils.loadAnimation(this,R.anim.translate_airplane);//飛機效果
		translate_cloud1 = AnimationUtils.loadAnimation(this,R.anim.translate_cloud1);//雲朵效果
		translate_cloud2 = AnimationUtils.loadAnimation(this,R.anim.translate_cloud2);//雲朵效果
		// 再來我們設定每一段效果的時間
		translateLevelup.setDuration(3000);
		translate_airplane.setDuration(30000);
		rotate_kite.setDuration(5000);
		translate_cloud1.setDuration(10000);
		translate_cloud2.setDuration(13000);
		kite.setVisibility(View.INVISIBLE);
		airplane.setVisibility(View.INVISIBLE);
		cloud1.setVisibility(View.INVISIBLE);
		cloud2.setVisibility(View.INVISIBLE);
		cloud3.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			 
			@Override
			public void run() {
				// Making the view visible, starting the animation and hiding it again lets the
				// level-up banner draw only while its 3-second animation runs; the airplane and
				// clouds get the same treatment below, while the kite stays visible.
				levelupImage.setVisibility(View.VISIBLE);
				levelupImage.startAnimation(translateLevelup);
				levelupImage.setVisibility(View.INVISIBLE);
	
			}
		}, 50);


       // 3秒後開始風箏、飛機與雲朵的動畫
		new Handler().postDelayed(new Runnable() {
			 
			@Override
			public void run() {
				kite.setVisibility(View.VISIBLE);
				airplane.setVisibility(View.VISIBLE);
				cloud1.setVisibility(View.VISIBLE);
				cloud2.setVisibility(View.VISIBLE);
				airplane.startAnimation(translate_airplane);
				kite.startAnimation(rotate_kite);
				cloud1.startAnimation(translate_cloud1);
				cloud2.startAnimation(translate_cloud2);
				airplane.setVisibility(View.INVISIBLE);
				cloud1.setVisibility(View.INVISIBLE);
				cloud2.setVisibility(View.INVISIBLE);
			}
		}, 3000);
		sensormgr = (SensorManager)getSystemService(SENSOR_SERVICE);                                                                                                                                       
		// The fastest sensor delivery keeps y fresh for every 50 ms sample.
		sensormgr.registerListener(this,SensorManager.SENSOR_ACCELEROMETER,SensorManager.SENSOR_DELAY_FASTEST);	    
	    //每50ms監測Y軸的位置
	    //每10秒偵測晃動，有沒有連續，完成給獎勵
 	    //每1秒加秒數
 	    TimerTask GetSensorData = new TimerTask() { 
            @Override
            public void run() { 
                Message msg = hm.obtainMessage(1);
                hm.sendMessage(msg);
            } 
        };
        TimerTask GetYCount = new TimerTask() { 
            @Override
            public void run() { 
                    Message msg = hm.obtainMessage(2);
                    hm.sendMessage(msg); 
        } };
        TimerTask Addtime = new TimerTask() { 
            @Override
            public void run() { 
                 Message msg = hm.obtainMessage(3);
                 hm.sendMessage(msg);
      }};
        // Sampling starts after 50 ms, window evaluation every 10 s, and metre steps every 1 s,
        // all at fixed rates.
        timer.scheduleAtFixedRate(GetSensorData,50,50);
        timer1.scheduleAtFixedRate(GetYCount,10000,10000);
        timer2.scheduleAtFixedRate(Addtime,1000,1000);
	}//onCreate    
    class MyHandler extends Handler{
        public MyHandler(Looper looper) {
        	super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
        	//counting Y num
        	if(msg.what==1){
	            // Each tick counts at most once, and only while y is above 10, so the phone must
	            // be shaken hard along Y.
	            if(y>threshold){
	                count++;
	            }
	        }//timer0
	        if(msg.what==2){
	            // More than 60 of about 200 samples gives 3 m per second and lowers speed by 2000,
	            // for example from 50000 to 48000.
	            if(count>60){
	                addMeter=3;
	                if(speed>1000){
		                speed-=2000;
	                }
	                if(speed<1000){
		                speed=1000;
	                }
	            }
	            // Lighter shaking gives 1 m per second and lowers speed by 500, with speed then
	            // clamped up to 1000.
	            if(count>0&&count<=60){
	                addMeter=1;
	                if(speed>1000){
		                speed-=500;
	                }
	                if(speed<1000){
		                speed=1000;
	                }
	            }
	            // A window with no shaking adds 2000 to speed; starting from 50000, two such
	            // windows in a row reach 54000 and end the game after 20 seconds.
	            if(count==0){
	                addMeter=0;
	                speed+=2000;
	                if(speed>=54000){
		                tranGameOver();
	                }
	            }
	            // Reset so each window is judged only on its own samples.
	            count=0;
	        }//timer1
	        if(msg.what==3){
	            // Once 800 m is reached, the next tick moves on; timer2 is cancelled here because
	            // tran stops only the other two timers.
	            if(meter>=800){
	            	tran();
		            timer2.cancel();
	            }
	            else{
	            	meter+=addMeter;
	                meterView.setText(meter+"m");
	            }
	        }//timer2	
        }
    }//MyHandler
	@Override
	public void onAccuracyChanged(int arg0, int arg1) {
		
	}
	@Override
	public void onSensorChanged(int sensor, float[] values) {// sensor method
		synchronized (this){
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				// Only the Y component is kept; the X and Z readings are ignored.
				y = values[SensorManager.DATA_Y];
			}
		}
	}
	public void tran(){
		Intent intent = new Intent();
	    intent.setClass(this, animationTest2_sun.class);
	    // finish at the end removes this stage, so going back from the sun stage does not return
	    // here.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		Bundle bundle = new Bundle();
		bundle.putInt("meter",meter);
		intent.putExtras(bundle);
		// Vibration and the level-up sound start before the next activity is launched; timers and
		// animations are stopped after the launch.
		myVibrator.vibrate(3000);
		mySoundManager.playSound(1);
	    this.startActivity(intent);
	    timer.cancel();
    	timer1.cancel();
    	airplane.clearAnimation();//clear fly animation
		cloud1.clearAnimation();
    	cloud2.clearAnimation();
    	kite.clearAnimation();     
		finish();
		
	}
	//go to the fail page
	public void tranGameOver(){
	    Resources res=getResources();
		String head=res.getString(R.string.head);
		String middle=res.getString(R.string.airplane);
		//設定連結url
		String link="https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
		Intent intent = new Intent();
	    intent.setClass(this, Fail.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		// message joins the head text, the distance, the airplane text and a store link; score
		// carries the distance alone with an m suffix.
		bundle.putString("message",head+meter+middle+link);
		bundle.putString("score",meter+"m");
		intent.putExtras(bundle);
		myVibrator.vibrate(3000);
		mySoundManager2.playSound(1);
	    this.startActivity(intent);
	    timer.cancel();
    	timer1.cancel();
    	timer2.cancel();
    	airplane.clearAnimation();
		cloud1.clearAnimation();
    	cloud2.clearAnimation();
    	kite.clearAnimation();
		finish();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted; returning true keeps the activity open until
        // the user answers the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { 
        	exitDialog();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling a timer that tran or tranGameOver already stopped has no further effect, so
        // this can run after either exit.
        timer.cancel();
        timer1.cancel();
        timer2.cancel();
        // Unregistering stops accelerometer callbacks once the activity is gone.
        sensormgr.unregisterListener(this);
        super.onDestroy();
    }

    private void exitDialog() {//exit
     	Resources res=getResources();
		String exit=res.getString(R.string.exit_message);
        new AlertDialog.Builder(this).setTitle("Alert")
            .setMessage(exit)
            .setPositiveButton("YES",
                new OnClickListener(){ //end App
                    public void onClick(DialogInterface dialog, int which) {
                		// YES ends the whole process, not just this activity, so no earlier stage
                		// remains open.
                		android.os.Process.killProcess(android.os.Process.myPid());
                    }})
            .setNegativeButton("NO",
                new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                	// do nothing
                    }}).show();
    }
}
