/*
 * Builds a bottom bar with two tabs that switch the gallery page between the other gallery and the
 * user's own gallery. There is one shared instance, and getBottomV inflates and wires its view
 * once. Clicks are debounced, then sent to the current GalleryFragment of the host activity. The
 * click is dropped when there is no fragment or when showAlbum or showMyGallery returns true.
 * Otherwise the fragment is told about the click and the title and tab styling are updated.
 * releaseBottom clears the shared instance so the next getInstance builds a new one with a fresh
 * context.
 */
package cn.talnovex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.manager.TitleManager;
import cn.talnovex.ui.page.BaseFragment;
import cn.talnovex.ui.page.GalleryFragment;
import cn.talnovex.utils.ComponentUtils;

@SuppressLint("InflateParams")
public class ScanPictureBottom implements View.OnClickListener
{
    /**
     * Minimum gap, in milliseconds, between two handled clicks; a click that comes sooner is
     * ignored.
     */
    private static final long DEFAULT_TIME = 1200;

    private View mBottomV;

    private Context mContext;

    private LinearLayout mOtherGallery;

    private TextView mOtherGalleryTv;

    private LinearLayout mMyGallery;

    private TextView mMyGalleryTv;

    /**
     * Time of the last handled click. It starts at 0, so the first click always passes the check.
     */
    private long mPreTime = 0;

    /**
     * Measured once when the view is built; getHeight returns 0 until getBottomV has run.
     */
    private int mHeight;

    /**
     * Shared instance that keeps the context from the first getInstance call until releaseBottom
     * clears it.
     */
    private static ScanPictureBottom mBottom;

    private ScanPictureBottom(Context context)
    {
        mContext = context;
    }

    /**
     * Once the instance exists, the context argument is ignored, so the bar stays bound to the
     * first context.
     */
    public static ScanPictureBottom getInstance(Context context)
    {
        if (mBottom == null)
        {
            mBottom = new ScanPictureBottom(context);
        }
        return mBottom;
    }

    public View getBottomV()
    {

        // Inflation, lookups and listener wiring happen only once; later calls return the same
        // view.
        if (mBottomV == null)
        {

            mBottomV = LayoutInflater.from(mContext).inflate(R.layout.vw_gallery_bottom, null);
            mOtherGallery = (LinearLayout) mBottomV.findViewById(R.id.ac_gallery_othergallery);
            mOtherGalleryTv = (TextView) mOtherGallery.findViewById(R.id.ac_gallery_othergallery_tv);
            mMyGallery = (LinearLayout) mBottomV.findViewById(R.id.ac_gallery_mygallery);
            mMyGalleryTv = (TextView) mMyGallery.findViewById(R.id.ac_gallery_mygallery_tv);

            mOtherGallery.setOnClickListener(this);
            mMyGallery.setOnClickListener(this);
            mHeight = ComponentUtils.getViewHeight(mBottomV);
        }
        return mBottomV;
    }

    @Override
    public void onClick(View v)
    {
        // Worked example: a click at t=5000 is handled and sets mPreTime to 5000. A click at 5800
        // (gap 800) is dropped. A click at 6300 (gap 1300) is handled. mPreTime changes only on
        // handled clicks.
        if (System.currentTimeMillis() - mPreTime > DEFAULT_TIME)
        {
            mPreTime = System.currentTimeMillis();
            switch (v.getId())
            {
            case R.id.ac_gallery_othergallery:
                onOtherGalleryClick();
                break;
            case R.id.ac_gallery_mygallery:
                onMyGalleryClick();
                break;
            default:
                break;
            }
        }
    }

    private void onOtherGalleryClick()
    {
        GalleryFragment fragment = getGalleryFragment(mContext);
        // When showAlbum() returns true, the method returns before notifying the fragment, and the
        // tab styling is left as it is.
        if (fragment == null || fragment.showAlbum())
        {
            return;
        }
        fragment.onClickOtherGallery();
        // false selects the other-gallery styling and title.
        setGalleyBottom(false);
    }

    private void onMyGalleryClick()
    {
        GalleryFragment fragment = getGalleryFragment(mContext);
        if (fragment == null || fragment.showMyGallery())
        {
            return;
        }
        fragment.onClickMyGallery();
        setGalleyBottom(true);
    }

    /**
     * Returns null for a null context or when the activity has no current fragment; both click
     * handlers treat null as nothing to do.
     */
    private GalleryFragment getGalleryFragment(Context context)
    {
        if (context != null)
        {
            // Requires the context to be a PictureHostActivity whose current fragment is a
            // GalleryFragment; otherwise the casts throw ClassCastException.
            PictureHostActivity activity = (PictureHostActivity) context;
            BaseFragment fragment = activity.getFragment();
            if (fragment != null)
            {
                return (GalleryFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The selected tab gets bottom_left_bg and the selected text color, and the other tab gets
     * bottom_right_bg and the not-selected color. It is called only from the click handlers, so
     * the views from getBottomV already exist.
     */
    private void setGalleyBottom(boolean isMyGallery)
    {
        if (isMyGallery)
        {
            TitleManager.getInstance().setTitleName(R.string.gallery_mygallery);
            mOtherGallery.setBackgroundResource(R.drawable.bottom_right_bg);
            mOtherGalleryTv.setTextColor(mContext.getResources().getColor(R.color.gallery_bottom_txt_color_not_selected));
            mMyGallery.setBackgroundResource(R.drawable.bottom_left_bg);
            mMyGalleryTv.setTextColor(mContext.getResources().getColor(R.color.gallery_bottom_txt_color_selected));
        }
        else
        {
            TitleManager.getInstance().setTitleName(R.string.gallery_othergallery);
            mOtherGallery.setBackgroundResource(R.drawable.bottom_left_bg);
            mOtherGalleryTv.setTextColor(mContext.getResources().getColor(R.color.gallery_bottom_txt_color_selected));
            mMyGallery.setBackgroundResource(R.drawable.bottom_right_bg);
            mMyGalleryTv.setTextColor(mContext.getResources().getColor(R.color.gallery_bottom_txt_color_not_selected));
        }
    }

    public int getHeight()
    {
        return mHeight;
    }

    /**
     * Only the reference is dropped, so the next getInstance creates a new instance and getBottomV
     * inflates a new view.
     */
    public static void releaseBottom()
    {
        if (mBottom != null)
        {
            mBottom = null;
        }
    }
}
