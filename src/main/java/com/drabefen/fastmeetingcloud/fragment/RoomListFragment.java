/*
 * Shows meeting rooms in a two-page pager: a can-join list for every user, and a my-created list
 * that is added only when the current user's level is "1" or "2". On each resume the fragment
 * requests the can-join list and the user info, and the user-info reply decides whether to add the
 * second page, fetch the created rooms, check expiring products and reveal the activity's create
 * button. The list, user-info and product callbacks parse JSON with Gson and post a message to
 * UIHandler. UIHandler merges rooms into RoomListManager or MyRoomListManager, refreshes the
 * adapters, and resets the swipe spinner, header, footer and loading flag. Scrolling to the bottom
 * grows a list's page size by 15 and requests it again, and the search box either filters created
 * rooms locally or queries the server.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the search box's search and clear callbacks. The scroll listeners, HTTP callbacks and
 * UIHandler all share this fragment's view fields, page sizes and loading flags.
 */
public class RoomListFragment extends BaseRoomListFragment implements SearchCallBack,
        ClearCallBack {
    private static final String TAG = "RoomListFragment";

    /**
     * Message codes understood by UIHandler. Code 2001 is also sent directly by the callbacks and
     * only shows a network-error toast.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1;
    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2;
    private static final int HANDLER_MSG_MY_ROOM_LIST = 3;
    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4;
    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5;

    private LinearLayout llNoMeeting;
    private LinearLayout llMyRoomNoMeeting;
    private ListView lvRoomList;
    private ListView lvMyRoomList;
    private RoomListListViewAdapter lvRoomListAdapter;
    private RoomListListViewAdapter lvMyRoomListAdapter;
    private SearchView roomSearchView;
    private TabLayout tlRoomTitle;
    private ViewPager vpRoomList;
    private SwipeRefreshLayout refreshRoomListLayout;
    private SwipeRefreshLayout refreshMyRoomListLayout;
    private View canJoinFooterView;
    private View canJoinHeaderView;
    private View myCreateHeaderView;
    private View myCreateFooterView;
    private View myCreateRoomView;
    private TextView tvCanJoinLoading;
    private TextView tvMyCreateLoading;
    private RoomListViewPagerAdapter vpRoomListAdapter;
    /**
     * Pager pages and their tab titles. views starts with only the can-join page and gains the
     * created-rooms page in addMyCreateRoomView, while titles holds both titles from the start.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private List<MeetingRoomInfo> searchList = new ArrayList<>();
    private ProductExpireDialog productExpireDialog;
    private UIHandler handler = new UIHandler(this);
    /**
     * Page sizes sent with each list request. Each load-more adds 15, so the can-join list asks
     * for 15, then 30, then 45 rooms, and the created list asks for 30, then 45. Nothing resets
     * them, so a pull-to-refresh fetches the enlarged page.
     */
    private int myCreatePageSize = 30;
    private int canJoinPageSize = 15;
    /**
     * Each flag is set while a load-more request for its list is in flight, so repeated idle
     * events at the bottom do not send overlapping requests. UIHandler clears the flag on success,
     * and clears both flags on failure.
     */
    private boolean isLoadMyRoom = false;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room_list, null);
        tlRoomTitle = rootView.findViewById(R.id.tl_room_title);
        vpRoomList = rootView.findViewById(R.id.vp_room_list);
        roomSearchView = rootView.findViewById(R.id.sv_room_search);
        // Both pages inflate the same room_list_2 layout, so every widget is looked up under its
        // own page root to tell the two copies apart.
        View canJoinRoomView = inflater.inflate(R.layout.room_list_2, null);
        myCreateRoomView = inflater.inflate(R.layout.room_list_2, null);
        // Only the can-join page goes into the pager here. A second title already exists, but its
        // page is added later, once the user level allows it.
        views.add(canJoinRoomView);
        titles.add(getActivity().getString(R.string.canJoin));
        titles.add(getActivity().getString(R.string.myCreate));
        vpRoomListAdapter = new RoomListViewPagerAdapter(views, titles);
        vpRoomList.setAdapter(vpRoomListAdapter);
        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);
        // The tab indicator stays transparent while only one page exists; addMyCreateRoomView
        // gives it a visible colour.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        tlRoomTitle.setupWithViewPager(vpRoomList);
        lvRoomList = canJoinRoomView.findViewById(R.id.lv_room_list);
        lvMyRoomList = myCreateRoomView.findViewById(R.id.lv_room_list);
        refreshRoomListLayout = canJoinRoomView.findViewById(R.id.srl_room_list);
        refreshRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        refreshRoomListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRoomList();
                // Pull-to-refresh asks for the list again at the current page size. It hides the
                // load-more footer by giving it a negative top padding equal to its own height.
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
        });
        refreshMyRoomListLayout = myCreateRoomView.findViewById(R.id.srl_room_list);
        refreshMyRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        refreshMyRoomListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyRoomList();
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
        });
        llNoMeeting = canJoinRoomView.findViewById(R.id.ll_no_meeting);
        llMyRoomNoMeeting = myCreateRoomView.findViewById(R.id.ll_no_meeting);

        lvRoomList.setOnScrollListener(canJoinScrollListener);
        lvRoomList.setOnItemClickListener(new RoomListItemOnclick());
        lvMyRoomList.setOnScrollListener(myCreateScrollListener);
        lvMyRoomList.setOnItemClickListener(new RoomListItemOnclick());
        // The header row reuses the footer layout, with its loading text hidden at first;
        // onHiddenChanged shows it on the created list during a reload. Headers and footers are
        // added as not selectable, so tapping them does not count as a room click.
        View canJoinHeaderRow = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        canJoinHeaderView = canJoinHeaderRow.findViewById(R.id.tv_loading);
        canJoinHeaderView.setVisibility(View.GONE);
        lvRoomList.addHeaderView(canJoinHeaderRow, null, false);
        canJoinFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        canJoinFooterView.setOnClickListener(null);
        tvCanJoinLoading = canJoinFooterView.findViewById(R.id.tv_loading);
        lvRoomList.addFooterView(canJoinFooterView, null, false);

        View myCreateHeaderRow = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        myCreateHeaderView = myCreateHeaderRow.findViewById(R.id.tv_loading);
        myCreateHeaderView.setVisibility(View.GONE);
        lvMyRoomList.addHeaderView(myCreateHeaderRow, null, false);
        myCreateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        myCreateFooterView.setOnClickListener(null);
        tvMyCreateLoading = myCreateFooterView.findViewById(R.id.tv_loading);
        lvMyRoomList.addFooterView(myCreateFooterView, null, false);

        // Each adapter starts from its shared manager list, so rooms loaded earlier show before
        // the first reply arrives.
        lvRoomListAdapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        lvRoomList.setAdapter(lvRoomListAdapter);
        lvRoomListAdapter.notifyDataSetChanged();
        lvMyRoomListAdapter = new RoomListListViewAdapter(getActivity(), MyRoomListManager.getRoomList(), true);
        lvMyRoomList.setAdapter(lvMyRoomListAdapter);
        lvMyRoomListAdapter.notifyDataSetChanged();
        initData();
        return rootView;
    }

    private void initData() {
        productExpireDialog = new ProductExpireDialog(getActivity());
        roomSearchView.setOnClickSearch(this);
        roomSearchView.setOnClearSearch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        requestRoomList();
        requestCurrentUserInfo();
        checkGcAndCrashLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the can-join list reloads. The created list reloads as
        // well only if its page was added (more than one pager page), and its header loading text
        // shows until the reply comes.
        if (!hidden) {
            requestRoomList();
            if (vpRoomListAdapter != null && vpRoomListAdapter.getCount() > 1) {
                myCreateHeaderView.setVisibility(View.VISIBLE);
                requestMyRoomList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the lists that back the pager adapter.
        titles.clear();
        views.clear();
    }

    /**
     * 请求会议室列表
     */
    private void requestRoomList() {
        // A null search term asks for the unfiltered list, limited to canJoinPageSize rooms; the
        // reply is handled by roomListCallback.
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getRoomListRequest(roomListCallback, null, canJoinPageSize);
    }

    /**
     * 当前用户信息
     */
    private void requestCurrentUserInfo() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
    }

    /**
     * 过期产品
     */
    private void expiredProductsRemind() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.requestExpiredProductRemind(expiredProductsCallback);
    }

    /**
     * 请求我创建的会议（我创建的会议室列表）
     */
    private void requestMyRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
    }

    /**
     * 无会议提示
     */
    private void noMeetingRoom(LinearLayout mLinearLayout) {
        // Chooses the list by which placeholder was passed in: llNoMeeting means the can-join
        // list, and any other layout means the created list. INVISIBLE keeps the placeholder's
        // space in the layout.
        List<MeetingRoomInfo> list = (mLinearLayout == llNoMeeting) ? RoomListManager.getRoomList()
                : MyRoomListManager.getRoomList();
        if (list.size() > 0) {
            mLinearLayout.setVisibility(View.INVISIBLE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAciton() {
        // The selected tab's list is reloaded. An empty query on the can-join list drops the
        // search filter.
        if (tlRoomTitle.getSelectedTabPosition() == 1) {
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
        } else {
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.getRoomListRequest(roomListCallback, "", canJoinPageSize);
        }
    }

    @Override
    public void searchAciton(String search) {
        // The clear icon shows only while the query is non-empty.
        if (search.isEmpty()) {
            roomSearchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            roomSearchView.setIvClearVisiable(View.VISIBLE);
        }
        // Created rooms are filtered locally from the cached list. Every other case sends the
        // query to the server with a page size of 100, and the reply is loaded through
        // roomListCallback like a normal load.
        if (tlRoomTitle.getChildCount() > 0) {
            if (tlRoomTitle.getSelectedTabPosition() == 1) {
                // Example: the query "AB" becomes "ab", and a room is kept when the pinyin of its
                // name, or the name itself, contains "ab". A missing name becomes "". Every string
                // contains the empty query, so clearing the text keeps every room.
                String lowerSearch = search.toLowerCase(Locale.getDefault());
                List<MeetingRoomInfo> roomList = MyRoomListManager.getRoomList();
                int size = roomList.size();
                List<MeetingRoomInfo> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    MeetingRoomInfo meetingRoomInfo = roomList.get(i);
                    String roomName = meetingRoomInfo.getRoomName();
                    if (TextUtils.isEmpty(roomName)) {
                        roomName = "";
                    }
                    if (StringUtils.getPingYin(roomName).contains(lowerSearch) ||
                            roomName.contains(lowerSearch)) {
                        list.add(meetingRoomInfo);
                    }
                }
                // The filtered copy goes only to the adapter, so MyRoomListManager's list stays
                // the source for the next search.
                lvMyRoomListAdapter.updateData(list);
                lvMyRoomListAdapter.notifyDataSetChanged();
            } else {
                HttpRequest httpRequest = new HttpRequest(getActivity());
                httpRequest.getRoomListRequest(roomListCallback, search, 100);
            }
        } else {
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.getRoomListRequest(roomListCallback, search, 100);
        }
    }

    /**
     * Runs on the handler after the user info has been stored. It returns quietly when no user or
     * no level is known.
     */
    private void dealCurrentUserInfo() {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }
        String userLevel = currentUserInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }
        // Levels "1" and "2" unlock the created-rooms tab, its list, the expiring-product check
        // and the create button. Any other level hides the tab row.
        if (userLevel.equals("2") || userLevel.equals("1")) {
            tlRoomTitle.setVisibility(View.VISIBLE);
            addMyCreateRoomView();
            requestMyRoomList();
            expiredProductsRemind();
            changeActivityUi();
        } else {
            tlRoomTitle.setVisibility(View.GONE);
        }
    }

    /**
     * dealCurrentUserInfo runs after every user-info reply, which comes on every resume. The
     * identity scan keeps the created page from being added to the pager twice.
     */
    private void addMyCreateRoomView() {
        boolean isCheckViewContains = false;
        for (View view : views) {
            if (view == myCreateRoomView) {
                isCheckViewContains = true;
                break;
            }
        }
        if (isCheckViewContains) {
            return;
        }
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.tabLineColorBlueLight));
        views.add(myCreateRoomView);
        vpRoomListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the expiry dialog only when a product with non-empty remind text has been stored.
     */
    private void showProductExpriresDialog() {
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }
        String remindInfo = productInfo.getRemindInfo();
        if (TextUtils.isEmpty(remindInfo)) {
            return;
        }
        productExpireDialog.setContent(remindInfo);
        productExpireDialog.show();
    }

    private void changeActivityUi() {
        // The cast requires the fragment to be hosted by RoomListActivity; any other host throws
        // ClassCastException.
        RoomListActivity activity = (RoomListActivity) getActivity();
        activity.getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only requestCode 1 is handled. Result 8449 leaves the room list through
        // exitRoomList(false), and result 2001 shows the network-error toast; other results are
        // only logged.
        if (requestCode == 1 && resultCode == 8449) {
            RoomListActivity activity = (RoomListActivity) getActivity();
            activity.exitRoomList(false);
        } else if (requestCode == 1 && resultCode == 2001) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        }
    }

    /**
     * Drives load-more for the can-join list. enableLoading records whether the last row was
     * visible during the most recent scroll event.
     */
    private ListView.OnScrollListener canJoinScrollListener = new AbsListView.OnScrollListener() {
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A load starts only when scrolling stops at the bottom and no load is running. The
            // footer shows the loading text, the page grows by 15 and the whole list is requested
            // again.
            if ((scrollState == SCROLL_STATE_IDLE) && enableLoading && !isLoading) {
                isLoading = true;
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loading));
                canJoinPageSize += 15;

                requestRoomList();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == SCROLL_STATE_IDLE) {
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The header and footer rows count in totalItemCount. For example, if the first
            // visible row is 10, 7 rows are visible and there are 17 rows in total, then 10 + 7 =
            // 17 and the bottom has been reached.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };

    /**
     * Same load-more logic for the created list, guarded by isLoadMyRoom and growing
     * myCreatePageSize.
     */
    private ListView.OnScrollListener myCreateScrollListener = new AbsListView.OnScrollListener() {
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if ((scrollState == SCROLL_STATE_IDLE) && enableLoading && !isLoadMyRoom) {
                isLoadMyRoom = true;
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loading));
                myCreatePageSize += 15;

                requestMyRoomList();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == SCROLL_STATE_IDLE) {
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };

    /**
     * Parses a room list and passes it straight to the can-join adapter, keeping a non-null copy
     * in searchList. An empty body leaves the list unchanged, and read errors are only printed.
     */
    private HttpCallback roomListSearchCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(result, RoomListJson.class);
                searchList = roomListJson.getRoomList();
                lvRoomListAdapter.updateData(searchList);
                lvRoomListAdapter.notifyDataSetChanged();
                if (searchList == null) {
                    searchList = new ArrayList<>();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            Logger.info(TAG, "fail() errorCode=" + errorCode);
        }
    };

    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + result);
                Gson gson = new Gson();
                // Gson returns null for an empty body, and UIHandler then treats the reply as
                // having no new rooms. Any read or parse exception is reported like a transport
                // failure, so the spinner and loading flag still get reset.
                RoomListJson roomListJson = gson.fromJson(result, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_REFRESH_ROOM_LIST;
                msg.obj = roomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, result);
                Gson gson = new Gson();
                // The reply wraps the user in a nested object, and that inner object becomes the
                // global user. It is stored before the message is sent because dealCurrentUserInfo
                // reads it from GlobalData. A missing inner object or any parse error ends in
                // message 2001, the network-error toast.
                CurrentUserInfo currentUserInfo = gson.fromJson(result, CurrentUserInfo.class);
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);

                // Saves the user's name, id and level through XmlUtil after the handler has been
                // signalled.
                XmlUtil.saveUserName(getActivity(), userInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), userInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), userInfo.getUserLevel());
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2001);
        }
    };

    private HttpCallback expiredProductsCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                // An empty body is ignored without a toast. A body that parses to null, or fails
                // to read, shows the network-error toast.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Gson gson = new Gson();
                ProductInfo productInfo = gson.fromJson(result, ProductInfo.class);
                if (productInfo == null) {
                    handler.sendEmptyMessage(2001);
                    return;
                }
                // The product is stored globally first, because showProductExpriresDialog reads it
                // from GlobalData when the message is handled.
                GlobalData.setProductInfo(productInfo);
                handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
            } catch (IOException e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2001);
        }
    };

    /**
     * Same flow as roomListCallback, but the parsed list goes to the created-rooms message;
     * failures share the list-failure message.
     */
    private HttpCallback myRoomListCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(result, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_MY_ROOM_LIST;
                msg.obj = roomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    @Override
    protected boolean isUserLoginNormal() {
        // Login counts as normal only while GlobalData holds HTTP login info.
        return GlobalData.getHttpLoginInfo() != null;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. A message is dropped once
     * the fragment is gone or detached from its activity, because every branch needs the activity
     * or its views.
     */
    private static class UIHandler extends Handler {
        private WeakReference<RoomListFragment> weakReference;

        public UIHandler(RoomListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomListFragment fragment = weakReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            if (msg.what == HANDLER_MSG_REFRESH_ROOM_LIST) {
                RoomListJson mRoomListJson = (RoomListJson) msg.obj;
                if (mRoomListJson != null) {
                    // New rooms are merged into the shared manager, and then the adapter is
                    // pointed at the manager's full list.
                    RoomListManager.addAll(mRoomListJson.getRoomList());
                }
                fragment.lvRoomListAdapter.updateData(RoomListManager.getRoomList());
                fragment.lvRoomListAdapter.notifyDataSetChanged();
                fragment.noMeetingRoom(fragment.llNoMeeting);
                fragment.refreshRoomListLayout.setRefreshing(false);
                fragment.canJoinHeaderView.setVisibility(View.GONE);
                // The footer's height is 0 until it has been laid out, so its padding changes only
                // once it has a real height to hide.
                if (fragment.canJoinFooterView.getHeight() > 0) {
                    fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                }
                // Clearing the flag lets the next idle event at the bottom start another load.
                fragment.isLoading = false;
            } else if (msg.what == HANDLER_MSG_CURRENT_USER_INFO) {
                fragment.dealCurrentUserInfo();
            } else if (msg.what == HANDLER_MSG_MY_ROOM_LIST) {
                RoomListJson mRoomListJson = (RoomListJson) msg.obj;
                if (mRoomListJson != null) {
                    MyRoomListManager.addAll(mRoomListJson.getRoomList());
                }
                fragment.lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                fragment.lvMyRoomListAdapter.notifyDataSetChanged();
                fragment.noMeetingRoom(fragment.llMyRoomNoMeeting);
                fragment.refreshMyRoomListLayout.setRefreshing(false);
                fragment.myCreateHeaderView.setVisibility(View.GONE);
                if (fragment.myCreateFooterView.getHeight() > 0) {
                    fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView.getHeight(), 0, 0);
                }
                fragment.isLoadMyRoom = false;
            } else if (msg.what == HANDLER_MSG_PRODUCT_EXPRIRES) {
                fragment.showProductExpriresDialog();
            } else if (msg.what == HANDLER_MSG_REQUEST_ROOM_LIST_FAIL) {
                fragment.refreshRoomListLayout.setRefreshing(false);
                fragment.refreshMyRoomListLayout.setRefreshing(false);
                fragment.canJoinHeaderView.setVisibility(View.GONE);
                fragment.myCreateHeaderView.setVisibility(View.GONE);
                if (fragment.canJoinFooterView.getHeight() > 0) {
                    fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                }
                if (fragment.myCreateFooterView.getHeight() > 0) {
                    fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView.getHeight(), 0, 0);
                }
                fragment.isLoading = false;
                fragment.isLoadMyRoom = false;
                ToastUtils.shortToast(fragment.getActivity().getString(R.string.netError));
            } else if (msg.what == 2001) {
                ToastUtils.shortToast(fragment.getActivity().getString(R.string.netError));
            }
        }
    }

}
