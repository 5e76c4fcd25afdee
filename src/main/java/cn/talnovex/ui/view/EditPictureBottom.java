/*
 * Builds and drives the bottom bar of a picture screen in two forms: a plain bar with share, edit
 * and delete, and an edit bar with five tool buttons. One instance is kept per process as an
 * Observable; the constructor registers PictureUIManager, and each click becomes a Message with a
 * ConstantValues type sent through notifyChanged. mBottomV holds whichever form was last inflated,
 * and its tag lets a repeat call return it, while asking for the other form inflates afresh. The
 * smoothing tool adds a horizontal list and a vertical seekbar to the host activity and reports
 * the chosen style (mType) and level (mDeep).
 */
package cn.talnovex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.domain.Message;
import cn.talnovex.ui.MainActivity;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.adapter.EffectAdapter;
import cn.talnovex.ui.manager.BottomManager;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.PictureUIManager;

import java.util.Observable;

/**
 * Every layout here is inflated with a null parent; callers or the host activity attach the
 * returned views.
 */
@SuppressLint("InflateParams")
public class EditPictureBottom extends Observable implements View.OnClickListener,EffectAdapter.OnItemClickListener {

	private Context mContext;

	private TextView mShare, mEdit, mDelete;// 底部筛选bar
	
	private ImageView mEditAdjustIv,mEditEffectIv,mEditCutIv,mEditSmoothIv,mEditRotateIv;
	/**
	 * mEditIvs, mIvNormalResource, mIvPressResource and mEditTvs are parallel arrays indexed by
	 * tool: 0 effect, 1 smooth, 2 cut, 3 rotate, 4 adjust. Only getEditBottomV fills them.
	 */
	private ImageView[] mEditIvs = new ImageView[5];
	private int[] mIvNormalResource = new int[5];
	private int[] mIvPressResource = new int[5];
	
	private TextView mEditAdjustTv,mEditEffectTv,mEditCutTv,mEditSmoothTv,mEditRotateTv;
	private TextView[] mEditTvs = new TextView[5];
	
	private HorizontalListView mHListView;
	private RelativeLayout mSeekLayout;
	private VerticalSeekBar mSeekbar;
	private EffectAdapter mAdapter;
	
	/**
	 * The context from the first getInstance call is kept until releaseBottom; later contexts are
	 * ignored.
	 */
	private static EditPictureBottom mBottom;
	
	public static final String NORMAL_TAG = "normal_EditPicture";
	public static final String EDITL_TAG = "edit_EditPicture";
	
	private View mBottomV;
	/**
	 * Time in ms of the last accepted click, shared by the bar buttons and the delete dialog
	 * buttons.
	 */
	private long mPreTime = 0;
	/**
	 * Set by whichever getter last inflated a bar; 0 before either has run.
	 */
	private int mHeight;
	//用于区分磨皮按钮类型
	private int mType = -1;
	//用于区分磨皮按钮类型的程度
	private int mDeep = 2;
	
	/**
	 * Acts only when the finger lifts, so dragging alone sends nothing.
	 */
	private VerticalSeekBar.OnVerticalSeekBarChangeListener mOnSeekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(int progress) {
			// Level is progress/20 - 1, cut toward zero: 60 gives 2, 100 gives 4, 10 gives -0.5
			// and so 0, and 0 gives -1, clamped below to 0.
			int deep = (int) (progress / 200f * 10 - 1);
			if (deep <= 0) {
				deep = 0;
			}
			// Releasing at the same level as before sends no message.
			if (mDeep != deep) {
				mDeep = deep;
				notifySmoothSkin();
			}
		}
	};

	public EditPictureBottom(Context context) {
		this.mContext = context;
		addObserver(PictureUIManager.getInstance());
	}

	public static EditPictureBottom getInstance(Context context) {
		if (null == mBottom) {
			mBottom = new EditPictureBottom(context);
		}
		return mBottom;
	}

	/**
	 * 获取底部主界面
	 */
	public View getNormalBottomV() {
		// The cached view is reused only if it is the normal bar; if the edit bar is current, a
		// new normal bar replaces it in mBottomV.
		if (null != mBottomV && null != mBottomV.getTag()
				&& NORMAL_TAG.equals(mBottomV.getTag().toString())) {
			return mBottomV;
		}
		mBottomV = LayoutInflater.from(mContext).inflate(
				R.layout.vw_picture_bottom, null);
		mShare = (TextView) mBottomV.findViewById(R.id.picture_share_txt);
		mEdit = (TextView) mBottomV.findViewById(R.id.picture_edit_txt);
		mDelete = (TextView) mBottomV.findViewById(R.id.picture_delete_txt);
		mShare.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mEdit.setOnClickListener(this);

		mBottomV.setTag(NORMAL_TAG);
		// mHeight changes only on inflation, so a cached return keeps the height already set for
		// that same form.
		mHeight = Math.round(mContext.getResources().getDimension(
				R.dimen.shorter_bottom_height));
		return mBottomV;
	}

	/**
	 * 获取编辑图片时底部
	 */
	public View getEditBottomV() {
		// The counters fill the parallel arrays in effect, smooth, cut, rotate, adjust order,
		// which the label order below must match.
		int index = 0,tvIndex = 0;
		if (null != mBottomV && null != mBottomV.getTag()
				&& EDITL_TAG.equals(mBottomV.getTag().toString())) {
			return mBottomV;
		}
		mBottomV = LayoutInflater.from(mContext).inflate(
				R.layout.vw_editpic_bottom, null);
		mEditAdjustIv = (ImageView) mBottomV.findViewById(R.id.edit_adjust_icon);
		mEditCutIv = (ImageView) mBottomV.findViewById(R.id.edit_cut_icon);
		mEditEffectIv = (ImageView) mBottomV.findViewById(R.id.edit_effect_icon);
		mEditSmoothIv = (ImageView) mBottomV.findViewById(R.id.edit_smooth_icon);
		mEditRotateIv = (ImageView) mBottomV.findViewById(R.id.edit_rotate_icon);
		View editAdjust = mBottomV.findViewById(R.id.edit_adjust);
		View editCut = mBottomV.findViewById(R.id.edit_cut);
		View editEffect = mBottomV.findViewById(R.id.edit_effect);
		View editSmooth = mBottomV.findViewById(R.id.edit_smooth);
		View editRotate = mBottomV.findViewById(R.id.edit_rotate);
		editAdjust.setOnClickListener(this);
		editCut.setOnClickListener(this);
		editEffect.setOnClickListener(this);
		editSmooth.setOnClickListener(this);
		editRotate.setOnClickListener(this);
		
		mEditIvs[index] = mEditEffectIv;
		mIvNormalResource[index] = R.drawable.edit_pic_effect;
		mIvPressResource[index++] = R.drawable.edit_pic_effect_press;
		
		mEditIvs[index] = mEditSmoothIv;
		mIvNormalResource[index] = R.drawable.edit_pic_smooth;
		mIvPressResource[index++] = R.drawable.edit_pic_smooth_press;
		
		mEditIvs[index] = mEditCutIv;
		mIvNormalResource[index] = R.drawable.edit_pic_cut;
		mIvPressResource[index++] = R.drawable.edit_pic_cut_press;
		
		mEditIvs[index] = mEditRotateIv;
		mIvNormalResource[index] = R.drawable.edit_pic_rotate;
		mIvPressResource[index++] = R.drawable.edit_pic_rotate_press;
		
		mEditIvs[index] = mEditAdjustIv;
		mIvNormalResource[index] = R.drawable.edit_pic_adjust;
		mIvPressResource[index++] = R.drawable.edit_pic_adjust_press;
			
		mEditAdjustTv = (TextView) mBottomV.findViewById(R.id.edit_adjust_txt);
		mEditCutTv = (TextView) mBottomV.findViewById(R.id.edit_cut_txt);
		mEditEffectTv = (TextView) mBottomV.findViewById(R.id.edit_effect_txt);
		mEditSmoothTv = (TextView) mBottomV.findViewById(R.id.edit_smooth_txt);
		mEditRotateTv = (TextView) mBottomV.findViewById(R.id.edit_rotate_txt);
		
		// Same order as the icons, so changeResource colours the label that belongs to the pressed
		// icon.
		mEditTvs[tvIndex++] = mEditEffectTv;
		mEditTvs[tvIndex++] = mEditSmoothTv;
		mEditTvs[tvIndex++] = mEditCutTv;
		mEditTvs[tvIndex++] = mEditRotateTv;
		mEditTvs[tvIndex++] = mEditAdjustTv;
		
		mBottomV.setTag(EDITL_TAG);
		mHeight = Math.round(mContext.getResources().getDimension(
				R.dimen.higher_bottom_height));
		return mBottomV;
	}

	@Override
	public void onClick(View v) {
		// The debounce runs first, so a click that is too quick does nothing at all, not even
		// hiding the smoothing list.
		if (isFastClick()) {
			return;
		}
		// Any other button hides the smoothing list and seekbar; the smoothing button skips this
		// because it shows them again just below.
		if(v.getId() != R.id.edit_smooth){
			hideLvAndSeekbar();
		}
		switch (v.getId()) {
		case R.id.picture_share_txt:
			onShareClick();
			break;
		case R.id.picture_delete_txt:
			onDeleteClick();
			break;
		case R.id.picture_edit_txt:
			onEditClick();
			break;
		case R.id.edit_adjust:
			onAdjustClick();
			break;
		case R.id.edit_cut:
			onCutClick();
			break;
		case R.id.edit_rotate:
			onRotateClick();
			break;
		case R.id.edit_effect:
			onEffectClick();
			break;
		case R.id.edit_smooth:
			onSmoothClick();
			break;
		}
	}
	
	/**
	 * Gives the passed icon its pressed drawable and its label the most_comfortable colour, and
	 * returns every other tool to its normal drawable and white text. Needs the arrays filled by
	 * getEditBottomV.
	 */
	private void changeResource(ImageView iv){
		for(int i=0;i< mEditIvs.length;i++){
			if(iv==mEditIvs[i]){
				iv.setImageResource(mIvPressResource[i]);
				mEditTvs[i].setTextColor(mContext.getResources().getColor(R.color.most_comfortable));
			}else{
				mEditIvs[i].setImageResource(mIvNormalResource[i]);
				mEditTvs[i].setTextColor(mContext.getResources().getColor(android.R.color.white));
			}
		}
	}
	
	private void onSmoothClick(){
		
		changeResource(mEditSmoothIv);
		
		// The smoothing list, its adapter and the seekbar are built once. They outlive rebuilds of
		// mBottomV, and mContext must be a PictureHostActivity.
		if(mHListView == null){
			mHListView = new HorizontalListView((PictureHostActivity)mContext);
			mAdapter = new EffectAdapter(mContext, EffectAdapter.TYPE_SKIN);
			mHListView.setAdapter(mAdapter);
			mAdapter.setOnItemClickListener(this);
			
			initSeekbar();
		}
		// Each smoothing click shows the list again and adds the seekbar again, which resets the
		// level to 2.
		mHListView.showListView(EffectAdapter.TYPE_SKIN);
		addSeekbar();
		Message message = new Message();
		message.setType(ConstantValues.PIC_SHOW_SMOOTH);
		notifyChanged(message);
	}
	
	/**
	 * 向PictureHostActivity中添加seekbar
	 */
	private void addSeekbar(){
		// The seekbar gets a fixed width and content height, aligned to the parent's right edge
		// with a right margin.
		int rightMargin = Math.round(mContext.getResources().getDimension(R.dimen.vertical_seekbar_margin_right));
		int width = Math.round(mContext.getResources().getDimension(R.dimen.vertical_seekbar_width));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.rightMargin = rightMargin;
		// Resetting first means the bar appears at level 2.
		resetSeekbar();
		PictureHostActivity activity = (PictureHostActivity)mContext;
		activity.addViewToContent(mSeekLayout,params, null);
	}
	
	/**
	 * 重置磨皮程度
	 */
	private void resetSeekbar(){
		// Before the first smoothing click there is no seekbar and nothing is reset. Otherwise the
		// level returns to 2 and progress to 60, which a release maps back to 2, and observers are
		// not told.
		if(mSeekbar != null){
			mDeep = 2;
			// Inverse of the release mapping: (2 + 1) * 20 = 60.
			int progress = (mDeep + 1) * 20;
			mSeekbar.setVirticalProgress(progress);
		}
	}
	
	private void initSeekbar(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mSeekLayout = (RelativeLayout)inflater.inflate(R.layout.vw_smooth_seekbar,null);
		mSeekbar = (VerticalSeekBar)mSeekLayout.findViewById(R.id.smooth_seekbar);
		// Created at progress 0 and invisible; addSeekbar's reset moves it to 60 before it is
		// added.
		mSeekbar.setProgress(0);
		mSeekLayout.setVisibility(View.INVISIBLE);
		mSeekbar.setOnVerticalSeekBarChangeListener(mOnSeekBarChangeListener);
	}
	
	/**
	 * Returns hideListView's result, or false when the list was never built. The seekbar is
	 * removed only while it is attached, which a non-null parent shows.
	 */
	public boolean hideLvAndSeekbar(){
		boolean result = false;
		if(mHListView != null){
			result = mHListView.hideListView();
		}
		if(mSeekLayout != null){
			if(mSeekLayout.getParent() != null){
				PictureHostActivity activity = (PictureHostActivity)mContext;
				activity.hideViewFromContent(mSeekLayout);
			}
		}
		
		return result;
	}
	
	@Override
	public void onItemClick(View view, int position) {
		// Picking the style already chosen is ignored. A new style first resets the level to 2
		// without telling observers, then one PIC_SMOOTH message carries both: from mType -1,
		// picking position 1 sends object 1 and extra 2.
		if(mType != position){
			resetSeekbar();
			mType = position;
			mAdapter.setData(EffectAdapter.TYPE_SKIN);
			mAdapter.setChoicePostion(position);
			mAdapter.notifyDataSetChanged();
			notifySmoothSkin();
		}
	}
	
	/**
	 * Sends the current style as the object and the level as the extra; a seekbar release before
	 * any style is picked sends style -1.
	 */
	private void notifySmoothSkin(){
		Message msg = new Message();
		msg.setType(ConstantValues.PIC_SMOOTH);
		msg.setObject(mType);
		msg.setExtra(mDeep);
		notifyChanged(msg);
	}
	
	private void onDeleteClick() {
		DialogManager.getInstance().showNormalDialog(mContext,
				mContext.getResources().getString(R.string.picture_delete_dialog),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog shares the bar's debounce timer, so a press within 800 ms of
						// the accepted delete click is dropped.
						if (isFastClick()) {
							return;
						}
						switch (v.getId()) {
						case R.id.dialog_cancel:
							onCancelClick();
							break;
						case R.id.dialog_confirm:
							// Confirm only tells observers; this listener does not close the
							// dialog.
							notifyChanged(new Message(ConstantValues.PIC_DELETE_CONFIRM));
							break;
						}
					}
				});
	}
	
	/**
	 * 编辑按钮按钮点击事件
	 */
	private void onEditClick() {
		
		notifyChanged(new Message(ConstantValues.PIC_SHOW_EDIT));
	}
	
	/**
	 * 分享按钮点击事件
	 */
	private void onShareClick() {
		// With any context other than MainActivity the share button does nothing.
		if(mContext instanceof MainActivity){
			MainActivity mainActivity = (MainActivity) mContext;
			int height =Math.round(mContext.getResources().getDimension(R.dimen.share_height));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			mainActivity.addViewToMain(
					ShareBottom.getInstance(mContext).getBottomV(), params, null);
		}
	}

	/**
	 * 取消按钮点击事件
	 */
	private void onCancelClick() {
		DialogManager.getInstance().hideDialog();
	}
	
	/**
	 * "控制"按钮点击事件
	 */
	private void onAdjustClick() {
		changeResource(mEditAdjustIv);
		
		notifyChanged(new Message(ConstantValues.PIC_SHOW_ADJUST));
	}
	
	/**
	 * "剪裁"按钮点击事件
	 */
	private void onCutClick() {
		changeResource(mEditCutIv);
		
		// The crop bar spans the full width at the edit bar's height; the effect bar below is set
		// with null params.
		int height =Math.round(mContext.getResources().getDimension(R.dimen.higher_bottom_height));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		BottomManager.getInstance().setBottomView(CropBottom.getInstance(mContext).getBottomV(), params);
		notifyChanged(new Message(ConstantValues.PIC_SHOW_CUT));
	}
	
	/**
	 * "旋转"按钮点击事件
	 */
	private void onRotateClick() {
		changeResource(mEditRotateIv);		
		
		notifyChanged(new Message(ConstantValues.PIC_SHOW_ROTATE));
	}
	
	/**
	 * "特效"按钮点击事件
	 */
	private void onEffectClick() {
		changeResource(mEditEffectIv);
		
		BottomManager.getInstance().setBottomView(EffectChildBottom.getInstance(mContext).getBottomV(), null);
		
		notifyChanged(new Message(ConstantValues.PIC_SHOW_EFFECT));
	}
	
	/**
	 * 防止快速连续点击
	 */
	private boolean isFastClick() {
		// A click is accepted only if more than 800 ms have passed since the last accepted one,
		// and only accepted clicks move mPreTime: accepted at 1000, a click at 1500 is dropped,
		// one at 1801 is accepted.
		boolean fast = true;
		if ((System.currentTimeMillis() - mPreTime) > 800) {
			mPreTime = System.currentTimeMillis();
			fast = false;
		}
		return fast;
	}
	
	public void setBottomV(RelativeLayout v) {
		this.mBottomV = v;
	}

	/**
	 * Drops the view, the observers and the instance, so the next getInstance builds a new one
	 * with its own context and registers PictureUIManager again; the smoothing list and seekbar go
	 * with the old instance.
	 */
	public static void releaseBottom() {
		if (null != mBottom) {
			mBottom.setBottomV(null);
			mBottom.deleteObservers();
			mBottom = null;
		}
	}

	public int getHeight() {
		return mHeight;
	}

	private void notifyChanged(Message msg) {
		// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
		// the flag after notifying, so every message needs this call first.
		setChanged();
		notifyObservers(msg);
	}

}
