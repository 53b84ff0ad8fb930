/*
 * Handles two kinds of broadcast. After boot it re-arms or cancels the alarm from the saved
 * preference. Any other intent, such as the repeating alarm it schedules for itself, downloads an
 * image and sets it as the wallpaper when a network is connected. setAlarm and isAlarmOn build the
 * same explicit intent with request code 0, so they refer to the same PendingIntent.
 */
package kh.android.everydaypaper.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

import kh.android.everydaypaper.ApplicationMain;
import kh.android.everydaypaper.util.Util;

public class AutoWallpaperReceiver extends BroadcastReceiver {
	private static final String URI = "https://source.unsplash.com/category/nature/daily";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.i("R", "已接收：action=" + intent.getAction());
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Log.i("R", "执行开机自启触发器");
			setAlarm(context, ApplicationMain.isAutoEnable());
		} else if (!Util.isNetworkConnected(context)) {
			Log.i("R", "网络未连接");
		} else {
			Log.i("R", "正在获取图像：" + URI);
			// The load is asynchronous, and a failure is only logged, with no retry before the
			// alarm fires again.
			ImageLoader.getInstance().loadImage(URI,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Log.e("R", "图像获取失败：" + failReason.getType());
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Log.i("R", "正在设置图像");
							try {
								WallpaperManager.getInstance(context).setBitmap(loadedImage);
							} catch (IOException e) {
								Log.e("R", "设置图像失败", e);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}

	public static void setAlarm(Context context, boolean enable) {
		Log.i("R", "正在设置新的定时器状态：" + enable);
		Intent intent = new Intent(context, AutoWallpaperReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (enable) {
			// The first broadcast fires at once and then roughly every 24 hours; RTC_WAKEUP wakes
			// the device for it.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
			// Cancelling the PendingIntent as well makes the FLAG_NO_CREATE lookup in isAlarmOn
			// return null afterwards.
			pendingIntent.cancel();
		}
	}

	public static boolean isAlarmOn(Context context) {
		Intent intent = new Intent(context, AutoWallpaperReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		// True while a matching PendingIntent exists, which setAlarm(true) creates and
		// setAlarm(false) removes.
		return pendingIntent != null;
	}
}
