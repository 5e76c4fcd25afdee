/*
 * Splash screen that prepares the app and then moves on to the next screen. initView starts app
 * initialization and the task service and installs the crash handler. While the "guide" preference
 * is false, it also creates a launcher shortcut and stores the camera count, camera ids, rotations
 * and screen size in preferences. init then schedules one handler message so the splash lasts at
 * least SLEEP_TIME from when initView began. handleMessage opens the camera screen, or the guide
 * with default settings if the guide is not done. A relaunch into an existing task finishes at
 * once without any of this.
 */
package cn.talnovex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Surface;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.service.component.TaskService;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.manager.AppInitManager;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.utils.log.UEHandler;

import com.deup.Xy;
import com.jerthon.gelu.sdk.Gelu;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity implements Handler.Callback{
    /**
     * The minimum splash time in milliseconds, counted from mTime.
     */
    private static final int SLEEP_TIME = 3000;
    private VcameraApp mApp;
	private TextView mVersion;
    private Handler mHandler;
    private long mTime=0;
    @Override
    protected int getContentResID() {
        return R.layout.ac_splash;
    }

    @Override
    protected void initView() {
    	mTime=System.currentTimeMillis();
    	mApp = (VcameraApp) getApplication();
    	// When the activity is opened again on top of an existing task, it closes at once and
    	// skips all setup and navigation, leaving mHandler null.
    	if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
    		finish();
    	}else{
    		mVersion = (TextView) findViewById(R.id.version_text);
    		mVersion.setText("v2.3");
    		mVersion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        	mVersion.getPaint().setFakeBoldText(true);
	    	AppInitManager.getInstance().initailize();
	    	TaskService.startTaskService(this);
	    	mHandler = new Handler(this); 
	    	if(!PreferenceUtils.getBoolean("guide")){
	    		installShortCut();
	    	}
	    	PreferenceUtils.putBoolean("checkupdate", false);
            UEHandler handler = new UEHandler(this.mApp);
            // Replaces the process-wide default handler for uncaught exceptions on threads that
            // have none of their own.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            MobclickAgent.updateOnlineConfig(this);
            AnalyticsConfig.enableEncrypt(true);
	    	init();
	    	Gelu.launch(this);
    	}
	}
    
	private void init(){
		      //获取相机的数量等信息
              if(!PreferenceUtils.getBoolean("guide")){
                	int cameraNum=0;
            		// The count is inferred: 2 with a front camera, 1 with only a back camera, 0
            		// with none. The loop below queries camera ids from 0 up to the count minus
            		// one.
            		if(CameraManager.getInstance().hasCamera(this)){
            			if(CameraManager.getInstance().hasFrontCamera(this)){
            				cameraNum=2;
            			}else{
            				cameraNum=1;
            			}
            			PreferenceUtils.putInt("key_camera_num", cameraNum);
            			
            			//获取前后拍摄角度
            			for(int i = 0 ; i < cameraNum; i++){
	            			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	        				Camera.getCameraInfo(i, cameraInfo);
	        				int oritention = getCameraOrientation(cameraInfo);
	        				
	        				// Each camera's id and display rotation are stored under back or front
	        				// keys according to its facing.
	        				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
	        					PreferenceUtils.putInt("key_camera_back_index", i);
	        					PreferenceUtils.putInt("key_camera_back_rotate", oritention);
	        				}
	        				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
	        					PreferenceUtils.putInt("key_camera_front_index", i);
	        					PreferenceUtils.putInt("key_camera_front_rotate", oritention);
	        				}
            			}
            		}else{
            			PreferenceUtils.putInt("key_camera_num", cameraNum);
            		}
            		
            		//获取屏幕显示的大小
            		int width = getResources().getDisplayMetrics().widthPixels;
          			int height = getResources().getDisplayMetrics().heightPixels;
          			// Width and height are stored as the longer and shorter side, so the values do
          			// not depend on the current orientation. Example: 1080 x 1920 gives scrwidth
          			// 1920 and scrheight 1080.
          			PreferenceUtils.putInt("scrwidth", width>height? width:height);
          			height=width<=height? width:height;
          			PreferenceUtils.putInt("scrheight", height);
            	}
		     // Waits only for what remains of SLEEP_TIME. Example: 400 ms spent since initView
		     // leaves a 2600 ms delay, and a remainder of zero or less sends the message at once.
		     long sleepinterval=(SLEEP_TIME-(System.currentTimeMillis()-mTime));
		     if(sleepinterval<=0){
		    	 mHandler.sendEmptyMessage(0);
		     }else{
		    	 mHandler.sendEmptyMessageDelayed(0, sleepinterval);
		     }
	}
    
    /**
     * Combines the camera's sensor orientation with the current display rotation to get the
     * rotation that shows the preview upright. Front example: orientation 270 at rotation 0 gives
     * 270, which mirroring turns into 90. Back example: orientation 90 at rotation 90 gives
     * (90-90+360)%360 = 0. A null info yields 0.
     */
    public  int getCameraOrientation(Camera.CameraInfo info) {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		int result = 0;
		if(info!=null){
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				result = (info.orientation - degrees + 360) % 360;
			}
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// After the guide is done, the camera screen opens. Before that, touch focus and shutter
		// are switched on, touch shooting is switched off, and the guide opens. The splash
		// finishes either way.
		if(PreferenceUtils.getBoolean("guide")){
			TakePicActivity.launch(this);
			finish();
		}else{
			PreferenceUtils.putBoolean("touchfocus", true);
			PreferenceUtils.putBoolean("shutter", true);
			PreferenceUtils.putBoolean("touchpic", false);
	    	GuideActivity.launch(this);
	    	finish();
		}
		return false;
	}
	
	/**快捷方式*/
	private void installShortCut() {
		// Checked again, so the shortcut broadcast is sent only while the guide flag is false.
		if(!PreferenceUtils.getBoolean("guide")){
	        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	        shortcut.putExtra("duplicate", false); // 不允许重复创建
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	        // 快捷方式的图标
	        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
	        // 快捷方式的动作
	        Intent intent = new Intent();
	        // The shortcut reopens this splash as a main launcher entry.
	        intent.setClass(VcameraApp.getAppContext(), SplashActivity.class);
	        intent.setAction(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
	        sendBroadcast(shortcut);
		}
    }


    @Override
    protected void onDestroy() {
        // A splash that is recreated during the delay leaves the next screen to its new instance.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //-----------------------DEUP框架相关-----------------------------------------------------------------------
    @Override
    protected void attachBaseContext(Context context) {
    	super.attachBaseContext(context);
    	Xy.H(context);
    }
    @Override
    public void onBackPressed(){
        // super.onBackPressed is not called, so this call replaces the default back handling.
        Xy.b(this);
    }
}
