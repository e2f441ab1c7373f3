/*
 * Lets the user pick one major from a list fetched from the server, or an industry for accounts
 * whose user type is "ORGANIZATION". The list is shown in a popup window, and the pick is then
 * either posted as the user's tags or handed on to TagFragment. prepareView opens a waiting
 * dialog, reads the "isRegister" flag and stores the context. onViewReady binds the views and
 * starts getMajor; only when that response arrives does initPop build the popup that showPopup
 * opens and closes. Tapping a list item fills selectPoint, updates the header and member count,
 * and closes the popup. The next button then reads that selection.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.MajorShowAdapter;
import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.Major;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class MajorFragment extends BaseFragment {

    private TextView tvMajor;
    /**
     * Holds at most one Major: each item tap clears it before adding, so its size is 0 or 1 and
     * the next button reads index 0.
     */
    private List<Major> selectPoint = new ArrayList<>();
    private RelativeLayout showChooseMajor;
    private TextView tvNum;
    private RecyclerView rvMajor;
    private MajorShowAdapter showAdapter;
    private ImageView ivShow;
    private PopupWindow mPop;
    /**
     * newX/newY and oldX/oldY hold the raw screen coordinates of the last up and down touch on the
     * popup's outer area, for the swipe test in initPop.
     */
    private int newX;
    private int newY;
    private int oldX;
    private int oldY;
    /**
     * Read from the "isRegister" argument. It picks the select_scene value sent for tracking and
     * is passed on to TagFragment.
     */
    private boolean newAccount = false;
    /**
     * Captured in prepareView. initPop takes the layout inflater from it.
     */
    private Context context;
    private TextView tvChoose;

    /**
     * The bundle must carry the boolean "isRegister", because prepareView reads it from the
     * arguments.
     */
    public static MajorFragment newInstance(Bundle bundle) {

        MajorFragment majorFragment = new MajorFragment();
        majorFragment.setArguments(bundle);
        return majorFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_major;
    }

    @Override
    protected void onViewReady() {
        final Button next = (Button) findView(R.id.next_bt);
        showChooseMajor = findView(R.id.show_major_rl);
        tvMajor = findView(R.id.tv_major);
        ivShow = findView(R.id.img_show_pop);
        tvNum = findView(R.id.tv_number);
        tvChoose = findView(R.id.choose_tv);
        // Only starts the request. mPop, rvMajor and showAdapter are assigned later, in the
        // success callback.
        getMajor();
        next.setText(R.string.next_step);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast and stays on this screen.
                if (selectPoint == null || selectPoint.size() == 0) {
                    ToastInstance.ShowText("请先选择专业");
                } else {
                    // Tracks the first (and only) selected major's tag id and name, along with a
                    // scene value chosen by newAccount.
                    JslUtils.track("selectMajor",
                            new IdNameValue("major_id", selectPoint.get(0).tagId),
                            new IdNameValue("major", selectPoint.get(0).name),
                            new IdNameValue("select_scene",
                                    newAccount ? "注册" : "登录"));

                                // Organization accounts post the selection directly through
                                // setTips. Every other account goes on to TagFragment.
                                if (JslApplicationLike.me().getRegisterInfo().userType!= null && JslApplicationLike.me().getRegisterInfo().userType.equals("ORGANIZATION")){
                                    setTips();
                                }else {
                                    // A separate copy, so the clear of selectPoint below does not
                                    // empty the list handed to TagFragment.
                                    ArrayList<Major> selectList = new ArrayList<>(selectPoint);
                                    FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                                    // Pops the back stack, then replaces the id_fragment container
                                    // with TagFragment, keyed by the chosen major's tagId.
                                    supportFragmentManager.popBackStack();
                                    supportFragmentManager.beginTransaction().replace(R.id.id_fragment, TagFragment.instance(selectPoint.get(0).tagId, newAccount, selectList)).commit();
                                    selectPoint.clear();
                                }

                }
            }
        });
        // Tapping the header row opens the popup and dims the window.
        showChooseMajor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(true);
            }
        });

        // Organization accounts get different prompt, header and button texts, and the introduce
        // view is hidden.
        if (JslApplicationLike.me().getRegisterInfo().userType!= null && JslApplicationLike.me().getRegisterInfo().userType.equals("ORGANIZATION")){
            tvChoose.setText("请选择你相关行业");
            tvMajor.setText("选择行业");
            next.setText("完成");
            findView(R.id.introduce).setVisibility(View.GONE);
        }
    }

    /**
     * Collects the tagId of every selected Major and posts the list with the current user id. On
     * success it opens MainActivity and asks AppManager to finish every activity except
     * MainActivity. Errors are left to HttpObserver.
     */
    private void setTips() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < selectPoint.size(); i++) {
            tags.add(selectPoint.get(i).tagId);
        }
        RetrofitUtil.getApi()
                .setTag(JslApplicationLike.me().getUserId(), tags)
                .compose(new ApiTransform<>(getActivity()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        startActivity(new Intent(getContext(), MainActivity.class));
                        AppManager.finishAllActivityExceptClass(MainActivity.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Requests the list with the fixed arguments 0, 100 and "USER". On success it builds the
     * popup, binds an adapter over data.list, and closes the waiting dialog opened in prepareView.
     */
    private void getMajor() {
        RetrofitUtil.getApi().getMajor(0, 100, "USER")
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<Major>>(){
                    @Override
                    public void onNext(final ListTotalData<Major> data) {
                        super.onNext(data);
                        // Has to run before setAdapter, because initPop is what assigns rvMajor.
                        initPop();
                        showAdapter = new MajorShowAdapter(R.layout.major_show_item, data.list);
                        rvMajor.setAdapter(showAdapter);
                        showAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                selectPoint.clear();
                                // Reads from the final data.list captured by the callback. The
                                // position therefore indexes the same list the adapter shows.
                                selectPoint.add(data.list.get(position));
                                tvMajor.setText(data.list.get(position).name);
                                // Shows the picked item's memberCount through setTextNum, and the
                                // line below reveals the tv_text view.
                                setTextNum(tvNum, data.list.get(position).memberCount);
                                findView(R.id.tv_text).setVisibility(View.VISIBLE);
                                showPopup(false);
                            }
                        });
                        DialogUtil.closeWaittingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    private void initPop() {

        // The popup fills its parent, and its layout is inflated with no root view.
        mPop = new PopupWindow(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_only_recycle, null), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        View view = mPop.getContentView();
        rvMajor = view.findViewById(R.id.interest_recycle);
        RelativeLayout touchOut = view.findViewById(R.id.touch_out_rl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvMajor.setLayoutManager(linearLayoutManager);
        // The close icon dismisses through showPopup(false) so the window alpha and the arrow icon
        // are restored as well.
        view.findViewById(R.id.iv_close_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(false);
            }
        });
        TextView title = view.findViewById(R.id.tv_title);
        if (JslApplicationLike.me().getRegisterInfo().userType != null && JslApplicationLike.me().getRegisterInfo().userType.equals("ORGANIZATION")){
            title.setText("选择行业");
        }
        // a mostly vertical downward swipe closes the popup
        touchOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = (int) event.getRawX();
                        oldY = (int) event.getRawY();
                        Log.d("-----oldX---", "" + oldX);
                        Log.d("-----oldY---", "" + oldY);
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.d("-----newX---", "" + newX);
                        Log.d("-----newY---", "" + newY);
                        Log.d("-----newX - oldX---", "" + Math.abs(newX - oldX));
                        Log.d("-----newY - oldY---", "" + Math.abs(newY - oldY));
                        // Closes only when the horizontal drift is under 200 px and the finger
                        // moved down more than 60 px. For example, down at (500,800) and up at
                        // (560,900) gives dx 60 and dy 100, so it closes. Up at (500,700) gives dy
                        // -100, so it stays open.
                        if (Math.abs(newX - oldX) < 200) {
                            Log.d("-----first---", "Yes");
                            if (newY - oldY > 60) {
                                showPopup(false);
                                Log.d("-----second---", "Yes");
                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("-----moveX---", "" + (int) event.getRawX());
                        Log.d("-----moveY---", "" + (int) event.getRawY());
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
                // to this listener. Without it the swipe test would never run.
                return true;
            }
        });
        mPop.setAnimationStyle(R.style.pop_animation);
    }

    /**
     * true shows the popup, dims the host window to alpha 0.4 and sets the up arrow. false
     * dismisses it and restores alpha 1 and the down arrow.
     */
    private void showPopup(boolean state) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        if (state) {
            // Below API 24 the popup drops down under the header. On N and later its height is set
            // by hand and it is pinned to the bottom of the decor view. For example, a 1920 px
            // screen with the header top at 300 and a header height of 120 gives height 1500, so
            // the popup starts just under the header.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mPop.showAsDropDown(showChooseMajor);
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                ((InterestActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int[] location = new int[2] ;
                showChooseMajor.getLocationOnScreen(location);
                mPop.setHeight((height - location[1]-showChooseMajor.getHeight()));
                mPop.showAtLocation(((InterestActivity) getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            ivShow.setImageResource(R.drawable.ic_up_arrow);
            lp.alpha = 0.4f;
            getActivity().getWindow().setAttributes(lp);
        }
        else {
            mPop.dismiss();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
            ivShow.setImageResource(R.drawable.ic_down_arrow);
        }
    }

    /**
     * The arguments must be set, or getBoolean is called on null. The waiting dialog opened here
     * is closed in getMajor's onNext.
     */
    @Override
    protected void prepareView() {
        DialogUtil.showWaittingDialog(getContext());
        newAccount = getArguments().getBoolean("isRegister");
        context = getContext();
    }
    /**
     * Colours and enlarges only the digits of num. The span starts right after the fixed prefix
     * and ends after s.length() characters, so 128 covers exactly the three digits. 73 is an
     * absolute size in pixels.
     */
    private void setTextNum(TextView textView, int num) {
        String s = String.valueOf(num);
        SpannableString spannableString = new SpannableString("已经有 "+ s +" 同行小伙伴");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), "已经有 ".length()
                , "已经有 ".length() + s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan( 73 ),"已经有 ".length()
                , "已经有 ".length() + s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
