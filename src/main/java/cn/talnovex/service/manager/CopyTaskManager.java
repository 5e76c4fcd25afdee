/*
 * Copies the asset files named in ConstantData.CONFIG_FILES to external storage on a new thread
 * and shows a toast with the result. The "copy_file" preference marks the first run, when
 * needClear is true. The flag is set at once, before the copy runs, so later calls pass needClear
 * false even if that first copy failed.
 */
package cn.talnovex.service.manager;

import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.dao.constant.ConstantData;
import cn.talnovex.service.CopyAssetFileTask;
import cn.talnovex.utils.DeviceUtils;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.utils.handler.WeakHandler;

/**
 * @Description : 复制配置文件到外部存储
 */

public class CopyTaskManager
{
    private static CopyTaskManager sManager;

    public static CopyTaskManager getInstance()
    {
        if(sManager==null)
        {
            sManager = new CopyTaskManager();
        }
        return sManager;
    }


    public void init()
    {
        boolean copy = false;
        boolean needClear = false;
        copy = PreferenceUtils.getBoolean("copy_file");
        if(!copy)
        {
            needClear = true;
        }
        if(needClear)
        {
            PreferenceUtils.putBoolean("copy_file", true);
        }

        final WeakHandler handler = new WeakHandler();
        CopyAssetFileTask task = new CopyAssetFileTask.Builder()
                .setAssetFiles(ConstantData.CONFIG_FILES)
                .setRootPath(DeviceUtils.getExternalStorage())
                .setNeedClear(needClear)
                .setOnCopyFinishListener((success, finished)->{
                    // The toast text depends only on success: ser_init_finish on success,
                    // otherwise ser_init_fail.
                    handler.post(() ->
                    Toast.makeText(VcameraApp.getAppContext(),
                            success ? R.string.ser_init_finish
                                    : R.string.ser_init_fail,
                            Toast.LENGTH_SHORT).show());
                }).build();
        // Runs on a fresh thread rather than the pool, so init returns before the copy ends.
        ThreadManager.getManager().execTaskInThread(task);
    }
}
