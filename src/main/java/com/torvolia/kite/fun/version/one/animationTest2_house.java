/*
 * Runs the house stage of the kite game. It uses the same tilt scoring: 50 ms accelerometer
 * samples are counted, each 10-second window is judged to set meters per second and a drift value,
 * and a one-second tick advances the meter. Timer tasks only post codes 1, 2 and 3 to MyHandler on
 * the main looper, which does all state changes. The meter starts at 0. Reaching 100 opens
 * animationTest2_tree with the score, and two consecutive idle windows from the start open Fail.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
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

public class animationTest2_house extends Activity implements SensorListener {
	private ImageView house;
	private ImageView kite;
	private Animation translate_house;
	private Animation rotate_kite;
	private Vibrator myVibrator;
	private TextView meterView;
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private SensorManager sensormgr = null;
	
	/**
	 * Latest y-axis acceleration from onSensorChanged; the code-1 branch compares it against
	 * threshold.
	 */
	Float y = 0f;
	/**
	 * Samples above threshold in the current window, reset by each code-2 message.
	 */
	int count = 0;
	int threshold = 10;
	MyHandler hm;
	int meter =0;
	/**
	 * Meters per one-second tick, set by the latest window; it is 0 for the first 10 seconds.
	 */
	int addMeter=0;
	/**
	 * Starts at 50000; an idle window adds 2000 and game over fires at 54000, so 50000 gives two
	 * idle windows.
	 */
	int speed=50000;
	Timer timer = new Timer(true);
	Timer timer1 = new Timer(true);
	Timer timer2 = new Timer(true);


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_house);
		hm = new MyHandler(Looper.getMainLooper());
		meterView = (TextView) findViewById(R.id.textView);

	
		myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		mySoundManager.initSounds(getBaseContext());
		mySoundManager.addSound(1, R.raw.levelup);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);
		house = (ImageView) findViewById(R.id.house);
		kite = (ImageView) findViewById(R.id.kite);
		rotate_kite = AnimationUtils.loadAnimation(this, R.anim.rotate_kite);
		translate_house = AnimationUtils.loadAnimation(this,
				R.anim.translate_house);
		// The house drifts across the screen over 55 seconds while the kite rotation repeats in
		// 5-second cycles.
		translate_house.setDuration(55000);
		rotate_kite.setDuration(5000);
		house.setVisibility(View.VISIBLE);
		house.startAnimation(translate_house);
		kite.startAnimation(rotate_kite);
		house.setVisibility(View.INVISIBLE);

		sensormgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensormgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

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
			}
		};

		TimerTask Addtime = new TimerTask() {
			@Override
			public void run() {
				Message msg = hm.obtainMessage(3);
				hm.sendMessage(msg);
			}
		};

		// Sample every 50 ms, judge every 10 s, and add meters every 1 s.
		timer.scheduleAtFixedRate(GetSensorData, 50, 50);
		timer1.scheduleAtFixedRate(GetYCount, 10*1000, 10*1000);
		timer2.scheduleAtFixedRate(Addtime, 1000,1000);
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
		return;
	}

	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				y = values[SensorManager.DATA_Y];
			}

		}
	}

	/**
	 * Stage clear: sends meter to animationTest2_tree, vibrates for 3 s, plays the level-up sound,
	 * then starts that activity and finishes this one.
	 */
	public void tran() 
	{
		Intent intent = new Intent();
		intent.setClass(animationTest2_house.this, animationTest2_tree.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Bundle bundle = new Bundle();
		bundle.putInt("meter", meter);
		intent.putExtras(bundle);
		
		myVibrator.vibrate(3000);
		mySoundManager.playSound(1);
		
		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		house.clearAnimation();
		kite.clearAnimation();
		this.finish();
	}
	
	public void tranGameOver() 
	{
		Resources res = getResources();
		String head=res.getString(R.string.head);
		String middle=res.getString(R.string.house);
		String link="https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
		
		Intent intent = new Intent();
		intent.setClass(animationTest2_house.this, Fail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Bundle bundle = new Bundle();
		// Two string resources around meter, then a fixed link string, for example head + 100 +
		// middle.
		bundle.putString("message", head+meter+middle+link);
		bundle.putString("score", meter+"m");
		intent.putExtras(bundle);
		
		myVibrator.vibrate(3000);
		mySoundManager2.playSound(1);
		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		house.clearAnimation();
		kite.clearAnimation();
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first Back event opens the exit dialog; held repeats pass to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Repeated cancel calls have no effect, so this also covers exits that already cancelled
		// the timers.
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		sensormgr.unregisterListener(this);
		super.onDestroy();
	}
	
	private void exitDialog() {
		Resources res = getResources();
		String exit_message=res.getString(R.string.exit_message);
		
		new AlertDialog.Builder(animationTest2_house.this).setTitle("Alert")
				.setMessage(exit_message)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Ends the entire process rather than only finishing this activity.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) { }
				}).show();
	}

	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (y > threshold) {
					count++;
				}
			}

			// Example: count 61 gives addMeter 3 and speed 50000 to 48000; count 60 gives addMeter
			// 1 and 49500; count 0 adds 2000 and may end the game.
			if (msg.what == 2) {
				
				if (count > 60) {
					addMeter=3;
						if(speed>1000)
						{
							speed=speed-2000;
						}	
						if(speed<1000)
						{
							speed=1000;
						}
						
					}

				if (count > 0 && count <= 60) {
					addMeter=1;
						if(speed>1000)
						{
							speed=speed-500;
						}			
						if(speed<1000)
						{
							speed=1000;
						}
						
					}

				if (count == 0) {
					addMeter=0;
						speed=speed+2000;
						if(speed>=54000)
						{
							tranGameOver();
						}
					}
				// Reset so the next window starts counting from zero.
				count = 0;
				}

			if (msg.what == 3) {
				// Example: meter 99 with addMeter 1 shows "100m", and the next tick sees 100 and
				// moves on; timer2 is cancelled first so no further ticks reach tran.
				if (meter >= 100) {
					timer2.cancel();
					tran();
				} else {
					meter = meter + addMeter;
					meterView.setText(String.valueOf(meter)+"m");
				}
			}
		}
	}

}
