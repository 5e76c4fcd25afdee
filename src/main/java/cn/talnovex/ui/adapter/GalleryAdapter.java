package cn.talnovex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.beita.camera.R;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.utils.ResHelper;

import com.fans.loader.FanImageLoader;
import com.fans.loader.view.FanImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid of the gallery page. Position 0 is the camera tile; position i (i > 0) is the photo at
 * index i - 1, photos in descending id, the order PictureFragment pages them in.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

	private Context mContext;
	private List<Integer> mIds = new ArrayList<>();
	private List<String> mPaths = new ArrayList<>();
	private Set<Integer> mSelectedPositions = new HashSet<>();
	private boolean mSelectedState;
	private int mTileSize;
	private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

	public interface OnRecyclerItemClickListener {
		void onItemClick(int position, String url, View view);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		FanImageView mImageView;
		ImageView mSelectView;

		ViewHolder(View itemView) {
			super(itemView);
			mImageView = (FanImageView) itemView.findViewById(R.id.gallery_photo_iv);
			mSelectView = (ImageView) itemView.findViewById(R.id.gallery_photo_select);
		}
	}

	public GalleryAdapter(Context context) {
		mContext = context;
		mTileSize = ResHelper.getScreenWidth() / 4;
		refresh(LocalPhotoManager.getInstance().getLocalPhotos());
	}

	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
		mOnRecyclerItemClickListener = listener;
	}

	/**
	 * Shows these photos instead; the caller notifies the change.
	 */
	public void refresh(Map<Integer, String> pictures) {
		mIds = new ArrayList<>(pictures.keySet());
		Collections.sort(mIds, Collections.reverseOrder());
		mPaths = new ArrayList<>();
		for (Integer id : mIds) {
			mPaths.add(pictures.get(id));
		}
	}

	@Override
	public int getItemCount() {
		return mIds.size() + 1;
	}

	/**
	 * The camera tile has a type of its own, so a recycled photo tile never turns into it.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.vw_gallery_photo_item, parent, false);
		view.getLayoutParams().height = mTileSize;
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		if (position == 0) {
			holder.mImageView.setImageResource(R.drawable.camera);
			holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
			holder.mSelectView.setVisibility(View.GONE);
		} else {
			holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			FanImageLoader.create("content://media/external/images/media/" + mIds.get(position - 1))
					.setShowSize(mTileSize, mTileSize)
					.setDisplayType(7)
					.into(holder.mImageView);
			holder.mSelectView.setVisibility(mSelectedState ? View.VISIBLE : View.GONE);
			holder.mSelectView.setImageResource(mSelectedPositions.contains(position)
					? R.drawable.gallery_all_selected : R.drawable.gallery_all_normal);
		}
		holder.itemView.setOnClickListener(view -> {
			int clicked = holder.getAdapterPosition();
			if (mOnRecyclerItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
				mOnRecyclerItemClickListener.onItemClick(clicked, clicked > 0 ? mPaths.get(clicked - 1) : null, view);
			}
		});
	}

	/**
	 * Position of the photo with this media id, 0 when it is not shown.
	 */
	public int getImageIdPosition(int id) {
		return mIds.indexOf(id) + 1;
	}

	/**
	 * Takes away the tile of a photo already deleted.
	 */
	public void deletePhoto(String path) {
		int index = mPaths.indexOf(path);
		if (index >= 0) {
			mIds.remove(index);
			mPaths.remove(index);
			notifyItemRemoved(index + 1);
		}
	}

	/**
	 * Deletes the files at these positions, in any order: the paths are all taken before any tile
	 * goes, so one deletion does not shift the next.
	 */
	public void deletePhotos(List<Integer> positions) {
		List<String> paths = new ArrayList<>();
		for (Integer position : positions) {
			paths.add(getPath(position - 1));
		}
		for (String path : paths) {
			if (new File(path).delete()) {
				LocalPhotoManager.getInstance().removePath(path);
				deletePhoto(path);
			}
		}
	}

	public void setSelectedState(boolean selectedState) {
		mSelectedState = selectedState;
		notifyDataSetChanged();
	}

	public boolean isSelectedState() {
		return mSelectedState;
	}

	/**
	 * Selects the tile, or unselects it when selected; a negative position clears the selection.
	 */
	public void setSelectedPosition(int position) {
		if (position < 0) {
			mSelectedPositions.clear();
		} else if (!mSelectedPositions.remove(position)) {
			mSelectedPositions.add(position);
		}
	}

	public void clearSelectedPosition() {
		mSelectedPositions.clear();
		notifyDataSetChanged();
	}

	public String getPath(int index) {
		return mPaths.get(index);
	}
}
