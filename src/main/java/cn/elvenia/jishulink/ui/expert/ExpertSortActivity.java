/*
 * Shows a category screen for expert topics. Each tab stands for an aspect type and loads that
 * type's tpoints from the server. The points are laid out either in two columns (parents on the
 * left, their relatives on the right) or, for PRODUCTION and SOFTWARE_NEW, as one list with an
 * index beside it. queryAspectTPoint is the one path for loading: it records currentType, clears
 * all four adapters and ignores any response whose type no longer matches. Row taps open
 * ExpertChannelSearchActivity with the current type and the chosen points, and the all tab opens
 * it with no type at all.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.expert.holder.SearchLeftAlphabetTPointItem;
import cn.elvenia.jishulink.ui.expert.holder.SearchLeftTPointItem;
import cn.elvenia.jishulink.ui.expert.holder.SortRightTPointItem;
import cn.elvenia.jishulink.ui.mine.dataholder.ChooseIndustryWordHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 约见专家类别
 */
public class ExpertSortActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Extra key for the aspect type string that readExtras reads.
     */
    public static final String TYPE = "TYPE";
    private String type;
    private RadioButton mRbAll;
    private RadioButton mRbSubject;
    private RadioButton mRbDesign;
    private RadioButton mRbCraft;
    private RadioButton mRbProject;
    private RadioButton mRbProduct;
    private RadioGroup mRgLeft;
    private RecyclerView mRcvLeft;
    private BaseSimpleAdapter<SearchLeftTPointItem> mLeftAdapter;
    private RecyclerView mRcvRight;
    private BaseSimpleAdapter<SortRightTPointItem> mRightAdapter;
    private TextView mTvAlphabet;
    private RecyclerView mRcvAlphabet;
    private BaseSimpleAdapter<SearchLeftAlphabetTPointItem> mContentAdapter;
    /**
     * Type of the most recent query; responses for any other type are discarded, and row taps pass
     * it to the search screen.
     */
    private String currentType;
    private RecyclerView mRcvWord;
    private BaseSimpleAdapter<ChooseIndustryWordHolder> mWordAdapter;
    private LinearLayout mLlyAlphabet;
    private LinearLayout mLlyNoAlphabet;
    /**
     * Points of the latest response, shown either on the left or in the alphabet list; leftAction
     * and getLeftSelectedTPoint read and set their isChose flags.
     */
    private List<Tpoint> leftTPoints;

    public static Intent intentFor(Context context, String aspectType) {
        return new Intent(context, ExpertSortActivity.class)
                .putExtra(TYPE, aspectType);
    }

    @Override
    protected void readExtras() {
        type = getIntent().getStringExtra(TYPE);
    }

    @Override
    protected void initHeader() {
        HeadRelative view = (HeadRelative) findViewById(R.id.header_layout);
        view.setCenterTxt("分类");
        view.setLeftListener(this);
    }

    @Override
    protected void bindViews() {
        mRbAll = (RadioButton) findViewById(R.id.tab_all);
        mRbSubject = (RadioButton) findViewById(R.id.tab_subject);
        mRbDesign = (RadioButton) findViewById(R.id.tab_design);
        mRbCraft = (RadioButton) findViewById(R.id.tab_fabrication);
        mRbProject = (RadioButton) findViewById(R.id.tab_project);
        mRbProduct = (RadioButton) findViewById(R.id.tab_product);

        mRgLeft = (RadioGroup) findViewById(R.id.rg_left);

        mRcvLeft = (RecyclerView) findViewById(R.id.rcv_left_tpoints);
        mRcvLeft.setLayoutManager(new LinearLayoutManager(this));
        mLeftAdapter = new BaseSimpleAdapter<>(this);
        mRcvLeft.setAdapter(mLeftAdapter);

        mRcvRight = (RecyclerView) findViewById(R.id.rcv_right_tpoints);
        mRcvRight.setLayoutManager(new LinearLayoutManager(this));
        mRightAdapter = new BaseSimpleAdapter<>(this);
        mRcvRight.setAdapter(mRightAdapter);

        // Alphabet layout: mRcvAlphabet lists the points and mRcvWord is the index beside it. Both
        // are filled in the same loop, so index row i matches list row i.
        mRcvAlphabet = (RecyclerView) findViewById(R.id.rcv_alphabet_points);
        mRcvAlphabet.setLayoutManager(new LinearLayoutManager(this));
        mContentAdapter = new BaseSimpleAdapter<>(this);
        mRcvAlphabet.setAdapter(mContentAdapter);

        mRcvWord = (RecyclerView) findViewById(R.id.rcv_word);
        mRcvWord.setLayoutManager(new LinearLayoutManager(this));
        mWordAdapter = new BaseSimpleAdapter<>(this);
        mRcvWord.setAdapter(mWordAdapter);
        mRcvWord.setVerticalScrollBarEnabled(false);

        mLlyNoAlphabet = (LinearLayout) findViewById(R.id.lly_no_alphabet);
        mLlyAlphabet = (LinearLayout) findViewById(R.id.lly_alphabet);

        mTvAlphabet = (TextView) findViewById(R.id.tv_alphabet);
    }

    @Override
    protected void initData() {
        initRadioGroup();
    }

    private void initRadioGroup() {
        // No type starts on the all tab and sends no request, because queryAspectTPoint skips
        // empty types. An unknown type checks no tab but is still queried.
        if (TextUtils.isEmpty(type)) {
            mRbAll.setChecked(true);
        } else {
            switch (type) {
                case "APPLICATION":
                    mRbSubject.setChecked(true);
                    break;
                case "SIMULATION":
                    mRbDesign.setChecked(true);
                    break;
                case "CRAFT":
                    mRbCraft.setChecked(true);
                    break;
                case "SOFTWARE_NEW":
                    mRbProject.setChecked(true);
                    break;
                case "PRODUCTION":
                    mRbProduct.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        queryAspectTPoint(type);
    }

    @Override
    protected void bindListeners() {
        // The all tab is handled by its click listener, since the group listener has no case for
        // it.
        mRbAll.setOnClickListener(this);

        initRadioGroupChangeListener();

        initWordIndexTouchListener();
    }

    private void initWordIndexTouchListener() {
        mRcvWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the index is empty while the list is (re)loading
                if (mWordAdapter.getItemCount() == 0) {
                    return false;
                }
                // Splits the index height evenly among its rows and maps the touch y to a row: a
                // height of 520 with 26 rows gives length 20, so y=105 lands on row 5.
                int height = v.getHeight();
                int length = height / mWordAdapter.getItemCount();
                int position = (int) (event.getY() / length);
                Log.d("the current situation is : height=" + height + ", length=" + length + ", y= " + event.getY() + ", position=" + position, "");
                //如果位置大于item数量或者小于0，需要做越界处理
                if (position < 0) {
                    position = 0;
                } else if (position >= mWordAdapter.size()) {
                    position = mWordAdapter.size() - 1;
                }
                // Jumps the alphabet list to the same position, which works because both lists
                // hold one row per point in the same order.
                mRcvAlphabet.scrollToPosition(position);
                String word = mWordAdapter.getData(position).getData();
                if (!TextUtils.isEmpty(word)) {
                    mTvAlphabet.setVisibility(View.VISIBLE);
                    mTvAlphabet.setText(word);
                    // Each touch event that shows a word schedules its own hide two seconds later
                    // on the main thread.
                    Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).filter(activeFilter()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mTvAlphabet.setVisibility(View.GONE);

                        }
                    });
                }
                // Returning false leaves the touch unconsumed, so the index list still handles it
                // itself.
                return false;
            }
        });
    }

    private void initRadioGroupChangeListener() {
        mRgLeft.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each tab to its aspect type string; initRadioGroup maps the same strings
                // back to tabs.
                switch (checkedId) {
                    case R.id.tab_subject:
                        queryAspectTPoint("APPLICATION");
                        break;
                    case R.id.tab_design:
                        queryAspectTPoint("SIMULATION");
                        break;
                    case R.id.tab_fabrication:
                        queryAspectTPoint("CRAFT");
                        break;
                    case R.id.tab_project:
                        queryAspectTPoint("SOFTWARE_NEW");
                        break;
                    case R.id.tab_product:
                        queryAspectTPoint("PRODUCTION");
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    private void queryAspectTPoint(String aspectType) {
        // currentType is set before the request so that a slower reply for an earlier tab can be
        // recognised and dropped in onNext.
        currentType = aspectType;
        // All lists are emptied at once, so a tab switch never shows the previous type's points
        // while the new ones load.
        clearAllTPoints();
        if (!TextUtils.isEmpty(aspectType)) {
            RetrofitUtil.getApi()
                    .queryAspectTpoint(aspectType, true, true, "EXPERT")
                    .compose(new ObjTransform<>(null))
                    .filter(activeFilter())
                    .subscribe(new HttpObserver<List<Tpoint>>() {
                        @Override
                        public void onNext(List<Tpoint> tPoints) {
                            super.onNext(tPoints);
                            // Stale response check: switching from CRAFT to PRODUCTION before
                            // CRAFT answers leaves currentType at PRODUCTION, so the CRAFT list is
                            // ignored.
                            if (!aspectType.equals(currentType)) {
                                return;
                            }
                            // These two types use the index layout; all others use the two-column
                            // layout.
                            if (aspectType.equals("PRODUCTION") || aspectType.equals("SOFTWARE_NEW")) {
                                handleLeftTPoint(tPoints, true);
                            } else {
                                handleLeftTPoint(tPoints, false);
                            }

                        }
                    });
        }
    }

    private void clearAllTPoints() {
        mLeftAdapter.clearDatas();
        mLeftAdapter.notifyDataSetChanged();
        mRightAdapter.clearDatas();
        mRightAdapter.notifyDataSetChanged();
        mContentAdapter.clearDatas();
        mContentAdapter.notifyDataSetChanged();

        mWordAdapter.clearDatas();
        mWordAdapter.notifyDataSetChanged();
    }

    private void handleLeftTPoint(List<Tpoint> tPoints, boolean isAlphabet) {
        // Stored even when null or empty, so leftAction and getLeftSelectedTPoint always work on
        // the latest response.
        leftTPoints = tPoints;
        if (Collections.isNotEmpty(leftTPoints)) {
            if (!isAlphabet) {
                // Inserts the synthetic 全部 row at the top, already chosen, into the received list
                // itself.
                leftTPoints.add(0, getHeadTPoint(true));
                mLlyNoAlphabet.setVisibility(View.VISIBLE);
                mLlyAlphabet.setVisibility(View.GONE);
            } else {
                mLlyNoAlphabet.setVisibility(View.GONE);
                mLlyAlphabet.setVisibility(View.VISIBLE);
            }
            for (Tpoint point : leftTPoints) {
                if (isAlphabet) {
                    // Each point yields one index entry and one list row at the same position.
                    mWordAdapter.addData(new ChooseIndustryWordHolder(point.name));
                    mContentAdapter.addData(new SearchLeftAlphabetTPointItem(this, point, null, doteAction));
                } else {
                    mLeftAdapter.addData(new SearchLeftTPointItem(point, leftAction));
                }
            }
            mLeftAdapter.notifyDataSetChanged();
            mContentAdapter.notifyDataSetChanged();

            mWordAdapter.notifyDataSetChanged();
        }
    }

    private Tpoint getHeadTPoint(boolean isSelected) {
        Tpoint tpoint = new Tpoint();
        tpoint.name = "全部";
        tpoint.isChose = isSelected;
        return tpoint;
    }

    /**
     * Replaces the right column with the relatives of the chosen left point; null or empty
     * relatives just clear it.
     */
    private void handleRightTPoint(List<Tpoint> relatives) {
        mRightAdapter.clearDatas();
        if (Collections.isNotEmpty(relatives)) {
            for (Tpoint point : relatives) {
                mRightAdapter.addData(new SortRightTPointItem(point, rightAction));
            }
        }

        mRightAdapter.notifyDataSetChanged();
    }

    private Action1<Tpoint> leftAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint t) {
            if (t != null) {
                //全部
                if (t.id == 0) {
                    startActivity(ExpertChannelSearchActivity.intentFor(ExpertSortActivity.this, currentType, null, null));
                }

                // Rows whose id matches are marked chosen and every other row is unmarked, while
                // handleRightTPoint shows the relatives. If several rows share the id, the last
                // one's relatives remain on the right.
                for (Tpoint tp : leftTPoints) {
                    if (tp != null && tp.id == t.id) {
                        tp.isChose = true;
                        handleRightTPoint(tp.relatives);
                    } else if (tp != null) {
                        tp.isChose = false;
                    }
                }
                mLeftAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Index-layout row tap: searches the current type with the tapped point as the second filter
     * and no left point.
     */
    private Action1<Tpoint> doteAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint t) {
            startActivity(ExpertChannelSearchActivity.intentFor(ExpertSortActivity.this, currentType, null, t));
        }
    };

    private Action1<Tpoint> rightAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint t) {
            // Marks the right point chosen and sends it together with the chosen left point, so
            // the search gets both levels.
            t.isChose = true;
            startActivity(ExpertChannelSearchActivity.intentFor(ExpertSortActivity.this, currentType, getLeftSelectedTPoint(), t));
        }
    };

    /**
     * Returns the first row whose isChose is set, or null when no rows are loaded. After a
     * two-column load this is the 全部 row until another left row is tapped. In the index layout no
     * head row is added, so a row is returned only if one arrived already flagged.
     */
    private Tpoint getLeftSelectedTPoint() {
        if (Collections.isNotEmpty(leftTPoints)) {
            for (Tpoint tpoint : leftTPoints) {
                if (tpoint.isChose) {
                    return tpoint;
                }
            }
        }
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_all:
                // Opens the search with no type or points. Because the lists are cleared without a
                // new query, they stay empty on return until another tab is checked.
                clearAllTPoints();
                startActivity(ExpertChannelSearchActivity.intentFor(this, null, null, null));
                break;
            // Header back button, whose listener is set in initHeader.
            case R.id.hiv_left:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_sort;
    }

}
