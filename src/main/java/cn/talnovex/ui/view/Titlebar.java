/*
 * Builds a title bar as a RelativeLayout that holds a left icon, a title text and a right slot
 * showing either text or an icon. Each constructor calls initContentView, which inflates the
 * layout and adds it at full width. The setters show their target view through setViewVisibility,
 * which also makes this class the view's click listener. onClick then matches the clicked view by
 * identity and forwards the tap to the IOnTitlebarListener.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnTitlebarListener;


public class Titlebar extends RelativeLayout implements View.OnClickListener
{
    private Context mContext;

    private ImageView mLeftIv;

    private TextView mRightTv;

    private ImageView mRightIv;

    /**
     * Last text passed to setRightTxt. It is kept after setRightIv hides the text view and is null
     * until first set.
     */
    private String mRightTxt;

    private IOnTitlebarListener mListener;

    private TextView mTitle;

    public Titlebar(Context context)
    {
        super(context);
        mContext = context;
        initContentView();

    }

    public Titlebar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initContentView();

    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initContentView();

    }

    private void initContentView()
    {
        LayoutParams params;
        // Inflated with no parent, so the view gets its size from the params given to addView
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vw_title, null);

        mLeftIv = (ImageView) view.findViewById(R.id.title_left);
        mTitle = (TextView) view.findViewById(R.id.title_txt);
        mRightIv = (ImageView) view.findViewById(R.id.title_right_iv);
        mRightTv = (TextView) view.findViewById(R.id.title_right_tv);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(view, params);

    }

    /**
     * Showing a view also registers this class as its click listener, so a view reports clicks
     * only after it has been shown once. Hiding sets GONE and leaves the listener in place.
     */
    public void setViewVisibility(boolean isShow, View v)
    {
        if (isShow)
        {
            v.setVisibility(View.VISIBLE);
            v.setClickable(true);
            v.setFocusable(true);
            v.setOnClickListener(this);
        }
        else
        {
            v.setVisibility(View.GONE);
        }
    }

    public void setTitleName(int res)
    {
        // The resource id is resolved with the context given at construction.
        setTitleName(mContext.getResources().getString(res));
    }

    public void setTitleName(String string)
    {
        setViewVisibility(true, mTitle);
        mTitle.setText(string);
    }

    public void setLeftIv(int res)
    {
        setViewVisibility(true, mLeftIv);
        mLeftIv.setImageResource(res);
    }

    public void setRightTxt(int res)
    {
        setRightTxt(mContext.getResources().getString(res));
    }

    /**
     * The right slot shows one thing at a time: this shows the text and hides the icon, and
     * setRightIv does the reverse.
     */
    public void setRightTxt(String string)
    {
        setViewVisibility(true, mRightTv);
        setViewVisibility(false, mRightIv);
        mRightTxt = string;
        mRightTv.setText(string);
    }

    public void setRightIv(int res)
    {
        setViewVisibility(false, mRightTv);
        setViewVisibility(true, mRightIv);
        mRightIv.setImageResource(res);
    }

    @Override
    public void onClick(View v)
    {
        // Each branch checks mListener, so taps before setListener are dropped.
        if (v == mLeftIv && mListener != null)
        {
            mListener.onLeftClick();
        }

        if (v == mRightIv && mListener != null)
        {
            mListener.onRightIvClick();
        }

        if (v == mRightTv && mListener != null)
        {
            mListener.onRightTxtClick();
        }
    }

    /**
     * Calls the same callback as a tap on the left icon, even if that icon was never shown.
     */
    public void onLeftIvClick()
    {
        if (mListener != null)
        {
            mListener.onLeftClick();
        }
    }

    public void setListener(IOnTitlebarListener listener)
    {
        this.mListener = listener;
    }

    public String getRightTxt()
    {
        return mRightTxt;
    }

}
