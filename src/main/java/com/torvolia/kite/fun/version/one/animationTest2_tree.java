/*
 * Drives a tree stage of the same shaking game, with a goal of 200 m, and leads on to
 * animationTest2_bird or to Fail. The accelerometer callback stores the y reading. Timers every 50
 * ms, 10 s and 1 s post messages 1, 2 and 3 to MyHandler on the main looper, which count strong
 * readings, grade each 10 s window into a climb rate and a speed value, and advance meter. Success
 * goes through tran() and failure through tranGameOver(); both vibrate, play a sound, stop the
 * timers and finish after starting the next activity with the score.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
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

public class animationTest2_tree extends Activity implements SensorListener {
	private ImageView levelupImage,tree,kite;
	private Animation translate_tree,translateLevelup,rotate_kite;
	private TextView meterView;
	/**
	 * Altitude carried over from the previous stage through the "meter" extra, and passed on in
	 * the same way.
	 */
	int meter;
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private SensorManager sensormgr = null;
	private Vibrator myVibrator;
	/**
	 * Latest y-axis acceleration, replaced on each sensor event and sampled by message 1.
	 */
	Float y = 0.0f;
	/**
	 * Strong readings in the current 10 s window, out of about 200 samples at 50 ms apiece.
	 */
	int count = 0;
	int threshold = 10;
	/**
	 * Climb per second: 3 after a window above 60, 1 after 1 to 60, 0 after an idle window.
	 */
	int addMeter = 0;
	/**
	 * Starts at 50000; two idle windows in a row from the start reach 54000 and trigger
	 * tranGameOver.
	 */
	int speed = 50000;
	/**
	 * Daemon timers whose tasks only post to hm, keeping sensor tallying and meter updates on the
	 * main thread.
	 */
	Timer timer = new Timer(true);
	Timer timer1 = new Timer(true);
	Timer timer2 = new Timer(true);
	MyHandler hm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全螢幕
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_tree);
		
		//建立handler
		hm = new MyHandler(Looper.getMainLooper());
		meterView = (TextView) findViewById(R.id.textView);
		Bundle bundle = this.getIntent().getExtras();
		// The extras Bundle must be present on the launching Intent; getInt falls back to 0 for a
		// missing key.
		meter = bundle.getInt("meter");
		meterView.setText(String.valueOf(meter) + "m");
		
		//找到震動器
		myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		//start sound
		mySoundManager.initSounds(getBaseContext());
		// levelup is played on success and fall on failure, each through its own manager under id
		// 1.
		mySoundManager.addSound(1, R.raw.levelup);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);

		// 物件
		levelupImage = (ImageView) findViewById(R.id.levelupword);
		tree = (ImageView) findViewById(R.id.tree);
		kite = (ImageView) findViewById(R.id.kite);
		
		
		//animation
		translateLevelup = AnimationUtils.loadAnimation(this, R.anim.translate_levelup);
		rotate_kite = AnimationUtils.loadAnimation(this, R.anim.rotate_kite);
		translate_tree = AnimationUtils.loadAnimation(this, R.anim.translate_tree);
		translateLevelup.setDuration(3000);
		// The tree scroll runs 55 s, longer than the 50 s used on the tp101 stage.
		translate_tree.setDuration(55000);
		rotate_kite.setDuration(5000);
		kite.setVisibility(View.INVISIBLE);
		tree.setVisibility(View.INVISIBLE);
		Handler handler1 = new Handler();

		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				levelupImage.setVisibility(View.VISIBLE);
				levelupImage.startAnimation(translateLevelup);
				// The levelup word still animates after being hidden, because a running animation
				// is drawn regardless of visibility, and it stays hidden afterward.
				levelupImage.setVisibility(View.INVISIBLE);

			}
		}, 50);

		Handler handler2 = new Handler();

		// This 4000 ms delay leaves a one-second gap after the 3000 ms levelup animation before
		// the tree and kite start.
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				tree.setVisibility(View.VISIBLE);
				kite.setVisibility(View.VISIBLE);
				tree.startAnimation(translate_tree);
				kite.startAnimation(rotate_kite);
				// As with the word, the tree scrolls while hidden and disappears when its
				// animation ends; the kite stays visible.
				tree.setVisibility(View.INVISIBLE);
			}
		}, 4000);
		
		//控制感測器
		sensormgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensormgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
		
		
		//定時收集感測器資料
		TimerTask GetSensorData = new TimerTask() {
			public void run() {
				Message msg = hm.obtainMessage(1);
				hm.sendMessage(msg);
			}
		};
		//判斷有無翻轉
		TimerTask GetYCount = new TimerTask() {
			public void run() {
				Message msg = hm.obtainMessage(2);
				hm.sendMessage(msg);
			}
		};
		//更新高度計
		TimerTask Addtime = new TimerTask() {
			public void run() {
				Message msg = hm.obtainMessage(3);
				hm.sendMessage(msg);
			}
		};
		//計時器
		timer.scheduleAtFixedRate(GetSensorData, 50, 50);
		timer1.scheduleAtFixedRate(GetYCount, 10000, 10000);
		timer2.scheduleAtFixedRate(Addtime, 1000, 1000);

	}
	@Override
	public void onAccuracyChanged(int arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				// DATA_Y is the y-axis acceleration in m/s². Only readings above 10, beyond
				// gravity alone, are counted.
				y = values[SensorManager.DATA_Y];
			}
		}
	}
	//下一關
	public void tran() {
		// Success hand-off: vibration, the levelup sound, then animationTest2_bird with meter;
		// timer2 keeps running until the caller cancels it.
		Intent intent = new Intent();
		intent.setClass(animationTest2_tree.this, animationTest2_bird.class );
		//避免activity回到原點後重複重開
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		
		bundle.putInt("meter", meter);
		intent.putExtras(bundle);
		//震動
		myVibrator.vibrate(3000);
		

		mySoundManager.playSound(1);
		//移到activity名為animationTest2_bird
		this.startActivity(intent);
		// 計時器停止
		timer.cancel();
		timer1.cancel();
		
		
		// 清除動畫
		tree.clearAnimation();
		kite.clearAnimation();
		finish();
	}
	//遊戲結束
	public void tranGameOver() {
		// Fail receives a message joining the head string, meter, the tree string and a store
		// link, and a score like "180m"; all three timers stop because no handler step cancels
		// them afterward.
		Resources res = getResources();
		String head = res.getString(R.string.head);
		String middle = res.getString(R.string.tree);
		String link = "https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
		Intent intent = new Intent();
		intent.setClass(animationTest2_tree.this, Fail.class );
		//避免activity回到原點後重複重開
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("message", head +meter+middle+link);
		bundle.putString("score", String.valueOf(meter)+"m");
		intent.putExtras(bundle);
		//震動
		myVibrator.vibrate(3000);

		mySoundManager2.playSound(1);
		//移到activity名為Fail
		this.startActivity(intent);
		// 計時器停止
		timer.cancel();
		timer1.cancel();
		timer2.cancel();

		// 清除動畫
		tree.clearAnimation();
		kite.clearAnimation();
		finish();
	}
	//重寫返回鍵
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows the exit dialog and returns true; repeat events and other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling again after tran or tranGameOver is harmless, and unregistering stops sensor
		// events once the activity is gone.
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		sensormgr.unregisterListener(this);
		super.onDestroy();
	}
	//是否中止
	private void exitDialog() {
		Resources res = getResources();
		String exit = res.getString(R.string.exit_message);
		new AlertDialog.Builder(animationTest2_tree.this).setTitle("Alert")
				.setMessage(exit)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						// YES kills the process, which closes the whole game rather than this
						// activity alone.
						android.os.Process.killProcess(android.os.Process.myPid());
					}

				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					// NO just closes the dialog while play continues.
					public void onClick(DialogInterface dialoginterface, int i) {

					}
				}).show();
	}
	//handler作用
	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			if (msg.what == 1 && y > threshold) {
				count++;
			}
			if (msg.what == 2) {
				// A busy window, for example 75 strong readings, sets addMeter to 3 and lowers
				// speed by 2000, and never below 1000.
				if (count > 60) {
					addMeter = 3;
					if (speed > 1000)
						speed -= 2000;
					if (speed < 1000)
						speed = 1000;
				}
				if (count > 0 && count <= 60) {
					addMeter = 1;
					if (speed > 1000)
						speed -= 500;
					if (speed < 1000)
						speed = 1000;
				}
				// Game over is only checked after an idle window, so from the floor of 1000 it
				// needs 27 idle windows to reach 54000.
				if (count == 0) {
					addMeter = 0;
					speed += 2000;
					if (speed >= 54000)
						tranGameOver();
				}
				// The reset happens whichever band applied, so every window is judged on its own.
				count = 0;
			}
			if (msg.what == 3) {
				// meter is compared before the addition: 198 plus 3 shows 201, and the following
				// tick calls tran().
				if (meter >= 200){
					tran();
					// tran() leaves timer2 running, so it is cancelled here; otherwise tran()
					// would repeat on every later tick.
					timer2.cancel();			
				}		
				else{
					meter += addMeter;
					meterView.setText(String.valueOf(meter) + "m");
				}				
			}
		}
	}
}
