package cn.talnovex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.beita.camera.R;
import cn.talnovex.ui.view.CirclePageIndicator;

public class TipActivity extends TitleActivity {

	private ViewPager mViewPager;
	private CirclePageIndicator indicator;
	private boolean mIsFromPic;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, TipActivity.class));
	}
	
	@Override
	protected int getContentResID() {
		return R.layout.ac_tip;
	}

	/**
	 * The extra is read before super.onCreate, so mIsFromPic is already set if initView runs
	 * during that call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (null != intent) {
			String from = intent.getStringExtra("from");
			// Only the exact value "from_pic" counts; the empty check does not change the result.
			mIsFromPic = !TextUtils.isEmpty(from) && "from_pic".equals(from);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		// super sets mTitlebar, which the following lines use.
		super.initView();

		mTitlebar.setTitleName(R.string.vc_tip);
		if (mIsFromPic) {
			mTitlebar.setLeftIv(R.drawable.camera);
		}
		else {
			mTitlebar.setLeftIv(R.drawable.back);
		}

		mViewPager = (ViewPager) findViewById(R.id.pager);
		final TipActivity.PageAdapter adapter = new TipActivity.PageAdapter();
		mViewPager.setAdapter(adapter);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
	}

	/**
	 * One ImageView is built per guide image when its page is needed, and removed when the pager
	 * discards it. The page count is the length of mRes.
	 */
	private class PageAdapter extends PagerAdapter {
		private int[] mRes = { 
				R.drawable.page_0, 
				R.drawable.page_1, 
				R.drawable.page_2, 
				R.drawable.page_3, 
				R.drawable.page_4};
		
		@Override
		public int getCount() {
			return mRes.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(TipActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(mRes[position]);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView.
			return view == object;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

}
