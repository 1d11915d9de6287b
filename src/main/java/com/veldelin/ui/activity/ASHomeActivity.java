/*
 * The home screen: it fetches a banner list and course sections from the server on background
 * threads, passes the results to the main thread through Handlers, and fills a ListView whose
 * header holds an auto-scrolling ViewPager. When the device is online and saved credentials exist,
 * it logs in on a pool thread. A success code uploads locally stored favorites and syncs the
 * remaining-play counts held in the Dao. The banner request stores recommandList and hotCourseList
 * before posting message 100, which runs initCourseData, so the course list is always built after
 * them. While the activity is visible, a single-thread scheduler advances the banner every five
 * seconds.
 */
package com.veldelin.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.entity.Constants;
import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.ui.activity.adapter.AsHomeAdapter;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.ReturnCourseShouquan;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.util.BitmapManager;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.PageReader;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.unifin.cn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app主界面 显示课程列表
 * 
 */
public class ASHomeActivity extends AbsSubActivity implements View.OnTouchListener,
		Constants {

	private static final String TAG = "ASHomeActivity";
	boolean flag = false;
	private ListView asHLV;
	private AppContext appContext;

	private ImageView homeBtn1;

	private ImageView homeBtn2;
	private ImageView homeBtn3;

	private LinearLayout home_loadview;

	private View home_header;

	private BitmapManager bitmapManager;

	private List<ImageView> imageList;
	
	private String[] titles;
	private List<View> dots;
	private CourseUrl m_courseurl;
	private String url3;
	
	private ViewPager viewPager;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the banner page to show. It is written by the scheduler thread in ScrollTask and by
	 * the page listener on the main thread.
	 */
	private int currentItem = 0;
	private IndexBannerList parseRecommendCourse;

    private List<ReturnCourseShouquan> list = new ArrayList<ReturnCourseShouquan>();
    private Dao dao;

    private String username;
    private String password;

    private String json;

    private Cursor cursor;

    private List<Course> recommandList;

    private List<Course> hotCourseList;

    /**
     * Created with the activity on the main thread, so messages posted from ScrollTask's scheduler
     * thread run setCurrentItem on the UI thread, where view changes must happen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);
        };
    };

    /**
     * Dispatches result codes. Codes 0 to 4 are login results from userlogin, parsed in
     * getUserInfo. 0x100001 means a load failed, and 100 means the banner fetch has filled the
     * section lists.
     */
    private Handler uiHandler = new Handler() {
        @SuppressLint("ParserError")
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
                case 0:
                    // This property is read back in onCreate. Any value other than "false",
                    // including an unset one, lets the next start try an automatic login.
                    appContext.setProperty("true", "true");
                    appContext.setLogin(true);
                    appContext.setProperty("isLogin", "true");
                    Intent intent = new Intent();
                    intent.putExtra("course_detail_result", "course_detail_result");
                    ASHomeActivity.this.setResult(0, intent);
                    uploadLocalCollectionm();
                    // The cursor lists the user's locally stored authorisations. It is turned into
                    // JSON here on the main thread, and only the network call moves to the pool.
                    cursor = dao.searchshouquanleft(username);
                    try {
                        json = buildJson(cursor);
                        cursor.close();
                        ThreadPoolUtil.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {

                                String returninfo = sendjson(json, appContext.getProperty("cookie"));
                                JSONArray jsonArray;
                                try {
                                    // Expects a response like
                                    // {"deductOperList":{"list":[{"courseContentId":..,"timesLeft":..}]}}.
                                    // When sendjson returned "" after a failure, parsing throws
                                    // JSONException and nothing is updated.
                                    jsonArray = new JSONObject(returninfo).getJSONObject("deductOperList").getJSONArray("list");
                                    for(int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
                                        ReturnCourseShouquan shouquan = new ReturnCourseShouquan();
                                        shouquan.courseContentId = jsonObject.getString("courseContentId");
                                        shouquan.timesLeft = jsonObject.getInt("timesLeft");
                                        list.add(shouquan);
                                    }
                                    // Writes each server-reported timesLeft back into the Dao row
                                    // matched by courseContentId.
                                    for(int i = 0; i < list.size(); i++) {
                                        dao.updateshouquanbycourseid(list.get(i).timesLeft, list.get(i).courseContentId);
                                    }
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    UIHelper.ToastMessage(ASHomeActivity.this, "登录失败,请检查用户名和密码");
                    break;
                case 2:
                    UIHelper.ToastMessage(ASHomeActivity.this, "登录失败,请检查网络");
                    break;
                case 3:
                    UIHelper.ToastMessage(ASHomeActivity.this, "此版本的使用暂不支持外训机构/内训!");
                    break;
                case 4:
                    UIHelper.ToastMessage(ASHomeActivity.this, "此版本的使用暂不支持外训机构/内训!");
                    break;
                // Shared failure path for both loads: it hides the list, shows the retry view with
                // the offline message, and dismisses the loading toast.
                case 0x100001:
                    DialogHelper.dismissSearchToast();
                    findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.GONE);
                    findViewById(R.id.home_loadview).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.network_error_msg)).setText(Html.fromHtml("网络连接失败,试试下载课程,没网也能看免费课程哦!"));
                    break;
                // Posted by the banner thread only after recommandList and hotCourseList are set,
                // which initCourseData's filter relies on.
                case 100:
                    initCourseData();
                    break;
            }
        }
    };

    /**
     * Holds the raw login response, then is overwritten with the result code string returned by
     * userlogin.
     */
    private String content = null;

	@Override
	public void gobackWithResult(int resultCode, Intent data) {
		super.gobackWithResult(resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as_home);
		this.appContext = (AppContext) getApplication();
		try {
			// If construction fails, dao stays null, and a later login success that reaches
			// searchshouquanleft would fail on it.
			dao = new Dao(this);
		} catch(Exception e) {
			e.printStackTrace();
		}
		initView();
		// Offline start: tapping the load view retries the banner fetch, which on success goes on
		// to load the course list through message 100.
		if(!appContext.isNetworkConnected()) {
			home_loadview.setVisibility(View.VISIBLE);
			home_loadview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initRecommandCourseData();
				}
			});
			findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.GONE);
			((TextView)findViewById(R.id.network_error_msg)).setText(Html.fromHtml("网络连接失败,试试下载课程,没网也能看免费课程哦!"));
		} else {
			// equalsIgnoreCase on a missing property returns false, so with no stored value the
			// login branch still runs. Only an explicit "false" skips it.
			if(!"false".equalsIgnoreCase(appContext.getProperty("true"))) {
				appContext.cleanLoginInfo();
				SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
				username = sp.getString("username", "");
				password = sp.getString("password", "");
				// An empty saved username means no stored credentials, so no login request is
				// sent.
				if(!"".equals(username)) {

					ThreadPoolUtil.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							getUserInfo();
						}
					});
				}
			}
			initRecommandCourseData();
		}

	}

	/**
	 * Sends each locally stored favorite to the server on its own thread. The local list is
	 * cleared only if every request succeeded. For example, with three favorites where the second
	 * throws, all three stay local and all are sent again on the next successful login.
	 */
	private void uploadLocalCollectionm() {
		try {
			final ArrayList<FavoriteInfo> localCollection = appContext.getLocalCollection();
			if(localCollection != null) {
				new Thread() {
					public void run() {
						boolean uploaded = true;
						for(FavoriteInfo favoriteInfo : localCollection) {
							String url = URLs.BASE_URL03 + "/changeFavorite.do?action=addCourseToFavourite&id=" + favoriteInfo.id;
							try {
								appContext.addcourseFavorite(url);
							} catch(AppException e) {
								uploaded = false;
								e.printStackTrace();
							}
						}
						if(uploaded) {
							appContext.clearLocalCollection();
						}
					}
				}.start();
			}
		} catch(AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from uiHandler on the main thread, so the Handler below is bound to the main looper
	 * and its handleMessage can touch views. Any exception in the fetch posts 0x100001 instead.
	 */
	private void initCourseData() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				home_loadview.setVisibility(View.GONE);
				findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.VISIBLE);
				CourseList courseList = (CourseList)msg.obj;
				// Removing before adding keeps a reload from attaching the header twice.
				asHLV.removeHeaderView(home_header);
				asHLV.addHeaderView(home_header);
				/** 过滤掉 thw 类型的课程 **/
				{
					// Both lists come from the banner response, not from courseList. Courses whose
					// courseType is "thw" are removed through the iterator, the only way to remove
					// while iterating without a ConcurrentModificationException.
					Iterator<Course> recommandIter = recommandList.iterator();
					while(recommandIter.hasNext()){
						 Course next = recommandIter.next();
						 if(next.courseType.equals("thw")){
							 recommandIter.remove();
						 }
					}
					Iterator<Course> iter = hotCourseList.iterator();
					while(iter.hasNext()){
						 Course next = iter.next();
						 if(next.courseType.equals("thw")){
							 iter.remove();
						 }
					}
					List<Course> allCourseList = courseList.getAllCourseList();
					{
						Iterator<Course> allCourseListiter = allCourseList.iterator();
						while(allCourseListiter.hasNext()){
							 Course next = allCourseListiter.next();
							 if(next.courseType.equals("thw")){
								 allCourseListiter.remove();
							 }
						}
						courseList.setAllCourseList(allCourseList);
					}
					
					// Replaces the sections in courseList with the filtered lists from the banner
					// fetch before the adapter is built.
					courseList.setRecommandList(recommandList);
					courseList.setHotyCourseList(hotCourseList);
				}
				AsHomeAdapter asHAdapter = new AsHomeAdapter(ASHomeActivity.this, courseList);
				asHLV.setAdapter(asHAdapter);
				asHLV.setOnTouchListener(ASHomeActivity.this);
				// Dismisses the loading toast shown by initRecommandCourseData, ending the normal
				// load sequence.
				DialogHelper.dismissSearchToast();
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					CourseList courseList = appContext.getFreeCourse(URLs.indexCourse);
					msg.obj = courseList;
					handler.sendMessage(msg);
				} catch(AppException e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(0x100001);
				} catch(Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(0x100001);
				}
			};
		}.start();
	}

	/**
	 * Shows the loading toast, then fetches the banner data on a new thread. The Handler below
	 * builds one ImageView per banner and sets up the pager and dots.
	 */
	private void initRecommandCourseData() {
		DialogHelper.setSearchMsg(this, "正在努力加载数据...");
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				parseRecommendCourse = (IndexBannerList)msg.obj;
				bitmapManager = new BitmapManager();
				titles = new String[parseRecommendCourse.getBannerList().size()];
				imageList = new ArrayList<ImageView>();
				BitmapFactory.decodeResource(getResources(), R.drawable.img);
				ImageView imageViewdef = new ImageView(ASHomeActivity.this);
				imageViewdef.setBackgroundResource(R.drawable.img);
				imageViewdef.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// Each ImageView gets its image through BitmapManager from the trimmed photoUrl.
				// titles keeps the banner's type at the same index.
				for(int i = 0; i < parseRecommendCourse.getBannerList().size(); i++) {
					ImageView imageView = new ImageView(ASHomeActivity.this);
					bitmapManager.loadBitmap(
						parseRecommendCourse.getBannerList().get(i).photoUrl
							.trim(),
						imageView);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageList.add(imageView);
					titles[i] = parseRecommendCourse.getBannerList().get(i).type;
				}
				// The header provides only four dot views, and MyAdapter caps the page count at
				// the smaller of the image and dot counts. With six banners, only four pages are
				// shown.
				if(parseRecommendCourse.getBannerList().size() > 0) {
					dots = new ArrayList<View>();
					dots.add(home_header.findViewById(R.id.v_dot0));
					dots.add(home_header.findViewById(R.id.v_dot1));
					dots.add(home_header.findViewById(R.id.v_dot2));
					dots.add(home_header.findViewById(R.id.v_dot3));
					viewPager = (ViewPager)home_header.findViewById(R.id.vp);
					viewPager.setAdapter(new MyAdapter());// 设置填充Vipager页面的适配器
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					viewPager.setOnTouchListener(ASHomeActivity.this);
					// Skipped if onResume already started a scheduler. ScrollTask's guard makes
					// that early scheduler harmless until the banner data arrives.
					if(scheduledExecutorService == null) {
						scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
					}
				}
			}
		};

		new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("type", "android");
				String url = URLs._MakeURL(URLs.mobileIndexList, params);
				IndexBannerList parseRecommendCourse;
				try {
					parseRecommendCourse = appContext.getRecommendCourse(url);
					msg.what = 1;
					msg.obj = parseRecommendCourse;
					// The banner handler and uiHandler share the main looper, so this message is
					// processed before message 100. That makes parseRecommendCourse and the pager
					// ready before the course list attaches its touch listener.
					handler.sendMessage(msg);
					Message message = new Message();
					message.what = 100;
					// Assigned on this background thread before message 100 is sent, so
					// initCourseData sees non-null lists.
					recommandList = parseRecommendCourse.getRecommandList();
					hotCourseList = parseRecommendCourse.getHotCourseList();
					uiHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0x100001;
					uiHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * The header is inflated without a parent. It is attached to the ListView only when the course
	 * data arrives.
	 */
	private void initView() {
		this.asHLV = (ListView)this.findViewById(R.id.as_home_listview);
		homeBtn1 = (ImageView)this.findViewById(R.id.home_btn1);
		homeBtn2 = (ImageView)this.findViewById(R.id.home_btn2);
		homeBtn3 = (ImageView)this.findViewById(R.id.home_btn3);
		homeBtn1.setBackgroundResource(R.drawable.home_footer_btn1_select);
		home_loadview = (LinearLayout)this.findViewById(R.id.home_loadview);
		home_header = LayoutInflater.from(ASHomeActivity.this).inflate(R.layout.home_header, null);
		bindContral();
	}

	/**
	 * Only homeBtn2 gets a click listener, which opens StudyCenterActivity.
	 */
	private void bindContral() {
		homeBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ASHomeActivity.this, StudyCenterActivity.class));
			}
		});
	}

	// 图片横幅 viewpage
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Keeps every position within the dots list, so MyPageChangeListener can index dots
			// directly.
			return Math.min(imageList.size(), dots.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page's own ImageView, so the key object and the view are
			// the same.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(imageList.get(position));
			// The listener is set again each time a page is instantiated. When online, a tap opens
			// a fixed web address through ACTION_VIEW; otherwise it shows a toast.
			imageList.get(position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(appContext.isNetworkConnected()) {
                        Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://banner.example/serving/module.php?c=site.index&wxkey=YOUR_WX_KEY&menuid=18&from=singlemessage&isappinstalled=0");
						intent.setData(content_url);  
						startActivity(intent);
                    } else {
                        UIHelper.ToastMessage(ASHomeActivity.this, R.string.network_not_connected);
                    }
                }
			});
			return imageList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The dot last highlighted, reset to the normal drawable on the next selection.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Copies manual swipes into currentItem, so auto-scroll continues from the page the
			// user chose. For example, going from 0 to 2 un-highlights dot 0, highlights dot 2 and
			// sets oldPosition to 2.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	protected void onStop() {
		// The executor is shut down and set to null so that onResume creates a fresh one. A
		// shut-down executor rejects any new schedule.
		try {
			if(scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Restarts the five-second banner rotation after onStop. The first tick comes one second
		// after the scheduler starts.
		if(scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Repeats the shutdown in case the activity is destroyed without onStop having cleared
			// the executor.
			if(scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the scheduler thread. An exception there would cancel the fixed-rate task, which is
	 * why the guard below returns early instead.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// 横幅数据尚未加载时跳过本次轮播，避免异常终止定时任务
			if(viewPager == null || imageList == null || imageList.isEmpty()) {
				return;
			}
			synchronized(viewPager) {
				// Wraps around the image count. With three banners, currentItem 2 becomes 0.
				currentItem = (currentItem + 1) % imageList.size();
				mHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Registered on both the ListView and the ViewPager. It only moves focus between them and
	 * always returns false, so each view still handles the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == asHLV.getId()) {
		} else if(v.getId() == viewPager.getId()) {
			viewPager.setFocusable(true);
			viewPager.setFocusableInTouchMode(true);
			viewPager.requestFocus();
			viewPager.requestFocusFromTouch();
			asHLV.clearFocus();
			homeBtn1.clearFocus();
			homeBtn2.clearFocus();
			homeBtn3.clearFocus();
		} else {
		}
		int action = event.getAction();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				asHLV.setFocusable(true);
				asHLV.setFocusableInTouchMode(true);
				asHLV.requestFocus();
				asHLV.requestFocusFromTouch();
				// parseRecommendCourse is set by the banner handler, which runs before the list's
				// touch listener is attached.
				if(parseRecommendCourse.getBannerList().size() > 0) {
					this.viewPager.clearFocus();
				}
				break;
			default:
				break;
		}
		return false;
	}

	/** 使用保存的用户名和密码自动登录 */
	public void getUserInfo() {
		final String urlpath = URLs.LoginURL + "login.do?ajax=true&j_username=" + Uri.encode(username) + "&j_password=" + Uri.encode(password) + "&src=android";

		try {
			String query = userlogin(urlpath, URLs.REF);
			Message m = new Message();
			if(query != "" && query != null) {
				m.what = Integer.parseInt(query);
				uiHandler.sendMessage(m);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Classifies the raw login response by substring search, in this order: a "sS" value of "0" is
	 * success ("0"), then the two rejection messages ("3" and "4"), and anything else is "1". Any
	 * exception, including a network failure, returns "2".
	 */
	public String userlogin(String path, String ref) { 
		try {
			content = appContext.login(path);
			Pattern p01 = Pattern.compile("\"sS\":\"0\"");
			Matcher m01 = p01.matcher(content);
			boolean b01 = m01.find();

			Pattern p02 = Pattern.compile("\"message\":\"机构管理员暂不能登录手机版\"");
			Matcher m02 = p02.matcher(content);
			boolean b02 = m02.find();

			Pattern p03 = Pattern.compile("\"message\":\"内训用户暂不能登录手机版\"");
			Matcher m03 = p03.matcher(content);
			boolean b03 = m03.find();

			if(b01) {
				// Only on success are the credentials written to appContext properties.
				appContext.setProperty("username", username);
				appContext.setProperty("password", password);
				content = "0";
			} else if(b02) {
				content = "3";
			} else if(b03) {
				content = "4";
			} else {
				content = "1";
			}
		} catch(Exception e) {
			e.printStackTrace();
			content = "2";
		}
		return content;
	}

	// 构建json
	public String buildJson(Cursor cursor) throws JSONException {
		// 创建JSONArray
		JSONArray json = new JSONArray();
		// 将数据细节循环遍历填充
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// Iterates from the first row until past the last, so an empty cursor produces "[]".
			JSONObject jsonObj = new JSONObject();
			// Rows of type "sc" send snapid as courseSnapshotId. All other rows send the same
			// column as courseId. Every entry asks for timesToDeduct 0.
			if(cursor.getString(cursor.getColumnIndex("type")).equals("sc")) {
				jsonObj.put("isSnapshot", true);
				jsonObj.put("courseSnapshotId", cursor.getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId", cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			} else {
				jsonObj.put("isSnapshot", false);
				jsonObj.put("courseId", cursor.getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId", cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			}
			json.put(jsonObj);
		}
		// 返回结果
		return json.toString();
	}

	/**
	 * Sends the encoded JSON array as a query parameter with the session cookie and a 20-second
	 * read timeout. The response lines are joined without separators, and any failure returns "".
	 */
	public String sendjson(String json, String cookie) {
		String info = "";
		String url = URLs.BASE_URL + "course.do?action=batchDeductCourseAuthority&authoritiesToDeduct=" + Uri.encode(json);
		try {
			HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
			con.setReadTimeout(20000);
			con.setRequestProperty("Cookie", cookie);
			con.setRequestProperty("User-Agent", "ableskyapp");
			InputStreamReader inStream = new InputStreamReader(con.getInputStream(), "UTF-8");
			BufferedReader buffer = new BufferedReader(inStream);
			String inputline;
			while((inputline = buffer.readLine()) != null) {
				info += inputline;
			}
			buffer.close();
			con.disconnect();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return info;
	};

	/**
	 * Makes two requests: the first returns JSON whose "path" is stored in m_courseurl, and the
	 * second, built from that path with id as courseId, is read by PageReader into url3. An empty
	 * first response shows a failure toast instead.
	 */
	public void getdownloadurl(String id, String courseId, String type) {
		final String url = URLs.BASE_URL + "course.do?action=getVideoUrlForOfflineDownload&id=" + id + "&courseId=" + courseId + "&type=" + type;
		PageReader reader = new PageReader();
		try {
			String json = appContext.getcourseurl(url);
			if(json != null && !"".equals(json)) {
				m_courseurl = new CourseUrl();
				JSONObject jsonObject = new JSONObject(json);
				m_courseurl.setPath(jsonObject.getString("path"));

				final String url1 = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile&id=" + m_courseurl.getPath() + "&courseId=" + id + "&src=android";
				url3 = reader.connect1(url1);
			} else {
				Toast.makeText(this, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
