/*
 * Holds a cached thread pool and a scheduled pool of three threads in a lazily created singleton.
 * Each pool is built on first use and rebuilt if it is null or shut down. execTaskInThread uses
 * neither pool and starts a new thread per task. releaseManager shuts the pools down and drops the
 * singleton.
 */
package cn.talnovex.service.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadManager
{
    private static ThreadManager mManager;

    private ExecutorService mExecutorService;

    private ScheduledExecutorService mScheduledExecutorService;

    public static ThreadManager getManager()
    {
        if (mManager == null)
        {
            mManager = new ThreadManager();
        }
        return mManager;
    }

    public void execTaskInThreadPool(Runnable runable)
    {
        if (mExecutorService == null || mExecutorService.isShutdown())
        {
            // A pool left shut down by releaseManager is replaced here, so tasks still run after a
            // release.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.execute(runable);
    }

    public void execTaskInThread(Runnable runnable)
    {
        new Thread(runnable).start();
    }

    public void execScheduleTask(Runnable task, int delayTime)
    {
        if (mScheduledExecutorService == null
                || mScheduledExecutorService.isShutdown())
        {
            mScheduledExecutorService = Executors.newScheduledThreadPool(3);
        }
        // delayTime is in seconds, so 5 runs the task once after 5 s.
        mScheduledExecutorService.schedule(task, delayTime, TimeUnit.SECONDS);
    }

    /**
     * period is the repeat period in seconds. For example, 2 and 10 run first after 2 s and then
     * every 10 s.
     */
    public void execScheduleTask(Runnable task, int delayTime, int period)
    {
        if (mScheduledExecutorService == null
                || mScheduledExecutorService.isShutdown())
        {
            mScheduledExecutorService = Executors.newScheduledThreadPool(3);
        }
        // Fixed rate counts from each start, so a run longer than period delays the next one
        // rather than overlapping it.
        mScheduledExecutorService.scheduleAtFixedRate(task, delayTime, period,
                TimeUnit.SECONDS);
    }

    public void stopSchedulePool()
    {
        if (mScheduledExecutorService != null)
        {
            mScheduledExecutorService.shutdown();
            // shutdownNow after shutdown also interrupts running tasks and drops queued ones; the
            // null lets the next schedule call build a new pool.
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }
    }

    /**
     * Clears the singleton first, but this object still works if kept. Pools are stopped with
     * shutdown only, so their queued tasks still run.
     */
    public void releaseManager()
    {
        if (mManager != null)
        {
            mManager = null;
        }
        if (mExecutorService != null && !mExecutorService.isShutdown())
        {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
        if (mScheduledExecutorService != null
                && !mScheduledExecutorService.isShutdown())
        {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }
}
