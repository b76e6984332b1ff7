/*
 * Shows a dialog with a seconds countdown that closes itself. A Timer fires at once and then every
 * 1000 ms on its own thread and posts a message to the Handler, which decrements mTime, updates
 * the label and, at zero, cancels the timer and dismisses the dialog.
 */
package tsou.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tsou.activity.hand.fuzhou.R;

public class BootScreenDialog extends Dialog {
	private final static int MAX_TIME = 4;
	private final static int MSG_TIMER = 1;
	private TextView mTvTime;
	private int mTime = MAX_TIME;
	private Handler mHandler = null;
	private Timer mTimer = null;

	public BootScreenDialog(Context context) {
		super(context, R.style.dialog);
		initData();
		setContentView(R.layout.dialog_boot_screen);
		initView();
	}

	private void initData() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Starting from 4, the ticks at 0, 1, 2 and 3 s show 3, 2, 1 and 0, so the dialog
				// closes after about three seconds.
				if (msg.what == MSG_TIMER) {
					mTime--;
					mTvTime.setText(getCurrentTime());
					if (mTime <= 0) {
						mTimer.cancel();
						dismiss();
					}
				}
			}
		};
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(MSG_TIMER);
			}
		}, 0, 1000);
	}

	private void initView() {
		mTvTime = (TextView) findViewById(R.id.time);
	}

	private String getCurrentTime() {
		return "还剩：" + String.valueOf(mTime) + "s";
	}
}
