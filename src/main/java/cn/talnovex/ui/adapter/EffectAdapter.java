/*
 * Shows the effect items of one category in a RecyclerView. setData takes a TYPE_ constant, picks
 * a pair of parallel label and icon arrays from ConstantValues, and records the type. A click
 * stores the current type as the clicked type and forwards the view and position to the listener;
 * the chosen index comes back through setChoicePostion. An item gets the red circle only when the
 * clicked type equals the current type and its position is the chosen one, so the highlight shows
 * only in the category last clicked. setData and setChoicePostion do not notify the RecyclerView
 * themselves.
 */
package cn.talnovex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {

	public static final int TYPE_DEFAULT = -1;
	public static final  int TYPE_JAPAN = 0;
	public static final  int TYPE_WARM = 1;
	public static final  int TYPE_LOMO = 2;
	public static final  int TYPE_OLD = 3;
	public static final  int TYPE_SKIN = 4;
	private int[] mTVS;
	private int[] mIVS ;
	/**
	 * Starts at -1, the TYPE_DEFAULT value, until the constructor's setData call replaces it.
	 */
	private int mType = -1;
	private int mClickType=-1;
	/**
	 * -1 means nothing chosen, which the >=0 check in onBindViewHolder rules out.
	 */
	private int mChoicedPosition =-1;
	
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;
	public EffectAdapter(Context context, int type) {
		setData(type);
		mContext = context;
	}
	public void setData(int type){
		mType = type;
		// A type outside TYPE_JAPAN to TYPE_SKIN still updates mType but leaves both arrays as
		// they were before.
		switch (type) {
		case TYPE_JAPAN:
			mTVS = ConstantValues.JANPAN_TXT;
			mIVS = ConstantValues.JANPAN_IV;
			break;
		case TYPE_WARM:
			mTVS = ConstantValues.WARM_TXT;
			mIVS = ConstantValues.WARM_IV;
			break;
		case TYPE_LOMO:
			mTVS = ConstantValues.LOMO_TXT;
			mIVS = ConstantValues.LOMO_IV;
			break;
		case TYPE_OLD:
			mTVS = ConstantValues.OLD_TXT;
			mIVS = ConstantValues.OLD_IV;
			break;
		case TYPE_SKIN:
			mTVS = ConstantValues.SKIN_TXT;
			mIVS = ConstantValues.SKIN_IV;
			break;
		}
		
	}
	
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	protected static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv;
		TextView tv;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		return mTVS.length;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Example: with mType 2, mClickType 2 and mChoicedPosition 1, only position 1 turns red;
		// after setData(0) no item matches until one is clicked.
		if (mClickType == mType && mChoicedPosition>=0 && mChoicedPosition == position) {
			viewHolder.iv.setBackgroundResource(R.drawable.shape_circle_red);
		} else {
			// Resetting to gray is needed because bound holders are recycled and may still carry
			// the red background.
			viewHolder.iv.setBackgroundResource(R.drawable.shape_circle_gary);
		}
		viewHolder.iv.setImageResource(mIVS[position]);
		viewHolder.tv.setText(mTVS[position]);
		// The listener is attached only when it exists at bind time, so a listener set later
		// reaches only rows bound afterwards.
		if (mOnItemClickListener != null) {
			viewHolder.itemView.setOnClickListener(  
					new View.OnClickListener() {  
						@Override  
						public void onClick(View v) { 
							if (null != mOnItemClickListener) {
								// Set before the callback, so a setChoicePostion call and a
								// refresh made inside the listener see a matching click type.
								mClickType = mType;
								mOnItemClickListener.onItemClick(v, position);
							}
						}  
					});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflating with a null parent ignores the root's XML layout params.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_effect_listview_item, null);
		ViewHolder holder = new ViewHolder(convertView);
		holder.iv = (ImageView) convertView.findViewById(R.id.item_iv);
		holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
		return holder;
	}
	
	public int getType() {
		return mType;
	}
	
	/**
	 * Only stores the index; the highlight appears once the affected rows are rebound.
	 */
	public void setChoicePostion(int position) {
		mChoicedPosition = position;
	}

}
