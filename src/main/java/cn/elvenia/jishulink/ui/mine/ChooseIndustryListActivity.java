/*
 * Lists industries in a three-column grid beside a vertical letter index, and returns the chosen
 * industry name as the activity result. Position 0 is a header row, registered under "#". The list
 * from getHotIndustry and the list from getAllIndustry are zipped into one list. Entries past the
 * first list are grouped under letter labels. Each label's grid position goes into mLeftPosition
 * and its order into mRightPosition, which also fills the letter list. Touching the letter list
 * turns the touch Y into a letter row and scrolls the grid to that label. mSpanSize makes headers
 * and labels full-width and industry cells one column wide.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.mine.dataholder.ChooseIndustryHeadHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.ChooseIndustryLabelHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.ChooseIndustryTxtHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.ChooseIndustryWordHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.RegexUtil;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class ChooseIndustryListActivity extends BaseLayoutActivity {

    /**
     * Intent extra key for the industry name that starts out selected; it is read into mCheckTxt.
     */
    public static final String ORIGINAL_INDUSTRY = "original_industry";
    private RecyclerView mRcvWord;
    private RecyclerView mRcvContents;
    private BaseSimpleAdapter<ChooseIndustryWordHolder> mWordAdapter;
    private BaseSimpleAdapter mContentAdapter;
    /**
     * Label to grid position of that label's row; "#" maps to 0, the header.
     */
    private HashMap<String, Integer> mLeftPosition = new HashMap<>();
    /**
     * Labels in the order they were added; an index here is the row number in the letter list, so
     * a touch row is looked up here first.
     */
    private List<String> mRightPosition = new ArrayList<>();
    /**
     * Letter row last scrolled to in the current touch, or -1 after ACTION_DOWN.
     */
    private int mCurrentPos;
    /**
     * Span per grid position; positions not stored fall back to 3, a full row.
     */
    private SparseIntArray mSpanSize = new SparseIntArray();
    /**
     * Selected industry name: first taken from the intent, then replaced on each tap, and returned
     * by the right header button.
     */
    private String mCheckTxt;
    /**
     * Number of leading merged entries that came from the first request.
     */
    private int mHotLength;
    /**
     * Industry last tapped; stays null if the user confirms without tapping.
     */
    private Industry chooseIndustry;

    public static Intent intentFor(Context context, String industry) {
        return new Intent(context, ChooseIndustryListActivity.class)
                .putExtra(ORIGINAL_INDUSTRY, industry);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_industry_list;
    }

    @Override
    protected void readOriginalIndustry() {
        mCheckTxt = getIntent().getStringExtra(ORIGINAL_INDUSTRY);
    }


    @Override
    protected void bindViews() {
        mRcvWord = (RecyclerView) findViewById(R.id.rcv_word);
        mRcvContents = (RecyclerView) findViewById(R.id.rcv_content);
    }


    @Override
    protected void initListeners() {
        // height of one letter item including its top and bottom margins
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.industry_word_height)
                + getResources().getDimensionPixelOffset(R.dimen.industry_word_mar_top)
                + getResources().getDimensionPixelOffset(R.dimen.industry_word_mar_bottom)
                ;

        mRcvWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Integer division gives the letter row, e.g. with itemHeight 40px a touch at y=95
                // gives row 2.
                int loc = (int) (event.getY()/itemHeight);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mCurrentPos = -1;
                }
                scrollLeft(loc);
                // Returning false does not consume the event, so the letter list still handles it
                // itself.
                return false;
            }
        });
    }

    /**
     * Resolves letter row loc to a label through mRightPosition, then to a grid position through
     * mLeftPosition, and scrolls there.
     */
    private void scrollLeft(int loc) {
        // Repeated move events over the same letter do not scroll again. mCurrentPos is set only
        // after a scroll actually happens, and is cleared when a new touch begins.
        if (loc==mCurrentPos){
            return;
        }
        if (Collections.isEmpty(mLeftPosition) || Collections.isEmpty(mRightPosition)){
            return;
        }
        if (loc<0 || loc>=mRightPosition.size()){
            return;
        }
        String leftLoc = mRightPosition.get(loc);
        if (leftLoc==null){
            return;
        }
        Integer scrollLoc = mLeftPosition.get(leftLoc);
        if (scrollLoc!=null){
            // Skips positions that the grid adapter does not yet hold.
            if (scrollLoc>=0 && scrollLoc<mContentAdapter.size()){
                Log.e("####",scrollLoc.toString());
                mRcvContents.scrollToPosition(scrollLoc);
                mCurrentPos = loc;
            }
        }
    }



    @Override
    protected void initData() {
        mRcvWord.setLayoutManager(new LinearLayoutManager(this));
        mWordAdapter = new BaseSimpleAdapter<>(this);
        mRcvWord.setAdapter(mWordAdapter);
        mRcvWord.setVerticalScrollBarEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSpanSize.get(position, 3);
            }
        });
        mRcvContents.setLayoutManager(layoutManager);
        mContentAdapter = new BaseSimpleAdapter(this);
        // The header must exist before data arrives, so that handleAllIndustry starts counting
        // positions at 1.
        mContentAdapter.addData(new ChooseIndustryHeadHolder());
        mSpanSize.put(0, 3);
        copyLocation(0, "#");
        mRcvContents.setAdapter(mContentAdapter);

        JslApi api = RetrofitUtil.getApi();
        Observable.zip(api.getHotIndustry().compose(new ObjTransform<List<Industry>>(this)),
                api.getAllIndustry().compose(new ObjTransform<List<Industry>>(null)),
                new BiFunction<List<Industry>, List<Industry>, List<Industry>>() {
                    @Override
                    public List<Industry> apply(List<Industry> industries, List<Industry> industries2) throws Exception {
                        // Measured before addAll so that it counts only the first list; e.g. 5 +
                        // 40 entries give 45, with indices 0 to 4 as the first group.
                        mHotLength = Collections.isEmpty(industries) ? 0 : industries.size();
                        industries.addAll(industries2);
                        mAllIndustry = industries;
                        return mAllIndustry;
                    }
                }).filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Industry>>() {
                    @Override
                    public void onNext(List<Industry> industries) {
                        super.onNext(industries);
                        handleAllIndustry(industries);
                    }
                });

    }

    /**
     * A label added twice keeps its later position in the map but appears twice in the list.
     */
    private void copyLocation(int index, String lable) {
        mLeftPosition.put(lable, index);
        mRightPosition.add(lable);
    }

    private List<Industry> mAllIndustry = new ArrayList<>();

    /**
     * loc is the next grid position, starting at mSpanSize.size(), which is 1 after the header.
     * Example: 3 first-list entries fill positions 1 to 3, then label "A" takes 4 and its first
     * industry 5. Null entries add no row and no position.
     */
    private void handleAllIndustry(List<Industry> mAllIndustry) {
        if (Collections.isEmpty(mAllIndustry)) {
            return;
        }
        String lable = null;
        int loc = mSpanSize.size();
        for (int i = 0; i < mAllIndustry.size(); i++) {
            Industry industry = mAllIndustry.get(i);
            if (industry == null) {
                continue;
            }
            // First-list entries get no label and are never preselected.
            if (i >= mHotLength) {
                String str = industry.group;
                // A label is added only when the group differs from the previous one, is non-empty
                // and passes RegexUtil.isChar; entries whose group fails this stay under the
                // previous label.
                if (!TextUtils.equals(str, lable) && !TextUtils.isEmpty(str) && RegexUtil.isChar(str)) {
                    mContentAdapter.addData(new ChooseIndustryLabelHolder(str));
                    copyLocation(loc, str);
                    mSpanSize.append(loc, 3);
                    lable = str;
                    loc++;
                }
                if (TextUtils.equals(industry.name, mCheckTxt)) {
                    industry.checked = true;
                }
            }
            ChooseIndustryTxtHolder holder = new ChooseIndustryTxtHolder(industry, changeAction());
            mContentAdapter.addData(holder);
            mSpanSize.append(loc, 1);
            loc++;
        }
        mContentAdapter.notifyDataSetChanged();
        // Built after the grid, so the letters are "#" followed by every label in order.
        addWordAdapter();
    }

    /**
     * Per-cell tap callback. It stores the tapped name and object. It then unchecks the first
     * other checked industry, compared by id, and stops there. So at most one other cell changes
     * per tap, and this callback never sets checked on the tapped industry.
     */
    private Action1<Industry> changeAction() {
        return new Action1<Industry>() {
            @Override
            public void call(Industry industry) {
                if (industry == null) {
                    return;
                }
                mCheckTxt = industry.name;
                chooseIndustry = industry;
                List<Object> objects = mContentAdapter.getDatas();
                for (int i = 0; i < objects.size(); i++) {
                    Object object = objects.get(i);
                    if (object instanceof ChooseIndustryTxtHolder) {
                        Industry temp = ((ChooseIndustryTxtHolder) object).getIndustry();
                        if (temp != null && temp.checked && industry.id != temp.id) {
                            temp.checked = false;
                            mContentAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        };

    }


    private void addWordAdapter() {
        if (Collections.isEmpty(mRightPosition)) {
            return;
        }
        for (String lab : mRightPosition) {
            mWordAdapter.addData(new ChooseIndustryWordHolder(lab));
        }
        mWordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setHeaderListeners() {
        HeadRelative header = (HeadRelative) findViewById(R.id.header_layout);
        header.setLeftListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        header.setRightListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A name preselected through the intent counts as a choice even without a tap.
                if (TextUtils.isEmpty(mCheckTxt)) {
                    ToastInstance.ShowText("请选择行业");
                } else {
                    Intent intent = new Intent();
                    // EditBaseJobActivity reads the name back under this key.
                    intent.putExtra("intent_result_industry", mCheckTxt);
                    Intent indents = getIntent();
                    // Only when the "allData" extra is 1 is the tapped Industry object also
                    // returned, under "data"; it is null if nothing was tapped.
                    if (indents.getIntExtra("allData", -1) == 1) {
                        intent.putExtra("data", chooseIndustry);

                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


}
