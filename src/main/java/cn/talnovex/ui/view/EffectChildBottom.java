/*
 * Builds and drives the effect sub-bar of the picture editor: four category buttons that open a
 * horizontal filter list, plus the list's item clicks, which become one global filter index sent
 * to observers. getInstance creates the single shared object and registers PictureUIManager as its
 * observer. getBottomV must run before any click or hideListView, because it inflates the views
 * and creates the HorizontalListView and EffectAdapter they use. A category click recolors the
 * buttons and asks HorizontalListView to show that category. An item click computes the global
 * index, drops repeats using mPosition and sends a PIC_COLOR Message.
 */
package cn.talnovex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.domain.Message;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.adapter.EffectAdapter;
import cn.talnovex.ui.manager.PictureUIManager;

import java.util.Observable;

/**
 * 处理图片特效用的一些数据
 */
@SuppressLint({"InflateParams", "ResourceAsColor"})
public class EffectChildBottom extends Observable implements View.OnClickListener, EffectAdapter.OnItemClickListener {
	public static final String TAG = "EffectChild";
	
	// instance
	private static EffectChildBottom mBottom;
	
	// value
	private long mPosition = -1;
	
	// 四项特效的布局
	private RelativeLayout mBottomV;
	private LinearLayout mEffectJapan;
	private LinearLayout mEffectWarm;
	private LinearLayout mEffectLomo;
	private LinearLayout mEffectOld;
	
	// 四项特效的四个ImageView
	private ImageView mJapanIv;
	private ImageView mWarmIv;
	private ImageView mLomoIv;
	private ImageView mOldIv;
	
	
	// 四项特效的名称
	private TextView mJapanTv;
	private TextView mWarmTv;
	private TextView mLomoTv;
	private TextView mOldTv;
	
	//滤镜
	private HorizontalListView mHListView;
	private EffectAdapter mAdapter;
	
	// Context
	private Context mContext;
	
	// 底栏高度
	private int mHeight;
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public EffectChildBottom(Context context) {
		super();
		this.mContext = context;
	}
	
	// 单例模式 
	public static EffectChildBottom getInstance(Context context) {
		// Lazy creation: a later call's context is ignored, so the first caller's context is used
		// for every inflate and resource lookup.
		if (mBottom == null) {
			mBottom = new EffectChildBottom(context);
			mBottom.addObserver(PictureUIManager.getInstance());
		}
		return mBottom;
	}
	
	/**
	 * 获取底栏布局
	 * 
	 * @return 底栏布局
	 */
	public View getBottomV() {
		mPosition = -1;
		// 首次调用时创建"特效子底栏"
		if (mBottomV == null) {
			// bottom layout 布局
			mBottomV = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.vw_effect_bottom, null);
			// Uses the same higher_bottom_height dimension that HorizontalListView uses when it
			// places the filter list.
			mHeight = Math.round(mContext.getResources().getDimension(R.dimen.higher_bottom_height));
			//宽度自适应
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mHeight);
			mBottomV.setLayoutParams(params);
			
			// filter cover view
			// 初始化四项特效父布局
			mEffectJapan = (LinearLayout) mBottomV.findViewById(R.id.effect_japan);
			mEffectWarm = (LinearLayout) mBottomV.findViewById(R.id.effect_warm);
			mEffectLomo = (LinearLayout) mBottomV.findViewById(R.id.effect_lomo);
			mEffectOld = (LinearLayout) mBottomV.findViewById(R.id.effect_old);
			// 初始化四项特效
			mJapanIv = (ImageView) mBottomV.findViewById(R.id.effect_japan_iv);
			mWarmIv = (ImageView) mBottomV.findViewById(R.id.effect_warm_iv);
			mLomoIv = (ImageView) mBottomV.findViewById(R.id.effect_lomo_iv);
			mOldIv = (ImageView) mBottomV.findViewById(R.id.effect_old_iv);
			
			mEffectJapan.setOnClickListener(this);
			mEffectWarm.setOnClickListener(this);
			mEffectLomo.setOnClickListener(this);
			mEffectOld.setOnClickListener(this);
			
			
			// filter text
			// 初始化四项特效的名称
			mJapanTv = (TextView) mBottomV.findViewById(R.id.effect_japan_tv);
			mWarmTv = (TextView) mBottomV.findViewById(R.id.effect_warm_tv);
			mLomoTv = (TextView) mBottomV.findViewById(R.id.effect_lomo_tv);
			mOldTv = (TextView) mBottomV.findViewById(R.id.effect_old_tv);
			
			mBottomV.setTag(TAG);
			
			//初始化滤镜
			mHListView =  new HorizontalListView((PictureHostActivity)mContext);
			// The adapter starts on the TYPE_JAPAN category; HorizontalListView swaps its data
			// when another category is opened.
			mAdapter = new EffectAdapter(mContext,EffectAdapter.TYPE_JAPAN);
			mHListView.setAdapter(mAdapter);
			mAdapter.setOnItemClickListener(this);
		}

		// Runs on every call, including reuse of the cached bar, so the bar reopens with all four
		// categories white and no filter item highlighted.
		resetEffectRes();
		mAdapter.setChoicePostion(-1);
		
		
		
		
		return mBottomV;
	}
	
	// Returns true only if the filter list was attached and has now been removed; mHListView
	// exists only after getBottomV has run.
	public boolean hideListView() {
		return mHListView.hideListView();
	}

	@Override
	public void onClick(View v) {
		// Maps a category container's id to its adapter type; clicks from any other view do
		// nothing.
		int id = v.getId();
		// 判断点击了哪一个
		switch (id) {
		case R.id.effect_japan:
			showListView(EffectAdapter.TYPE_JAPAN);
			break;
		case R.id.effect_warm:
			showListView(EffectAdapter.TYPE_WARM);
			break;
		case R.id.effect_lomo:
			showListView(EffectAdapter.TYPE_LOMO);
			break;
		case R.id.effect_old:
			showListView(EffectAdapter.TYPE_OLD);
			break;
		default:
			break;
		}
		
	
	}
	
	/**
	 * 向主布局添加滤镜布局，并弹出对应类型的滤镜列表
	 * 
	 * @param type 滤镜类型
	 */
	private void showListView(int type) {
		// Highlights the category first, then opens the list or switches it to that type.
		changeEffectRes(type);
		mHListView.showListView(type);
	}
	
	/**
	 * 改变特效的资源
	 * 
	 * @param type 滤镜类型
	 */
	private void changeEffectRes(int type) {
		// 先重置所有特效的资源
		resetEffectRes();
		// switch 判断点击的是哪一个特效
		switch (type) {
		// Exactly one category gets most_comfortable on both icon background and label; the rest
		// stay white from the reset above.
		case EffectAdapter.TYPE_JAPAN:
			mJapanIv.setBackgroundColor(mContext.getResources().getColor(R.color.most_comfortable));
			mJapanTv.setTextColor(mContext.getResources().getColor(R.color.most_comfortable));
			break;
		case EffectAdapter.TYPE_WARM:
			mWarmIv.setBackgroundColor(mContext.getResources().getColor(R.color.most_comfortable));
			mWarmTv.setTextColor(mContext.getResources().getColor(R.color.most_comfortable));
			break;
		case EffectAdapter.TYPE_LOMO:
			mLomoIv.setBackgroundColor(mContext.getResources().getColor(R.color.most_comfortable));
			mLomoTv.setTextColor(mContext.getResources().getColor(R.color.most_comfortable));
			break;
		case EffectAdapter.TYPE_OLD:
			mOldIv.setBackgroundColor(mContext.getResources().getColor(R.color.most_comfortable));
			mOldTv.setTextColor(mContext.getResources().getColor(R.color.most_comfortable));
			break;
		default:
			break;
		}
		
	
	}
	
	/**
	 * 重置所有特效的资源
	 */
	private void resetEffectRes() {
		// 改变四个特效的资源
		mJapanIv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		// Sets all four icons and all four labels back to white; changeEffectRes relies on this
		// before highlighting one.
		mWarmIv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		mLomoIv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		mOldIv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		// 改变四个特效的文字颜色（全白）
		mJapanTv.setTextColor(mContext.getResources().getColor(R.color.white));
		mWarmTv.setTextColor(mContext.getResources().getColor(R.color.white));
		mLomoTv.setTextColor(mContext.getResources().getColor(R.color.white));
		mOldTv.setTextColor(mContext.getResources().getColor(R.color.white));
	}
	
	// Setting null makes getBottomV inflate a fresh bar on its next call.
	public void setBottomV(RelativeLayout view) {
		this.mBottomV = view;
	}
	
	/**
	 * 特效的子底栏资源回收
	 */
	public static void releaseBottom() {
		// Drops observers and the instance, so the next getInstance builds a new object and
		// registers PictureUIManager again.
		if (mBottom != null) {
			mBottom.setBottomV(null);
			mBottom.deleteObservers();
			mBottom = null;
		}
	}

	private void notifyChanged(Message msg) {
		// java.util.Observable's notifyObservers does nothing unless the changed flag is set, and
		// it clears the flag afterwards.
		setChanged();
		notifyObservers(msg);
	}

	@Override
	public void onItemClick(View view, int position) {
		// The switch below falls through on purpose: each case adds the sizes of all categories
		// before it, in the order Japan, Warm, Lomo, Old. For example, an Old item at position 2
		// gives JANPAN_TXT.length + WARM_TXT.length + LOMO_TXT.length + 2, while a Japan item
		// keeps its local position.
		int pos = 0;
		// 累加前面各类滤镜的数量，得到全局位置
		switch (mAdapter.getType()) {
		case EffectAdapter.TYPE_OLD:
			pos += ConstantValues.LOMO_TXT.length;
		case EffectAdapter.TYPE_LOMO:
			pos += ConstantValues.WARM_TXT.length;
		case EffectAdapter.TYPE_WARM:
			pos += ConstantValues.JANPAN_TXT.length;
		default:
			break;
		}
		pos += position;
		// Picking the same global filter again returns early, so observers are not notified twice.
		if(pos == mPosition) {
			return;
		}
		mPosition = pos;
		
		// The adapter highlights by its local position, while observers receive the global one.
		mAdapter.setChoicePostion(position);
		mAdapter.notifyDataSetChanged();
		
		// The message carries type PIC_COLOR and the global filter index as its object.
		Message msg = new Message();
		msg.setType(ConstantValues.PIC_COLOR);
		msg.setObject(pos);
		notifyChanged(msg);
		
	}
}
