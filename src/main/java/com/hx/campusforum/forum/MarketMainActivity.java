/*
 * Shows a forum's posts in three swipeable tabs (newest, hot, and the current user's own), each a
 * MainMarketListView backed by its own list and MarketPageListAdapter. The forum name from the
 * launching intent picks the request: the study forum and the market forum call different
 * MarketHelper list methods with different argument counts, and any other name fetches nothing.
 * Tabs load lazily: selecting a page or its radio button reaches getPostInfos, which fetches page
 * 1 only when that tab's list is empty, while pull-to-refresh and load-more call getInfo directly.
 * Each fetch runs in GetPostsTask, which appends or replaces results on the UI thread and updates
 * the list's footer state.
 */
package com.hx.campusforum.forum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.ExitApplication;
import com.hx.campusforum.android.util.FileUtil;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.adapter.MarketPageAdapter;
import com.hx.campusforum.forum.adapter.MarketPageListAdapter;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;
import com.hx.campusforum.forum.view.MainMarketListView;

import java.util.ArrayList;

/**
 * 市场首页界面
 */
public class MarketMainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final int ID_DETAIL = 1001;// 商品详情


    private RadioButton rb_new, rb_hot, rb_all;
    private ViewPager pager;// 页卡内容

    private String forumNameStr;// 版块名称

    private final int ID_POST = 100;// 跳转“发布”界面
    /**
     * One list per tab, indexed 0 (new), 1 (hot) and 2 (mine). Each is the same object handed to
     * its tab's adapter in initLayout and filled by GetPostsTask, and an empty list is what marks
     * a tab as not yet loaded.
     */
    private ArrayList<PostInfo> postInfosnew = new ArrayList<PostInfo>();
    private ArrayList<PostInfo> postInfoshot = new ArrayList<PostInfo>();
    private ArrayList<PostInfo> postInfoall = new ArrayList<PostInfo>();
    private MainMarketListView[] listViews = new MainMarketListView[3];
    private MarketPageListAdapter[] pageListAdapters = new MarketPageListAdapter[3];
    /**
     * Passed to setLoadInfo as the page count. One value is shared by all three tabs; it is raised
     * by one after every non-empty page and passed as both current and total page once a tab runs
     * out.
     */
    private int totalPage = 10;
    /**
     * Items requested per page, and also the size below which a returned page is treated as the
     * last one.
     */
    private int pageSize = 10;
    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private final int ITEM_LOGOUT = 500;
    private final int ITEM_CLEAR_CACHE = 501;
    private final int ITEM_UPLOAD_HEAD = 502;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_marketmain);

        // initData must run first because initLayout uses forumNameStr for the title and the
        // adapters. getPostInfos must run after initLayout because getInfo reads the list views
        // and adapters it creates. Tab 0 is loaded explicitly here, because PageChangeListen only
        // loads a tab when its page is selected.
        initData();
        initLayout();
        getPostInfos(0);

        Log.e("searh", "searh");
    }

    /**
     * Set by pull-to-refresh just before its tab's fetch starts. That fetch takes the flag and
     * clears it (GetPostsTask.replace), so only its results replace the list instead of being
     * appended to it.
     */
    private boolean refresh = false;

    /**
     * Lazy loader for tab i: it fetches page 1 only while that tab's list is still empty, so
     * switching back to a loaded tab sends no request. Any other value of i does nothing.
     */
    private void getPostInfos(int i) {
        if (i == 0) {
            if (postInfosnew.size() == 0)
                getInfo(i, 1, postInfosnew);
        } else if (i == 1) {
            if (postInfoshot.size() == 0)
                getInfo(i, 1, postInfoshot);
        } else if (i == 2) {
            if (postInfoall.size() == 0)
                getInfo(i, 1, postInfoall);
        }

    }

    /**
     * Maps the tab to request arguments: tab 0 sends flag NEW, tab 1 sends HOT, and tab 2 sends a
     * null flag with the current user's id; the user id is empty for the other tabs. The study
     * forum sends five arguments and the market forum sends eight. doInBackground forwards them by
     * index, so both places must change together.
     */
    private void getInfo(int type, int page, ArrayList<PostInfo> infos) {
        String flag = null;
        String myUserId = "";
        if (type == 0) {
            flag = "NEW";
        } else if (type == 1) {
            flag = "HOT";
        } else if (type == 2) {
            // "我的" tab: filter by the current user
            myUserId = Cookie.returnUserId;
        }
        Log.e("se222222222222arh", "searh");


        if (getString(R.string.forum_study).equalsIgnoreCase(forumNameStr)) {
            Log.e("se33333333arh", "searh");

            // 学习吧
            new GetPostsTask(listViews[type], infos, pageListAdapters[type]).execute(flag, "", page + "",
                    pageSize + "", myUserId);
        } else if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
            Log.e("se444444arh", "searh");

            new GetPostsTask(listViews[type], infos, pageListAdapters[type]).execute(flag, "", forumNameStr, "", "",
                    page + "", pageSize + "", myUserId);

        }
    }

    @Override
    protected void initLayout() {
        // 设置标题栏
        TextView txt = (TextView) findViewById(R.id.txtTitle);
        txt.setText(forumNameStr);
        Button bt_rightBtn = (Button) findViewById(R.id.btn_right);
        bt_rightBtn.setText(R.string.post_message);

        // Builds one list view and adapter per tab. The same index ties list view, adapter and
        // backing list together, and getInfo relies on that index.
        for (int i = 0; i < listViews.length; i++) {
            listViews[i] = (MainMarketListView) View.inflate(this, R.layout.listview_mainmarket, null);
            if (i == 0) {
                pageListAdapters[i] = new MarketPageListAdapter(this, postInfosnew, forumNameStr);
            } else if (i == 1) {
                pageListAdapters[i] = new MarketPageListAdapter(this, postInfoshot, forumNameStr);
            } else if (i == 2) {
                pageListAdapters[i] = new MarketPageListAdapter(this, postInfoall, forumNameStr);
            }
            // Each tab starts at page 1 of totalPage pages.
            listViews[i].setLoadInfo(1, totalPage, pageSize);
            listViews[i].setOnRefreshListener(new MainMarketListView.OnRefreshListener() {

                @Override
                public void onRefresh(boolean isLoadMoreData) {
                    // The tab is read from the pager at refresh time, so a refresh acts on
                    // whichever tab is showing.
                    int i = pager.getCurrentItem();
                    if (isLoadMoreData) {
                        if (i == 0) {
                            // Every page loaded so far is full: a short page ends paging (see
                            // GetPostsTask), so 20 items with pageSize 10 give page 3.
                            int page = postInfosnew.size() / pageSize + 1;
                            getInfo(i, page, postInfosnew);
                        } else if (i == 1) {
                            int page = postInfoshot.size() / pageSize + 1;
                            getInfo(i, page, postInfoshot);
                        } else if (i == 2) {
                            int page = postInfoall.size() / pageSize + 1;
                            getInfo(i, page, postInfoall);
                        }
                    } else {
                        // Pull-to-refresh resets the tab's paging to page 1 and sets refresh, so
                        // the page-1 fetch that follows replaces the list rather than appending to
                        // it.
                        refresh = true;
                        listViews[i].setLoadInfo(1, totalPage, pageSize);
                        if (i == 0) {
                            getInfo(i, 1, postInfosnew);
                        } else if (i == 1) {
                            getInfo(i, 1, postInfoshot);
                        } else if (i == 2) {
                            getInfo(i, 1, postInfoall);
                        }
                    }
                }
            });
            listViews[i].setAdapter(pageListAdapters[i]);
        }

        // The pager receives the same listViews array, so page position n shows tab n.
        pager = (ViewPager) findViewById(R.id.vp);
        pager.setAdapter(new MarketPageAdapter(listViews));
        pager.setOnPageChangeListener(new PageChangeListen());

        // Checking a radio button moves the pager through onCheckedChanged.
        rb_new = (RadioButton) findViewById(R.id.tab_new);
        rb_new.setOnCheckedChangeListener(this);
        rb_hot = (RadioButton) findViewById(R.id.tab_hot);
        rb_hot.setOnCheckedChangeListener(this);
        rb_all = (RadioButton) findViewById(R.id.tab_all);
        rb_all.setOnCheckedChangeListener(this);

    }

    @Override
    protected void initData() {
        // 接收版块名称
        Intent intent = getIntent();
        forumNameStr = intent.getStringExtra("forumName");
        Log.e("forumNameStr", "forumNameStr-----" + forumNameStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful post, tab 0 is emptied so that getPostInfos refetches page 1, with
        // the progress dialog, and the new post can appear. The other tabs keep their lists.
        if (requestCode == ID_POST && resultCode == RESULT_OK) {
            // 刷新界面
            postInfosnew.clear();
            getPostInfos(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ITEM_LOGOUT, Menu.NONE, "注销");
        menu.add(Menu.NONE, ITEM_CLEAR_CACHE, 1, "清除缓存");
        menu.add(Menu.NONE, ITEM_UPLOAD_HEAD, 2, "上传头像");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ITEM_LOGOUT) {
            // 清空
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor et = sp.edit();
            // The stored credentials are blanked rather than removed. commit writes synchronously,
            // before the login screen starts.
            et.putString("userId", "");
            et.putString("pwd", "");
            et.putString("uReturnId", "");
            et.commit();

            // 回到登陆界面
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            // 关闭所有activity
            ExitApplication.getInstance().exit();
        } else if (item.getItemId() == ITEM_CLEAR_CACHE) {
            // 清除缓存
            String dir = Constants.FILE_SAVEDIR;
            FileUtil.DeleteFile(dir);
        } else if (item.getItemId() == ITEM_UPLOAD_HEAD) {
            Intent headPhotoIntent = new Intent(this, UploadHeadPhotoActivity.class);
            startActivity(headPhotoIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            // 搜索
            case R.id.et_search:
                intent = new Intent(this, Search1Activity.class);
                intent.putExtra("forumName", forumNameStr);
                startActivity(intent);
                break;
            case R.id.btn_right:
                // 发起
                if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
                    intent = new Intent(this, PostProductActivity.class);
                    intent.putExtra("forumNameStr", forumNameStr);
                    startActivityForResult(intent, ID_POST);
                } else if (getString(R.string.forum_study).equalsIgnoreCase(forumNameStr)) {
                    intent = new Intent(this, PostStudyActivity.class);
                    intent.putExtra("forumNameStr", forumNameStr);
                    startActivityForResult(intent, ID_POST);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts. Because PageChangeListen checks the button for the
        // selected page, this can call setCurrentItem for the page already showing.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.tab_new:
                    pager.setCurrentItem(0, true);
                    break;
                case R.id.tab_hot:
                    pager.setCurrentItem(1, true);
                    break;
                case R.id.tab_all:
                    pager.setCurrentItem(2, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches one page in the background and merges it into the tab's list on the UI thread. A
     * null result comes from no network, an unrecognised forum name, or a null from MarketHelper,
     * and each of these is shown as a network error.
     */
    private class GetPostsTask extends AsyncTask<String, Void, ArrayList<PostInfo>> {
        private ProgressDialog pDialog;
        private boolean netOk;
        private ArrayList<PostInfo> postInfos;
        MarketPageListAdapter pAdapter;
        MainMarketListView listView;
        // This fetch's own copy of the refresh flag, taken when it starts.
        private final boolean replace = refresh;

        public GetPostsTask(MainMarketListView listView, ArrayList<PostInfo> postInfos, MarketPageListAdapter pAdapter) {
            super();
            this.postInfos = postInfos;
            this.pAdapter = pAdapter;
            this.listView = listView;
            // Cleared at once, so a fetch on another tab starting meanwhile appends to its list.
            refresh = false;
        }

        @Override
        protected void onPreExecute() {

            // The blocking dialog appears only for a tab's first load, when its list is empty.
            // Refresh and load-more rely on the list view's own indicators.
            if (postInfos.size() == 0) {
                pDialog = new ProgressDialog(MarketMainActivity.this);
                pDialog.setCancelable(true);
                pDialog.show();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PostInfo> result) {
            // 取消加载框
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            if (result == null) {
                // 失败提示
                Toast.makeText(MarketMainActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
            } else {
                // For a non-empty page, the old items are dropped first when replace is set; then
                // the page is appended and the adapter is notified. Example: with pageSize 10, a
                // 7-item page is short, so paging is closed for this tab.
                if (result.size() > 0) {
                    if (replace) {
                        postInfos.clear();
                    }
                    for (PostInfo pInfo : result) {
                        postInfos.add(pInfo);
                    }
                    pAdapter.notifyDataSetChanged();
                    listView.setLoadViewGone();
                    totalPage = totalPage + 1;
                    if (result.size() < pageSize) {
                        // A short page is the last one, as an empty page is below.
                        listView.setLoadInfo(totalPage, totalPage, pageSize);
                    }
                } else if (result.size() == 0) {
                    // An empty page also closes paging, for example when load-more asks for page 3
                    // after exactly 20 items.
                    listView.setLoadInfo(totalPage, totalPage, pageSize);
                } else {
                    Toast.makeText(MarketMainActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
                }
            }

            // Both indicators are hidden on every outcome, including failure.
            listView.setRefreshViewGone();
            listView.setLoadViewGone();
        }

        @Override
        protected ArrayList<PostInfo> doInBackground(String... params) {
            // Checked on the worker thread before any request is made. Without a network the task
            // returns null.
            netOk = NetHelper.networkIsAvailable(MarketMainActivity.this);
            if (netOk) {
                // 去服务器端获取数据
                if (getString(R.string.forum_study).equalsIgnoreCase(forumNameStr)) {
                    // 学习吧
                    return MarketHelper.getStudyInfoList(params[0], params[1], params[2], params[3], params[4]);
                } else if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
                    // 市场
                    return MarketHelper.getMarketInfoList(params[0], params[1], params[2], params[3], params[4],
                            params[5], params[6], params[7]);
                }

            }
            return null;
        }

    }

    /**
     * Keeps the radio buttons in step with swipes and loads the selected tab lazily. It sets
     * ProductDetailActivity.myproduct to true only on tab 2 (mine) and to false on the other two.
     */
    private final class PageChangeListen implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    ProductDetailActivity.myproduct = false;
                    rb_new.setChecked(true);
                    getPostInfos(0);
                    break;
                case 1:
                    ProductDetailActivity.myproduct = false;
                    rb_hot.setChecked(true);
                    getPostInfos(1);
                    break;
                case 2:
                    ProductDetailActivity.myproduct = true;
                    rb_all.setChecked(true);
                    getPostInfos(2);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
