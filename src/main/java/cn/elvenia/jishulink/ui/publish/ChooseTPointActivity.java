/*
 * Implements the last step of publishing a post, where the user picks up to five topic tags and
 * then submits. The request and image paths come from the launching intent, and the post body is
 * sent to the server to get suggested keywords. Tags enter mChosePoint in three ways: by picking a
 * search result, by creating one from the typed text, or by tapping a suggestion. The flow-layout
 * adapter shows that list and is told to refresh after each change. Submitting compresses the
 * images, copies the chosen tag ids into the request, uploads it, then opens a result screen and
 * closes the earlier publish screens.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.params.PostReq;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.publish.vh.SearchTagDataHolder;
import cn.elvenia.jishulink.ui.usermessagepage.ChooseChannelActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

/**
 * Keeps tag state in two lists: tags removed from the chosen set move into mRelativePoints instead
 * of being discarded.
 */
public class ChooseTPointActivity extends BaseActivity {
    private EditText mEtSearch;
    private RecyclerView mRcvSearch;
    private ScrollView mSlChose;
    private TagFlowLayout mTagChose;
    /**
     * Last text read from the search box; it starts empty and is re-read before each use.
     */
    private String mSearchKey = "";
    private BaseSimpleAdapter<SearchTagDataHolder> mSearchAdapter;
    private TPointAdapter mChoseAdapter;
    /**
     * Chosen tags. Each path that adds a tag first checks that fewer than five are held. The list
     * is passed to TPointAdapter, and notifyDataChanged follows each change.
     */
    private List<Tpoint> mChosePoint = new ArrayList<>();
    private TextView ivAddPoint;
    /**
     * Receives tags removed from the chosen set, and is replaced wholesale by handleRelatives.
     */
    private List<Tpoint> mRelativePoints = new ArrayList<>();

    /**
     * Last tag picked from the search results; doSearchRelative reads its id, so it must be set
     * before that call.
     */
    private Tpoint mPoint;
    /**
     * Cleared on every edit; doSearchTag shows the no-results toast only while this is true.
     */
    private boolean mSearchByClick = false;
    private TextView tvNotify;
    /**
     * Intent extra keys under which intentFor stores the request, the image list and the post
     * type.
     */
    public static final String POST_REQ_BODY = "POST_REQ_BODY";
    public static final String POST_IMG = "POST_IMG";
    public static final String POST_TYPE = "POST_TYPE";
    /**
     * Request from the previous screen; when it is null, both the keyword fetch and posting are
     * skipped.
     */
    private PostReq mReq;
    private RecyclerView rvRecommend;
    /**
     * Image paths that are compressed and attached as multipart parts on submit.
     */
    private ArrayList<String> mPics;
    private RecommendAdapter recommendAdapter;

    public static Intent intentFor(Context context, PostReq req, ArrayList<String> list, String postType) {
        return new Intent(context, ChooseTPointActivity.class)
                .putExtra(POST_TYPE, postType)
                .putExtra(POST_REQ_BODY, req)
                .putExtra(POST_IMG, list);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set; the view setup below does not depend on them.
        mReq = (PostReq) getIntent().getSerializableExtra(POST_REQ_BODY);
        mPics = getIntent().getStringArrayListExtra(POST_IMG);
        setContentView(R.layout.activity_chose_tags);
        // Must run before initViews and initListeners, which dereference the view fields it
        // assigns.
        findViews();
        initViews();
        initListeners();
        // Without a request there is no body text to derive suggestions from, so the recommend
        // list stays empty.
        if (mReq == null) return;
        getRecommendList(mReq.bodyText);
    }

    private void initListeners() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit counts as typed input rather than an explicit search.
                mSearchByClick = false;
                mSearchKey = Systems.getTxt(mEtSearch);
                // An empty box hides the results and greys out and disables the add button.
                // Otherwise every change triggers a new search and enables the button.
                if (Strings.isEmpty(mSearchKey)) {
                    changeVisible(false);
                    ivAddPoint.setClickable(false);
                    ivAddPoint.setTextColor(getColor(R.color.gray_99));
                } else {
                    doSearchTag();
                    ivAddPoint.setTextColor(getColor(R.color.blue_dd));
                    ivAddPoint.setClickable(true);
                }
            }
        });

        mTagChose.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a chosen tag removes it; toggleTPoint then moves it into the relative
                // list.
                toggleTPoint(position, mChosePoint, mRelativePoints);
                return true;
            }
        });

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPost();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Creates a new tag on the server from the typed text. With five tags already chosen, it
        // only hides the results and shows the limit toast.
        ivAddPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchKey = Systems.getTxt(mEtSearch);
                if (!TextUtils.isEmpty(mSearchKey)) {
                    if (mChosePoint.size() < 5) {
                        addMyTPoint(mSearchKey);
                    } else {
                        changeVisible(false);
                        ToastInstance.ShowText("最多只能选择五个标签");
                    }
                }
            }
        });

    }

    /**
     * The server answers with the new tag's id, and the tag is assembled locally from that id and
     * the given name. addPoint compares ids, so an id that is already chosen is not added twice.
     */
    private void addMyTPoint(final String name) {
        RetrofitUtil.getApi().addTPoint(JslApplicationLike.me().getUserId(), name)
                .compose(new ObjTransform<String>(this))
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String str) {
                        Tpoint tpoint = new Tpoint();
                        tpoint.name = name;
                        tpoint.tPointId = str;
                        changeVisible(false);
                        addPoint(tpoint, mChosePoint);
                        mChoseAdapter.notifyDataChanged();
                        // Clearing the text fires afterTextChanged with an empty key, which also
                        // hides the results and disables the add button.
                        mEtSearch.setText("");
                        Systems.hideKeyboard(ChooseTPointActivity.this);
                        mEtSearch.clearFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Returns before showing the waiting dialog when there is no request. The upload runs only
     * after ImgUtil has compressed mPics.
     */
    private void doPost() {
        if (mReq == null) return;
        DialogUtil.showWaittingDialog(this);
        ImgUtil.compressAndAction(mPics, new Action0() {
            @Override
            public void call() {
                RetrofitUtil.getApi()
                        .postAPost(getPartMap(), JslUtils.getImageBody(mPics, "img"))
                        .compose(new ObjTransform<String>(ChooseTPointActivity.this))
                        .subscribe(new HttpObserver<String>() {
                            @Override
                            public void onNext(String postId) {
                                super.onNext(postId);
                                ToastInstance.ShowText("发布成功");
                                // Finishing first still lets the following startActivity calls
                                // open the next screen.
                                finish();
                                if (mReq.postType.equals("QA")) {
                                    ArrayList<String> strings = new ArrayList<>();
                                    // The ids written by getPartMap are copied into an ArrayList
                                    // so they can be passed to the QA success screen.
                                    strings.addAll(mReq.tpoints);
                                    startActivity(QaSuccessActivity.instance(ChooseTPointActivity.this, mReq.subject, mReq.coins, strings, postId));
                                } else {
                                    startActivity(PostDetailActivity.intentFor(ChooseTPointActivity.this, postId, "ARTICLE"));
                                }
                                // Closes the earlier publish screens so that Back does not return
                                // to a post that has already been sent.
                                AppManager.finishActivity(NewPublishActivity.class);
                                AppManager.finishActivity(ChooseChannelActivity.class);
                            }
                        });
            }
        });
    }

    /**
     * Collects the tPointId of each non-null chosen tag in order. For example, chosen tags with
     * ids "1" and "7" give tpoints ["1", "7"]. The list is stored on mReq before the request parts
     * are built from it.
     */
    private Map<String, RequestBody> getPartMap() {
        List<String> points = new ArrayList<>(mChosePoint.size());
        for (Tpoint t : mChosePoint) {
            if (t != null)
                points.add(t.tPointId);
        }
        mReq.tpoints = points;
        return mReq.getReq();
    }

    /**
     * 添加或者删除某个点
     */
    private void toggleTPoint(int position, List<Tpoint> chosePoint, List<Tpoint> relativePoints) {
        // An out-of-range position or a null entry changes nothing, but the adapter is still
        // refreshed.
        if (position < chosePoint.size() && chosePoint.get(position) != null) {
            Tpoint remove = chosePoint.remove(position);
            // The removed tag goes through addPoint, so it is not duplicated in the relative list.
            addPoint(remove, relativePoints);
        }
        mChoseAdapter.notifyDataChanged();
    }

    /**
     * 追加一个点
     */
    private void addPoint(Tpoint tpoint, List<Tpoint> points) {
        // Appends only when no entry with the same tPointId exists; a null tag or list is ignored.
        if (tpoint != null && points != null) {
            boolean isNew = true;
            for (Tpoint t : points) {
                if (t != null && Strings.equals(t.tPointId, tpoint.tPointId)) {
                    isNew = false;
                    break;
                }
            }
            if (isNew)
                points.add(tpoint);
        }
        // The hint always reflects mChosePoint, even when the tag was added to another list: it is
        // visible only while nothing is chosen.
        if (mChosePoint != null && mChosePoint.size() > 0) {
            tvNotify.setVisibility(View.GONE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
        }
    }

    private void doSearchTag() {
        // Re-reads the box, because the text may have changed since the watcher fired.
        mSearchKey = Systems.getTxt(mEtSearch);
        if (Strings.isEmpty(mSearchKey)) {
            mSearchAdapter.clearDatas();
            mSearchAdapter.notifyDataSetChanged();
            return;
        }
        RetrofitUtil.getApi()
                .getTPoint(mSearchKey)
                .compose(new ObjTransform<List<Tpoint>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Tpoint>>() {
                    @Override
                    public void onNext(List<Tpoint> list) {
                        super.onNext(list);
                        // A non-empty result replaces the adapter contents, and each row gets its
                        // own pick action before the list is shown.
                        if (Collections.isNotEmpty(list)) {
                            mSearchAdapter.clearDatas();
                            for (Tpoint t : list) {
                                mSearchAdapter.addData(new SearchTagDataHolder(t, choseTpointAction()));
                            }
                            mSearchAdapter.notifyDataSetChanged();
                            changeVisible(true);
                        } else {
                            mSearchAdapter.clearDatas();
                            mSearchAdapter.notifyDataSetChanged();
                            if (mSearchByClick)
                                ToastInstance.ShowText("未搜索到数据");
                        }
                    }
                });
    }

    /**
     * Handler for picking a search row. It records the tag as mPoint and resets the search box
     * whether or not the five-tag limit allowed adding it.
     */
    private Action1<Tpoint> choseTpointAction() {
        return new Action1<Tpoint>() {
            @Override
            public void call(Tpoint t) {
                if (t != null) {
                    mPoint = t;
                    changeVisible(false);
                    if (mChosePoint.size() < 5) {
                        addPoint(t, mChosePoint);
                    } else {
                        ToastInstance.ShowText("最多只能选择五个标签");
                    }
                    // Clearing the text below also fires the watcher, which hides the results and
                    // disables the add button.
                    mChoseAdapter.notifyDataChanged();
                    mEtSearch.setText("");
                    Systems.hideKeyboard(ChooseTPointActivity.this);
                    mEtSearch.clearFocus();
                }

            }
        };
    }

    /**
     * Skips the request when relatives are already loaded and more than one tag is chosen. For
     * example, with relatives loaded and two tags chosen it returns at once, but with one tag
     * chosen it fetches again.
     */
    private void doSearchRelative() {
        if (Collections.isNotEmpty(mRelativePoints) && (mChosePoint != null && mChosePoint.size() > 1))
            return;
        String userId = JslApplicationLike.me().getUserId();
        RetrofitUtil.getApi()
                .getRelativeTPoint(mPoint.tPointId, "Connection", userId)
                .compose(new ObjTransform<Tpoint>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<Tpoint>() {
                    @Override
                    public void onNext(Tpoint tpoint) {
                        super.onNext(tpoint);
                        // Only a reply with a non-empty relatives list replaces the stored
                        // relatives.
                        if (tpoint != null && Collections.isNotEmpty(tpoint.relatives)) {
                            handleRelatives(tpoint.relatives);
                        }
                    }
                });
    }

    /**
     * Replaces, rather than merges, the current relative tags.
     */
    private void handleRelatives(List<Tpoint> items) {
        mRelativePoints.clear();
        mRelativePoints.addAll(items);
    }

    private void initViews() {
        mRcvSearch.setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new BaseSimpleAdapter<>(this);
        mRcvSearch.setAdapter(mSearchAdapter);
        mChoseAdapter = new TPointAdapter(this, mChosePoint, true);
        mTagChose.setAdapter(mChoseAdapter);
        // Search results stay hidden until doSearchTag finds matches.
        mRcvSearch.setVisibility(View.GONE);

        // Suggested keywords are laid out as left-aligned rows of chips.
        final FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(this);
        layoutManager2.setFlexDirection(FlexDirection.ROW);
        layoutManager2.setJustifyContent(JustifyContent.FLEX_START);
        rvRecommend.setLayoutManager(layoutManager2);
        // Nested scrolling and touch focus are turned off for the suggestion list.
        rvRecommend.setNestedScrollingEnabled(false);
        rvRecommend.setFocusableInTouchMode(false);
        recommendAdapter = new RecommendAdapter();
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mChosePoint.size() < 5) {
                    // The suggestion text becomes a new tag through addMyTPoint, which means a
                    // server round trip and a new id.
                    addMyTPoint(recommendAdapter.getItem(position));
                } else {
                    ToastInstance.ShowText("最多只能选择五个标签");
                }
            }
        });
        rvRecommend.setAdapter(recommendAdapter);
    }

    /**
     * Shows plain keyword strings using the channel item layout with its icon hidden. It starts
     * with no data until getRecommendList fills it.
     */
    private class RecommendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public RecommendAdapter() {
            super(R.layout.item_history_channel, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindName(helper, item);
        }

        protected void bindName(BaseViewHolder holder, String name) {
            holder.setText(R.id.tv_name, name)
                    .setGone(R.id.iv_icon, true);
        }
    }

    /**
     * Asks the server for up to five keywords drawn from the post body. A successful reply
     * replaces the suggestion list, and an error leaves the list as it was.
     */
    private void getRecommendList(String text) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("text", text);
        mapParams.put("keywordNumber", 5);
        RetrofitUtil.getApi().getNoteKeyword(mapParams).compose(new ObjTransform<List<String>>(null))
                .subscribe(new HttpObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> list) {
                        super.onNext(list);
                        recommendAdapter.setNewData(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    /**
     * Only the search result list is toggled; the chosen tags and suggestions are unaffected.
     */
    private void changeVisible(boolean flag) {
        if (flag) {
            mRcvSearch.setVisibility(View.VISIBLE);
        } else {
            mRcvSearch.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        mEtSearch = findViewById(R.id.et_search);
        mRcvSearch = findViewById(R.id.rcv_search);
        mSlChose = findViewById(R.id.sl_chose);
        mTagChose = findViewById(R.id.flow_chose);
        ivAddPoint = findViewById(R.id.iv_add_point);
        tvNotify = findViewById(R.id.tv_notify);
        rvRecommend = findViewById(R.id.rv_recommend);
    }

}
