/*
 * Supplies a list with two groups of icon-and-label rows, built from parallel arrays of resource
 * ids, with one blank spacer row between the groups. A position equal to the length of group a is
 * the spacer. Lower positions index group a directly, and higher ones index group b after
 * subtracting that length plus one. For example, with 2 items in a and 5 in b, the count is 8,
 * position 2 is the spacer, position 3 maps to b[0] and position 7 maps to b[4]. Rows come from
 * getContentView with a fixed height and a ViewHolder tag, so recycled rows can be reused.
 */
package cn.talnovex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.ui.AdvanceActivity;

public class AdvsetAdapter extends BaseAdapter {

	/**
	 * Text and icon arrays are parallel: resTxtIds_a[i] pairs with resIvIds_a[i], and the same
	 * holds for the b arrays, so each pair must have equal length.
	 */
	private int[] resTxtIds_a;
	private int[] resTxtIds_b;
	
	private int[] resIvIds_a;
	private int[] resIvIds_b;
	
	private AdvanceActivity mActivity ;
	public AdvsetAdapter(AdvanceActivity act){
		mActivity = act;
		//txt
		resTxtIds_a = new int[]{
				R.string.advset_picedit,//高级图片编辑
				R.string.advset_picwall,//定制拍摄壁纸
		};
	    resTxtIds_b = new int[]{
				R.string.advset_advice,//意见反馈
				R.string.advset_help,//使用帮助
				R.string.advset_checkupdate,//检查更新
				R.string.advset_about,//关于
				R.string.advset_introduce,//软件介绍
		};
	    
		//iv
	    resIvIds_a = new int[]{
	    		R.drawable.advset_picedit,//高级图片编辑
	    		R.drawable.advset_picwall,//定制拍摄壁纸
	    };
	    resIvIds_b = new int[]{
	    		R.drawable.advset_showpic,//意见反馈
	    		R.drawable.advset_help,//使用帮助
	    		R.drawable.advset_checkupdate,//检查更新
	    		R.drawable.advset_about,//关于
	    		R.drawable.advset_introduce,//软件介绍
	    };
	}
	@Override
	public int getCount() {
		// The extra one is the spacer row between the two groups.
		return resTxtIds_a.length + resTxtIds_b.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the boxed position, not a resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		int countA = resTxtIds_a.length;
		if(countA == position){
			//blank separator between list a and list b
			View topView = new View(mActivity);
			// getDimension yields pixels as a float, which is truncated to an int here.
			int topHeight = (int) mActivity.getResources().getDimension(R.dimen.advset_blank_item_height);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, topHeight);
			topView.setLayoutParams(params);
			return topView;
	    }else{
	    	//common item
			contentView = (contentView==null || contentView.getTag()==null) ? getContentView() : contentView;
			ViewHolder holder = (ViewHolder)contentView.getTag();
			holder.tv = (TextView) contentView.findViewById(R.id.advset_item_tv);
			holder.iv = (ImageView) contentView.findViewById(R.id.advset_item_iv);
			if(position < countA ){
				//list a
				holder.tv.setText(resTxtIds_a[position]);
				holder.iv.setImageResource(resIvIds_a[position]);
			}else{
				//list b
				holder.tv.setText(resTxtIds_b[position-countA-1]);
				holder.iv.setImageResource(resIvIds_b[position-countA-1]);
			}
			return contentView;
	    }
	}
	
	public View getContentView(){
		// With a null parent the XML root's layout params are dropped, which is why params are set
		// explicitly below.
		View v = LayoutInflater.from(mActivity).inflate(R.layout.vw_advset_lv_item, null);
		int contentHeight = (int)mActivity.getResources().getDimension(R.dimen.advset_item_height);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,contentHeight);
		v.setLayoutParams(params);
		// The holder starts empty; getView fills its view fields on each bind, and the tag marks
		// the view as reusable.
		ViewHolder vh = new ViewHolder();
		v.setTag(vh);
		return v;
	}
	
	 class ViewHolder{
		public TextView tv;
		public ImageView iv;
	}

}
