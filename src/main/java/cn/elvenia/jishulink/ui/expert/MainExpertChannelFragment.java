/*
 * Builds the expert channel screen: a banner of expert adverts, a list of recommended experts and
 * a row of entry tabs. onViewReady binds views, attaches listeners, sets up the list adapter and
 * sizes the banner. It then starts three independent requests: for banners, for the user's
 * certification progress and for recommended experts. Each response fills its own part of the
 * screen; the progress is kept in mCertProgress so the join tab can pass the user's certification
 * state on when tapped. onClick routes every tab, refresh and header view, gating publishing and
 * joining behind login.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.entity.ExpertBanner;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.expert.holder.ExpertListItem;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.Image.GlideBannarNotCorner;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.net.NetAddrManager;

/**
 * 技术专家
 */
public class MainExpertChannelFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 推荐专家显示数量
     */
    private static final int LENGTH = 7;
    private Banner mBanner;
    private RecyclerView mRcvExperts;
    /**
     * Holds the recommended expert rows; created in onViewReady before queryExperts can fill it.
     */
    private BaseLoadMoreAdapter<ExpertListItem> mAdapter;
    private TextView mTvRefresh;
    private ImageView mIvRefresh;
    private RadioButton mRbJoinExpert;
    private RadioButton mRbPublish;
    private RadioButton mRbSubject;
    private RadioButton mRbDesign;
    private RadioButton mRbFabrication;
    private RadioButton mRbProject;
    private RadioButton mRbProduct;
    private RadioButton mRbDiscountExpert;
    private LinearLayout mLlyRefresh;
    /**
     * Latest certification progress; null until joinExperts succeeds, and while null the join tab
     * falls back to 0.
     */
    private CertProgress mCertProgress;
    /**
     * Read once when the fragment object is constructed, so joinExperts uses that id even if the
     * login state changes later, while queryExperts reads the id afresh on each call.
     */
    private String mUserId= JslApplicationLike.me().getUserId();


    public static MainExpertChannelFragment newInstance() {
        Bundle args = new Bundle();
        MainExpertChannelFragment fragment = new MainExpertChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_expert_channel;
    }

    @Override
    protected void onViewReady() {
        findViews();
        initListener();
        mAdapter = new BaseLoadMoreAdapter<>(getContext());
        mRcvExperts.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvExperts.setAdapter(mAdapter);
        // The banner height is set to half the screen width, for example 540 px on a 1080 px wide
        // screen.
        mBanner.getLayoutParams().height = Systems.getScreenWidth(getContext()) / 2;
        // The three requests run independently; the order of these calls does not order their
        // responses.
        initBanner();
        joinExperts();
        queryExperts();
    }

    private void queryExperts() {
        // Asks for LENGTH (7) experts for the current user id; a successful list replaces what the
        // adapter shows.
        RetrofitUtil.getApi().getRecommendExperts(LENGTH, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<ExpertInfo>>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<ExpertInfo>>() {
                    @Override
                    public void onNext(List<ExpertInfo> data) {
                        super.onNext(data);
                        setExpertInfo(data);
                    }
                });
    }

    /**
     * 设置专家信息
     */
    private void setExpertInfo(List<ExpertInfo> data) {
        // A null or empty result keeps the previous rows instead of clearing the list. Otherwise
        // all rows are replaced, each wrapped in an ExpertListItem built with true, and the
        // adapter is refreshed once at the end.
        if (Collections.isNotEmpty(data)) {
            mAdapter.clearDatas();
            for (ExpertInfo expert : data) {
                mAdapter.addData(new ExpertListItem(expert, true));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 接口 - 获取我的专家报名状态
     */
    private void joinExperts() {

        // Resubscribes up to five times on error before giving up; each delivered progress goes to
        // handleCertProgress.
        RetrofitUtil.getApi().getCertProgress(mUserId,true)
                .retry(5L)
                .compose(new ObjTransform<CertProgress>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<CertProgress>() {
                    @Override
                    public void onNext(CertProgress progress) {
                        super.onNext(progress);
                        handleCertProgress(progress);
                    }
                });
    }

    /**
     * 处理专家报名情况
     */
    private void handleCertProgress(CertProgress progress) {
        // The field is overwritten even with null, so a null response clears the stored state;
        // only a non-null progress is saved through ExpertSpUtil.
        mCertProgress = progress;
        if (mCertProgress == null) {
            return;
        }
        ExpertSpUtil.putProgress(mCertProgress);
        // Only status 2 changes the join tab, swapping its top icon and label; other statuses
        // leave the tab as the layout defines it, and the null check covers a tab that was never
        // bound.
        if (mCertProgress.expertCert == 2
                && mRbJoinExpert != null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.change_sort);
            mRbJoinExpert.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mRbJoinExpert.setText("修改分类");
        }
    }

    /**
     * 轮播图
     */
    private void initBanner() {

        RetrofitUtil.getApi().getExpertBanner()
                .compose(new ObjTransform<List<ExpertBanner>>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<ExpertBanner>>() {
                    @Override
                    public void onNext(List<ExpertBanner> data) {
                        super.onNext(data);
                        setBannerData(data);
                    }
                });
    }

    private void setBannerData(final List<ExpertBanner> banners) {
        // An empty or null list leaves the banner as it was.
        if (Collections.isNotEmpty(banners)) {
             mBanner.setImageLoader(new GlideBannarNotCorner());
            List<String> spotPhoto = new ArrayList<>(banners.size());
            final List<ExpertBanner> shownBanners = new ArrayList<>(banners.size());
            // Entries that are null or have no large photo URL are dropped from both lists. For
            // example, from A, null, B without a URL and C, the banner shows A and C, and a click
            // on position 1 opens C.
            for (ExpertBanner advert : banners) {
                if (advert != null && !TextUtils.isEmpty(advert.bigPhotoUrl)) {
                    spotPhoto.add(advert.bigPhotoUrl);
                    shownBanners.add(advert);
                }
            }

            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position indexes shownBanners, which matches spotPhoto.
                    bannerClick(shownBanners.get(position));
                }
            });
            mBanner.setImages(spotPhoto).start();
        }
    }

    /**
     * 轮播图 点击事件
     */
    private void bannerClick(ExpertBanner advert) {
        // Opens the file page for the advert's otherId; a null advert is ignored.
        if (advert != null) {
            startActivity(OtherFileActivity.intentFor(getContext(), advert.otherId));
        }
    }

    private void findViews() {
        mBanner = (Banner) findView2(R.id.banner);
        mRcvExperts = (RecyclerView) findView2(R.id.rcv_experts);
        mTvRefresh = (TextView) findView2(R.id.tv_refresh);
        mIvRefresh = (ImageView) findView2(R.id.iv_refresh);
        mRbJoinExpert = (RadioButton) findView2(R.id.tab_join_expert);
        mRbPublish = (RadioButton) findView2(R.id.tab_publish_requirement);
        mRbSubject = (RadioButton) findView2(R.id.tab_subject);
        mRbDesign = (RadioButton) findView2(R.id.tab_design);
        mRbFabrication = (RadioButton) findView2(R.id.tab_fabrication);
        mRbProject = (RadioButton) findView2(R.id.tab_project);
        mRbProduct = (RadioButton) findView2(R.id.tab_product);
        mRbDiscountExpert = (RadioButton) findView2(R.id.tab_bargain_price);
        mLlyRefresh = (LinearLayout) findView2(R.id.lly_refresh);
    }

    /**
     * Depends on findViews; every tab, the three refresh views and the header back and search
     * views share this one handler.
     */
    private void initListener() {
        mIvRefresh.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mRbPublish.setOnClickListener(this);
        mRbJoinExpert.setOnClickListener(this);
        mRbSubject.setOnClickListener(this);
        mRbDesign.setOnClickListener(this);
        mRbFabrication.setOnClickListener(this);
        mRbProject.setOnClickListener(this);
        mRbProduct.setOnClickListener(this);
        mRbDiscountExpert.setOnClickListener(this);
        mLlyRefresh.setOnClickListener(this);
        findView2(R.id.iv_back).setOnClickListener(this);
        findView2(R.id.et_search).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every branch except the two early returns reaches the tracking call at the end; those
        // returns track the click themselves first, so each click is recorded once.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.et_search:
                startActivity(ExpertChannelSearchActivity.intentFor(getContext()));
                break;
            case R.id.tab_join_expert:
                // Joining needs a login and then a bound telephone; only then does the preview
                // open, with the known expertCert, or 0 when no progress has arrived.
                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(getContext(), FragmentLoginSNSActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (JslApplicationLike.me().emptyTelephone()) {
                    startActivity(new Intent(getContext(), BindTelephoneActivity.class));
                } else {
                    if (mCertProgress != null) {
                        startActivity(MainTpointPreviewActivity.intentFor(getContext(), mCertProgress.expertCert));
                    } else {
                        startActivity(MainTpointPreviewActivity.intentFor(getContext(), 0));
                    }
                }
                break;
            case R.id.tab_publish_requirement:
                // Publishing uses the same login gate and opens the publish screen with the fixed
                // type NEED.
                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(getContext(), FragmentLoginSNSActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startActivity(NewPublishActivity.instancePublishActivity(getContext(), "NEED"));
                break;
            case R.id.tab_subject:
                // Each category tab opens the sorted expert list with its own fixed key.
                startActivity(ExpertSortActivity.intentFor(getContext(), "APPLICATION"));
                break;
            case R.id.tab_design:
                startActivity(ExpertSortActivity.intentFor(getContext(), "SIMULATION"));
                break;
            case R.id.tab_fabrication:
                startActivity(ExpertSortActivity.intentFor(getContext(), "CRAFT"));
                break;
            case R.id.tab_project:
                startActivity(ExpertSortActivity.intentFor(getContext(), "SOFTWARE_NEW"));
                break;
            case R.id.tab_product:
                startActivity(ExpertSortActivity.intentFor(getContext(), "PRODUCTION"));
                break;
            case R.id.tab_bargain_price:
                startActivity(DiscountExpertActivity.intentFor(getContext()));
                break;
            // All three refresh views re-run the recommended experts query, which replaces the
            // rows only when a non-empty list comes back.
            case R.id.iv_refresh:
            case R.id.lly_refresh:
            case R.id.tv_refresh:
                queryExperts();
                break;
            default:
                break;


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
