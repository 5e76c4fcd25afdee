/*
 * Application subclass that, on startup, opens the local database helper, starts the feedback push
 * client and installs a default font for inflated views. It also keeps a static list of
 * activities, filled and emptied through addActivity and removeActivity. The finish helpers walk
 * that list from its end, so the most recently added activity counts as the top one. exit finishes
 * every entry, resets shared managers and ends the process.
 */
package cn.talnovex;

import android.app.Activity;
import android.app.Application;

import cn.beita.camera.R;
import cn.talnovex.dao.DBService;
import cn.talnovex.domain.CompressBmpThread;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.view.TextField;
import cn.talnovex.utils.DataUtils;

import com.umeng.fb.push.FeedbackPush;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class VcameraApp extends Application {
	
	public static final float VERSION = 1.0f;
	
	public static VcameraApp mVcameraApp;
	
	/**
	 * Static, so all callers share one list, and setActivities can replace it; insertion order is
	 * kept and the last element is treated as the top activity.
	 */
	private static List<Activity> mActivities = new ArrayList<Activity>();
	
	public static CompressBmpThread mCompressBmpThread;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Must be assigned before DBService.initDatabase, because the DBOpenHelper constructor
        // passes getAppContext to SQLiteOpenHelper as its context.
        mVcameraApp = this;
        DBService.initDatabase();
        FeedbackPush.getInstance(this).init(false);
        
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/custom_font2.ttf")
                .setFontAttrId(R.attr.fontPath)
                .addCustomStyle(TextField.class, R.attr.textFieldStyle)
                .build()
        );
        
    }
    
    public List<Activity> getActivities() {
		return mActivities;
	}
    
    
    
    /**
     * Throws IndexOutOfBoundsException on an empty list, since size() - 1 is then -1.
     */
    public static Activity getTopActivity() {
    	return mActivities.get(mActivities.size() - 1);
	}
    
    public void setActivities(List<Activity> activities) {
		VcameraApp.mActivities = activities;
	}
    
    public void removeActivity(Activity act) {
    	if(mActivities.contains(act)) {
    		mActivities.remove(act);
    	}
	}
    
    /**
     * Starts at size - 2 so the last entry survives: with three activities, indices 1 and 0 are
     * finished and 2 is kept. Entries are finished but not removed from the list here.
     */
    public void finishNoTopActivity() {
    	if (DataUtils.isValidate(mActivities)) {
    		if(mActivities.size() > 1) {
    			int size = mActivities.size();
    			for (int i = size - 2; i >= 0; i--) {
					Activity activity = mActivities.get(i);
					activity.finish();
				}
    		}
		}
    	
	}
    
    /**
     * Unlike finishNoTopActivity, this checks every index including the last and keeps only
     * TakePicActivity instances; with a single entry nothing is finished, whatever its type.
     */
    public static void finishNoTakePicActivity() {
    	if (DataUtils.isValidate(mActivities)) {
    		if(mActivities.size() > 1) {
    			int size = mActivities.size();
    			for (int i = size - 1; i >= 0; i--) {
					Activity activity = mActivities.get(i);
					if (!(activity instanceof TakePicActivity)) {
						activity.finish();
					}
				}
    		}
		}
	}
    
    public void addActivity(Activity act) {
    	if(!mActivities.contains(act)) {
    		mActivities.add(act);
    	}
	}
    
    public void exit() {
    	if(DataUtils.isValidate(mActivities)) {
    		for (Activity activity : mActivities) {
    			activity.finish();
			}
    	}
    	
    	// Clearing follows the finish loop so no list entry is left behind; the manager resets
    	// come next, and System.exit(0) last, because it ends the VM.
    	mActivities.clear();
    	DialogManager.reset();
    	ThreadManager.getManager().releaseManager();
    	LocalPhotoManager.destroy();
    	
    	System.exit(0);
    }

    public static VcameraApp getAppContext()
    {
        return mVcameraApp;
    }
}
