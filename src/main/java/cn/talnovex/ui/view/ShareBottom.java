/*
 * Shows a share panel and reports which share target was tapped to its observers through
 * java.util.Observable. getInstance creates one shared instance and registers PictureUIManager as
 * its observer. getBottomV inflates the panel lazily, wires the four share icons and the cancel
 * button, and leaves the panel invisible. A share tap sends a PIC_SHARE Message that carries the
 * target index. Cancel asks MainActivity to hide the panel, and the animation-end listener then
 * drops the cached view so the next getBottomV builds a fresh one.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.domain.Message;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.ui.MainActivity;
import cn.talnovex.ui.manager.PictureUIManager;

import java.util.Observable;

public class ShareBottom extends Observable implements View.OnClickListener
{
    /**
     * Shared instance that keeps the context from the first getInstance call until releaseBottom
     * clears it.
     */
    private static ShareBottom mBottom;

    private View mBottomV;

    private Context mContext;

    private ImageView mSina;

    private ImageView mTimeLine;

    private ImageView mWeXin;

    private ImageView mQzone;

    private TextView mCancel;

    /**
     * Index values carried in the PIC_SHARE message, one for each share icon handled in onClick.
     */
    public static final int SHARE_SINA = 0;

    public static final int SHARE_WEIXIN = 1;

    public static final int SHARE_TIMELINE = 2;

    public static final int SHARE_QZONE = 3;

    private ShareBottom(Context context)
    {
        mContext = context;
    }

    public static ShareBottom getInstance(Context context)
    {
        if (mBottom == null)
        {
            mBottom = new ShareBottom(context);
            // The observer is added only when the instance is created, so repeated getInstance
            // calls register nothing more.
            mBottom.addObserver(PictureUIManager.getInstance());
        }

        return mBottom;
    }

    public View getBottomV()
    {
        if (mBottomV == null)
        {
            mBottomV = LayoutInflater.from(mContext).inflate(R.layout.vw_share, null);

            mSina = (ImageView) mBottomV.findViewById(R.id.share_sina);
            mTimeLine = (ImageView) mBottomV.findViewById(R.id.share_timeline);
            mWeXin = (ImageView) mBottomV.findViewById(R.id.share_weixin);
            mQzone = (ImageView) mBottomV.findViewById(R.id.share_tencent_qzone);
            mCancel = (TextView) mBottomV.findViewById(R.id.share_bt);

            mSina.setOnClickListener(this);
            mTimeLine.setOnClickListener(this);
            mWeXin.setOnClickListener(this);
            mQzone.setOnClickListener(this);
            mCancel.setOnClickListener(this);
            // The panel starts INVISIBLE, so canBack reports false until the view is made visible
            // elsewhere.
            mBottomV.setVisibility(View.INVISIBLE);
        }
        return mBottomV;
    }

    @Override
    public void onClick(View v)
    {
        // -1 means no share target, so cancel and unknown ids send no notification.
        int index = -1;
        switch (v.getId())
        {
        case R.id.share_sina:
            index = SHARE_SINA;
            break;
        case R.id.share_weixin:
            index = SHARE_WEIXIN;
            break;
        case R.id.share_timeline:
            index = SHARE_TIMELINE;
            break;
        case R.id.share_tencent_qzone:
            index = SHARE_QZONE;
            break;
        case R.id.share_bt:
            // Cancel hides the panel only when the context is a MainActivity; in any other context
            // the tap does nothing.
            if (mContext instanceof MainActivity)
            {
                MainActivity activity = (MainActivity) mContext;
                activity.hideViewFromMain(getBottomV(), getAnimEndListener());
            }
            break;
        default:
            break;

        }

        if (index != -1)
        {
            // Observable.notifyObservers does nothing unless setChanged was called first. For
            // example, a timeline tap sends Integer 2.
            setChanged();
            notifyObservers(new Message(ConstantValues.PIC_SHARE, Integer.valueOf(index)));
        }

    }

    /**
     * Each call returns a new listener. When the hide animation ends, it clears the cached view so
     * the next getBottomV inflates and rewires a new panel.
     */
    public IOnAnimEndListener getAnimEndListener()
    {
        return new IOnAnimEndListener()
        {

            @Override
            public void onEnd()
            {
                if (mBottomV != null)
                {
                    mBottomV = null;
                }
            }
        };
    }

    /**
     * True only when the view exists and is VISIBLE; a null, INVISIBLE or GONE view gives false.
     */
    public boolean canBack()
    {
        if (mBottomV != null && mBottomV.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }

    public void setBottomV(View bottomV)
    {
        this.mBottomV = bottomV;
    }

    /**
     * Clears the view and every observer before dropping the instance; the next getInstance
     * registers PictureUIManager again on a new instance.
     */
    public static void releaseBottom()
    {
        if (mBottom != null)
        {
            mBottom.setBottomV(null);
            mBottom.deleteObservers();
            mBottom = null;
        }
    }
}
