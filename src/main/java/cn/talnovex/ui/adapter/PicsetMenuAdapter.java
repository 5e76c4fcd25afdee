/*
 * Backs a five-row picture-settings list in which each row shows a label and, depending on its
 * position, either the current value as text or a selected/not-selected icon. Size and quality
 * come from CameraManager, while storage location and the date and GPS watermark flags are
 * PreferenceUtils booleans. Row views are recycled through a ViewHolder kept in each view's tag.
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

public class PicsetMenuAdapter extends BaseAdapter {
	private String[] mPicsets;
	private TakePicActivity mActivity;
	/**
	 * Row positions; they must match the order of labels built in the activity constructor.
	 */
	public static final int POS_PICSIZE = 0;
	public static final int POS_PICQUALITY = 1;
	public static final int POS_STORAGE = 2;
	public static final int POS_DATEWATER = 3;
	public static final int POS_GPSWATER = 4;
	/**
	 * -1 lies outside the row range 0..4.
	 */
	public static final int POS_DEFAULT = -1;

	/**
	 * Leaves mActivity and mPicsets null, while getCount, getView and getTxt all read them.
	 */
	public PicsetMenuAdapter() {
	}

	public PicsetMenuAdapter(TakePicActivity activity) {
		mActivity = activity;
		mPicsets = new String[] { getTxt(R.string.picset_picsize), getTxt(R.string.picset_picqulity), getTxt(R.string.picset_picpath),
				getTxt(R.string.picset_datewatermark), getTxt(R.string.picset_posiwatermark) };
	}

	@Override
	public int getCount() {
		return mPicsets.length;
	}

	@Override
	public Object getItem(int position) {
		return mPicsets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view without a tag carries no holder, so a fresh row is inflated instead of reusing
		// it.
		if (convertView == null || (convertView.getTag() == null)) {
			 convertView = getConvertView();
		}
		holder = (ViewHolder) convertView.getTag();
		holder.tv_left.setText(mPicsets[position]);
		// 重复使用控件
		switch (position) {
		case POS_PICSIZE:
			holder.iv.setVisibility(View.GONE);
			holder.tv_right.setVisibility(View.VISIBLE);
			holder.tv_right.setText(CameraManager.getInstance().getPicsize());
			break;
		case POS_PICQUALITY:
			holder.iv.setVisibility(View.GONE);
			holder.tv_right.setVisibility(View.VISIBLE);
			holder.tv_right.setText(CameraManager.getInstance().getPicQulity(mActivity));
			break;
		case POS_STORAGE:
			holder.iv.setVisibility(View.GONE);
			holder.tv_right.setVisibility(View.VISIBLE);
			// true picks the external label; any other result picks the internal one.
			if (PreferenceUtils.getBoolean("external"))
				holder.tv_right.setText(getTxt(R.string.pic_external));
			else
				holder.tv_right.setText(getTxt(R.string.pic_internal));
			break;
		case POS_DATEWATER:
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv_right.setVisibility(View.GONE);
			if (PreferenceUtils.getBoolean("date"))
				holder.iv.setImageResource(R.drawable.set_selected);
			else
				holder.iv.setImageResource(R.drawable.set_not_selected);
			break;
		case POS_GPSWATER:
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv_right.setVisibility(View.GONE);
			if (PreferenceUtils.getBoolean("gps"))
				holder.iv.setImageResource(R.drawable.set_selected);
			else
				holder.iv.setImageResource(R.drawable.set_not_selected);
			break;
		}
		return convertView;
	}

	private View getConvertView() {
		ViewHolder holder = new ViewHolder();
		View convertView = View.inflate(mActivity, R.layout.vw_setmenu_item, null);
		// Every row is fixed to the set_item_height dimension, with the float pixel value
		// truncated to int.
		int height = (int) mActivity.getResources().getDimension(R.dimen.set_item_height);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		convertView.setLayoutParams(lp);
		holder.tv_left = (TextView) convertView.findViewById(R.id.set_txt_left);
		holder.iv = (ImageView) convertView.findViewById(R.id.set_iv);
		holder.tv_right = (TextView) convertView.findViewById(R.id.set_txt_right);
		convertView.setTag(holder);
		return convertView;
	}

	public String getTxt(int id) {
		return mActivity.getResources().getString(id);
	}

	private class ViewHolder {
		TextView tv_left;
		ImageView iv;
		TextView tv_right;
	}
}
