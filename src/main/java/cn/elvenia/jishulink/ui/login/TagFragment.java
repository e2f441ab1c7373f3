/*
 * Runs the tag-picking step of sign-up or login: it fetches up to 10 tags for the tag id given in
 * its arguments and shows them as wrapped chips, all selected at first. The user can deselect
 * chips or fetch another batch. The button sends the user's majors and then the selected tag ids
 * to the server, and then opens either the expert screen (sign-up) or the main activity. tagIdList
 * and tagName hold the current selection and are shared by the click handler, the fetch callback,
 * the adapter's clear() and setTips(), so they must change together.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Major;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagFragment extends BaseFragment {

    private ImageView ivBack;
    private RecyclerView rvTag;
    private LinearLayout llRefresh;
    private Button btNext;//提交完标签信息进入应用
    private TextView tvIntro;
    private TagAdapter tagAdapter;
    private String tagId;
    private boolean register;
    private Context context;
    /**
     * Ids of the selected tags, kept in the same order as tagName; the fetch adds every returned
     * tag, so a fresh batch starts fully selected.
     */
    private List<String> tagIdList = new ArrayList<>();
    private List<String> tagName = new ArrayList<>();//神策
    /**
     * Set once the user asks for other tags and never reset, so the tracking event reports whether
     * any refresh happened in this screen.
     */
    private boolean change = false; //神策
    private List<Major> majorData = new ArrayList<>(); //神策

    /**
     * Packs the arguments that prepareView() reads back under the same keys, so the keys must stay
     * in step.
     */
    public static TagFragment instance(String tagId, boolean isRegister, ArrayList<Major> majors) {
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        bundle.putBoolean("isRegister", isRegister);
        bundle.putParcelableArrayList("majorData",majors);
        TagFragment tagFragment = new TagFragment();
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    @Override
    protected void onViewReady() {
        findViews();
        initData();
        initListen();
    }

    private void findViews() {
        rvTag = (RecyclerView) findView2(R.id.rv_tag);
        llRefresh = (LinearLayout) findView2(R.id.ll_refresh);
        btNext = (Button) findView2(R.id.bt_next);
        ivBack = (ImageView) findView2(R.id.iv_back);
        tvIntro = (TextView) findView2(R.id.introduce);
    }

    /**
     * Reads register, which prepareView() fills from the arguments, so it relies on that having
     * run first.
     */
    private void initData() {
        if (register) btNext.setText(R.string.next_step);
        else btNext.setText(R.string.complete);
        context = getContext();
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvTag.setLayoutManager(flexboxLayoutManager);
        // Starts with no data; the adapter's constructor loop then adds no flags, and every later
        // row is added through addData.
        tagAdapter = new TagAdapter(R.layout.tag_text_view, null);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the chip's flag and mirrors the change in the id and name lists; the
                // contains checks keep an id from being listed twice, and notifyDataSetChanged
                // rebinds so the chip shows its new state.
                if (tagAdapter.getSelectTag(position)) {
                    tagAdapter.setSelectTag(position, false);
                    if (tagIdList.contains(tagAdapter.getData().get(position).tPointId)) {
                        tagIdList.remove(tagAdapter.getData().get(position).tPointId);
                        tagName.remove(tagAdapter.getData().get(position).name);
                        setBtBg();
                    }
                    tagAdapter.notifyDataSetChanged();
                } else {
                    tagAdapter.setSelectTag(position, true);
                    if (!tagIdList.contains(tagAdapter.getData().get(position).tPointId)) {
                        tagIdList.add(tagAdapter.getData().get(position).tPointId);
                        tagName.add(tagAdapter.getData().get(position).name);
                        setBtBg();
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });

        rvTag.setAdapter(tagAdapter);
        getTagList();
    }

    private boolean nullList = false;//记录最后一个标签列表是否为空，为空直接进入主页

    private void initListen() {
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The && binds first, so the step proceeds with three or more chosen, or with at
                // least one chosen when under three tags are shown; for example, 2 shown and 1
                // chosen passes, while 10 shown and 2 chosen does not.
                if(tagIdList.size()>=3||tagAdapter.getItemCount() < 3 &&tagIdList.size()>0){
                    setTips();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llRefresh.setOnClickListener(view -> {
            JslUtils.track("tryOtherTags");
            change = true;
            // clear() also empties tagIdList and tagName, so earlier choices are dropped before
            // the new batch arrives.
            tagAdapter.clear();
            getTagList();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Pops this fragment and puts the major picker back in the container, carrying only the
        // register flag.
        ivBack.setOnClickListener(view -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isRegister",register);
            fm.beginTransaction()
                    .replace(R.id.id_fragment, MajorFragment.newInstance(bundle1))
                    .commit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Hands the majors, the chosen tag ids and the register flag to the expert screen, replacing
     * this fragment in the same container.
     */
    private void goToExpert() {
        Bundle bundle1 = new Bundle();
        ArrayList major = new ArrayList(majorData);
        ArrayList tag = new ArrayList(tagIdList);
        bundle1.putParcelableArrayList("majorData",major);
        bundle1.putStringArrayList("tagList",tag);
        bundle1.putString("send","ok");
        bundle1.putBoolean("isRegister",register);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
        fm.beginTransaction()
                .replace(R.id.id_fragment, ExpertShowFragment.newInstance(bundle1))
                .commit();
    }

    /**
     * Sends the tag ids of the majors, not the chosen tags, first; only on success does it go on
     * to setLoginTag(), or straight to the main screen when the server had no tags.
     */
    private void setTips() {
        List<String> pointList = new ArrayList<>();
        for(int i = 0; i<majorData.size(); i++){
            pointList.add(majorData.get(i).tagId);
        }
        List<String> tag_id = new ArrayList<>();//神策
        List<String> tag = new ArrayList<>();//神策
        // Reads tagName by the same index as tagIdList, which holds because the two lists are
        // always added to, removed from and cleared together.
        for (int i = 0; i < tagIdList.size(); i++) {
            tag_id.add(tagIdList.get(i));
            tag.add(tagName.get(i));
        }
        //神策
        try {
            JSONObject json = new JSONObject();
            json.put("tag_id", tag_id);
            json.put("tag", tag);
            json.put("try_other_tags", change);
            json.put("select_scene", register?"注册":"登录");
            SensorsDataAPI.sharedInstance().track("selectTag", json);
        } catch (JSONException e) {
        }
        //神策end
        RetrofitUtil.getApi().setTag(JslApplicationLike.me().getUserId(),pointList).compose(new ApiTransform<>(getActivity()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        // nullList means no tags were shown, so there is nothing for setLoginTag()
                        // to send.
                        if (nullList) startMain();
                        else setLoginTag();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //服务器错误
                    }
                });
    }

    /**
     * Asks for 10 tags under tagId; each call appends to the adapter, so a refresh must clear it
     * first.
     */
    private void getTagList() {
        RetrofitUtil.getApi().getLoginTag(tagId, 10)
                .compose(new ObjTransform<>(getContext())).subscribe(new HttpObserver<List<TagData>>() {
            @Override
            public void onNext(List<TagData> tagList) {
                super.onNext(tagList);
                if (Collections.isNotEmpty(tagList)) {
                    // A batch under the requested 10 hides the intro text and the "other tags"
                    // link; for example, 7 tags returned hides both, while 10 shows them.
                    if (tagList.size() < 10) {
                        tvIntro.setVisibility(View.INVISIBLE);
                        llRefresh.setVisibility(View.INVISIBLE);
                    } else {
                        tvIntro.setVisibility(View.VISIBLE);
                        llRefresh.setVisibility(View.VISIBLE);
                    }
                    // Every returned tag enters the selection, matching the adapter flags that
                    // addData sets to true.
                    for (TagData tag : tagList) {
                        tagIdList.add(tag.tPointId);
                        tagName.add(tag.name);
                    }
                    setBtBg();
                    tagAdapter.addData(tagList);
                    tagAdapter.notifyDataSetChanged();
                } else {
                    // An empty result skips the choice and submits at once; setTips() then opens
                    // the main screen.
                    nullList = true;
                    setTips();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Submits the chosen ids; only after the server accepts them does a sign-up go on to the
     * expert screen and a login go to the main screen.
     */
    private void setLoginTag() {
        RetrofitUtil.getApi().setLoginTag(JslApplicationLike.me().getUserId(), tagIdList)
                .compose(new ApiTransform<>(getContext())).subscribe(new HttpObserver() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                if (register)
                    goToExpert();
                else startMain();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * Uses the context saved in initData(), since this runs in a network callback after the screen
     * was set up.
     */
    private void startMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        AppManager.finishAllActivityExceptMain();
    }

    /**
     * Grey or blue background, using the same rule the button's click handler checks, so the
     * colour shows whether a click will submit.
     */
    private void setBtBg() {
        if (!(tagIdList.size()>=3||tagAdapter.getItemCount() < 3 &&tagIdList.size()>0)) {
            btNext.setBackgroundResource(R.drawable.round_rect3_grayccd);
        } else {
            btNext.setBackgroundResource(R.drawable.round_rect3_blue24);
        }
    }

    @Override
    protected void prepareView() {
        // assert is off at run time on Android, so missing arguments would show up as a
        // NullPointerException on the next line.
        assert getArguments() != null;
        tagId = getArguments().getString("tagId");
        register = getArguments().getBoolean("isRegister");
        majorData = getArguments().getParcelableArrayList("majorData");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tag;
    }

    private class TagAdapter extends BaseQuickAdapter<TagData, BaseViewHolder> {

        /**
         * One flag per row, by row position, running parallel to mData; bindTagView reads it by
         * layout position, so both lists must always have the same length.
         */
        private List<Boolean> selectTag = new ArrayList<>();

        private TagAdapter(int layoutResId, @Nullable List<TagData> data) {
            super(layoutResId, data);
            for (int i = 0; i < mData.size(); i++) {
                selectTag.add(true);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, TagData item) {
            bindTagView(helper, item);
        }

        /**
         * The selected state drives the chip's look through the selected state of the TextView.
         */
        protected void bindTagView(BaseViewHolder helper, TagData item) {
            helper.setText(R.id.tv_tag, item.name);
            ((TextView) helper.getView(R.id.tv_tag))
                    .setSelected(selectTag.get(helper.getLayoutPosition()));
        }

        @Override
        public void addData(@NonNull Collection<? extends TagData> newData) {
            // Adds the flags before super.addData, because that call refreshes the list and
            // binding a row without its flag would fail on the index.
            for (int i = 0; i < newData.size(); i++) {
                selectTag.add(true);
            }
            super.addData(newData);
        }

        @Override
        public void addData(@NonNull TagData data) {
            selectTag.add(true);
            super.addData(data);
        }

        private boolean getSelectTag(int position) {
            return selectTag.get(position);
        }

        private void setSelectTag(int position, boolean select) {
            selectTag.set(position, select);
        }

        /**
         * Resets the rows, their flags and the fragment's selection lists together, so no list is
         * left with entries for tags no longer shown.
         */
        private void clear() {
            mData.clear();
            selectTag.clear();
            tagIdList.clear();
            tagName.clear();
            notifyDataSetChanged();
        }
    }
}
