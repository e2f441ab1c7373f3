/*
 * Shows a two-column grid of experts fetched for the majors passed in the fragment arguments, and
 * lets the user follow the selected ones or skip. prepareView reads the majors and the register
 * flag; onViewReady turns the majors into id and aspect filters and starts the paged request. Each
 * fetched page is added both to the grid and to chooseExpertList, so fetched experts count as
 * chosen until tapped off. Following, skipping, or an empty page each send a Sensors analytics
 * event or request and then reset to MainActivity.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ExpertChooseAdapter;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.Major;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

/****
 * 关注专家页面
 */

public class ExpertShowFragment extends BaseFragment {
    /**
     * Created on the first page response; later pages are appended to it.
     */
    private ExpertChooseAdapter chooseAdapter;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Chooses the "注册" or "登录" value of the select_scene analytics property.
     */
    private boolean register;

    /**
     * Backing list shared with the adapter, so item positions index into it.
     */
    private List<ExpertInfo> info;
    private List<Major> majorList = new ArrayList<>();
    /**
     * Experts to follow; filled with every fetched page, then edited by item taps.
     */
    private List<ExpertInfo> chooseExpertList = new ArrayList<>();

    private List<String> pointId;
    private List<String> aspect;
    /**
     * Offset of the next page request, advanced by LENGTH after each response.
     */
    private int begin = 0;
    /**
     * Page size sent as "length".
     */
    private static final int LENGTH = 10;

    public ExpertShowFragment() {
        // Required empty public constructor
    }

    public static ExpertShowFragment newInstance(Bundle bundle) {
        ExpertShowFragment fragment = new ExpertShowFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expert2;
    }

    @Override
    protected void onViewReady() {
        TextView jump = (TextView) findView(R.id.tv_jump);
        Button nextBt = (Button) findView(R.id.next_bt);
        recyclerView = (RecyclerView) findView(R.id.interest_recycle);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mGridLayoutManager);

        // majorList here is the list read from the arguments in prepareView.
        pointId = getTPointIds(majorList);
        aspect = getAspect(majorList);
        getExpert();
        // The request is asynchronous, so begin is still 0 when the first response arrives and
        // onNext builds a new adapter.
        begin = 0;
        // Kept for startMain, which needs it to build the MainActivity intent.
        context = getContext();

        jump.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Tracking failures are ignored so skipping always reaches startMain.
                try {
                    JSONObject trackProperites = new JSONObject();
                    trackProperites.put("follow_skip",true);
                    trackProperites.put("select_scene",register?"注册":"登录");
                    SensorsDataAPI.sharedInstance().track("registerFollowUsers", trackProperites);
                } catch (JSONException e) {
                }
                startMain();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        nextBt.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                followExpert();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void prepareView() {
        Bundle bundle = getArguments();
        // The bundle must carry "majorData" as a parcelable list; "isRegister" defaults to false
        // when absent.
        majorList = bundle.getParcelableArrayList("majorData");
        register = bundle.getBoolean("isRegister");
    }

    private void getExpert() {
        HashMap<String, Object> params = new HashMap<>();
        // Filters are joined with commas, e.g. ids ["a","b"] become "a,b", and are left out
        // entirely when empty.
        if (Collections.isNotEmpty(pointId)) {
            params.put("tPointIds", TextUtils.join(",", pointId));
        }

        if (Collections.isNotEmpty(aspect)) {
            params.put("aspects", TextUtils.join(",", aspect));
        }

        params.put("begin", begin);
        Log.d("begin", begin + "");
        params.put("length", LENGTH);
        RetrofitUtil.getApi().getRegisterUsers(JslApplicationLike.me().getUserId(), params).compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<List<ExpertInfo>>() {
                    @Override
                    public void onNext(List<ExpertInfo> list) {
                        super.onNext(list);
                        DialogUtil.closeWaittingDialog();
                        // First page replaces info and creates the adapter; later pages append to
                        // both.
                        if (begin == 0) {
                            info = list;
                            setRecyclerView();
                        } else {
                            info.addAll(list);
                            chooseAdapter.addData(list);
                        }
                        // E.g. after the first page of 10, begin becomes 10 for the next request.
                        begin += LENGTH;
                        chooseExpertList.addAll(list);
                        chooseAdapter.notifyDataSetChanged();
                        // An empty page, including an empty first page, leaves the screen and
                        // opens MainActivity.
                        if (Collections.isEmpty(list)) {
                            startMain();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The wait dialog is closed on failure too, leaving the grid as it was.
                        DialogUtil.closeWaittingDialog();
                    }
                });
    }

    private void setRecyclerView() {
        chooseAdapter = new ExpertChooseAdapter(R.layout.expert_item, info);
        recyclerView.setAdapter(chooseAdapter);
        chooseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's visible flag for a position tracks whether that expert is
                // currently selected.
                if (chooseAdapter.getViewVisible(position)) {
                    chooseAdapter.setViewVisible(position, false);
                    // Removes entries whose userId matches, since the list holds experts by
                    // object.
                    for (int i = 0; i < chooseExpertList.size(); i++) {
                        if (info.get(position).userId.equals(chooseExpertList.get(i).userId)) {
                            chooseExpertList.remove(i);
                        }
                    }
                } else {
                    chooseAdapter.setViewVisible(position, true);
                    chooseExpertList.add(info.get(position));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void followExpert() {
        // Nothing is sent when no expert is selected; the user gets a prompt instead.
        if (chooseExpertList == null || chooseExpertList.size() == 0) {
            ToastInstance.ShowText("请选择专家");
            return;
        }
        // The follow request and the analytics event take user ids, not ExpertInfo objects.
        List<String> chooseExpert = new ArrayList<>();
        for (int i = 0; i < chooseExpertList.size(); i++) {
            chooseExpert.add(chooseExpertList.get(i).userId);
        }
        try {
            JSONObject trackProperites = new JSONObject();
            trackProperites.put("follow_skip",false);
            trackProperites.put("select_scene",register?"注册":"登录");
            trackProperites.put("followed_user",chooseExpert);
            SensorsDataAPI.sharedInstance().track("registerFollowUsers", trackProperites);
        } catch (JSONException e) {
        }
        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), chooseExpert).compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        // Only a successful follow opens MainActivity; on error the user stays on
                        // this screen.
                        startMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Collects the non-empty tPointId of each major, e.g. "a", "", "b" gives ["a","b"]; a null or
     * empty input gives an empty list.
     */
    private List<String> getTPointIds(List<Major> pointId) {
        List<String> result = new ArrayList<>();
        if (Collections.isNotEmpty(pointId)) {
            for (Major id : pointId) {
                if (!TextUtils.isEmpty(id.tPointId)) {
                    result.add(id.tPointId);
                }
            }
        }
        return result;
    }

    /**
     * Same filtering as getTPointIds but on each major's aspect field.
     */
    private List<String> getAspect(List<Major> aspect) {
        List<String> result = new ArrayList<>();
        if (Collections.isNotEmpty(aspect)) {
            for (Major id : aspect) {
                if (!TextUtils.isEmpty(id.aspect)) {
                    result.add(id.aspect);
                }
            }
        }
        return result;
    }

    private void startMain() {
        // Resets paging so a later getExpert would start again from the first page.
        begin = 0;
        // Clears every open activity first, so MainActivity becomes the only screen left.
        AppManager.finishAllActivity();
        startActivity(new Intent(context, MainActivity.class));
    }
}
