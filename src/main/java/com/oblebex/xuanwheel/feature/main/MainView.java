/*
 * Runs the main screen: a four-tab pager of picture lists above a bicycle drawing with two wheel
 * slots, and it routes picture actions to the presenter. Events arrive on the main thread through
 * onEvent. A released drag is mapped to a wheel by judeLocation, a click goes through a dialog,
 * and both end in pictureReleased, which checks the wheel's connection and busy state before
 * asking the presenter to send. mSelectedPicture and mWhichWheel are shared state and must be set
 * before pictureReleased, showPictureOnWheel or showProgressBar run. setVpAdapter must be called
 * before setupTabLayout, because the tabs are built from the pager's adapter.
 */
package com.oblebex.xuanwheel.feature.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidadvance.topsnackbar.TSnackbar;
import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.custom.view.MainAlertDialog;
import com.oblebex.xuanwheel.custom.view.PictureLoadProgressBar;
import com.oblebex.xuanwheel.event.BTConnectionEvent;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.event.MainInitScrollListenerEvent;
import com.oblebex.xuanwheel.event.MainPictureClickEvent;
import com.oblebex.xuanwheel.event.MainPictureDraggedEvent;
import com.oblebex.xuanwheel.event.MainPictureReleasedEvent;
import com.oblebex.xuanwheel.event.MainRefreshDataEvent;
import com.oblebex.xuanwheel.event.UploadTimeoutEvent;
import com.oblebex.xuanwheel.feature.Setting.SettingActivity;
import com.oblebex.xuanwheel.feature.gift.GiftActivity;
import com.oblebex.xuanwheel.feature.main.api.MainAlertDialogClickListener;
import com.oblebex.xuanwheel.feature.main.api.OnPictureReleasedListener;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.feature.main.image.ImageFragment;
import com.oblebex.xuanwheel.feature.main.recent.RecentFragment;
import com.oblebex.xuanwheel.feature.main.scan.ScanActivity;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.ActivityController;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.garrenia.xuanwheel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;

/**
 * Also acts as the result callback for a send through the presenter; a success redraws the wheel
 * chosen in mWhichWheel and restarts its progress bar.
 */
public class MainView extends BaseBusView<MainContract.Presenter> implements MainContract.View, OnResultCallback<LocalPicture> {

    public static final String TAG = "MainView";

    /**
     * Wheel selectors kept in mWhichWheel and passed to the connection dialog; their values 0 and
     * 1 match the wheel index given to the presenter's getWorking and sendPicToWheel.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    @BindView(R.id.main_view_outer_view_pager)
    ViewPager mMainViewOuterViewPager;

    @BindView(R.id.main_view_tab_layout)
    TabLayout mMainViewTabLayout;
    @BindView(R.id.main_view_linear_layout)
    LinearLayout mMainViewLinearLayout;

    @BindView(R.id.main_view_bicycle)
    ImageView mMainViewBicycle;

    @BindView(R.id.bicycle_left_wheel_view)
    ImageView mBicycleLeftWheelView;
    @BindView(R.id.bicycle_right_wheel_view)
    ImageView mBicycleRightWheelView;

    @BindView(R.id.main_view_bicycle_layout)
    RelativeLayout mMainViewBicycleLayout;

    @BindView(R.id.bicycle_left_wheel_tv)
    TextView mBicycleLeftWheelTv;
    @BindView(R.id.bicycle_right_wheel_tv)
    TextView mBicycleRightWheelTv;

    /**
     * Each wheel has its own progress bar, tied to a connected peripheral in onEvent and animated
     * by showProgressBar.
     */
    @BindView(R.id.bicycle_left_pro_bar)
    PictureLoadProgressBar mBicycleLeftProBar;

    @BindView(R.id.bicycle_right_pro_bar)
    PictureLoadProgressBar mBicycleRightProBar;

    /**
     * Built once in initFragment in the order recent, image, gif, diy; the pager adapter, tab
     * icons and judeLocation all index into this order.
     */
    List<Fragment> mFragments;

    /**
     * Must equal the number of fragments and of icons in each icon list, because setupTabLayout
     * asks for this many tabs and getTabIcon indexes the lists directly.
     */
    private static final int OUT_PAGERS = 4;
    /**
     * The picture being acted on; set by a release or click event and read later by the send,
     * redraw and delete paths, so those must not run before an event has set it.
     */
    private LocalPicture mSelectedPicture;
    List<Drawable> mTabIcon;
    List<Drawable> mTabPickedIcon;
    private BluetoothAdapter mBluetoothAdapter;
    List<BluetoothDevice> mBluetoothDevices;

    /**
     * Which wheel slot showPictureOnWheel and showProgressBar draw into; only judeLocation and the
     * click dialog set it, and its default of 0 means the left wheel.
     */
    private int mWhichWheel;

    public MainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyEvent event) {
        // The checks below are separate ifs, not else-ifs, so an event is tested against every
        // type; a return inside one branch also skips all the checks after it.
        if (event == null) return;
        if (event instanceof MainPictureReleasedEvent) {
            /*经过对event的处理确定哪一个event*/
            MainPictureReleasedEvent EVENT = (MainPictureReleasedEvent) event;
            float leftX = EVENT.getLeftX();
            float leftY = EVENT.getLeftY();
            // The picture is stored before pictureReleased runs, because the send and delete paths
            // read it from the field rather than from the event.
            mSelectedPicture = EVENT.getLocalPicture();
            pictureReleased(judeLocation(leftX, leftY));
        }

        if (event instanceof MainPictureDraggedEvent) {
            MainPictureDraggedEvent EVENT = (MainPictureDraggedEvent) event;
            if (!EVENT.isPicIsDragged()) return;
        }

        if (event instanceof MainPictureClickEvent) {
            MainPictureClickEvent EVENT = (MainPictureClickEvent) event;
            if (!EVENT.isClicked()) return;

            /*点击模式*/
            boolean isDragMode = App.getPreference().getBoolean(Constants.CLICK_MODE_PREFERENCE, true);
            if (!isDragMode) {
                showTopSnackBar();
            } else {
                // Each button sets the target itself instead of calling judeLocation; the front
                // wheel maps to LEFT, the rear wheel to RIGHT, and delete leaves mWhichWheel as it
                // was.
                mSelectedPicture = EVENT.getPicture();
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.xuanwheel_question)
                        .setMessage(R.string.xuanwheel_image_action)
                        .setNegativeButton(R.string.send_to_front_wheel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWhichWheel = LEFT;
                                pictureReleased(OnPictureReleasedListener.SHOW_LEFT);
                            }
                        })
                        .setPositiveButton(R.string.send_to_rear_wheel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWhichWheel = RIGHT;
                                pictureReleased(OnPictureReleasedListener.SHOW_RIGHT);
                            }
                        })
                        .setNeutralButton(R.string.main_delete_picture, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pictureReleased(OnPictureReleasedListener.SHOULD_DELETE);
                            }
                        })
                        .show();
            }
        }
        if (event instanceof BTConnectionEvent) {
            BTConnectionEvent EVENT = (BTConnectionEvent) event;
            // Position 0 is the left wheel and any other position is the right one; states other
            // than connected and disconnected change nothing.
            if (EVENT.peripheral.position == 0) {
                if (EVENT.state == BTConnectionEvent.BluetoothConnectionState.connected) {
                    // On connect, the progress bar is hooked to this peripheral and the prompt
                    // label is hidden behind a wheel background image.
                    mBicycleLeftProBar.setLoadProgressCallBack(EVENT.peripheral);
                    mBicycleLeftWheelTv.setVisibility(INVISIBLE);
                    mBicycleLeftWheelView.setImageDrawable(BaseUtil.getDrawable(R.drawable.bg_xwheel));
                } else if (EVENT.state == BTConnectionEvent.BluetoothConnectionState.disconnected) {
                    // On disconnect, the progress hook is dropped, the wheel image is cleared and
                    // the prompt label is shown again and raised above the wheel image so it stays
                    // on top.
                    mBicycleLeftProBar.removeLoadProgressCallBack();
                    mBicycleLeftWheelView.setImageDrawable(null);
                    mBicycleLeftWheelTv.setVisibility(VISIBLE);
                    mBicycleLeftWheelTv.setText(BaseUtil.getString(R.string.main_wheel_to_connect));
                    mBicycleLeftWheelTv.setBackground(BaseUtil.getDrawable(R.drawable.bg_round_half_alpha_black));
                    mBicycleLeftWheelTv.bringToFront();//将text放在view的前面
                }
            } else {
                if (EVENT.state == BTConnectionEvent.BluetoothConnectionState.connected) {
                    mBicycleRightProBar.setLoadProgressCallBack(EVENT.peripheral);
                    mBicycleRightWheelTv.setVisibility(INVISIBLE);
                    mBicycleRightWheelView.setImageDrawable(BaseUtil.getDrawable(R.drawable.bg_xwheel));
                } else if (EVENT.state == BTConnectionEvent.BluetoothConnectionState.disconnected) {
                    mBicycleRightProBar.removeLoadProgressCallBack();
                    mBicycleRightWheelView.setImageDrawable(null);
                    mBicycleRightWheelTv.setVisibility(VISIBLE);
                    mBicycleRightWheelTv.setText(BaseUtil.getString(R.string.main_wheel_to_connect));
                    mBicycleRightWheelTv.setBackground(BaseUtil.getDrawable(R.drawable.bg_round_half_alpha_black));
                    mBicycleRightWheelTv.bringToFront();
                }
            }
        }

        if (event instanceof UploadTimeoutEvent) {
            UploadTimeoutEvent EVENT = (UploadTimeoutEvent) event;
            // The event decides between a blocking dialog, whose only button just dismisses it,
            // and a non-blocking snackbar at the top of the screen.
            if (EVENT.shouldPop()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(EVENT.generateMessage())
                        .setTitle(R.string.xuanwheel_error_title)
                        .setPositiveButton(R.string.main_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else {
                TSnackbar snackbar = TSnackbar
                        .make(this, EVENT.generateMessage(), Snackbar.LENGTH_LONG);

                // After three or more failures the snackbar gains an action that opens the
                // settings screen, passing task 5 as an extra for that screen to read.
                if (EVENT.fail_time >= 3) {
                    snackbar.setAction(R.string.sending_speed_change_button, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), SettingActivity.class);
                            intent.putExtra("task", 5);
                            getContext().startActivity(intent);
                        }
                    });
                }
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(BaseUtil.getColorInt(R.color.colorPrimaryDark));

                // The message view is found by the design library's snackbar text id and cast
                // straight to TextView, so the restyle assumes the snackbar layout still contains
                // that view.
                TextView textView = (TextView) snackbarView
                        .findViewById(android.support.design.R.id.snackbar_text);

                textView.setTextColor(BaseUtil.getColorInt(R.color.colorWhite));
                textView.setTextSize(20);
                snackbar.show();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_view;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Icons are loaded before the fragments, but both lists must be filled before
        // setupTabLayout reads them.
        initIcon();
        initFragment();
    }

    /**
     * Both lists follow the fragment order, so the same index gives the plain and the picked icon
     * for one tab.
     */
    private void initIcon() {
        mTabIcon = new ArrayList<>();

        mTabIcon.add(getResources().getDrawable(R.drawable.ic_main_recent));
        mTabIcon.add(getResources().getDrawable(R.drawable.ic_main_image));
        mTabIcon.add(getResources().getDrawable(R.drawable.ic_main_gif));
        mTabIcon.add(getResources().getDrawable(R.drawable.ic_main_diy));

        mTabPickedIcon = new ArrayList<>();

        mTabPickedIcon.add(getResources().getDrawable(R.drawable.ic_main_recent_picked));
        mTabPickedIcon.add(getResources().getDrawable(R.drawable.ic_main_image_picked));
        mTabPickedIcon.add(getResources().getDrawable(R.drawable.ic_main_gif_picked));
        mTabPickedIcon.add(getResources().getDrawable(R.drawable.ic_main_diy_picked));

    }

    /**
     * The instances are created once and reused; the pager adapter hands back these same objects
     * instead of building new ones.
     */
    private void initFragment() {
        mFragments = new ArrayList<>();

        RecentFragment recentFragment =
                RecentFragment.newInstance();
        mFragments.add(recentFragment);

        ImageFragment imageFragment =
                ImageFragment.newInstance();
        mFragments.add(imageFragment);

        GifFragment gifFragment =
                GifFragment.newInstance();
        mFragments.add(gifFragment);

        DiyFragment diyFragment =
                DiyFragment.newInstance();

        mFragments.add(diyFragment);
    }

    public void setVpAdapter(FragmentManager fragmentManager) {
        // With four pages a limit of 3 keeps every page alive off screen, so tab switches do not
        // destroy the fragments' views; judeLocation depends on the first page's view being
        // present.
        mMainViewOuterViewPager.setOffscreenPageLimit(OUT_PAGERS - 1);
        mMainViewOuterViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
    }

    public void setupTabLayout() {
        // setupWithViewPager creates one tab per adapter page, so the adapter must already be set
        // by setVpAdapter or getTabAt returns null and the loop below stops early.
        mMainViewTabLayout.setupWithViewPager(mMainViewOuterViewPager);

        mMainViewTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                TabLayout.Tab tabAt = mMainViewTabLayout.getTabAt(position);
                if (tabAt == null) {
                    return;
                }
                tabAt.setIcon(getTabIcon(position, true));

                // The first tab also re-initializes the recent fragment's arc menu each time it
                // becomes selected.
                if (position == 0) {
                    Fragment fragment = mFragments.get(position);
                    if (fragment instanceof RecentFragment) {
                        ((RecentFragment) fragment).initArcMenu();
                    }
                }

                // A scroll-listener setup event naming the newly shown fragment is posted on every
                // selection and reselection, so subscribers rebind to the visible list.
                MainInitScrollListenerEvent event = new MainInitScrollListenerEvent();
                event.setFragment(mFragments.get(position));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                TabLayout.Tab tabAt = mMainViewTabLayout.getTabAt(position);
                if (tabAt == null) {
                    return;
                }
                tabAt.setIcon(getTabIcon(position, false));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                MainInitScrollListenerEvent event = new MainInitScrollListenerEvent();
                event.setFragment(mFragments.get(position));
                EventBus.getDefault().post(event);
            }
        });

        // Every tab gets its plain icon first; tab 0 is then selected and its picked icon is set
        // here directly, so it shows even if no selected callback fires for a tab that is already
        // current. If any tab is missing, the loop returns and the tabs after it keep no icon.
        for (int i = 0; i < OUT_PAGERS; i++) {
            TabLayout.Tab tabAt = mMainViewTabLayout.getTabAt(i);
            if (tabAt == null) {
                return;
            }
            tabAt.setIcon(getTabIcon(i, false));
            if (i == 0) {
                tabAt.select();
                tabAt.setIcon(getTabIcon(i, true));
            }
        }
    }

    /**
     * Position must be between 0 and 3 or the list lookup throws.
     */
    public Drawable getTabIcon(int position, boolean picked) {

        if (picked)
            return mTabPickedIcon.get(position);
        return mTabIcon.get(position);
    }

    /**
     * 作为MainView，应该得到的数据是他的搜索范围，和点击时所得的点的坐标，然后由MainView来判断需要传入的值
     */

    private int judeLocation(float x, float y) {
        // The context must be a MainActivity, because the display metrics are read through its
        // window manager.
        DisplayMetrics display = new DisplayMetrics();
        ((MainActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(display);

        // h is the gap between the display height and the top activity's decor view height, and it
        // is subtracted from the raw y to give y1.
        int h = display.heightPixels - ActivityController.topActivity()
                .getWindow().getDecorView().getMeasuredHeight();
        int screenHeight = display.heightPixels;
        int screenWidth = display.widthPixels;

        float y1 = y - h;
        // For example, on a 1080×1920 screen, h = 0 and if 6 dp gives 18 px: width = 1080/3 = 360,
        // then *1 = 360, then /2 = 180, so x2 = 162.
        int sizeOfCircleIcon = (int) BaseUtil.dipToPixels(6);
        float heightOfBottomHalf = BaseUtil.dipToPixels(28);
        int width = screenWidth / 3 * 1 / 2;
        int x2 = width - sizeOfCircleIcon;

        int[] arr = new int[2];

        // The top edge of the first page's view on screen is the line between the release zone and
        // the list; arr stays {0, 0} when that view is null.
        View recyclerViewLeft = mFragments.get(0).getView();
        if (recyclerViewLeft != null) {
            recyclerViewLeft.getLocationOnScreen(arr);
        }

        // A top of 0 is taken to mean no location was obtained, and half the screen height is used
        // instead.
        if (arr[1] == 0)
            arr[1] = screenHeight / 2;//如果取出来的是0就代表没赋值到

        int heightHalf2 = arr[1];

        // The delete zone is the bottom strip. With the numbers above and a 28 dp strip of 84 px,
        // y1 + 360 - 18 > 1836, so any y1 above 1494 deletes. Integer division makes screenWidth /
        // 3 a whole number before it is added.
        if (y1 + screenWidth / 3 - sizeOfCircleIcon > screenHeight - heightOfBottomHalf) {
            return OnPictureReleasedListener.SHOULD_DELETE;
        } else if (y1 < heightHalf2
                && x + x2 < display.widthPixels / 2) {
            mWhichWheel = LEFT;
            return OnPictureReleasedListener.SHOW_LEFT;//LEFT
        } else if (y1 < heightHalf2
                && x + x2 > display.widthPixels / 2) {
            mWhichWheel = RIGHT;
            return OnPictureReleasedListener.SHOW_RIGHT;//RIGHT
        } else {
            return OnPictureReleasedListener.SHOW_NOTHING;//没有导致图片上升
        }
    }

    //选择后根据下标进行区分
    public void pictureReleased(int releaseCode) {
        // The show cases read mWhichWheel through showPictureOnWheel and showProgressBar, so the
        // caller must set it to the matching side first, as judeLocation and the dialog buttons
        // do.
        switch (releaseCode) {
            case OnPictureReleasedListener.SHOW_LEFT:
                // If the wheel is not connected, the user is sent to the scan screen; if it is
                // connected but busy, only a snackbar is shown. Otherwise the send is requested,
                // and then the preview and progress bar are updated right away without waiting for
                // the result.
                if (getPresenter().getConnection(MainPresenter.LEFT_DEVICE_ID)) {
                    if (getPresenter().getWorking(0)) {
                        showIsWorking();
                    } else {
                        getPresenter().sendPicToWheel(null,mSelectedPicture,0);
                        showPictureOnWheel();
                        showProgressBar();
                    }
                } else{
                    pushScanViewController();
                }
                break;
            case OnPictureReleasedListener.SHOW_RIGHT:
                if (getPresenter().getConnection(MainPresenter.RIGHT_DEVICE_ID)) {
                    if (getPresenter().getWorking(1))
                        showIsWorking();
                    else {
                        getPresenter().sendPicToWheel(null,mSelectedPicture,1);
                        showPictureOnWheel();
                        showProgressBar();
                    }
                } else{
                    pushScanViewController();
                }
                break;
            case OnPictureReleasedListener.SHOULD_DELETE:
                deletePicture();
                break;
            default:
                break;
        }
        // The picture layout is re-enabled after every code, including SHOW_NOTHING and unknown
        // codes.
        mMainViewLinearLayout.setEnabled(true);
    }

    private void setupSend() {
        //首先获取本地的一些蓝牙设备
        getPresenter().getBluetoothAdapter();
        if (mBluetoothAdapter == null) {
            BaseUtil.showToast(BaseUtil.getString(R.string.bluetooth_hint_not_function));
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            BaseUtil.showToast(BaseUtil.getString(R.string.bluetooth_hint_not_open));
            return;
        }

        getPresenter().getBluetoothDevices();

        if (mBluetoothDevices == null)
            return;

        BluetoothDevice bluetoothDevice = selectDevice(mBluetoothDevices);
        if (bluetoothDevice == null)
            return;

        startSend(bluetoothDevice);
    }

    private BluetoothDevice selectDevice(List<BluetoothDevice> bluetoothDevices) {
        return null;
    }

    private void startSend(BluetoothDevice bluetoothDevice) {
        //进行蓝牙的发送
        getPresenter().sendPicToBlueTooth(this, mSelectedPicture, bluetoothDevice);
    }

    /**
     * The progress bar is chosen by mWhichWheel, and its bounds are refreshed before the load
     * starts.
     */
    public void showProgressBar() {
        PictureLoadProgressBar mBicycleProBar;
        mBicycleProBar = mWhichWheel == LEFT ? mBicycleLeftProBar : mBicycleRightProBar;
        mBicycleProBar.updateRectF();
        mBicycleProBar.startLoad();
    }

    @NeedsPermission("android.permission.ACCESS_COARSE_LOCATION")
    public void showPictureOnWheel() {
        // The refresh event, tagged with the picture's create type, is posted before the file
        // check, so list refreshes happen even when the file is gone.
        MainRefreshDataEvent event = new MainRefreshDataEvent();
        event.setViewTag(mSelectedPicture.getCreateType());
        EventBus.getDefault().post(event);

        ImageView mBicycleWheelView;
        TextView mBicycleWheelTv;
        mBicycleWheelView = mWhichWheel == LEFT ? mBicycleLeftWheelView : mBicycleRightWheelView;
        mBicycleWheelTv = mWhichWheel == LEFT ? mBicycleLeftWheelTv : mBicycleRightWheelTv;

        // A missing file leaves the wheel slot unchanged. Otherwise the image is made visible, the
        // prompt label is removed from layout and the picture is loaded into the slot with the
        // shared transform.
        File localPicPath = new File(mSelectedPicture.getPath());

        if (!localPicPath.exists()) {
            return;
        }
        if (mBicycleWheelView.getVisibility() != VISIBLE)
            mBicycleWheelView.setVisibility(VISIBLE);
        if (mBicycleWheelTv.getVisibility() != GONE)
            mBicycleWheelTv.setVisibility(GONE);

        BaseUtil.loadWithTransform(localPicPath, getContext())
                .into(mBicycleWheelView);
    }


    private void deletePicture() {
        // The delete happens only on confirm; cancel does nothing and leaves mSelectedPicture as
        // it was.
        MainAlertDialog.buildMyDialog(
                BaseUtil.getString(R.string.main_delete_picture),
                BaseUtil.getString(R.string.main_delete_confirm),
                BaseUtil.getString(android.R.string.ok),
                BaseUtil.getString(android.R.string
                        .cancel),
                getContext(), new MainAlertDialogClickListener() {
                    @Override
                    public void onCancelClick(int which) {

                    }

                    @Override
                    public void onConfirmClick(int which) {
                        // The create type is read before the delete, so the refresh event can
                        // still be tagged with it once the presenter has removed the picture.
                        String createType = mSelectedPicture.getCreateType();
                        //删除
                        getPresenter().deleteImages(mSelectedPicture);

                        MainRefreshDataEvent event = new MainRefreshDataEvent();
                        event.setViewTag(createType);
                        EventBus.getDefault().post(event);
                    }
                });
    }


    @Override
    public void onSuccess(LocalPicture localPicture, int code) {
        showProgressBar();
        showPictureOnWheel();

    }

    @Override
    public void onFail(String message) {
    }

    @Override
    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        // Filled in by the presenter in reply to its getBluetoothAdapter call, which is how this
        // view receives the adapter.
        this.mBluetoothAdapter = bluetoothAdapter;
    }

    @Override
    public void setBluetoothDevices(List<BluetoothDevice> bluetoothDevices) {
        // Filled in by the presenter in reply to its getBluetoothDevices call; the list may be
        // null.
        this.mBluetoothDevices = bluetoothDevices;
    }


    /**
     * Asks the presenter to connect the left device and then opens the scan screen in either case.
     */
    public void connectedLeftBluetooth() {
        //直接连接
        getPresenter().tryConnect(MainPresenter.LEFT_DEVICE_ID);
        pushScanViewController();
    }

    /**
     * Only opens the scan screen; no connect attempt is made through the presenter here.
     */
    public void connectedRightBluetooth() {
        pushScanViewController();
    }

    private void pushScanViewController() {
        Intent intent = new Intent(getContext(), ScanActivity.class);
        getContext().startActivity(intent);
    }

    @OnClick({R.id.bicycle_left_wheel_view, R.id.bicycle_right_wheel_view})
    public void onViewClicked(View view) {
        // A connected wheel opens the connection dialog for that side. An unconnected wheel goes
        // through the activity's permission dispatcher, so the context must be a MainActivity.
        switch (view.getId()) {
            case R.id.bicycle_left_wheel_view:
                if (getPresenter().getConnection(MainPresenter.LEFT_DEVICE_ID)) {
                    //如果有连接设备，则问是否断开connection
                    MainAlertDialog.buildConnectionDialog(getContext(), LEFT);
                } else {
                    //如果没有连接，则进入扫描蓝牙
                    MainActivityPermissionsDispatcher.connectLeftDeviceWithCheck((MainActivity) getContext());
                }
                break;
            case R.id.bicycle_right_wheel_view:
                if (getPresenter().getConnection(MainPresenter.RIGHT_DEVICE_ID)) {
                    MainAlertDialog.buildConnectionDialog(getContext(), RIGHT);
                } else {
                    MainActivityPermissionsDispatcher.connectRightDeviceWithCheck((MainActivity) getContext());
                }
                break;
        }
    }

    @OnClick(R.id.main_to_setting)
    public void didTouchUpInsideSettingButton(){
        Intent intent = new Intent(getContext(), SettingActivity.class);
        getContext().startActivity(intent);
    }

    @OnClick(R.id.main_to_gift)
    public void didTouchUpInsideGiftButton(){
        Intent intent = new Intent(getContext(), GiftActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Shown when the click-mode preference is false, with the same colors and 20 sp text as the
     * upload snackbar.
     */
    private void showTopSnackBar() {
        TSnackbar snackbar = TSnackbar
                .make(this, R.string.main_top_snack_bar_message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(BaseUtil.getColorInt(R.color.colorPrimaryDark));

        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(BaseUtil.getColorInt(R.color.colorWhite));
        textView.setTextSize(20);
        snackbar.show();
    }

    /**
     * Shown when pictureReleased finds that the target wheel is still working, so a new send is
     * not started.
     */
    private void showIsWorking() {
        TSnackbar snackbar = TSnackbar
                .make(this, R.string.main_top_this_wheel_is_working, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(BaseUtil.getColorInt(R.color.colorPrimaryDark));

        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(BaseUtil.getColorInt(R.color.colorWhite));
        textView.setTextSize(20);
        snackbar.show();
    }
}
