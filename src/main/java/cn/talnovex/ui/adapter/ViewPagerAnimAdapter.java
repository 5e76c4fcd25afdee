/*
 * Lists the page-transition animations a ViewPager can use, pairing each string-resource label
 * with a transformer class from the ViewPagerTransforms library. The list is fixed at
 * construction, so a position always maps to the same TransformItem, which getItem returns for
 * callers to act on. Each row displays the item's toString() text in a single TextView.
 */
package cn.talnovex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.domain.TransformItem;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAnimAdapter extends BaseAdapter

{
	private Context mContext;
	/**
	 * Fifteen entries in a fixed order, with the default transformer at position 0; inserting or
	 * reordering entries changes which animation every position refers to.
	 */
	private List<TransformItem> mViewPageAnims;

	public ViewPagerAnimAdapter(Context context) {
		mContext = context;
		mViewPageAnims = new ArrayList<TransformItem>();
		// Classes are stored, not instances; this adapter never creates a transformer.
		mViewPageAnims.add(new TransformItem(R.string.viewpager_default, DefaultTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_cubeout, CubeOutTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_depthpage, DepthPageTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_stack, StackTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_zoomin, ZoomInTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_zoomoutslide, ZoomOutSlideTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_zoomoutfade, ZoomOutTranformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_accordion, AccordionTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_foretoback, ForegroundToBackgroundTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_backtofore, BackgroundToForegroundTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_cubein, CubeInTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_fliph, FlipHorizontalTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_flipv, FlipVerticalTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_rotatedown, RotateDownTransformer.class));
		mViewPageAnims.add(new TransformItem(R.string.viewpager_rotateup, RotateUpTransformer.class));
	}

	@Override
	public int getCount() {
		return mViewPageAnims.size();
	}

	@Override
	public Object getItem(int position) {
		return mViewPageAnims.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, which stays stable because the list is only filled in the
		// constructor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no view to recycle; a recycled row keeps its view and only
		// its text changes.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_viewpage_anim_item, null);
		}
		((TextView) convertView).setText(getItem(position).toString());
		return convertView;
	}

}
