/*
 * Runs the main timetable screen: a two-page grid of course slots over eight days, a sliding side
 * menu whose items depend on whether a user is logged in, and a badge counting new bookings. Work
 * is split between a background handler, which does the network calls (location, city code,
 * timetable, slot toggling, re-login, photos), and a UI handler, which redraws adapters, menu and
 * dates; the two are driven by numeric message codes, and the same code means different things on
 * each handler. onCreate builds the views, then queues location lookup and timetable loading; the
 * location callback either logs in again with the stored uid or opens the login screen. The
 * new-booking count is kept per uid in a local database, raised by push broadcasts and deleted
 * when the bookings screen is opened. onResume compares the current login state with the cached
 * user to swap menus and reload data.
 */
package com.evtenex.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseSlidingMenuFragmentActivity;
import com.evtenex.entity.CourseGridEntity;
import com.evtenex.entity.MenuEntity;
import com.evtenex.entity.NewnumBean;
import com.evtenex.entity.User;
import com.evtenex.extras.map.BdLocationManager;
import com.evtenex.protocol.GetCityCodeTask;
import com.evtenex.protocol.GetPhotosTask;
import com.evtenex.protocol.GetTimeTableTask;
import com.evtenex.protocol.LoginTask;
import com.evtenex.protocol.SetTimetableTask;
import com.evtenex.ui.adapter.CourseGridAdapter;
import com.evtenex.ui.adapter.MenuListAdapter;
import com.evtenex.ui.dialog.CourseFinishDialog;
import com.evtenex.ui.service.CourseInprogressService;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.DateUtils;
import com.evtenex.utils.LogUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UmengUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseSlidingMenuFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Read and cleared by checkUserLoginStatus on the next resume, which then drops the cached
     * user and queues a background re-login (1048836).
     */
    public static boolean            haveNewUser      = false;
    public static CourseFinishDialog evalueDialog     = null;
    public static final String       KEY_MESSAGE      = "message";
    public static final String       KEY_EXTRAS       = "extras";
    public static final String       KEY_TITLE        = "title";
    /**
     * Matched by MessageReceiver, which is registered in registerMessageReceiver.
     */
    public static final String       MESSAGE_RECEIVED_ACTION = "com.evtenex.xue.MESSAGE_RECEIVED_ACTION";
    private ListView                 listView;
    private ImageView                menuIv;
    private GridView                 gridView1;
    private GridView                 gridView2;
    private ViewPager                viewPager;
    /**
     * Local database holding one NewnumBean row per uid with the count of unread bookings; created
     * in onCreate before anything reads it.
     */
    private DbUtils                  db;
    private TextView                 menuName;
    private TextView                 titleRight;
    private TextView                 date1;
    private TextView                 date2;
    private TextView                 date3;
    private TextView                 date4;
    private TextView                 newNumber;
    private MenuListAdapter          menuAdapter;
    private CourseGridAdapter        adapter1;
    private CourseGridAdapter        adapter2;
    private ImageView                headicon;
    private ArrayList<MenuEntity>    menuList;
    /**
     * Cached user from the last login-state check; checkUserLoginStatus compares it with
     * UserManager to detect a login or logout, and the grid click reads its status to allow slot
     * changes.
     */
    private User                     user;
    /**
     * Page views in pager order: index 0 is the first grid, index 1 the second, as added by
     * buildFirstView and buildSecondView.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Filled from the "uid" preference by the location callback or on resume when still empty.
     */
    private String uid;
    private MessageReceiver mMessageReceiver;
    private BroadcastReceiver callbackReceiver;

    
    /**
     * A push message whose text contains either booking phrase counts as a new booking: it shows a
     * toast, raises the stored badge count by one and refetches the timetable in the background;
     * any other message is only logged.
     */
    public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				LogUtils.e(String.valueOf(messge));
				if (!TextUtils.isEmpty(messge)) {
					// Matched by substring, so any text that includes either phrase counts.
					if(messge.contains("有新学员预约")||messge.contains("为您匹配了新的订单")){
						showToast("有新学员预约");
						loadNewNum(true);
						sendEmptyBackgroundMessage(1048834);
					}
				}
			}
		}
	}

	/**
	 * Registers a receiver for "callback_receiver_action" whose onReceive does nothing; it is kept
	 * in a field so onDestroy can unregister it.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");
		callbackReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		registerReceiver(callbackReceiver, filter);
	}

    /**
     * Sets the title, back icon and double-back-to-exit, and wires the right-hand "new bookings"
     * button: logged out it opens login, logged in it opens CourseActivity on tab position 1 and
     * clears the badge.
     */
    private void initTitle() {
        setTitle("课程");
        setBackBackground(R.drawable.img_ap);
        setDoubleClickExitApp(true);
        titleRight.setText("新的预约");
        titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    goLogin();
                } else {
                    Intent intent = new Intent(HomeActivity.this, CourseActivity.class);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                    // The row is deleted before loadNewNum(false) runs, so the lookup finds no row
                    // and the badge is hidden.
                    deleteNewNumber();
                    loadNewNum(false);
                }

            }
        });
    }

    /**
     * Must run first in onCreate, since initTitle, initLeftDrawer and refreshDate use these
     * fields; the header and grid fields are filled elsewhere, by inflateHeadView and the build
     * methods.
     */
    private void initViews() {
        newNumber = (TextView) findViewById(R.id.tv_new_num);
        listView = (ListView) findViewById(R.id.listview);
        titleRight = (TextView) findViewById(R.id.tv_right);
        date1 = (TextView) findViewById(R.id.d1);
        date2 = (TextView) findViewById(R.id.d2);
        date3 = (TextView) findViewById(R.id.d3);
        date4 = (TextView) findViewById(R.id.d4);
        viewPager = (ViewPager) findViewById(R.id.vp);

    }

    private void initLeftDrawer() {
        // The header is added before the adapter is set, as older ListView versions require; it
        // takes position 0, so menu items start at position 1 in onItemClick.
        listView.addHeaderView(inflateHeadView());
        listView.setAdapter(buildMenuAdapter());
        listView.setOnItemClickListener(this);

    }

    /**
     * Page switches are turned into date-row updates through the UI codes 1048837 (first page
     * dates) and 1048838 (second page dates).
     */
    private void initViewPager() {
        viewPager.setAdapter(new MainPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 opens the sliding menu from the whole screen and page 1 only from its
                // margin. The date row is switched to match the page after 200 ms, but only when
                // it does not already match. This keeps swiping and the arrow buttons in step.
                if (position == 0) {
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    if (!date1.getText().toString().equals("今天")) {
                        sendEmptyUiMessageDelayed(1048837, 200);
                    }
                } else {
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    if (date1.getText().toString().equals("今天")) {
                        sendEmptyUiMessageDelayed(1048838, 200);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
    * 初始化顶部菜单按钮
    */
    private void initTopMenu() {
        // The arrow buttons only act when the date row shows the other page: "今天" (today) in the
        // first label marks the first page. They reset the dates before jumping without animation,
        // so onPageSelected then finds the row already matching and posts nothing.
        findViewById(R.id.iv_pre).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!date1.getText().toString().equals("今天")) {
                    refreshDate(false);
                    viewPager.setCurrentItem(0, false);
                }
            }
        });
        findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (date1.getText().toString().equals("今天")) {
                    refreshDate(true);
                    viewPager.setCurrentItem(1, false);
                }

            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        // Refetches the timetable in the background only when logged in; logged out the button
        // does nothing.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    sendEmptyBackgroundMessage(1048834);
                }
            }
        });
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initLeftDrawer inflates the menu header, which sets menuName, before
        // buildFirstView, whose adapter builder calls loadDefaultData and writes to menuName; the
        // pager needs viewList filled by both build methods before its adapter is set.
        super.onCreate(savedInstanceState);
        UmengUtils.update(this);
        initViews();
        registerReceiver();
        db = DbUtils.create(this);
        initTitle();
        initLeftDrawer();
        buildFirstView();
        buildSecondView();
        initViewPager();
        refreshDate(false);
        initTopMenu();
        // Location is requested first; its callback starts the re-login and the city code lookup,
        // while 1048834 loads the timetable with whatever login state exists now.
        sendEmptyBackgroundMessage(1048832);
        sendEmptyBackgroundMessage(1048834);
        registerMessageReceiver();
    }

    /**
     * Grid clicks: logged out opens login; otherwise the slot comes from the adapter of the page
     * on screen, and a null slot is ignored. Types 2 and 3 open the order details by cid, type 4
     * does nothing, and every other type is toggled in the background (1048835) when the cached
     * user exists with a status other than 0.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (!isLogin()) {
                goLogin();
            } else {
                CourseGridEntity course = null;
                if (viewPager.getCurrentItem() == 0) {
                    course = adapter1.getCourse(position);
                } else {
                    course = adapter2.getCourse(position);
                }
                if (course == null) {
                    return;
                }
                switch (course.getType()) {
                    default:
                        // Uses the cached field, not UserManager, so it stays null until a resume
                        // has seen the user logged in.
                        if (user == null || user.getStatus() == 0) {// 未通过审核
                            showToast("未通过审核，不能设置预约时间");
                        } else {
                            Message me = new Message();
                            me.what = 1048835;
                            me.obj = course;
                            sendBackgroundMessage(me);
                        }
                        break;
                    case 2:
                    case 3:
                        Intent intent = new Intent(HomeActivity.this, OrderInformationActivity.class);
                        intent.putExtra("id", course.getCid());
                        startActivity(intent);
                        break;
                    case 4:
                        break;
                }
            }
        }

    };

    /**
     * Both pages inflate the same layout; they differ only in which adapter they get, built with
     * page index 0 here and 1 in buildSecondView, and the order of viewList.add sets the pager
     * index.
     */
    private void buildFirstView() {
        View view = getLayoutInflater().inflate(R.layout.view_grid_course_vp, null);
        gridView1 = (GridView) view.findViewById(R.id.gridview);
        adapter1 = buildGridAdapter(view);
        gridView1.setAdapter(adapter1);
        gridView1.setOnItemClickListener(gridItemClickListener);
        viewList.add(view);
    }

    private void buildSecondView() {
        View view = getLayoutInflater().inflate(R.layout.view_grid_course_vp, null);
        gridView2 = (GridView) view.findViewById(R.id.gridview);
        adapter2 = buildGridAdapterSecond(view);
        gridView2.setAdapter(adapter2);
        gridView2.setOnItemClickListener(gridItemClickListener);
        viewList.add(view);
    }

    /**
     * Deletes every NewnumBean row for the current uid; any exception, including one from a
     * missing user, is printed and ignored.
     */
    private void deleteNewNumber() {
        try {
            db.delete(NewnumBean.class, WhereBuilder.b("uid", "=", UserManager.getInstance().getUser().getUid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With add true, a missing row is created with count 1 and an existing one is raised by one: a
     * first push saves 1 and shows "1", a second shows "2". With add false it only reads. The
     * badge is set on the UI thread, since callers include the receiver and the re-login path; a
     * missing row or a count of 0 hides it.
     */
    private void loadNewNum(final boolean add) {
        try {
            if (isLogin()) {
                NewnumBean newnum = db.findFirst(Selector.from(NewnumBean.class).where("uid", "=", UserManager
                        .getInstance().getUser().getUid()));
                if (add) {
                    if (newnum == null) {
                        newnum = new NewnumBean();
                        newnum.setNum(1);
                        newnum.setUid("" + UserManager.getInstance().getUser().getUid());
                        db.save(newnum);
                    } else {
                        newnum.setNum(newnum.getNum() + 1);
                        db.update(newnum);
                    }
                }
                // Copied to a final local so the anonymous Runnable can capture it.
                final NewnumBean newNum = newnum;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newNum == null || newNum.getNum() == 0) {
                            newNumber.setVisibility(View.GONE);
                        } else {
                            newNumber.setText(newNum.getNum() + "");
                            newNumber.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 注册消息推送广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 重置顶部日期
     * 
     * @param isSecondPage
     */
    private void refreshDate(boolean isSecondPage) {
        int year = DateUtils.getYear();
        // Each date is derived from the previous one with getDayAfter in "MM.dd" form, so the
        // chain stays in one format.
        String d2 = DateUtils.getDayAfter(DateUtils.getToday(), "MM.dd");
        String d3 = DateUtils.getDayAfter(d2, "MM.dd");
        String d4 = DateUtils.getDayAfter(d3, "MM.dd");
        if (!isSecondPage) {
            date1.setText("今天");
            date1.setTag(year);
            date2.setText(d2);
            date2.setTag(isThisYear(d2) ? year : year + 1);
            date3.setText(d3);
            date3.setTag(isThisYear(d3) ? year : year + 1);
            date4.setText(d4);
            date4.setTag(isThisYear(d4) ? year : year + 1);
        } else {
            // Continues from d4 (today + 3), so the second page shows today + 4 to today + 7.
            d2 = DateUtils.getDayAfter(d4, "MM.dd");
            d3 = DateUtils.getDayAfter(d2, "MM.dd");
            d4 = DateUtils.getDayAfter(d3, "MM.dd");
            String d5 = DateUtils.getDayAfter(d4, "MM.dd");
            date1.setText(d2);
            date1.setTag(isThisYear(d2) ? year : year + 1);
            date2.setText(d3);
            date2.setTag(isThisYear(d3) ? year : year + 1);
            date3.setText(d4);
            date3.setTag(isThisYear(d4) ? year : year + 1);
            date4.setText(d5);
            date4.setTag(isThisYear(d5) ? year : year + 1);
        }
        refreshWeek(date1);
        refreshWeek(date2);
        refreshWeek(date3);
        refreshWeek(date4);
    }

    /**
     * The labels reach at most seven days past today, so a month number below the current month
     * can only be one that wrapped past December.
     */
    private boolean isThisYear(String date) {
        // The dot is replaced first because String.split takes a regex, where "." would match
        // every character.
        String month = date.replace(".", "#").split("#")[0];
        return Integer.parseInt(month) >= DateUtils.getMonth();
    }

    @Override
    protected void onResume() {
        // Runs the login check on every resume, so coming back from login, logout or settings
        // updates menu, avatars and badge.
        super.onResume();
        checkUserLoginStatus();
        checkName();
    }

    private void checkName() {
        // UI 1048836 sets the menu header name from the user, or "未登录" (not logged in) when logged
        // out.
        sendEmptyUiMessage(1048836);
    }

    /**
     * Logged in, the timetable is refetched; logged out, grids and header are reset. UI 1048834
     * redraws the menu list in both cases.
     */
    private void refresh() {
        if (isLogin()) {
            sendEmptyBackgroundMessage(1048834);
        } else {
            loadDefaultData();
        }
        sendEmptyUiMessage(1048834);
    }

    /**
     * Updates avatars and badge for the current state, then swaps the menu and reloads data only
     * on a login or logout since the last check.
     */
    private void checkUserLoginStatus() {
        if (isLogin()) {
            loadImage(UserManager.getInstance().getUser().getHeadicon(), ivBack, R.drawable.img_ap, true);
            loadImage(UserManager.getInstance().getUser().getHeadicon(), headicon, R.drawable.img_default_headicon,
                      true);
            loadNewNum(false);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newNumber.setVisibility(View.GONE);
                }
            });
        }
        // True only on a change: logged in with no cached user, or logged out with one. Caching
        // the current user (null when logged out) makes later resumes in the same state skip this
        // block.
        if ((isLogin() && user == null) || (!isLogin() && user != null)) {
            if (isLogin()) {
                loadLoginMenu();
            } else {
                loadDefaultMenu();
            }
            user = UserManager.getInstance().getUser();
            refresh();
        }

        if (haveNewUser) {
            haveNewUser = false;
            // Clearing the cached user makes the next check after the re-login count as a login
            // again, reloading menu and timetable.
            user = null;
            sendEmptyBackgroundMessage(1048836);
        }
        if (TextUtils.isEmpty(uid)) {
            uid = PreferenceUtils.getString(this, "uid");
        }
        
        // Set on the user elsewhere; the photo fetch in background 1048837 clears it again.
        if (isLogin() && UserManager.getInstance().getUser().isReLoadPhoto()) {
            sendEmptyBackgroundMessage(1048837);
        }
        
        // UI 1048835 shows the verification icon only for a logged-in user with status 1.
        sendEmptyUiMessage(1048835);
    }

    /**
     * Null checks are needed because buildGridAdapter calls this while adapter2 does not exist
     * yet. The empty image URL makes loadImage fall back to the given placeholder drawables.
     */
    private void loadDefaultData() {
        if (adapter1 != null) {
            adapter1.getMap().clear();
            adapter1.notifyDataSetChanged();
        }
        if (adapter2 != null) {
            adapter2.getMap().clear();
            adapter2.notifyDataSetChanged();
        }
        loadImage("", ivBack, R.drawable.img_ap, true);
        loadImage("", headicon, R.drawable.img_default_headicon, true);
        menuName.setText("未登录");
    }

    /**
     * Builds the weekday from the label's year tag and its text, as tag + "." + text; "今天" is
     * first swapped for today's date from DateUtils.
     */
    private void refreshWeek(TextView tv) {
        String text = tv.getText().toString();
        if ("今天".equals(text)) {
            text = DateUtils.getToday();
        }
        // Relies on the layout placing the weekday TextView as child 0 of each date label's
        // parent. The label's tag holds its year.
        ViewGroup vg = (ViewGroup) tv.getParent();
        TextView week = (TextView) vg.getChildAt(0);
        week.setText(DateUtils.date2Day(tv.getTag() + "." + text));
    }

    @Override
    protected void onBackClick() {
        toggleMenu();
    }

    /**
     * Starts with the logged-out menu; checkUserLoginStatus swaps in the logged-in menu on a
     * login.
     */
    private MenuListAdapter buildMenuAdapter() {
        menuAdapter = new MenuListAdapter(this);
        menuList = new ArrayList<MenuEntity>();

        loadDefaultMenu();

        return menuAdapter;
    }

    /**
     * Two items, shown at list positions 1 and 2 behind the header; onItemClick relies on those
     * positions.
     */
    private void loadDefaultMenu() {
        menuList.clear();
        menuList.add(new MenuEntity(R.drawable.img_ao, "客服电话"));
        menuList.add(new MenuEntity(R.drawable.img_ae, "设置"));

        menuAdapter.getDatas().clear();
        menuAdapter.addDatas(menuList);
        sendEmptyUiMessage(1048834);
    }

    /**
     * Eight items at list positions 1 to 8, in the order onItemClick's cases expect.
     */
    private void loadLoginMenu() {
        menuList.clear();
        menuList.add(new MenuEntity(R.drawable.img_al, "我的等级"));
        menuList.add(new MenuEntity(R.drawable.img_ak, "个人信息"));
        menuList.add(new MenuEntity(R.drawable.img_aj, "我的钱包"));
        menuList.add(new MenuEntity(R.drawable.img_ai, "所有课程"));
        menuList.add(new MenuEntity(R.drawable.img_am, "客服电话"));
        menuList.add(new MenuEntity(R.drawable.img_ah, "邀请好友"));
        menuList.add(new MenuEntity(R.drawable.img_ao, "消息中心"));
        menuList.add(new MenuEntity(R.drawable.img_ae, "设置"));

        menuAdapter.getDatas().clear();
        menuAdapter.addDatas(menuList);
        sendEmptyUiMessage(1048834);
    }

    private CourseGridAdapter buildGridAdapter(View view) {
        // gridview1设置
        int width = AppUtils.getScreenPoint(this).x - AppUtils.getMeasureWidth(view.findViewById(R.id.ll_left)) + 10;
        int height = AppUtils.getScreenPoint(this).y - AppUtils.dip2px(this, 180.0F);

        // Starts with an empty map that UI 1048832 fills; the last argument is the page index, 0
        // here and 1 in buildGridAdapterSecond.
        adapter1 = new CourseGridAdapter(this, new HashMap(), height, width, 0);
        adapter1.addDatas(new ArrayList<>());
        loadDefaultData();
        return adapter1;
    }

    private CourseGridAdapter buildGridAdapterSecond(View view) {
        int width = AppUtils.getScreenPoint(this).x - AppUtils.getMeasureWidth(view.findViewById(R.id.ll_left)) + 10;
        int height = AppUtils.getScreenPoint(this).y - AppUtils.dip2px(this, 180.0F);

        adapter2 = new CourseGridAdapter(this, new HashMap(), height, width, 1);
        adapter2.addDatas(new ArrayList<>());
        loadDefaultData();
        return adapter2;
    }

    /**
     * The menu header holds the avatar, the name and the verification icon; a click opens login
     * only when logged out.
     */
    public View inflateHeadView() {
        View v = LayoutInflater.from(this).inflate(R.layout.view_menu_head, null);
        headicon = (ImageView) v.findViewById(R.id.iv);
        menuName = (TextView) v.findViewById(R.id.tv);
        menuIv = (ImageView) v.findViewById(R.id.menu_iv);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    goLogin();
                }
            }
        });
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 1:// 客服电话
                if (!isLogin()) {
                    AppUtils.intentDial(this, "4000000000");
                }
                break;
            case 2:// 个人信息 / 设置
                if (isLogin()) {
                    startActivity(SelfInformationActivity.class);
                } else {
                    startActivity(SettingActivity.class);
                }
                break;
            case 3:// 我的钱包
                startActivity(MyWalletActivity.class);
                break;
            case 4:// 所有课程
                startActivity(CourseActivity.class);
                break;
            case 5:// 客服电话
                AppUtils.intentDial(this, "4000000000");
                break;
            case 6:// 邀请好友
                startActivity(InviteActivity.class);
                break;
            case 7:// 消息中心
                startActivity(MessageListActvity.class);
                break;
            case 8:// 设置
                startActivity(SettingActivity.class);
                break;
            case 9:
                goLogin();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:// 获取课程表
                // The timetable map from the server is copied into both adapters, which draw their
                // own page from the same content.
                Map<String, Map<String, CourseGridEntity>> map = (Map<String, Map<String, CourseGridEntity>>) msg.obj;
                adapter1.getMap().clear();
                adapter1.getMap().putAll(map);
                adapter2.getMap().clear();
                adapter2.getMap().putAll(map);
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                // The avatars and the header name are refreshed with each timetable; an empty name
                // keeps the current text.
                if (UserManager.getInstance().getUser() != null) {
                    loadImage(UserManager.getInstance().getUser().getHeadicon(), ivBack, R.drawable.img_ap, true);
                    loadImage(UserManager.getInstance().getUser().getHeadicon(), headicon,
                            R.drawable.img_default_headicon, true);
                    String uname = UserManager.getInstance().getUser().getName();
                    if (!TextUtils.isEmpty(uname)) {
                        menuName.setText(uname);
                    }
                }
                break;
            case 1048833:
                // Sent after a background slot toggle, which changes the entity already held in
                // the map, so a redraw is enough.
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                break;
            case 1048834:
                menuAdapter.notifyDataSetChanged();
                break;
            case 1048835:// 身份认证状态
                if (isLogin() && UserManager.getInstance().getUser().getStatus() == 1) {
                    // INVISIBLE rather than GONE keeps the icon's space in the header layout.
                    menuIv.setVisibility(View.VISIBLE);
                } else {
                    menuIv.setVisibility(View.INVISIBLE);
                }
                break;
            case 1048836:
                if (isLogin()) {
                    menuName.setText(UserManager.getInstance().getUser().getName());
                } else {
                	menuName.setText("未登录");
                }
                break;
            case 1048837:
                refreshDate(false);
                break;
            case 1048838:
                refreshDate(true);
                break;
        }
    }

    /**
     * Runs the blocking network tasks off the UI thread; results reach the screen through UI
     * messages, showToast or runOnUiThread.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832: // 获取定位信息
                new BdLocationManager().start(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (location != null) {
                            // Stored on the application object for the city code lookup, which
                            // reads it in background 1048833.
                            MCApplication.bdLocation = location;
                            Logger.d(location.getLongitude() + " : " + location.getLatitude());
                            uid = PreferenceUtils.getString(HomeActivity.this, "uid");
                            // With a stored uid the user is logged in again in the background,
                            // otherwise the login screen opens; the city code is looked up in both
                            // cases.
                            if (!TextUtils.isEmpty(uid)) {
                                sendEmptyBackgroundMessage(1048836);
                            } else {
                            	startActivity(LoginActivity.class);
                            }
                            sendEmptyBackgroundMessage(1048833);
                        }
                    }
                });
                break;
            case 1048833:// 城市编码
                try {
                    // Reads the location set by the 1048832 callback, which is the only place here
                    // that sends this code.
                    GetCityCodeTask.CommonResponse resp = new GetCityCodeTask().request(MCApplication.bdLocation.getCity());
                    if (resp != null && resp.isOk() && resp.isStatusOk()) {
                        MCApplication.cityCode = resp.code;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            case 1048834:
                try {
                    if (isLogin()) {
                        GetTimeTableTask.CommonResponse resp = new GetTimeTableTask().request(PreferenceUtils.getString(
                                HomeActivity.this, "uid"));
                        if (resp != null && resp.isOk() && resp.isStatusOk()) {
                            // The grids' maps are refilled on the UI thread, which draws them.
                            Message me = obtainUiMessage();
                            me.what = 1048832;
                            me.obj = resp.map;
                            sendUiMessage(me);
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            case 1048835:
                try {
                    User user = UserManager.getInstance().getUser();
                    CourseGridEntity course = (CourseGridEntity) msg.obj;
                    // A slot of type 1 is switched to -1 and any other type to 1; the new type
                    // goes to the server and is set locally only on success. The toast reports
                    // type 1 as opened for booking and -1 as closed.
                    int type = course.getType() == 1 ? -1 : 1;
                    SetTimetableTask.CommonResponse resp = new SetTimetableTask().request(user.getUid() + "",
                            user.getMobile(), course.getDate(), course.getId(), type);
                    if (resp != null && resp.isOk() && resp.isStatusOk()) {
                        course.setType(type);
                        sendEmptyUiMessage(1048833);
                        if (type == 1) {
                            showToast("成功设置可预约课程");
                        } else {
                            showToast("成功关闭时间设置");
                        }
                    } else {
                        showToast("设置课程失败");
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showToast("设置课程失败");
                }
                break;
            case 1048836:// 登录
                Logger.d("Start login...");
                try {
                    // This local uid hides the field of the same name; the field is not changed
                    // here.
                    String uid = PreferenceUtils.getString(this, "uid");
                    // Logs in again using the stored uid and push registration id, with the two
                    // middle arguments null. On success, the login status is refreshed, and an
                    // info_status of 0 or 1 sends the user to the matching registration step,
                    // otherwise the photos are loaded (1048837), before the course service starts.
                    LoginTask.CommonResponse response = new LoginTask().request(uid, null, null, PreferenceUtils.getString(this,"registrationid"));
                    if (response != null && response.isStatusOk() && response.isOk()) {
                        // The menu and the header views change with the login state: on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkUserLoginStatus();
                            }
                        });
                        // Info status 0 sends the user to the basic registration step, status 1 to
                        // the next step, and any other value goes on to the photo check.
                        if (UserManager.getInstance().getUser().getInfo_status() == 0) {// 注册填基础资料
                            showToast("请完善注册信息");
                            startActivity(RegistActivity2.class);
                        } else if (UserManager.getInstance().getUser().getInfo_status() == 1) {
                            showToast("请完善注册信息");
                            startActivity(RegistActivity3.class);
                        } else {
                            sendEmptyBackgroundMessage(1048837);
                        }
                        // The course service is started and the name refreshed after every
                        // successful login, including when a registration step was opened.
                        startService(new Intent(this, CourseInprogressService.class));
                        checkName();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            case 1048837:
                // A non-empty photo list replaces the user's list; if no reload was requested and
                // the status is -1, the user is sent back to the registration step. A successful
                // empty list also opens that step.
                if (UserManager.getInstance().getUser() != null) {
                    try {
                        GetPhotosTask.CommonResponse resp = new GetPhotosTask().request(PreferenceUtils
                                .getString(this, "uid"));
                        if (resp != null && resp.isOk() && resp.isStatusOk() && resp.list != null && !resp.list.isEmpty()) {
                            UserManager.getInstance().getUser().getPhotoList().clear();
                            UserManager.getInstance().getUser().getPhotoList().addAll(resp.list);
                            if (!UserManager.getInstance().getUser().isReLoadPhoto() && UserManager.getInstance().getUser().getStatus() == -1) {
                                showToast("审核未通过，请需改审核资料");
                                startActivity(RegistActivity3.class);
                            }
                        } else if (resp != null && resp.isOk() && resp.isStatusOk() && resp.list != null && resp.list.isEmpty()) {
                            showToast("请完善注册信息");
                            startActivity(RegistActivity3.class);
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }

                    // The reload flag is cleared whatever the outcome, including after an
                    // exception, so a resume does not refetch the photos again.
                    if (UserManager.getInstance().getUser().isReLoadPhoto()) {
                        UserManager.getInstance().getUser().setReLoadPhoto(false);
                    }
                }
                break;
        }

    }

    @Override
    protected void startActivity(Class<?> calss) {
		super.startActivity(calss);
    }

    /**
     * Public with a View parameter, so it can be bound as a layout onClick handler; logged out it
     * opens login instead of the wallet.
     */
    public void wallet(View view) {
        if (!isLogin()) {
            goLogin();
        } else {
            startActivity(MyWalletActivity.class);
        }
    }

    /**
     * Serves the two prebuilt views from viewList: each is added to the container when shown and
     * removed when destroyed.
     */
    private class MainPagerAdapter extends PagerAdapter {  
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                    Object object) {
            // Removing the view is required, since adding a view that still has a parent throws
            // when the page is built again.
            container.removeView(viewList.get(position));
        }
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregisters the receivers registered in onCreate.
    	unregisterReceiver(mMessageReceiver);
    	unregisterReceiver(callbackReceiver);
    }
    
	/**
	 * Opens the login screen through the base class startActivity(Class).
	 */
	private void goLogin() {
        startActivity(LoginActivity.class);
    }
}
