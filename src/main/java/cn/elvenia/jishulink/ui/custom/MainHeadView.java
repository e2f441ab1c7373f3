package cn.elvenia.jishulink.ui.custom;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.msg.MainMsgActivity;
import cn.elvenia.jishulink.ui.search.SearchDetailActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Main界面的HeadView
 */

public class MainHeadView {
    public static final String PUBLISH_DIALOG = "publish_dialog";

    public interface HeadType {
        int HOME = 0;//首页
        int DYNAMIC = 1;//动态
        int COORDINATION = 2;//协作
        int SCHOOL = 3;//学问
        int QA = 4;//问答
        int ME=5;//我的
    }

    private int mType = -1;//显示类型（详见HeadType）
    private View.OnClickListener mRightClick;
    private View.OnClickListener mCenterClick;
    private TextView mTvCount;
    private ImageView mIvLeft;
    private int count;

    public MainHeadView(int type) {
        mType = type;
    }

    public View build(final Context context, final FragmentManager fragmentManager) {
        // Inflated without a parent; the caller adds it to its own layout.
        View headView = LayoutInflater.from(context).inflate(R.layout.view_main_head, null);

        mIvLeft = (ImageView) headView.findViewById(R.id.iv_m_left);
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserUtils.loginOrCall(context, new Action0() {
                    @Override
                    public void call() {
                        context.startActivity(MainMsgActivity.intentFor(context));
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Systems.setTxt((TextView) headView.findViewById(R.id.tv_hint), getHint());
        // Created once and reused by later builds, so it keeps the context from the first build.
        if (mCenterClick == null) {
            mCenterClick = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int type = mType == HeadType.COORDINATION ? SearchDetailActivity.TYPE.COORDINATE : SearchDetailActivity.TYPE.VIP;
                    context.startActivity(SearchDetailActivity.intentFor(context, type));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
        }
        headView.findViewById(R.id.rl_to_search).setOnClickListener(mCenterClick);

        ImageView ivRight = (ImageView) headView.findViewById(R.id.iv_m_right);
        // The ME tab only swaps the icon; the click still opens the publish dialog unless
        // rightClick was set before build.
        ivRight.setImageResource(mType == HeadType.ME ? R.drawable.diandiandian : R.drawable.main_page_edit_icon);
        // Same as above: the first default listener is kept for later builds along with its
        // context and fragmentManager.
        if (mRightClick == null) {
            mRightClick = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UserUtils.loginOrCall(context, new Action0() {
                        @Override
                        public void call() {
                            PublishDialog.newInstance().show(fragmentManager, "publish");
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
        }
        ivRight.setOnClickListener(mRightClick);

        mTvCount = (TextView) headView.findViewById(R.id.tv_msg_count);
        setCountView();
        return headView;
    }

    /**
     * Takes effect only if called before build, since build reads mRightClick once.
     */
    public MainHeadView rightClick(View.OnClickListener rightClick) {
        mRightClick = rightClick;
        return this;
    }

    /**
     * DYNAMIC, ME and any other type get an empty hint.
     */
    private String getHint() {
        String hint = "";
        switch (mType) {
            case HeadType.HOME:
            case HeadType.SCHOOL:
                hint = "用户、内容";
                break;
            case HeadType.COORDINATION:
                hint = "协作搜索";
                break;
            case HeadType.QA:
                hint = "搜索问答";
                break;
        }
        return hint;
    }

    private void setCountView() {
        // setMsgCount may run before build; the count is kept and shown once build finds the view.
        if (mTvCount == null) {
            return;
        }
        // Zero hides the badge; any other value, including a negative one, is shown as text.
        if (count == 0) {
            mTvCount.setVisibility(View.GONE);
        } else {
            Systems.setTxt(mTvCount, String.valueOf(count));
            mTvCount.setVisibility(View.VISIBLE);
        }
    }

    public void setMsgCount(int count) {
        this.count = count;
        setCountView();
    }
}
