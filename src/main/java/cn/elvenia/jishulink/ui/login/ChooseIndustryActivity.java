/*
 * Pages through all industries fetched from the server in a grid of three columns, with as many
 * rows as fit the screen. Each page is a ChooseIndustryFragment in a ViewPager, with a clickable
 * dot per page and a "page x of y" header. initHeight fixes the row count and item size before
 * queryIndustry runs, because handleIndustry needs the row count to split the list. A selection
 * arrives as an IndustryEvent on the event bus. It is stored, sent to every page fragment, and it
 * enables the next-step header button. Without a role the chosen name is returned as the result.
 * With a role the industry is saved to the server and, for some roles, the next profile screen
 * opens.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.IndustryEvent;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.SimpleFragmentAdapter;
import cn.elvenia.jishulink.ui.custom.ProgressWheel;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

public class ChooseIndustryActivity extends BaseLayoutActivity {

    public static final String ROLE = "role";

    private HeadRelative mHeaderLayout;
    private ViewPager mVpContent;
    private LinearLayout mLlDots;
    private LinearLayout mLlContent;
    private ProgressWheel mProgress;

    public String mRole;
    /**
     * Rows per page, set by initHeight. It stays 0 until initHeight runs.
     */
    private int mVerticalCount = 0;
    /**
     * Holds the item side plus one gap (lineHeight from initHeight), and this value is passed to
     * each page fragment.
     */
    private int mItemWidth = 0;
    private int mTotalPage;

    private List<Industry> mIndustries;
    private List<ChooseIndustryFragment> mFragments;
    private SimpleFragmentAdapter mAdapter;

    /**
     * The current selection, or null when nothing is checked.
     */
    private Industry mChooseIndustry;

    public static Intent intentFor(Context context, String role) {
        return new Intent(context, ChooseIndustryActivity.class)
                .putExtra(ROLE, role);
    }

    @Override
    protected void readRoleFromIntent() {
        // The role may be null, and doNextStep then returns the choice as a result instead of
        // saving it.
        mRole = getIntent().getStringExtra(ROLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus is registered in onCreate and unregistered in onDestroy, so IndustryEvents reach
        // this activity only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViews() {
        mHeaderLayout = (HeadRelative) findViewById(R.id.header_layout);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mLlDots = (LinearLayout) findViewById(R.id.ll_dots);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mProgress = (ProgressWheel) findViewById(R.id.progress);
        // The content stays hidden behind the progress wheel until a non-empty industry list
        // arrives.
        mLlContent.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        mHeaderLayout.setCenterTxt("选择行业");
        // Must run before queryIndustry, because handleIndustry sizes pages from mVerticalCount.
        initHeight();
        mVpContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new SimpleFragmentAdapter<>(getSupportFragmentManager());
        mVpContent.setAdapter(mAdapter);
        queryIndustry();
    }

    private void queryIndustry() {
        // Results pass lifecycleFilter before they reach the observer.
        RetrofitUtil.getApi().getAllIndustry()
                .compose(new ObjTransform<List<Industry>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Industry>>() {
                    @Override
                    public void onNext(List<Industry> value) {
                        super.onNext(value);
                        // A null or empty list sends the request again at once, so the spinner
                        // stays until a non-empty list comes back.
                        if (Collections.isEmpty(value))
                            queryIndustry();
                        else {
                            mIndustries = value;
                            Logger.e(value.toString());
                            handleIndustry();
                            mLlContent.setVisibility(View.VISIBLE);
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void handleIndustry() {
        // Items per page. Example: 4 rows give 12, and 30 industries give divCeiling(30, 12) = 3
        // pages covering items 0–12, 12–24 and 24–30.
        int size = mVerticalCount * 3;
        mTotalPage = JslUtils.divCeiling(mIndustries.size(), size);
        initDots();
        mFragments = new ArrayList<>();
        for (int page = 0; page * size < mIndustries.size(); page++) {
            int end = (page + 1) * size;
            // The last page is clipped to the list size.
            if (end >= mIndustries.size())
                end = mIndustries.size();
            // subList is a view of mIndustries, so each page gets its own copy.
            mFragments.add(ChooseIndustryFragment.newInstance(mItemWidth, new ArrayList<>(mIndustries.subList(page * size, end))));
        }
        mAdapter.setFragments(mFragments);
        mAdapter.notifyDataSetChanged();
        // The header and dots start at page 0 because the adapter has just been filled.
        setHeadTitle(0);
        setDotLike(0);
    }

    private void initDots() {
        mLlDots.removeAllViews();
        // Each dot is 8 dp square with a 4 dp margin on both sides, giving 8 dp between
        // neighbouring dots.
        int size = Systems.dpToPx(this, 8);
        for (int i = 0; i < mTotalPage; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            view.setLayoutParams(lp);
            lp.setMargins(size / 2, 0, size / 2, 0);
            view.setBackgroundResource(R.drawable.dots_blue24_grayccd);
            // A final copy of the loop index, so each listener jumps to its own page.
            final int page = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mVpContent.setCurrentItem(page);
                }
            });
            mLlDots.addView(view);
        }
    }

    private void initHeight() {
        // Example at 3x density on 1080 × 1920: space is 24, itemWidth is (1080 - 96) / 3 = 328
        // and lineHeight is 352. The usable height is 1920 - 210 - 24 = 1686. Four rows (1408) fit
        // and five (1760) do not, so the pager becomes 1408 px tall.
        int screenWidth = Systems.getScreenWidth(this);
        int screenHeight = Systems.getScreenHeight(this);
        int space = Systems.dpToPx(this, 8);
        // Four gaps around three columns: both edges and the two between them.
        int itemWidth = (screenWidth - space * 4) / 3;
        int itemHeight = itemWidth;
        int height = screenHeight - Systems.dpToPx(this, 70);
        height = height - space;
        int count = 1;
        int lineHeight = itemHeight + space;
        mItemWidth = lineHeight;
        // The loop stops at the first count whose rows overflow the height, so count - 1 is the
        // number of rows that fit.
        while (lineHeight * count <= height)
            count++;
        mVerticalCount = count - 1;
        height = mVerticalCount * lineHeight;
        mVpContent.getLayoutParams().height = height;
    }

    private void setHeadTitle(int page) {
        // Page numbers are shown starting from 1.
        mHeaderLayout.setCenterTxt(getString(R.string.choose_industry_page, String.valueOf(page + 1), String.valueOf(mTotalPage)));
    }

    private void setDotLike(int p) {
        // Returns early when the dots have not been built yet.
        if (mLlDots == null || mLlDots.getChildCount() <= 0)
            return;
        for (int i = 0; i < mLlDots.getChildCount(); i++) {
            mLlDots.getChildAt(i).setSelected(false);
        }
        // p must be below the dot count, which equals mTotalPage.
        mLlDots.getChildAt(p).setSelected(true);
    }

    @Override
    protected void bindListeners() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setHeadTitle(position);
                setDotLike(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mHeaderLayout.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only when a selection exists. Its label is cleared whenever the
                // selection is cleared.
                if (mChooseIndustry != null)
                    doNextStep();
            }
        });

        mHeaderLayout.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void doNextStep() {
        if (mChooseIndustry == null){
            ToastInstance.ShowText("请选择行业");
        }
        else if (TextUtils.isEmpty(mRole)){
            Intent data = new Intent();
            data.putExtra("intent_result_industry", mChooseIndustry.name);
            setResult(Activity.RESULT_OK,data);
            finish();
        }
        else
            updateIndustry();
    }

    private void updateIndustry() {
        // Saves the selected industry id for the current user. Only a reply with rc 0 moves on.
        RetrofitUtil.getApi().updateIndustry(JslApplicationLike.me().getUserId(), mChooseIndustry.id)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse value) {
                        super.onNext(value);
                        if (value != null && value.rc == 0)
                            onUpdateResponse();
                    }
                });
    }


    private void onUpdateResponse(){
        // TECHNICIAN and SCIENCE_WORKER both open EditSkillJobInfoActivity. For any other role
        // nothing happens after the save, and this screen stays open.
        switch (mRole){

            case "TECHNICIAN":
                startActivity(EditSkillJobInfoActivity.intentFor(this));
                break;
            case "SCIENCE_WORKER":
                startActivity(EditSkillJobInfoActivity.intentFor(this));
                break;
            default:

                break;


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndustryEvent event) {
        // A null event, a null industry or an unchecked industry clears the selection and removes
        // the next-step label.
        if (event == null || event.industry == null || !event.industry.checked) {
            Logger.d("nothing checked");
            mHeaderLayout.setRightTxt(null);
            mChooseIndustry = null;
        } else {
            mChooseIndustry = event.industry;
            // Every page fragment gets the new choice through changeHolder, not only the page
            // where the tap happened.
            for (ChooseIndustryFragment f : mFragments){
                f.changeHolder(mChooseIndustry);
            }
            mHeaderLayout.setRightTxt(getString(R.string.next_step));
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_industry;
    }
}
