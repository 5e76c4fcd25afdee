/*
 * Backs the six-row top-level settings list, showing each label with a toggle icon, the current
 * focus-mode text, or an arrow. The touch-to-capture and shutter rows read PreferenceUtils
 * booleans, and the focus row reads CameraManager. The camera-settings and picture-settings rows
 * show a down arrow, and the remaining row shows a right arrow.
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

public class SetMenuAdapter extends BaseAdapter {
	private String[] mSetMenus;
	private TakePicActivity mActivity;
	/**
	 * Row positions matching the label order in the activity constructor; POS_ADVANCE (5) has no
	 * branch of its own and takes the final right-arrow case.
	 */
	public static final int POS_CAMSET = 0;
	public static final int POS_PICSET = 1;
	public static final int POS_TOCPIC = 2;
	public static final int POS_SHUTTER = 3;
	public static final int POS_FOCUS= 4;
	public static final int POS_ADVANCE = 5;
	public static final int POS_DEFAULT = -1;
	/**
	 * The values 6 to 8 sit after the last row position, so they never equal a row index.
	 */
	public static final int TYPE_SKIP = 6;
	public static final int TYPE_CHOICE = 7;
	public static final int TYPE_TOGGLE = 8;
	public SetMenuAdapter() {
	}

	public SetMenuAdapter(TakePicActivity activity) {
		mActivity = activity;
		mSetMenus = new String[] { getTxt(R.string.set_camset), getTxt(R.string.set_picset), getTxt(R.string.set_tocpic),
				getTxt(R.string.set_shutter), getTxt(R.string.set_focus), getTxt(R.string.set_function) };
	}

	@Override
	public int getCount() {
		return mSetMenus.length;
	}

	@Override
	public Object getItem(int position) {
		return mSetMenus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between positions.
		View view = View.inflate(mActivity, R.layout.vw_setmenu_item, null);
		int height = (int) mActivity.getResources().getDimension(R.dimen.set_item_height);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(lp);
		TextView tv = (TextView) view.findViewById(R.id.set_txt_left);
		ImageView iv = (ImageView) view.findViewById(R.id.set_iv);
		TextView tv_focus = (TextView) view.findViewById(R.id.set_txt_right);
		tv.setText(mSetMenus[position]);
		//比较位置
		if (POS_TOCPIC == position) {
			iv.setVisibility(View.VISIBLE);
			tv_focus.setVisibility(View.GONE);
			if (PreferenceUtils.getBoolean("touchpic"))
				iv.setImageResource(R.drawable.set_selected);
			else
				iv.setImageResource(R.drawable.set_not_selected);
		}else if(POS_SHUTTER == position){
			iv.setVisibility(View.VISIBLE);
			tv_focus.setVisibility(View.GONE);
			if (PreferenceUtils.getBoolean("shutter")) 
				iv.setImageResource(R.drawable.set_selected);
			else
				iv.setImageResource(R.drawable.set_not_selected);
		}else if(POS_FOCUS == position){
			iv.setVisibility(View.GONE);
			tv_focus.setVisibility(View.VISIBLE);
			tv_focus.setText(CameraManager.getInstance().getFocusMode());
		}else if(POS_CAMSET == position || POS_PICSET == position){
			iv.setVisibility(View.VISIBLE);
			tv_focus.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.set_more_down);
		}
		else{
			iv.setVisibility(View.VISIBLE);
			tv_focus.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.set_more_right);
		}
		return view;
	}

	public String getTxt(int id) {
		return mActivity.getResources().getString(id);
	}
}
