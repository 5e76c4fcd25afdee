/*
 * Manages one android.hardware.Camera and a cached copy of its Parameters behind a lazily created
 * singleton. openCamera releases any open camera and picks a hardware index from stored
 * preferences. It then fills the option-label maps, applies settings stored through CameraService,
 * sets preview and picture sizes, rotation, zoom and exposure, and pushes everything to the device
 * in one refreshCameraParams call. The setter methods change the cached Parameters, push them with
 * refreshCameraParams, and most of them store the choice through CameraService under a numeric
 * slot and mType. resetParams re-reads Parameters when the cache is null but a camera is open.
 */
package cn.talnovex.service.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.dao.TDSDCamera;
import cn.talnovex.service.CameraService;
import cn.talnovex.service.PicsizeService;
import cn.talnovex.service.PrvsizeService;
import cn.talnovex.service.listener.OnPictureCallback;
import cn.talnovex.service.listener.OnShutterCallback;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class CameraManager {
	/**
	 * The single instance; releaseManager sets it back to null so the next getInstance builds a
	 * fresh manager with empty maps.
	 */
	private static CameraManager mManager;
	/**
	 * Keys into mExposure for the compensation range and the value read when the camera was
	 * opened.
	 */
	public static final String KEY_MAXEXPOSURE = "max";
	public static final String KEY_MINEXPOSURE = "min";
	public static final String KEY_CURRENT = "current";
	public static final int TYPE_FRONT = 0;
	public static final int TYPE_BACK = 1;
	/**
	 * TYPE_DEFAULT is turned into TYPE_BACK only for choosing the index; when the stored camera
	 * count is 1, mType is left unchanged, and the size methods use the front preference keys
	 * whenever mType is not TYPE_BACK.
	 */
	public static final int TYPE_DEFAULT = 2;
	/**
	 * Minimum gap in milliseconds between two accepted shutter presses in takePicture.
	 */
	private static final long DURATION = 700;
	public Camera mCamera;
	/**
	 * Hardware camera index read from preferences, passed to Camera.open and Camera.getCameraInfo.
	 */
	public int mIndex;
	public int mType = TYPE_DEFAULT; // FRONT-0, BACK-1, 默认为非0,1
	public Camera.Parameters mParameters;
	private int mMaxZoom = 0;
	public Map<String, Integer> mExposure = new HashMap<String, Integer>();
	/**
	 * Label maps, keyed by the platform parameter value with a display label as the value; the
	 * cycling setters step through them in HashMap iteration order, not insertion order.
	 */
	public Map<String, String> mColorEffects =new HashMap<String,String>();
	public Map<String, String> mAntibanding =new HashMap<String,String>();
	public Map<String, String> mFlashModes =new HashMap<String,String>();
	public Map<String, String> mFocusModes =new HashMap<String,String>();
	public Map<String, String> mSceneModes =new HashMap<String,String>();
	public Map<String, String> mWhiteBalance =new HashMap<String,String>();
	/**
	 * Drawable resources for flash modes and color effects, returned by setFlashMode and
	 * setColorEffect.
	 */
	public Map<String, Integer> mFlashResMapping =new HashMap<String, Integer>();
	public Map<String, Integer> mFilterResMapping =new HashMap<String, Integer>();
	/**
	 * Six long-press labels; index 0 means continuous shooting is off.
	 */
	public int[] mLongTouRes = new int[]{R.string.camset_close,R.string.camset_two,R.string.camset_three,R.string.camset_four,
			R.string.camset_five,R.string.camset_six,};
	/**
	 * A TreeMap so that JPEG qualities iterate in ascending order, which setPicQulity relies on.
	 */
	public Map<Integer,Integer> mPicQualities =new TreeMap<Integer,Integer>();
	/**
	 * Rotations in degrees; releaseCamera resets all three to 0.
	 */
	private int displayOrientation;
	private int lastPictureOrientation;
	private int outputOrientation;
	/**
	 * Time of the last accepted shutter press, used by the debounce in takePicture.
	 */
	private long mPreviewTime;
	
	private CameraManager(){}
	
	public static CameraManager getInstance(){
		if(null == mManager){
			mManager = new CameraManager();
		}
		return mManager;
	}
	
	/**
	 * 开启后置摄像机
	 */
	public void openCamera(){
		// Does nothing when a camera is already open; the back camera is chosen through
		// TYPE_DEFAULT.
		if(null == mCamera){
			openCamera(TYPE_DEFAULT);
		}
	}
	
	/**
	 * The order matters: getCameraAndInfoByIndex releases the old camera and clears every map, so
	 * the maps are rebuilt here, and initCamera sets the display orientation that initPictureSize
	 * later reads. If opening fails, the old camera is still released and nothing else is
	 * initialised.
	 */
	public void openCamera(int type){
		if(null != getCameraAndInfoByIndex(type)){
			// 初始化本地参数
			mParameters = mCamera.getParameters();
			initParameters();
			initCamera();
			initExposureAndZoom();
			initRecordingHint();
			initMaps();
			if(null !=mParameters){
				 refreshCameraParams();
			 }
		}
		
	}
	
	/**
	 * Converts the screen rotation into preview rotation. For a back sensor at 90 with
	 * ROTATION_90, (90 - 90 + 360) % 360 = 0. For a front sensor at 270 with ROTATION_0, (270 + 0)
	 * % 360 = 270, then (360 - 270) % 360 = 90 because the front image is mirrored.
	 */
	private void setCameraDisplayOrientation() {
	     Camera.CameraInfo info = new Camera.CameraInfo();
	     // Needs a current top activity to read the display rotation.
	     int rotation =VcameraApp.getTopActivity().getWindowManager().getDefaultDisplay().getRotation();
	     int degrees = 0;
	     Camera.getCameraInfo(mIndex, info);
	     switch (rotation) {
	     case Surface.ROTATION_0: degrees = 0; break;
	     case Surface.ROTATION_90: degrees = 90; break;
	     case Surface.ROTATION_180: degrees = 180; break;
	     case Surface.ROTATION_270: degrees = 270; break;
	     }
	     if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
	         displayOrientation = (info.orientation + degrees) % 360;
	         displayOrientation = (360 - displayOrientation) % 360; // compensate the mirror
	     } else { // back-facing
	         displayOrientation = (info.orientation - degrees + 360) % 360;
	     }
	     mCamera.setDisplayOrientation(displayOrientation);
	 }
	
	/**
	 * Runs on every open because releaseCamera clears these drawable maps along with the label
	 * maps.
	 */
	private void initMaps() {
		mFlashResMapping.put(Camera.Parameters.FLASH_MODE_AUTO, R.drawable.flash_auto);
		mFlashResMapping.put(Camera.Parameters.FLASH_MODE_OFF, R.drawable.flash_off);
		mFlashResMapping.put(Camera.Parameters.FLASH_MODE_ON, R.drawable.flash_on);
		mFlashResMapping.put(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.flash_torch);
		mFilterResMapping.put(Camera.Parameters.EFFECT_NONE, R.drawable.filter);
		mFilterResMapping.put(Camera.Parameters.EFFECT_MONO, R.drawable.filter_mono);
		mFilterResMapping.put(Camera.Parameters.EFFECT_NEGATIVE, R.drawable.filter_negative);
		mFilterResMapping.put(Camera.Parameters.EFFECT_SOLARIZE, R.drawable.filter_solarize);
		mFilterResMapping.put(Camera.Parameters.EFFECT_SEPIA, R.drawable.filter_sepia);
		mFilterResMapping.put(Camera.Parameters.EFFECT_POSTERIZE, R.drawable.filter_posterize);
		mFilterResMapping.put(Camera.Parameters.EFFECT_WHITEBOARD, R.drawable.filter_whiteboard);
		mFilterResMapping.put(Camera.Parameters.EFFECT_BLACKBOARD, R.drawable.filter_blackboard);
		mFilterResMapping.put(Camera.Parameters.EFFECT_AQUA, R.drawable.filter_aqua);
	}

	
	/**
	 * Records the zoom and exposure range before resetting both to 0. The current value is stored
	 * before the reset, so it reflects what the driver reported.
	 */
	private void initExposureAndZoom() {
		resetParams();
		if(null != mParameters){
			mMaxZoom = mParameters.getMaxZoom();
			mExposure.put(KEY_MAXEXPOSURE, mParameters.getMaxExposureCompensation());
			mExposure.put(KEY_MINEXPOSURE, mParameters.getMinExposureCompensation());
			mExposure.put(KEY_CURRENT, mParameters.getExposureCompensation());
			// Each open starts with no zoom and neutral exposure, whatever an earlier session set.
			mParameters.setZoom(0);
			mParameters.setExposureCompensation(0);
		}
	}
	
	private void initRecordingHint(){
		if(null != mParameters){
			mParameters.setRecordingHint(false);
		}
		
	}

	/**
	 * 将本地记录的参数载入内存
	 */
	private void initCamera() {
		// Each stored value, read from slots 1 to 6 for this mType, is applied only when it is
		// non-empty and in the device's supported list, so a value stored for the other camera is
		// ignored.
		resetParams();
		setCameraDisplayOrientation();
		String antiband = CameraService.getInstance().getData(1, mType);
		if(!TextUtils.isEmpty(antiband) && null != mParameters && mParameters.getSupportedAntibanding().contains(antiband)){
			// 抗频闪
			mParameters.setAntibanding(antiband);
		}
		String colorEffect = CameraService.getInstance().getData(2, mType);
		if(!TextUtils.isEmpty(colorEffect) && null != mParameters && mParameters.getSupportedColorEffects().contains(colorEffect)){
			// 色彩（滤镜）
			mParameters.setColorEffect(colorEffect);
		}
		String flashMode = CameraService.getInstance().getData(3, mType);
		if(!TextUtils.isEmpty(flashMode) && null != mParameters && mParameters.getSupportedFlashModes().contains(flashMode)){
			//闪光灯
			mParameters.setFlashMode(flashMode);
		}
		String focusMode = CameraService.getInstance().getData(4, mType);
		if(!TextUtils.isEmpty(focusMode) && null != mParameters && mParameters.getSupportedFocusModes().contains(focusMode)){
			//对焦 
			mParameters.setFocusMode(focusMode);
		}
		String scenceMode = CameraService.getInstance().getData(5, mType);
		if(!TextUtils.isEmpty(scenceMode) && null != mParameters && mParameters.getSupportedSceneModes().contains(scenceMode)){
			//场景模式
			mParameters.setSceneMode(scenceMode);
		}
		String whiteBalance = CameraService.getInstance().getData(6, mType);
		if(!TextUtils.isEmpty(whiteBalance) && null != mParameters && mParameters.getSupportedWhiteBalance().contains(whiteBalance)){
			//白平衡
			mParameters.setWhiteBalance(whiteBalance);
		}
		//预览大小
		initPreviewSize();
		initPictureSize();
	}
	
	/**
	 * 根据摄像头索引获取摄像头与摄像头信息
	 * @param index 摄像头索节 0-2
	 * @return 摄像头
	 */
	private Camera getCameraAndInfoByIndex(int index){
		// Releases the current camera first, so a failed open still leaves no camera. Any
		// exception is printed and yields null, and openCamera then skips initialisation.
		try {
			releaseCamera();
			if(TYPE_DEFAULT == index){
				index = TYPE_BACK;
			}
			// The camera count comes from preferences, not from Camera.getNumberOfCameras; a count
			// of 0 or less shows a toast and returns null.
			int camNum = PreferenceUtils.getInt("key_camera_num");
			if(camNum > 0){
				if(camNum ==1){
					// With a single camera, the no-argument open is used and neither mIndex nor
					// mType is updated.
					mCamera = Camera.open();
				}else{
					if(index == TYPE_FRONT){
						mIndex = PreferenceUtils.getInt("key_camera_front_index");
					}else {
						mIndex = PreferenceUtils.getInt("key_camera_back_index"); 
					}
					mType = index;
					mCamera = Camera.open(mIndex);
					// If opening the stored index gives null, the default camera is tried while
					// mIndex keeps the stored value.
					if(mCamera == null){
						mCamera = Camera.open();
					}
				}
				return mCamera;
			}else{
				Toast.makeText(VcameraApp.getAppContext(), R.string.util_no_camera, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 检查是否支持后置摄像头
	 * @param context
	 * @return
	 */
	public boolean hasCamera(Context context){
		// Reports the platform feature flag only; no camera is opened.
		return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	/**
	 * 检查是否支持前置摄像头
	 * @param context
	 * @return
	 */
	public boolean hasFrontCamera(Context context){
		return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT); 
	}
	
	/**
	 * 初始化配置参数
	 */
	private void initParameters() {
		// Replaces each label map with the entries TDSDCamera returns for the device's supported
		// list and a category tag. It also rebuilds the quality table and passes the supported
		// picture and preview sizes for mIndex to the size services.
		resetParams();
		if(null !=mParameters){
			 putItemToMap(mAntibanding, TDSDCamera.getInstance().
					 findAllSupportItem(mParameters.getSupportedAntibanding(), "antiband"));
			 putItemToMap(mColorEffects, TDSDCamera.getInstance().
					 findAllSupportItem(mParameters.getSupportedColorEffects(), "filter"));
			 putItemToMap(mFlashModes, TDSDCamera.getInstance().
					 findAllSupportItem(mParameters.getSupportedFlashModes(), "flash"));
			 putItemToMap(mFocusModes, TDSDCamera.getInstance().
					 findAllSupportItem(mParameters.getSupportedFocusModes(), "focus"));
			 putItemToMap(mSceneModes, TDSDCamera.getInstance().
					 findAllSupportItem(mParameters.getSupportedSceneModes(), "scene"));
			 putItemToMap(mWhiteBalance, TDSDCamera.getInstance().
					 findAllSupportItem(mParameters.getSupportedWhiteBalance(), "white"));
			 putPicqualityToMap();
			 PicsizeService.getInstance().insertListSize(mParameters.getSupportedPictureSizes(), mIndex);
			 PrvsizeService.getInstance().insertListSize(mParameters.getSupportedPreviewSizes(), mIndex);
		 }
	}
	
	/**
	 * Qualities ascend from 50 to 98, matching the thresholds in getQulityRes.
	 */
	private void putPicqualityToMap() {
			if(null !=mPicQualities){
				 mPicQualities.clear();
				 mPicQualities.put(50, R.string.pic_rought);
				 mPicQualities.put(60, R.string.pic_medium);
				 mPicQualities.put(70, R.string.pic_top); 
				 mPicQualities.put(88, R.string.pic_fine);
				 mPicQualities.put(98, R.string.pic_top_fine);
			 }
		
	}
	
	/**
	 * Clears before copying so that labels from the previously opened camera do not remain.
	 */
	private void putItemToMap(Map<String,String> his, Map<String,String> news){
		if(null !=his){
			his.clear();
			his.putAll(news);
		}
		
	}
	
	/**
	 * 获取摄像机缩放值
	 */
	public int getZoom(){
		// Reads the cached Parameters, so it reports the last value set here, or 0 when no camera
		// is open.
		resetParams();
		return null != mParameters?mParameters.getZoom():0;	
	}
	
	public int getMaxZoom(){
		return mMaxZoom;
	}
	
	/**
	 * The only place where cached Parameters are sent to the device; every setter edits the cache
	 * and then calls this.
	 */
	public void refreshCameraParams(){
		if(null != mParameters && null != mCamera){
			mCamera.setParameters(mParameters);
		}
	}
	
	

	/**
	 * 初始化预览大小
	 */
	public void initPreviewSize(){
		// Uses the size stored for the current facing. On the first run it picks the supported
		// size whose height/width ratio is closest to the stored screen ratio. With a screen of
		// 1920 by 1080 (ratio 0.5625), 1280x720 (0.5625, difference 0) wins over 640x480 (0.75).
		// It then stores the chosen size so later opens skip the search.
		resetParams();
		String PREVIEW_WIDTH;
		String PREVIEW_HEIGHT;
		if(mType == TYPE_BACK){
			PREVIEW_WIDTH = "key_camera_back_pre_width";
			PREVIEW_HEIGHT = "key_camera_back_pre_height";
		}else{
			PREVIEW_WIDTH = "key_camera_front_pre_width";
			PREVIEW_HEIGHT = "key_camera_front_pre_height";
		}
		int pre_width = PreferenceUtils.getInt(PREVIEW_WIDTH);
		int pre_height = PreferenceUtils.getInt(PREVIEW_HEIGHT);
		if(pre_width ==0 || pre_height ==0){
			//第一次没记录时，选择与宽高比例比较接近的尺寸
			int s_width = PreferenceUtils.getInt("scrwidth");
			int s_height = PreferenceUtils.getInt("scrheight");
			if(null != mParameters){
				float s_ratio = (float) s_height / s_width;
				// Starting at 1.0 means a size is taken only if its ratio differs by less than 1;
				// if none does, index 0 is used.
				float minValue = 1.0f;
				int index = 0;
				float p_ratio;
				float absValue;
				List<Camera.Size> listSizes = mParameters.getSupportedPreviewSizes();
				for (int i = 0; i < listSizes.size(); i++) {
					Camera.Size size = listSizes.get(i);
					p_ratio = (float) size.height / size.width;
					absValue = Math.abs(p_ratio - s_ratio);
					// Strict less-than keeps the earlier entry when two sizes tie.
					if (absValue < minValue) {
						minValue = absValue;
						index = i;
					}
				}
				 Camera.Size size = listSizes.get(index);
				 pre_width = size.width;
				 pre_height = size.height;
				 PreferenceUtils.putInt(PREVIEW_WIDTH, pre_width);
				 PreferenceUtils.putInt(PREVIEW_HEIGHT, pre_height);
				 mParameters.setPreviewSize(pre_width, pre_height);
			}
			
		}else{
			if(null != mParameters){
				mParameters.setPreviewSize(pre_width, pre_height);
			}
		}		
		
	}
	
	/**
	 * Sets the rotation first, then uses the stored size when both dimensions are non-zero.
	 * Otherwise it uses the largest supported picture size, but only if the current preview size
	 * is itself a supported picture size; if not, the driver's default picture size stays.
	 */
	private void initPictureSize(){
		// 没有记录时按照可选照片的最大尺寸输出照片
		String PIC_WIDTH;
		String PIC_HEIGHT;
		if(mType == TYPE_BACK){
			PIC_WIDTH = "back_picwidth";
			PIC_HEIGHT = "back_picheight";
		}else{
			PIC_WIDTH = "front_picwidth";
			PIC_HEIGHT = "front_picheight";
		}
		setCameraPictureOrientation(mParameters);
		int pic_width = PreferenceUtils.getInt(PIC_WIDTH);
		int pic_height = PreferenceUtils.getInt(PIC_HEIGHT);
		if(pic_width !=0 && pic_height !=0 && null != mParameters ){
			//设置图片大小
			mParameters.setPictureSize(pic_width, pic_height);
		}else if(null != mParameters){
			Camera.Size size = mParameters.getPreviewSize();
			if(null != size){
				//预览大小可作为照片大小时，使用最大照片尺寸
				List<Camera.Size> listSupportPictures = mParameters.getSupportedPictureSizes();
				if (listSupportPictures.contains(size)) {
					Camera.Size maxSize = getMaxSize(listSupportPictures);
					if(null != maxSize){
						mParameters.setPictureSize(maxSize.width, maxSize.height);
					}
				}
			}
		}
	}
	
	/**
	 * Compares by area and keeps the first of equal areas, so 4000x3000 (12,000,000) beats
	 * 4608x2592 (11,943,936). An empty list gives null.
	 */
	private Camera.Size getMaxSize(List<Camera.Size> sizes) {
		Camera.Size max = null;
		for (Camera.Size size : sizes) {
			if (max == null) {
				max = size;
			} else {
				if (max.width * max.height < size.width * size.height) {
					max = size;
				}
			}
		}
		return max;
	}
	
	/**
	 * With a fixed requested orientation, the rotation comes from the display via
	 * getCameraPictureRotation. Otherwise it comes from displayOrientation, which
	 * setCameraDisplayOrientation must already have set.
	 */
	private void setCameraPictureOrientation(Parameters params) {
	     Camera.CameraInfo info = new Camera.CameraInfo();
	     Camera.getCameraInfo(mIndex, info);
	     if (VcameraApp.getTopActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
	         // getOrientation() is the display's rotation index (0-3, counterclockwise); the device
	         // turned the other way by as many quarter turns gives the degrees expected here.
	         outputOrientation = getCameraPictureRotation(360 - VcameraApp.getTopActivity().getWindowManager().getDefaultDisplay().getOrientation() * 90);
	     } else {
	    	 if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	    		 outputOrientation = (360 - displayOrientation) % 360; // compensate the mirror
	    	}else{
	    	    outputOrientation = displayOrientation;
		    }
	     }
	     // Writes the rotation only when it changes; because releaseCamera resets
	     // lastPictureOrientation to 0, an output of 0 after opening is not written.
	     if (lastPictureOrientation != outputOrientation) {
	    	 params.setRotation(outputOrientation);
	         lastPictureOrientation = outputOrientation;
	     }
	 }
	
	/**
	 * Rounds the angle to the nearest quarter turn with integer division: 270 gives 315 / 90 * 90
	 * = 270, and 360 gives 360. A back sensor at 90 with an input of 270 gives (90 + 270) % 360 =
	 * 0; a front sensor subtracts instead.
	 */
	private int getCameraPictureRotation(int orientation) {
	     Camera.CameraInfo info = new Camera.CameraInfo();
	     Camera.getCameraInfo(mIndex, info);
	     orientation=(orientation+45)/90*90;
	     int rotation = 0;
	     if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	         rotation = (info.orientation - orientation + 360) % 360;
	     } else {
	         rotation = (info.orientation + orientation) % 360;
	     }
	     return rotation;
	 }
	
	/**
	 * 取消聚焦
	 */
	public void cancelFocus(){
		// Safe to call with no camera open; it then does nothing.
		if(null != mCamera){
			mCamera.cancelAutoFocus();
		}
	}

	/**
	 * 自动聚焦
	 * @param callback
	 */
	public void autoFocus(AutoFocusCallback callback){
		if(null != mCamera){
			mCamera.autoFocus(callback);
		}
	}
	
	
	/**
	 * 释放摄像机
	 */
	public void releaseCamera(){
		// Resetting the orientations makes the next open compute and write the rotation again.
		lastPictureOrientation = 0;
		outputOrientation = 0;
		displayOrientation = 0;
		if(null != mCamera){
			// The preview callback is removed before stopPreview and release, so no frame arrives
			// for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if(null != mParameters){
			// A null cache makes the next resetParams fetch fresh Parameters from the new camera.
			mParameters = null;
		}	
		// Also clears the drawable maps and the quality table; openCamera refills them, but
		// resetParams alone does not.
		clearMap(mAntibanding,mColorEffects,mFlashModes,mFocusModes,mSceneModes,mWhiteBalance,mExposure,mFlashResMapping,mFilterResMapping,mPicQualities);
	}
	
	private void clearMap(Map<?,?>... maps){
		if(null != maps && maps.length>0){
			for(Map<?,?> map:maps){
				if(null != map){
					map.clear();
				}
			}
		}
		
	}
	
	/**
	 * 切换镜头
	 */
	public void changeCamera(){
		// Toggles between 0 and 1 with (mType + 1) % 2: back (1) becomes front (0), and
		// TYPE_DEFAULT (2) becomes back (1).
		if(PreferenceUtils.getInt("key_camera_num") > 1){
			openCamera((mType+1)%2);
		}	
	}
	/**
	 * 获取摄像机个数
	 */
	public int getCameraNum(){
		// Asks the platform directly, unlike the stored count used when opening.
		return Camera.getNumberOfCameras();
	}
	/**
	 * 设置曝光或缩放
	 * @param progress //当前progress
	 * @param isZoom  //true为缩放,false为曝光
	 */
	public void setZoomOrLight(int progress,boolean isZoom){
		// The progress is passed on unchanged, so it must lie in 0..getMaxZoom for zoom or in the
		// min..max range in mExposure for exposure.
		resetParams();
		if(isZoom){
			if(null != mParameters){
				mParameters.setZoom(progress);
			}
		}else{
			if(null != mParameters){
				mParameters.setExposureCompensation(progress);
			}
			
		}
		refreshCameraParams();
	}
	
	/**
	 * 拍照 
	 * @param context
	 */
	public void takePicture(Context context){
		long current = System.currentTimeMillis();
		// Presses within 700 ms of the last accepted one are ignored, but not a running burst's
		// next shot. The timestamp is taken even when mCamera is null.
		if(current - mPreviewTime < DURATION && OnPictureCallback.getCount() <= 0){
			return;
		}
		// The timestamp is taken before the camera check, so a press with no camera still starts
		// the 700 ms window.
		mPreviewTime = System.currentTimeMillis();
		if(PreferenceUtils.getBoolean("shutter")){
			// 带快门回调
			if(null != mCamera){
				// 不自动对焦
				PreferenceUtils.setCanAutoFocus(false);
				mCamera.takePicture(new OnShutterCallback(), null, new OnPictureCallback(context,mType == TYPE_FRONT?true:false));
			}
		}else {
			// 普通方式照相
			 if(null != mCamera){
				 // 不自动对焦
				 PreferenceUtils.setCanAutoFocus(false);
				 mCamera.takePicture(null, null, new OnPictureCallback(context,mType == TYPE_FRONT?true:false));
			 }
		}
	}
	
	/**
	 * Finds current while walking the map and selects the entry after it. With keys iterated as
	 * [a, b, c], b gives c, and both c and an unknown value give a, so the cycle wraps. It stores
	 * the choice in slot 2 and returns its drawable, or the plain filter icon when the map or
	 * Parameters are unavailable.
	 */
	public int setColorEffect(String current){
		resetParams();
		if(DataUtils.isValidate(mColorEffects) && null != mParameters){	
			Iterator<Entry<String, String>> iterator = mColorEffects.entrySet().iterator();
			Entry<String,String> lastEntry = iterator.next();
			Entry<String,String> resultEntry = lastEntry;
			while(iterator.hasNext()){
				if(current.equals(lastEntry.getKey()) && iterator.hasNext()){
					resultEntry =iterator.next();
					break;
				}else {
					lastEntry =iterator.next();
				}
			}
			mParameters.setColorEffect(resultEntry.getKey());
			refreshCameraParams();
			CameraService.getInstance().insertData(2, resultEntry.getKey(), mType);
			return mFilterResMapping.get(resultEntry.getKey());
		}else{
			return R.drawable.filter;
		}
	}
	
	/**
	 * Cycles flash modes with the same walk as setColorEffect, stores the choice in slot 3, and
	 * returns its drawable, falling back to the flash-off icon.
	 */
	public int setFlashMode(String current){
		resetParams();
		if(DataUtils.isValidate(mFlashModes) && null != mParameters){
			Iterator<Entry<String, String>> iterator =mFlashModes.entrySet().iterator();
			Entry<String, String> lastEntry = iterator.next();
			Entry<String, String> resultEntry = lastEntry;
			while(iterator.hasNext()){
				if(current.equals(lastEntry.getKey()) && iterator.hasNext()){
					resultEntry = iterator.next();
 					break;
				}else{
					lastEntry = iterator.next();
				}
			}
			mParameters.setFlashMode(resultEntry.getKey());
			refreshCameraParams();
			CameraService.getInstance().insertData(3, resultEntry.getKey(), mType);
			return mFlashResMapping.get(resultEntry.getKey());
		}else{
			return R.drawable.flash_off;
		}
	}
	
	/**
	 * Looks up the driver's live focus mode rather than the stored slot; a mode without a label
	 * gives null.
	 */
	public String getFocusMode(){
		resetParams();
		if(null != mParameters){
			String focusMode = mParameters.getFocusMode();
			if(DataUtils.isValidate(mFocusModes)){
				return mFocusModes.get(focusMode);
			}
		}
		return 	VcameraApp.getAppContext().getResources().getString(R.string.app_null);
	}
	
	/**
	 * Starts from the live focus mode and selects the next map entry, wrapping to the first; it
	 * stores the choice in slot 4 and returns its label.
	 */
	public String setFocusMode(){
		resetParams();
		if(DataUtils.isValidate(mFocusModes) && null != mParameters){
			Iterator<Entry<String, String>> iterator = mFocusModes.entrySet().iterator();
			Entry<String, String> lastEntry = iterator.next();
			Entry<String, String> resultEntry = lastEntry;
			String current = mParameters.getFocusMode();
			while(iterator.hasNext()){
				if(current.equals(lastEntry.getKey()) && iterator.hasNext()){
					resultEntry = iterator.next();
					break;
				}else {
					lastEntry = iterator.next();
				}
			}
			mParameters.setFocusMode(resultEntry.getKey());
			refreshCameraParams();
			CameraService.getInstance().insertData(4, resultEntry.getKey(), mType);
			return resultEntry.getValue();
		}else{
			return 	VcameraApp.getAppContext().getResources().getString(R.string.app_null);
		}
	}
	
	/**
	 * Lazily reloads the cache; every public accessor calls this first, so it works after
	 * openCamera or a previous reload.
	 */
	public void resetParams(){
		if(null == mParameters && null != mCamera){
			mParameters = mCamera.getParameters();
		}
	}
	
	public boolean isOpen(){
		return null != mCamera && null != mParameters;
	}
	
	/**
	 * Prefers the value stored in slot 1 over the driver's live value; it returns null when that
	 * value has no label.
	 */
	public String getAntiband(){
		resetParams();
		String current =CameraService.getInstance().getData(1, mType);
		if(null != mParameters){
			if(TextUtils.isEmpty(current)){
				current = mParameters.getAntibanding();
			}
			if(DataUtils.isValidate(mAntibanding)){
				return mAntibanding.get(current);
			}
		}
		return VcameraApp.getAppContext().getResources().getString(R.string.app_null);
	}
	
	/**
	 * Unlike getAntiband, this starts from the live driver value, so an unsupported stored value
	 * does not affect the cycle. The choice goes to slot 1.
	 */
	public String setAntiband(){
		resetParams();
		if(null != mParameters && DataUtils.isValidate(mAntibanding)){
			Iterator<Entry<String, String>> iterator = mAntibanding.entrySet().iterator();
			Entry<String, String> lastEntry = iterator.next();
			Entry<String, String> resultEntry = lastEntry;
			String antiband = mParameters.getAntibanding();
			while(iterator.hasNext()){
				if(antiband.equals(lastEntry.getKey()) && iterator.hasNext()){
					resultEntry = iterator.next();
					break;
				}else {
					lastEntry = iterator.next();
				}
			}
			mParameters.setAntibanding(resultEntry.getKey());
			refreshCameraParams();
			CameraService.getInstance().insertData(1, resultEntry.getKey(), mType);
			return resultEntry.getValue();
		}else{
			return VcameraApp.getAppContext().getResources().getString(R.string.app_null);
		}
	}
	
	
	/**
	 * Prefers the scene stored in slot 5 and falls back on the live scene mode.
	 */
	public String getScene(){
		resetParams();
		if(null !=mParameters){
			String current = CameraService.getInstance().getData(5, mType);
			if(TextUtils.isEmpty(current)){
				current = mParameters.getSceneMode();
			}
			if(DataUtils.isValidate(mSceneModes)){
				return mSceneModes.get(current);
			}
		}
		return VcameraApp.getAppContext().getResources().getString(R.string.app_null);
	}
	
	/**
	 * Cycles from the live scene mode, wrapping to the first entry, and stores the choice in slot
	 * 5.
	 */
	public String setScene(){
		resetParams();
		if(null != mParameters && DataUtils.isValidate(mSceneModes)){
			Iterator<Entry<String, String>> iterator = mSceneModes.entrySet().iterator();
			Entry<String, String> lastEntry = iterator.next();
			Entry<String, String> resultEntry = lastEntry;
			String tag = mParameters.getSceneMode();
			while(iterator.hasNext()){
				if(tag.equals(lastEntry.getKey()) && iterator.hasNext()){
					resultEntry = iterator.next();
					break;
				}else {
					lastEntry = iterator.next();
				}
			}
			mParameters.setSceneMode(resultEntry.getKey());
			refreshCameraParams();
			CameraService.getInstance().insertData(5, resultEntry.getKey(), mType);
			return resultEntry.getValue();
		}else{
			return VcameraApp.getAppContext().getResources().getString(R.string.app_null);
		}
	}
	
	/**
	 * Here the label map must be valid before the stored slot 6 value is read; otherwise the
	 * app_null text is returned.
	 */
	public String getWhiteBalance(){
		resetParams();
		String result;
		if(null != mParameters && DataUtils.isValidate(mWhiteBalance)){
			String current = CameraService.getInstance().getData(6, mType);
			if(TextUtils.isEmpty(current)){
				current = mParameters.getWhiteBalance();
			}
			result = mWhiteBalance.get(current);
		}else{
			result = VcameraApp.getAppContext().getResources().getString(R.string.app_null);
		}
		return result;
	}
	
	/**
	 * Cycles from the live white balance, wrapping to the first entry, and stores the choice in
	 * slot 6.
	 */
	public String setWhiteBalance(){
		resetParams();
		if(null != mParameters && DataUtils.isValidate(mWhiteBalance)){
			Iterator<Entry<String, String>> iterator = mWhiteBalance.entrySet().iterator();
			Entry<String, String> lastEntry = iterator.next();
			Entry<String, String> resultEntry = lastEntry;
			String white = mParameters.getWhiteBalance();
			while(iterator.hasNext()){
				if(white.equals(lastEntry.getKey()) && iterator.hasNext()){
					resultEntry = iterator.next();
					break;
				}else {
					lastEntry = iterator.next();
				}
			}
			mParameters.setWhiteBalance(resultEntry.getKey());
			refreshCameraParams();
			CameraService.getInstance().insertData(6, resultEntry.getKey(), mType);
			return resultEntry.getValue();
		}else{
			return VcameraApp.getAppContext().getResources().getString(R.string.app_null);
		}
	}
	
	
	/**
	 * Slot 7 holds the localized label itself, not an index; when nothing is stored, the off label
	 * is returned.
	 */
	public String getLongTouch(Context context){	
		String longtTouch = CameraService.getInstance().getData(7, mType);
		if(TextUtils.isEmpty(longtTouch)){
			longtTouch = context.getResources().getString(mLongTouRes[0]);
		}
		return longtTouch;
	}
	
	/**
	 * Finds the given label, moves to the next of the six, and stores it. From camset_three (index
	 * 2) it moves to index 3 and stores continue_take 4; from index 5 it wraps to 0 and stores 0.
	 * An unknown label changes nothing. Matching compares resource strings, so it depends on the
	 * current locale.
	 */
	public String setLongTouch(Context context,String longtTouch){
		int index;
		String longTouch;
		for(index =0;index<mLongTouRes.length;index++){
			if(longtTouch.equals(context.getResources().getString(mLongTouRes[index]))){
				break;
			}
		}
		if(index == mLongTouRes.length){
			// 未匹配时不保存，只返回默认值
			return context.getResources().getString(mLongTouRes[0]);
		}
		index = (index+1)%mLongTouRes.length;
		if(index >0){
			PreferenceUtils.putInt("continue_take", index+1);
		}else {
			PreferenceUtils.putInt("continue_take", 0);
		}
		longTouch = context.getResources().getString(mLongTouRes[index]);
		CameraService.getInstance().insertData(7, longTouch, mType);
		return longTouch;
	}
	
	public String getPicsize(){
		resetParams();
		if(null != mParameters){
			return DataUtils.getPicSize(mParameters.getPictureSize());
		}
		return VcameraApp.getAppContext().getResources().getString(R.string.app_null);
	}
	
	/**
	 * Moves to the next supported picture size, wrapping at the end, and stores it under the front
	 * keys only when mType is TYPE_FRONT. If the current size is not in the list, it changes
	 * nothing and returns app_null.
	 */
	public String setPicsize(Context context){
		resetParams();
		if(null != mParameters){
			List<Size> picsizes = mParameters.getSupportedPictureSizes();
			Size size = mParameters.getPictureSize();
			if(DataUtils.isValidate(picsizes)){
				for(int i=0;i<picsizes.size();i++){
					if(size.equals(picsizes.get(i))){
						size = picsizes.get((i+1)%picsizes.size());
						mParameters.setPictureSize(size.width, size.height);
						refreshCameraParams();
						PreferenceUtils.putInt(mType == TYPE_FRONT?"front_picwidth":"back_picwidth", size.width);
						PreferenceUtils.putInt(mType == TYPE_FRONT?"front_picheight":"back_picheight", size.height);
						return DataUtils.getPicSize(size);
					}
				}
			}
			
		}
		return context.getResources().getString(R.string.app_null);
	}
	
	
	public String getQulityRes(Context context,int qulity){
		// Thresholds match mPicQualities: below 60 is rought, below 70 medium, below 88 top, below
		// 98 fine, otherwise top fine; e.g. 85 gives pic_top.
		return qulity<60?context.getResources().getString(R.string.pic_rought):
			qulity<70?context.getResources().getString(R.string.pic_medium):
					qulity<88?context.getResources().getString(R.string.pic_top):
							qulity<98?context.getResources().getString(R.string.pic_fine):
									context.getResources().getString(R.string.pic_top_fine);
	}
	
	/**
	 * Returns the lowest quality label when no camera is open.
	 */
	public String getPicQulity(Context context){
		resetParams();
		String picQulity;
		if(null != mParameters){
			picQulity = getQulityRes(context, mParameters.getJpegQuality());
		}else{
			picQulity = context.getResources().getString(R.string.pic_rought);
		}
		return picQulity;
	}
	
	/**
	 * Does not persist the choice, so the next open uses the driver's JPEG quality. A current
	 * quality of 70 moves to 88 (pic_fine); 98 has nothing above it and wraps to 50 (pic_rought).
	 */
	public String setPicQulity(Context context){
		resetParams();
		String next = context.getResources().getString(R.string.pic_top_fine);
		if(null != mParameters){
			Iterator<Entry<Integer, Integer>> iterator = mPicQualities.entrySet().iterator();
			Entry<Integer, Integer> lastEntry = iterator.next();
			Entry<Integer, Integer> resultEntry = lastEntry;
			Integer current = mParameters.getJpegQuality();
			while(null != lastEntry){
				// Picks the first entry whose quality exceeds the current one, in ascending key
				// order. If nothing matches, the result stays on the first entry, so the cycle wraps.
				if(lastEntry.getKey() > current){
					resultEntry = lastEntry;
					mParameters.setJpegQuality(resultEntry.getKey());
					refreshCameraParams();
					return context.getResources().getString(resultEntry.getValue());
				}else{
					lastEntry = iterator.hasNext() ? iterator.next() : null;
				}
			}
			mParameters.setJpegQuality(resultEntry.getKey());
			refreshCameraParams();
			next =  context.getResources().getString(resultEntry.getValue());
		}
		return next;
	}
	
	/**
	 * Releases the camera and drops the singleton only if an instance exists.
	 */
	public void releaseManager(){
		if(null !=mManager){
			releaseCamera();
			mManager = null;
		}
	}
		
}
