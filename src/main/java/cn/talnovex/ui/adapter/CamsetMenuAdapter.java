/*
 * Backs the camera settings menu with six fixed rows whose labels come from string resources. Rows
 * with positions 0 to 2 and 5 show a current value as right-hand text, and rows 3 and 4 show a
 * selected or unselected icon. The POS_ constants name the rows and must match the order of labels
 * in mCamsets. Values are read again on every bind, from the CameraManager singleton and from
 * PreferenceUtils booleans, so a rebind always shows the current settings.
 */
package cn.talnovex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.utils.PreferenceUtils;

public class CamsetMenuAdapter extends BaseAdapter {
	private TakePicActivity mActivity;
	private String[] mCamsets;

	/**
	 * Leaves mActivity and mCamsets unassigned, while getCount, getView and getTxt all read them.
	 */
	public CamsetMenuAdapter() {
	
	}
	
	public CamsetMenuAdapter(TakePicActivity camsetActivity) {
		// Must come first, because getTxt below resolves strings through mActivity.
		mActivity = camsetActivity;
		// Array order fixes the row positions: antiband 0, scene 1, white balance 2, face
		// recognition 3, touch focus 4, long touch 5, matching the POS_ constants.
		mCamsets= new String[] {
				getTxt(R.string.camset_antiband),
				getTxt(R.string.camset_scene),
				getTxt(R.string.camset_whitebal),//白平衡
				getTxt(R.string.camset_recface),//人脸识别
				getTxt(R.string.camset_touchfocus),//触摸聚焦
				getTxt(R.string.camset_longtouch),//长按拍照
				};
	}

	@Override
	public int getCount() {
		return mCamsets.length;
	}

	@Override
	public Object getItem(int position) {
		return mCamsets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view without a holder tag cannot be reused, so one is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getConvertView();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv_left.setText(mCamsets[position]);
		if (POS_ANTIBAND == position) {
            //防抖模式
		    holder.iv.setVisibility(View.GONE);
		    holder.tv_right.setVisibility(View.VISIBLE);
            holder.tv_right.setText(CameraManager.getInstance().getAntiband());
		} else if (POS_SCENE == position) {
            //拍摄情景
            holder.iv.setVisibility(View.GONE);
            holder.tv_right.setVisibility(View.VISIBLE);
            holder.tv_right.setText(CameraManager.getInstance().getScene());
		} else if (POS_WHITE == position) {
            //白平衡
            holder.iv.setVisibility(View.GONE);
            holder.tv_right.setVisibility(View.VISIBLE);
            holder.tv_right.setText(CameraManager.getInstance().getWhiteBalance());
		} else if (POS_RECFACE == position) {
			//人脸识别
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv_right.setVisibility(View.GONE);
			// The stored "recface" flag picks the selected or unselected drawable.
			if (PreferenceUtils.getBoolean("recface")) {//开启
				holder.iv.setImageResource(R.drawable.set_selected);
			}else{
				holder.iv.setImageResource(R.drawable.set_not_selected);
			}
		} else if (POS_TOUCHFOCUS == position) {
			//触摸聚焦
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv_right.setVisibility(View.GONE);
			if (PreferenceUtils.getBoolean("touchfocus")) {//开启
				holder.iv.setImageResource(R.drawable.set_selected);
			}else{
				holder.iv.setImageResource(R.drawable.set_not_selected);
			}
		} else if (POS_LONGTOUCH == position) {
            //长按拍摄
            holder.iv.setVisibility(View.GONE);
            holder.tv_right.setVisibility(View.VISIBLE);
            // Unlike the other value getters, this one takes the activity as an argument.
            holder.tv_right.setText(CameraManager.getInstance().getLongTouch(mActivity));
        } 
		return convertView;
	}

	private View getConvertView() {
		ViewHolder holder = new ViewHolder();
		// Inflating with a null root drops the XML layout params, so a full-width row with the
		// dimen height is applied explicitly.
		View convertView = View.inflate(mActivity, R.layout.vw_setmenu_item, null);
		int height = (int) mActivity.getResources().getDimension(R.dimen.set_item_height);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		convertView.setLayoutParams(params);
		holder.tv_left = (TextView) convertView.findViewById(R.id.set_txt_left);
		holder.iv = (ImageView) convertView.findViewById(R.id.set_iv);
		holder.tv_right = (TextView) convertView.findViewById(R.id.set_txt_right);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * At -1 it lies outside every row index, so getView matches none of its branches for it.
	 */
	public static final int POS_DEFAULT = -1;

    public static final int POS_ANTIBAND = 0;

    public static final int POS_SCENE = 1;

    public static final int POS_WHITE = 2;

    public static final int POS_RECFACE = 3;

    public static final int POS_TOUCHFOCUS = 4;

	public static final int POS_LONGTOUCH = 5;
	
	private class ViewHolder {
		TextView tv_left;
		ImageView iv;
		TextView tv_right;
	}

	/**
	 * Needs mActivity to be set; resolves a string resource through the activity's resources.
	 */
	public String getTxt(int resId) {
		return mActivity.getResources().getString(resId);
	}

}
