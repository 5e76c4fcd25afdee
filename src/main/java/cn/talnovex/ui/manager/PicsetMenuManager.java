/*
 * Shows the picture-settings submenu, a ListView backed by PicsetMenuAdapter that slides in above
 * the main menu. A tap on a row posts its position to the activity's handler, which broadcasts it
 * to observers such as the PicsetObserver added in initObserver; the tap also records an analytics
 * event. If the camera-settings submenu is open, showMenu hides it first and runs again when that
 * hide animation ends. initialManager and getInstance give a single instance, which releaseManager
 * clears.
 */
package cn.talnovex.ui.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.service.observer.PicsetObserver;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.adapter.PicsetMenuAdapter;

public class PicsetMenuManager extends UIManager implements AdapterView.OnItemClickListener, IOnAnimEndListener {

    public static PicsetMenuManager mManager;

    private RelativeLayout mLayout;
    private PicsetMenuAdapter mAdapter;
    private ListView mListView;

    private PicsetMenuManager(TakePicActivity activity, RelativeLayout layout) {
        this.mActivity = activity;
        this.mLayout = layout;
    }

    public static PicsetMenuManager getInstance() {
        return mManager;
    }

    /**
     * The first call wins. getInstance returns null before this call and after releaseManager.
     */
    public static void initialManager(TakePicActivity activity, RelativeLayout layout) {
        if (mManager == null) {
            mManager = new PicsetMenuManager(activity, layout);
            mManager.init();
        }
    }

    @Override
    public void initUI() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent; showMenu supplies the real layout params when it attaches the
        // view.
        mView = (ViewGroup) inflater.inflate(R.layout.vw_takepic_cam_pic, null);

        mListView = (ListView) mView.findViewById(R.id.set_lv);
        mAdapter = new PicsetMenuAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initObserver() {
        // Registers the observer that receives the chosen row position from notifyChanged.
        mObserver = new PicsetObserver();
        addObserver(mObserver);
    }

    public void notifyDatasetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posting moves the broadcast onto the activity's handler, after the current click handling
     * returns. setChanged marks the change before notifyObservers delivers the boxed position.
     */
    public void notifyChanged(final int position) {
        mActivity.getHandler().post(new Runnable() {

            @Override
            public void run() {
                setChanged();
                notifyObservers(Integer.valueOf(position));
            }
        });
    }

    @Override
    public void showMenu() {
        // Camera settings close first. getAnimEndListener calls showMenu again once that hide
        // animation ends.
        if (CamsetMenuManager.getInstance().isShow()) {
            AnimManager.getInstance().addListener(getAnimEndListener());
            CamsetMenuManager.getInstance().hideMenu();
        } else {
            super.showMenu();
            mIsShow = true;

            // Sized only on the first attach. Height is set_item_height times the row count, so
            // 48px rows and 5 items give a 240px list. A later change in row count does not resize
            // it.
            if (mView.getParent() == null) {
                int item_height = (int) mActivity.getResources().getDimension(R.dimen.set_item_height);
                int width = (int) mActivity.getResources().getDimension(R.dimen.set_sec_width);
                int height = item_height * mAdapter.getCount();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                int right = (int) mActivity.getResources().getDimension(R.dimen.set_width);
                int bottom = (int) mActivity.getResources().getDimension(R.dimen.act_main_menu);
                int marginb = (int) mActivity.getResources().getDimension(R.dimen.set_sec_marginb);
                // rightMargin is set_marginright plus set_width. bottomMargin is act_main_menu
                // minus set_sec_marginb, which overlaps the menu height by that amount; for
                // example, 200 - 20 = 180px.
                params.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.set_marginright) + right;
                params.bottomMargin = bottom - marginb;
                // Stays invisible until the vertical translate animation runs.
                mView.setVisibility(View.INVISIBLE);
                mLayout.addView(mView, params);
            }

            AnimManager.getInstance().execVirticalTransAnim(mActivity, mView, true);
            mActivity.startPicsetVoice();
        }
    }
    
    public IOnAnimEndListener getAnimEndListener() {
        return new IOnAnimEndListener() {
            
            @Override
            public void onEnd() {
                showMenu();
            }
        };
    }

    @Override
    public void hideMenu() {
        // Slides the list out, resets the row text colours and switches back to the settings-menu
        // voice prompt.
        super.hideMenu();

        mIsShow = false;
        AnimManager.getInstance().execVirticalTransAnim(mActivity, mView, false);

        resetTxtColor();
        mActivity.startSetMenuVoice();

    }

    @Override
    public void releaseManager() {
        if (mManager != null) {
            mManager = null;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		notifyChanged(position);
		// Logs the chosen adapter item, with an s- prefix, under the picset event.
		UMengManager.onEvent("picset", "s-" + mAdapter.getItem(position));
	}

    // Resets the left text of every visible list item to white
    protected void resetTxtColor() {
        // Reaches only the child views currently attached to the ListView.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            TextView left = (TextView) mListView.getChildAt(i).findViewById(R.id.set_txt_left);
            if (left != null) {
                left.setTextColor(mActivity.getResources().getColor(R.color.txt_white));
            }
        }
    }

    public ListView getListView() {
        return mListView;
    }

}
