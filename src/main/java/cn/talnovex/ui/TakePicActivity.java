package cn.talnovex.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.service.component.SVersionUpdateService;
import cn.talnovex.service.listener.HolderCallback;
import cn.talnovex.service.listener.IOnActDestroyListener;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.listener.OnScreenObserver;
import cn.talnovex.service.listener.TakepicActListener;
import cn.talnovex.service.listener.voice.CamsetHandlerCallback;
import cn.talnovex.service.listener.voice.ClockHandlerCallback;
import cn.talnovex.service.listener.voice.FocligHandlerCallback;
import cn.talnovex.service.listener.voice.MenuHandlerCallback;
import cn.talnovex.service.listener.voice.PicsetHandlerCallback;
import cn.talnovex.service.listener.voice.SetMenuHandlerCallback;
import cn.talnovex.service.listener.voice.TakePicHandlerCallback;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.STTThreadManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.manager.AppInitManager;
import cn.talnovex.ui.manager.CamsetMenuManager;
import cn.talnovex.ui.manager.ClockMenuManager;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.MainCoverManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.PicsetMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.ui.manager.SlideMenuManager;
import cn.talnovex.ui.view.FocusView;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.DeviceUtils;
import cn.talnovex.utils.PreferenceUtils;

import com.fans.loader.FanImageLoader;
import com.fans.loader.view.FanImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The main action activity
 * 
 */
public class TakePicActivity extends BaseActivity {

	public Handler mHandler;

	public SurfaceHolder mHolder;

	public TakepicActListener mMainActListener;

	public OnScreenObserver mScreenObserver;

	public SVersionUpdateService mVersionService;

	public SurfaceView mSurface;

	public RelativeLayout mMainGallery;

	public ImageView mChangeCamera;

	public FanImageView mMainGalleryIv;

	public ImageView mTakePic;

	public ImageView mVoicebt;

	public ImageView mSlideLeft;

	private TextView mVoiceMode;

	public List<View> mHideViews = new ArrayList<View>();

	public HolderCallback mHolderCallback;

	private boolean mIsListening;

	private long mPreTime;

	public Handler.Callback mHandlerCallback;

	private Dialog mDialog;

	private List<IOnActDestroyListener> mIOnActDestroyListener;

	static {
		// Loads the native "voice" library when the class is first initialized. If it cannot be
		// loaded, class initialization fails and the activity never starts.
		System.loadLibrary("voice");
	}

	/**
	 * Launches TakePicActivity.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, TakePicActivity.class));
	}

	private FrameLayout mContentView;

	private RelativeLayout mMediumContent;

	private RelativeLayout mMediumCover;

	@Override
	protected int getContentResID() {
		return R.layout.ac_takepic;
	}

	@Override
	protected void initView() {
		// Keeps the display from timing out while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Type 1 installs the TakePicHandlerCallback. The handler must exist before onResume,
		// because autoFocus posts to it.
		initHandler(STTThreadManager.VC_MAIN);
		initUI();
		initReceiver();
		initVoiceTip();
	}

	/**
	 * The voice guide dialog shows only while the "guide" flag is unset. The flag is set right
	 * after showing, so later launches skip the dialog even if its button was never pressed.
	 */
	private void initVoiceTip() {
		if (!PreferenceUtils.getBoolean("guide")) {
			// Stores whether an AudioRecord could be set up before the dialog is shown.
			PreferenceUtils.setCanRecord(DeviceUtils.initAudioRecord());
			mDialog = DialogManager.getInstance().showMessageDialog(this,R.string.voice_tip2, false, 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TipActivity.launch(TakePicActivity.this);
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
			// The dialog can only be left through its button, which opens TipActivity.
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			PreferenceUtils.putBoolean("guide", true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initScreenObserver();
		initSlideLeftAnim();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Ends the mic only while listening. The flag itself is not cleared here.
		if (mIsListening) {
			// close mic
			STTThreadManager.getInstance().endVoice();
			mVoicebt.setBackgroundResource(R.drawable.voice_normal_bg);
		}
		// A new observer is built in every onStart, so this stops the one registered by the
		// matching onStart.
		mScreenObserver.stopScreenBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		// Listeners are notified before the camera is released and the receiver unregistered.
		if (DataUtils.isValidate(mIOnActDestroyListener)) {
			for(IOnActDestroyListener listener : mIOnActDestroyListener) {
				listener.ondetroy();
			}
		}
		CameraManager.getInstance().releaseManager();
		DialogManager.getInstance().hideDialog();
		// Pairs with the registration done in initReceiver during initView.
		unregisterReceiver(mPhotoReceiver);
		super.onDestroy();
	}

	private void initReceiver() {
		ComponentUtils.registerReceiver(this, mPhotoReceiver, "photo_action", "photo_category");
	}

	/**
	 * Maps type to callback: 1 TakePic, 2 Menu, 3 Foclig, 4 Clock, 5 SetMenu, 6 Camset, 7 Picset.
	 * Any other value keeps the previous callback but still builds a new Handler. Messages already
	 * queued on the old Handler still reach the old callback.
	 */
	public void initHandler(int type) {
		if (STTThreadManager.VC_MAIN == type) {
			mHandlerCallback = new TakePicHandlerCallback(this);
		}

		if (STTThreadManager.VC_MENU == type) {
			mHandlerCallback = new MenuHandlerCallback(this);
		}

		if (STTThreadManager.VC_FOCLIG == type) {
			mHandlerCallback = new FocligHandlerCallback(this);
		}

		if (STTThreadManager.VC_CLOCK == type) {
			mHandlerCallback = new ClockHandlerCallback(this);
		}

		if (STTThreadManager.VC_CAMSET == type) {
			mHandlerCallback = new CamsetHandlerCallback(this);
		}

		if (STTThreadManager.VC_PICSET == type) {
			mHandlerCallback = new PicsetHandlerCallback(this);
		}

		if (STTThreadManager.VC_SETMENU == type) {
			mHandlerCallback = new SetMenuHandlerCallback(this);
		}
		mHandler = new Handler(mHandlerCallback);
	}

	/**
	 * Menus attach to mMediumContent, while the cover attaches to the whole content frame.
	 */
	public void initManager() {
		ClockMenuManager.initialManager(this, mMediumContent);
		SlideMenuManager.initialManager(this, mMediumContent);
		MainMenuManager.initialManager(this, mMediumContent);
		MainCoverManager.initialManager(this, mContentView);
		SetMenuManager.initManager(this, mMediumContent);
		PicsetMenuManager.initialManager(this, mMediumContent);
		CamsetMenuManager.initialManager(this, mMediumContent);
		STTThreadManager.initialManager(this);
	}

	/**
	 * The listener restarts the preview when the screen turns back on.
	 */
	private void initScreenObserver() {
		mScreenObserver = new OnScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(getScreenStateListener());
	}

	private void initUI() {
		mChangeCamera = (ImageView) findViewById(R.id.main_change_camera);
		mVoiceMode = (TextView) findViewById(R.id.main_voice_mode);
		mMainGallery = (RelativeLayout) findViewById(R.id.main_gallery);
		mMainGalleryIv = (FanImageView) findViewById(R.id.main_gallery_iv);
		mTakePic = (ImageView) findViewById(R.id.main_takepic);
		mVoicebt = (ImageView) findViewById(R.id.main_voicebt);
		mMediumContent = (RelativeLayout) findViewById(R.id.main_medium);
		mContentView = (FrameLayout) findViewById(R.id.ac_main);
		mSlideLeft = (ImageView)findViewById(R.id.slide_left);
		mMediumCover = (RelativeLayout)findViewById(R.id.ac_medium_content);

		mSurface = (SurfaceView) findViewById(R.id.v_sv);
		mHolder = mSurface.getHolder();
		// Camera preview surfaces need push buffers on old Android versions; newer versions ignore
		// this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolderCallback = new HolderCallback(this);
		mHolder.addCallback(mHolderCallback);

		mMainActListener = new TakepicActListener(this);
		// A single listener handles every touch, click and long click of these views.
		mContentView.setOnTouchListener(mMainActListener);
		mMediumCover.setOnTouchListener(mMainActListener);
		mChangeCamera.setOnClickListener(mMainActListener);
		mMainGallery.setOnClickListener(mMainActListener);
		mTakePic.setOnClickListener(mMainActListener);
		mTakePic.setOnLongClickListener(mMainActListener);
		mVoicebt.setOnClickListener(mMainActListener);
		mSlideLeft.setOnTouchListener(mMainActListener);

		// Hides the switch button on devices with zero or one camera.
		if (CameraManager.getInstance().getCameraNum() <= 1) {
			mChangeCamera.setVisibility(View.GONE);
		}
		// A stored id of 0 or less leaves the thumbnail empty.
		initMainGalleryIv(PreferenceUtils.getInt("last_photo_id"));
		showVoiceMsgDig();
	}

	/**
	 * Warns when the minimum buffer for 8 kHz mono 16-bit input exceeds 8192 bytes, i.e. 4096
	 * samples or about 0.5 s. Error results from getMinBufferSize are negative, so they never show
	 * the dialog.
	 */
	private void showVoiceMsgDig() {
		int sampleRateHz = 8000;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int DEFAULT_BUFFER = 8192; 
		int bufferSize = AudioRecord.getMinBufferSize(sampleRateHz, channelConfig, audioFormat);
		if (bufferSize > DEFAULT_BUFFER) {
			DialogManager.getInstance().showMessageDialog(this, R.string.no_voice, null);
		}
	}

	private void initMainGalleryIv(int photoId) {
		// Builds a MediaStore URI from the id, e.g. 42 gives ".../images/media/42", and shows it
		// at 100x100.
		if (photoId > 0) {
			FanImageLoader.create("content://media/external/images/media/" + photoId)
					.setShowSize(100, 100)
					.setDisplayType(7)
					.into(mMainGalleryIv);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Keys are not consumed while either menu is animating.
		if (MainMenuManager.getInstance().isRunningAnim() || SlideMenuManager.getInstance().isRunningAnim()) {
			return false;
		}
		// Menu and Back are always consumed; any other key returns false so the system handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			onMenuKeyDwon();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (MainMenuManager.getInstance().isShow()) {
				MainMenuManager.getInstance().hideMenu();
			} else if (SlideMenuManager.getInstance().isShow()) {
				SlideMenuManager.getInstance().hideMenu();
			} else {
				// Back with no menu open asks for exit confirmation through a new
				// TakepicActListener.
				DialogManager.getInstance().showNormalDialog(this, 
						getResources().getString(R.string.dia_exit_msg),
						new TakepicActListener(this));
			}
		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * If the slide menu is open, it is hidden first. This method runs again when that animation
	 * ends, and with the slide menu closed it toggles the main menu.
	 */
	private void onMenuKeyDwon() {
		if (SlideMenuManager.getInstance().isShow()) {
			AnimManager.getInstance().addListener(getAnimListener());
			SlideMenuManager.getInstance().hideMenu();
			UMengManager.onEvent("main", "s-打开菜单");
		} else {
			MainMenuManager.getInstance().toggleMenu();
			UMengManager.onEvent("main", "s-关闭菜单");
		}
	}

	/**
	 * Places a focus marker at (x, y) inside mMediumCover.
	 */
	public void addFocusViewToContent(float x, float y) {
		FocusView view = new FocusView(this);
		view.setX(x);
		view.setY(y);
		view.setParentLayout(mMediumCover);
		view.addViewToLayout();
	}

	public void toggleCamera() {
		// Drops a switch that comes less than 1000 ms after the previous one, e.g. 1500 ms after
		// one at 1000 ms.
		if (System.currentTimeMillis() - mPreTime < 1000) {
			return;
		}
		mPreTime = System.currentTimeMillis();
		mHolderCallback.initCamera(true);
		int numbers = Camera.getNumberOfCameras();
		if (numbers > 1) {
			// After the switch, mType 0 shows the front icon and any other value shows the back
			// icon.
			if (CameraManager.getInstance().mType == CameraManager.TYPE_FRONT) {
				mChangeCamera.setImageResource(R.drawable.camera_front);
			} else {
				mChangeCamera.setImageResource(R.drawable.camera_back);
			}
			PicsetMenuManager.getInstance().notifyDatasetChanged();
		}
	}

	public void initSlideLeftAnim() {
		// Clears the old drawable so the frame animation restarts on every onStart.
		mSlideLeft.setImageDrawable(null);
		AnimManager.getInstance().setFrameAnimation(R.drawable.slide_left, mSlideLeft);
	}

	/**
	 * Launch voice thread.
	 */
	public void startMainVoice() {
		// Voice restarts only if listening is already on. The handler callback is swapped first,
		// so results reach the callback for this screen. The other start methods follow the same
		// pattern with their own type.
		if (mIsListening) {
			initHandler(STTThreadManager.VC_MAIN);
			if (STTThreadManager.getInstance().startMainVoice()) {
				setListening(true);
			}
		}
	}

	public void startMainMenuVoice() {
		if (mIsListening) {
			initHandler(STTThreadManager.VC_MENU);
			if (STTThreadManager.getInstance().startMenuVoice()) {
				setListening(true);
			}
		}
	}

	public void startClockMenuVoice() {
		if (mIsListening) {
			initHandler(STTThreadManager.VC_CLOCK);
			if (STTThreadManager.getInstance().startClockVoice()) {
				setListening(true);
			}
		}
	}

	public void startFocusLigVoice() {
		if (mIsListening) {
			initHandler(STTThreadManager.VC_FOCLIG);
			if (STTThreadManager.getInstance().startFocligVoice()) {
				setListening(true);
			}
		}
	}

	public void startSetMenuVoice() {
		if (mIsListening) {
			initHandler(STTThreadManager.VC_SETMENU);
			if (STTThreadManager.getInstance().startSetMenuVoice()) {
				setListening(true);
			}
		}
	}

	public void startCamsetVoice() {
		if (mIsListening) {
			initHandler(STTThreadManager.VC_CAMSET);
			if (STTThreadManager.getInstance().startCamsetVoice()) {
				setListening(true);
			}
		}
	}

	public void startPicsetVoice() {
		if (mIsListening) {
			initHandler(STTThreadManager.VC_PICSET);
			if (STTThreadManager.getInstance().startPicsetVoice()) {
				setListening(true);
			}
		}
	}

	public void toggleViews() {
		// The list is filled on first use with the shutter and slide views.
		if (!DataUtils.isValidate(mHideViews)) {
			mHideViews.add(mTakePic);
			mHideViews.add(mSlideLeft);
		}

		// Each view flips visibility, clickability and focusability together.
		for(View view : mHideViews) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
				view.setClickable(false);
				view.setFocusable(false);
			} else {
				view.setVisibility(View.VISIBLE);
				view.setClickable(true);
				view.setFocusable(true);
			}
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * @return true that is listening, or false else.
	 */
	public boolean isListening() {
		return mIsListening;
	}

	/**
	 * Also updates the mode label, so this must run on the UI thread.
	 */
	public void setListening(boolean listening) {
		this.mIsListening = listening;
		if (listening) {
			mVoiceMode.setText(R.string.voice_mode);
		} else {
			mVoiceMode.setText(R.string.not_voice_mode);
		}
	}

	/**
	 * The list is created lazily. Each add is notified once, duplicates included.
	 */
	public void addDestroyListener(IOnActDestroyListener destroyListener) {
		if (null == mIOnActDestroyListener) {
			mIOnActDestroyListener = new ArrayList<IOnActDestroyListener>();
		}
		mIOnActDestroyListener.add(destroyListener);
	}

	/**
	 * Autofocus runs 600 ms later on whichever mHandler is current at the time of the call.
	 */
	public void autoFocus() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mMainActListener != null) {
					mMainActListener.autoFocus(false);
				}
			}
		}, 600);
	}

	/**
	 * 屏幕监听
	 */
	public OnScreenObserver.ScreenStateListener getScreenStateListener() {
		return new OnScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				// The preview restarts only with an open camera. Any failure is printed and
				// skipped.
				if (CameraManager.getInstance().isOpen()) {
					try {
						if (CameraManager.getInstance().isOpen() ) {
							CameraManager.getInstance().mCamera.setPreviewDisplay(mHolder);
							CameraManager.getInstance().mCamera.startPreview();
							autoFocus();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onScreenOff() {
			}
		};
	}

	private BroadcastReceiver mPhotoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which leaves the thumbnail unchanged.
			int id = intent.getIntExtra("key_path_id", 0);
			initMainGalleryIv(id);
		}
	};

	private IOnAnimEndListener getAnimListener() {
		return new IOnAnimEndListener() {
			@Override
			public void onEnd() {
				onMenuKeyDwon();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// If opening fails or mCamera is null, the exception is printed and the activity stays
		// without a preview.
		AppInitManager.getInstance().initailize();

		CameraManager.getInstance().openCamera();
		try {
			CameraManager.getInstance().mCamera.setPreviewDisplay(mHolder);
			CameraManager.getInstance().mCamera.startPreview();
			autoFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The camera is released on every pause and reopened in onResume. Open menus are closed.
		CameraManager.getInstance().releaseCamera();
		if (MainMenuManager.getInstance() != null 
				&& MainMenuManager.getInstance().isShow()) {
			MainMenuManager.getInstance().hideMenu();
		}

		if (SlideMenuManager.getInstance() != null
				&& SlideMenuManager.getInstance().isShow()) {
			SlideMenuManager.getInstance().hideMenu();
		}

		// Pausing always leaves voice mode: stops the mic, resets the type, clears the flag and
		// shows a toast.
		if (isListening()) {
			if (mVoicebt != null) {
				mVoicebt.setBackgroundResource(R.drawable.voice_normal_bg);
			}

			STTThreadManager.getInstance().endVoice();
			STTThreadManager.getInstance().resetType();
			setListening(false);
			Toast.makeText(this, R.string.exit_voice, Toast.LENGTH_SHORT).show();
		}
	}
}
