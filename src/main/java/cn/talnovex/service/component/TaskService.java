/*
 * Runs the asset copy once for each start request: startTaskService sends the intent,
 * onStartCommand calls CopyTaskManager's init on that call, and the service then stops itself for
 * that start.
 */
package cn.talnovex.service.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.talnovex.service.manager.CopyTaskManager;

/**
 * 启动后把assets中的配置与语音模型复制到外部存储
 */
public class TaskService extends Service {

	public static void startTaskService(Context context) {
		context.startService(new Intent(context, TaskService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CopyTaskManager.getInstance().init();
		// Stopping by startId leaves the service running if a newer start request arrived after
		// this one.
		stopSelf(startId);
		// The system does not restart the service after killing it, so a killed copy is not
		// retried here.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
