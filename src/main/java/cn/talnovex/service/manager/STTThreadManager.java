/*
 * Switches the speech recognizer of the camera activity as the screen mode changes.
 * startVoiceThread ignores a repeat of the current mode. For a new mode it stops the running
 * recognizer and posts a delayed start, which builds a RecognizerTask with that mode's listener
 * and runs it on a new max-priority thread. The singleton comes from initialManager, is hooked to
 * the activity's destroy callback and is cleared there, so getInstance returns null before init
 * and after destroy.
 */
package cn.talnovex.service.manager;

import android.os.Handler;

import cn.talnovex.service.listener.IOnActDestroyListener;
import cn.talnovex.service.listener.voice.CamsetSTTListener;
import cn.talnovex.service.listener.voice.ClockSTTListener;
import cn.talnovex.service.listener.voice.FocligSTTListener;
import cn.talnovex.service.listener.voice.MenuSTTListener;
import cn.talnovex.service.listener.voice.PicsetSTTListener;
import cn.talnovex.service.listener.voice.RecognizerTask;
import cn.talnovex.service.listener.voice.SetMenuSTTListener;
import cn.talnovex.service.listener.voice.TakePicSTTListener;
import cn.talnovex.ui.TakePicActivity;

public class STTThreadManager implements IOnActDestroyListener
{
    /**
     * VC_DEFAULT means no mode, so after resetType the next start of any mode goes through, even
     * the mode that was running before.
     */
    public static final int VC_DEFAULT = 0;

    public static final int VC_MAIN = 1;

    public static final int VC_MENU = 2;

    public static final int VC_FOCLIG = 3;

    public static final int VC_CLOCK = 4;
    
    public static final int VC_SETMENU = 5;
    
    public static final int VC_CAMSET = 6;
    
    public static final int VC_PICSET = 7;

    private static STTThreadManager mManager;

    /**
     * The Handler binds to the looper of the thread that calls initialManager, and delayed starts
     * run on that thread.
     */
    private STTThreadManager(TakePicActivity activity)
    {
        mActivity = activity;
        mHandler = new Handler();
    }

    /**
     * Set only when a delayed start runs, so it is null during the 250 ms wait and endVoice then
     * has nothing to stop.
     */
    private RecognizerTask mRunnable;

    private TakePicActivity mActivity;

    /**
     * Each listener field holds the newest listener of its mode and is replaced on every start of
     * that mode; the getters return null until the mode has started once.
     */
    private TakePicSTTListener mVcamMainSTTListener;

    private MenuSTTListener mVcamMenuSTTListener;

    private FocligSTTListener mVcamFocligSTTListener;

    private ClockSTTListener mVcamClockSTTListener;
    
    private SetMenuSTTListener mVcamSetMenuSTTListener;
    
    private CamsetSTTListener mVcamCamsetSTTListener;
    
    private PicsetSTTListener mVcamPicsetSTTListener;
    
    
    /**
     * Updated as soon as a mode is requested, before its recognizer actually starts.
     */
    private int                mType = VC_DEFAULT;
    
    private Handler            mHandler;

    /**
     * While an instance exists, later calls are ignored, including calls with a different
     * activity.
     */
    public static void initialManager(TakePicActivity activity)
    {
        if (mManager == null)
        {
            mManager = new STTThreadManager(activity);
            activity.addDestroyListener(mManager);
        }
    }

    public static STTThreadManager getInstance()
    {
        return mManager;
    }

    /**
     * Each start method returns true unless startVoiceThread throws at once; failures inside the
     * delayed start happen later on the handler thread and are not caught here.
     */
    public boolean startMainVoice()
    {
        try
        {
            startVoiceThread(VC_MAIN);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean startMenuVoice()
    {
        try
        {
            startVoiceThread(VC_MENU);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean startFocligVoice()
    {
        try
        {
            startVoiceThread(VC_FOCLIG);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean startClockVoice()
    {
        try
        {
            startVoiceThread(VC_CLOCK);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public boolean startSetMenuVoice()
    {
        try
        {
            startVoiceThread(VC_SETMENU);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public boolean startCamsetVoice()
    {
        try
        {
            startVoiceThread(VC_CAMSET);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public boolean startPicsetVoice()
    {
        try
        {
            startVoiceThread(VC_PICSET);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void startVoiceThread(final int type)
    {
        // Calling startMainVoice twice in a row starts only one recognizer, because the second
        // call sees mType already equal to VC_MAIN.
        if(mType!=type)
        {
            mType = type;
            // The old recogniser is stopped at once, and the new one starts 250 ms later in place
            // of any start still pending.
            endVoice();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(getRegTask(type),250);
        }
    }
    

    public Runnable getRegTask(final int type)
    {
        return new Runnable(){

            @Override
            public void run()
            {
                // The mode is also passed to RecognizerTask, and the if chain below attaches the
                // matching listener; a mode outside VC_MAIN to VC_PICSET gets no listener.
                RecognizerTask runnable = new RecognizerTask(type);
                if (VC_MAIN == type)
                {
                    mVcamMainSTTListener = new TakePicSTTListener(mActivity);
                    runnable.setRecognitionListener(mVcamMainSTTListener);
                }
                if (VC_MENU == type)
                {
                    mVcamMenuSTTListener = new MenuSTTListener(
                            mActivity);
                    runnable.setRecognitionListener(mVcamMenuSTTListener);
                }
                if (VC_FOCLIG == type)
                {
                    mVcamFocligSTTListener = new FocligSTTListener(
                            mActivity);
                    runnable.setRecognitionListener(mVcamFocligSTTListener);
                }
                if (VC_CLOCK == type)
                {
                    mVcamClockSTTListener = new ClockSTTListener(
                            mActivity);
                    runnable.setRecognitionListener(mVcamClockSTTListener);
                }
                if(VC_SETMENU == type)
                {
                    mVcamSetMenuSTTListener = new SetMenuSTTListener(
                            mActivity);
                    runnable.setRecognitionListener(mVcamSetMenuSTTListener);
                }
                if(VC_CAMSET == type)
                {
                    mVcamCamsetSTTListener = new CamsetSTTListener(
                            mActivity);
                    runnable.setRecognitionListener(mVcamCamsetSTTListener);
                }
                if(VC_PICSET == type)
                {
                    mVcamPicsetSTTListener = new PicsetSTTListener(
                            mActivity);
                    runnable.setRecognitionListener(mVcamPicsetSTTListener);
                }
                // start() is called on the handler thread before the task is handed to its own
                // thread.
                runnable.start();
                Thread thread = new Thread(runnable);
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
                // Stored last so that endVoice can stop this task on the next switch or on
                // destroy.
                mRunnable = runnable;
            }};
    }
    
    /**
     * Clears the mode without stopping the recognizer, so a later start of the same mode restarts
     * it.
     */
    public void resetType()
    {
        mType = VC_DEFAULT;
    }

    /**
     * Calls stop then shutdown, and nulls the field so a repeated call does nothing.
     */
    public void endVoice()
    {
        if (mRunnable != null)
        {
            mRunnable.stop();
            mRunnable.shutdown();
            mRunnable = null;
        }
    }

    public TakePicSTTListener getVcamMainSTTListener()
    {
        return mVcamMainSTTListener;
    }

    public MenuSTTListener getVcamMenuSTTListener()
    {
        return mVcamMenuSTTListener;
    }

    public FocligSTTListener getVcamFocligSTTListener()
    {
        return mVcamFocligSTTListener;
    }

    @Override
    public void ondetroy()
    {
        // A start still pending would run after the activity is gone, with nothing to stop it.
        mHandler.removeCallbacksAndMessages(null);
        endVoice();
        // Clearing the static lets the next activity call initialManager again.
        if (mManager != null)
        {
            mManager = null;
        }
    }

}
