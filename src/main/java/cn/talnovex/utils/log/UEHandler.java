/*
 * Appends each uncaught exception to the log file. It then passes the exception to the handler
 * that was the default when this object was built, so the usual crash handling still runs.
 */
package cn.talnovex.utils.log;

import cn.talnovex.VcameraApp;
import cn.talnovex.dao.constant.ConstantData;
import cn.talnovex.utils.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入日志文件，再交给原来的处理器
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

	private final VcameraApp mApp;

	private final Thread.UncaughtExceptionHandler mDefault;

	public UEHandler(VcameraApp app) {
		mApp = app;
		// Read once here. If this object were built after being set as the default, it would hand
		// crashes to itself.
		mDefault = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String dir = DeviceUtils.getLogPath();
		if (dir != null) {
			new File(dir).mkdirs();
			try (PrintWriter writer = new PrintWriter(new FileWriter(dir + ConstantData.LOG_NAME, true))) {
				writer.println(new Date() + " " + mApp.getPackageName() + " " + thread.getName());
				ex.printStackTrace(writer);
			} catch (Exception e) {
				LogUtils.e("UEHandler", e.toString());
			}
		}
		if (mDefault != null) {
			mDefault.uncaughtException(thread, ex);
		}
	}
}
