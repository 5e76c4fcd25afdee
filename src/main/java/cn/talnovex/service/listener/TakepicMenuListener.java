/*
 * Routes clicks on the timer items and the main-menu items of the photo screen, and logs an
 * analytics event for every item it handles. Timer items start a countdown thread, or reset the
 * one already running. That thread reports each remaining second through showTimeTxt, which posts
 * ACT_SHOWINFO messages to the activity handler; BaseHandlerCallback shows the number and takes
 * the picture at zero. The timer menu and the setting menu are never opened together. Opening one
 * while the other shows first hides the other and registers an animation-end listener, which then
 * opens the requested menu.
 */
package cn.talnovex.service.listener;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.beita.camera.R;
import cn.talnovex.domain.TimerTakepicThread;
import cn.talnovex.service.listener.voice.BaseHandlerCallback;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.TipActivity;
import cn.talnovex.ui.manager.ClockMenuManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;

/**
 * MenuItem 点击事件转发
 */
public class TakepicMenuListener implements View.OnClickListener
{
	// 定时拍照Thread
	private TimerTakepicThread mTimerThread;
	/**
	 * Set only by the one-argument constructor; the timer items and the help item both need it.
	 */
	private TakePicActivity mActivity;
	/**
	 * Tags for getAnimListener naming the menu being hidden: TYPE_CLOCK later opens the setting
	 * menu, TYPE_SETMENU later opens the timer menu.
	 */
	private static final int TYPE_CLOCK = 0;
	private static final int TYPE_SETMENU = 1;
	
	public TakepicMenuListener() {}
	
	public TakepicMenuListener(TakePicActivity activity)
	{
		mActivity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Ids not listed reach the default case, which does nothing and logs no event.
		switch (v.getId())
		{
			// 定时：3秒
			case R.id.clock_one:
			{
				// The seven timer items map to fixed durations of 3, 5, 8, 10, 15, 20 and 30
				// seconds.
				startTimeThread(3);
				UMengManager.onEvent("time", "s-3秒");
				break;
			}
			// 定时：5秒
			case R.id.clock_two:
			{
				startTimeThread(5);
				UMengManager.onEvent("time", "s-5秒");
				break;
			}
			// 定时：8秒
			case R.id.clock_three:
			{
				startTimeThread(8);
				UMengManager.onEvent("time", "s-8秒");
				break;
			}
			// 定时：10秒
			case R.id.clock_four:
			{
				startTimeThread(10);
				UMengManager.onEvent("time", "s-10秒");
				break;
			}
			// 定时：15秒
			case R.id.clock_five:
			{
				startTimeThread(15);
				UMengManager.onEvent("time", "s-15秒");
				break;
			}
			// 定时：20秒
			case R.id.clock_six:
			{
				startTimeThread(20);
				UMengManager.onEvent("time", "s-20秒");
				break;
			}
			// 定时：30秒
			case R.id.clock_seven:
			{
				startTimeThread(30);
				UMengManager.onEvent("time", "s-30秒");
				break;
			}
			// 定时菜单：弹出或收起
			case R.id.menu_clock:
			{
				// Both hide flags are false here so the setting menu can be hidden through the
				// animation path below rather than at once.
				resetMainMenu((ImageView)v, false, false);
				if (SetMenuManager.getInstance().isShow())
				{
					// The listener is registered before hideMenu, so toggleClockMenu runs only
					// after the setting menu's hide animation ends; that second call finds the
					// setting menu hidden and opens the timer menu.
					AnimManager.getInstance().addListener(getAnimListener(TYPE_SETMENU));
					SetMenuManager.getInstance().hideMenu();
				}
				else
				{
					ClockMenuManager.getInstance().toggleMenu();
				}
				UMengManager.onEvent("main", "s-定时");
				break;
			}
			// 切换拍照闪光灯
			case R.id.menu_flash:
			{
				// Flash, filter and help close both popup menus outright before acting.
				resetMainMenu((ImageView)v, true, true);
				MainMenuManager.getInstance().notifyChanged(MainMenuManager.TYPE_FLASH, CameraManager.getInstance().mParameters.getFlashMode());
				UMengManager.onEvent("main", "s-闪光");
				break;
			}
			// 切换镜头滤镜
			case R.id.menu_filter:
			{
				resetMainMenu((ImageView)v, true, true);
				MainMenuManager.getInstance().notifyChanged(MainMenuManager.TYPE_FILTER,
						CameraManager.getInstance().mParameters.getColorEffect());
				UMengManager.onEvent("main", "s-滤镜");
				break;
			}
			// 切换使用帮助
			case R.id.menu_tip:
			{
				resetMainMenu((ImageView)v, true, true);
				TipActivity.launch(mActivity);
				UMengManager.onEvent("main", "s-用户指南");
				break;
			}
			// 切换设置栏
			case R.id.menu_setting:
			{
				resetMainMenu((ImageView)v, false, false);
				if (ClockMenuManager.getInstance().isShow())
				{
					// Mirror of the timer item: TYPE_CLOCK makes the end of the timer menu's hide
					// animation open the setting menu.
					AnimManager.getInstance().addListener(getAnimListener(TYPE_CLOCK));
					ClockMenuManager.getInstance().hideMenu();
				}
				else
				{
					SetMenuManager.getInstance().toggleMenu();
				}
				UMengManager.onEvent("main", "s-设置");
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * 拍照倒计时显示效果
	 * @param time 设置倒计时时间，单位：秒
	 */
	private void startTimeThread(final int time)
	{
		// If a countdown is still running, it is restarted with time + 1 instead of starting a
		// second thread. For example, picking 5 s sets 6.
		// Read once: the timer thread drops mTimerThread when it reaches zero.
		TimerTakepicThread running = mTimerThread;
		if (running != null && running.isAlive())
		{
			running.setTime(time + 1);
			running.setStop(false);
		}
		else
		{
			// A new thread is built because a Thread that has finished cannot be started again.
			mTimerThread = new TimerTakepicThread();
			// The first value is shown before the thread starts; later values arrive through
			// refresh.
			showTimeTxt(time);
			mTimerThread.setTime(time);
			mTimerThread.setIOnTimeDecListener(new IOnTimeDecListener(){

				@Override
				public void refresh(int second)
				{
					showTimeTxt(second);
				}
			});
			mTimerThread.start();
		}
	}
	
	/**
	 * 通知UI线程拍照倒计时
	 * @param second
	 */
	private void showTimeTxt(int second)
	{
		// arg1 carries the seconds left; the handler shows it, or at zero or below hides the cover
		// and takes the picture.
		Message msg = Message.obtain();
		msg.arg1 = second;
		msg.what = BaseHandlerCallback.ACT_SHOWINFO;
		mActivity.getHandler().sendMessage(msg);
		// At zero the thread is stopped and the field cleared, so the next timer item builds a
		// fresh thread instead of taking the reset branch.
		if (second <= 0)
		{
			// 关闭定时拍照效果
			if (mTimerThread != null)
			{
				mTimerThread.setStop(true);
				mTimerThread = null;
			}
		}
	}
	
	/**
	 * 切换定时拍照菜单显示
	 */
	private void toggleClockMenu()
	{
		// Runs from the TYPE_SETMENU animation listener as well as by the same logic inline in
		// onClick.
		if (SetMenuManager.getInstance().isShow())
		{
			AnimManager.getInstance().addListener(getAnimListener(TYPE_SETMENU));
			SetMenuManager.getInstance().hideMenu();
		}
		else
		{
			ClockMenuManager.getInstance().toggleMenu();
		}
	}
	
	/**
	 * Clears the tapped item's highlighted background, then hides only the menus whose flag is
	 * true and that are currently showing.
	 */
	private void resetMainMenu(ImageView iv, boolean isNeedHideClock, boolean isNeedHideSetMenu)
	{
		MainMenuManager.getInstance().toggleMenuItemBg(iv, false);
		if (isNeedHideClock)
		{
			if (ClockMenuManager.getInstance().isShow())
			{
				ClockMenuManager.getInstance().hideMenu();
			}
		}
		if (isNeedHideSetMenu)
		{
			if (SetMenuManager.getInstance().isShow())
			{
				SetMenuManager.getInstance().hideMenu();
			}
		}
	}
	
	/**
	 * 切换设置菜单显示
	 */
	private void toggleSetMenu()
	{
		if (ClockMenuManager.getInstance().isShow())
		{
			AnimManager.getInstance().addListener(getAnimListener(TYPE_CLOCK));
			ClockMenuManager.getInstance().hideMenu();
		}
		else
		{
			SetMenuManager.getInstance().toggleMenu();
		}
	}
	
	/**
	 * The type is captured by the anonymous listener; any value other than the two tags does
	 * nothing when the animation ends.
	 */
	public IOnAnimEndListener getAnimListener(final int type)
	{
		return new IOnAnimEndListener()
		{

			@Override
			public void onEnd()
			{
				switch (type)
				{
					case TYPE_CLOCK:
					{
						toggleSetMenu();
						break;
					}
					case TYPE_SETMENU:
					{
						toggleClockMenu();
						break;
					}
				}
			}
		};
	}
}
