/*
 * The album list is held, not copied, so a change to it or to any Gallery's pictures shows only
 * after the caller notifies the adapter. Each row's item view must itself be a TextView, since
 * binding casts it directly. Clicks report the holder's current adapter position and the row view
 * to the one optional listener.
 */
package cn.talnovex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.domain.Gallery;

import java.util.List;

/**
 * Album list of the gallery page's popup: each row shows an album's name and its photo count.
 */
public class GalleryNameAdapter extends RecyclerView.Adapter<GalleryNameAdapter.ViewHolder> {

	private Context mContext;
	/**
	 * Shared with the caller; getItemCount and binding read it on each call.
	 */
	private List<Gallery> mGalleries;
	private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

	public interface OnRecyclerItemClickListener {
		void onItemClick(int position, View itemView);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public GalleryNameAdapter(Context context, List<Gallery> galleries) {
		mContext = context;
		mGalleries = galleries;
	}

	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
		mOnRecyclerItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mGalleries.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The inflated root is the row's only view; the holder keeps no child references.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vw_gallery_name_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Gallery gallery = mGalleries.get(position);
		((TextView) holder.itemView).setText(gallery.getGalleryName() + " (" + gallery.getPictures().size() + ")");
		holder.itemView.setOnClickListener(view -> {
			if (mOnRecyclerItemClickListener != null) {
				// The position is read when the click happens rather than when the row was bound,
				// so it stays right after rows above it are added or removed.
				mOnRecyclerItemClickListener.onItemClick(holder.getAdapterPosition(), view);
			}
		});
	}
}
