/*
 * A fragment that shows three image buttons and sends the user elsewhere from each. The like
 * button posts a CoinTaskData event on the default EventBus and closes the host activity. The sign
 * button opens NewGoldActivity. The publish button passes an action to UserUtils.loginOrCall that
 * shows a PublishDialog. Each click is then reported to SensorsData.
 */
package cn.elvenia.jishulink.ui.community;

import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CoinTaskData;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.gold.NewGoldActivity;
import cn.elvenia.jishulink.utils.UserUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 激活fragment
 */
public class ActivationFragment extends BaseFragment {

    private ImageView ivLike, ivSign, ivPublish;

    /**
     * Builds a new fragment with no arguments each time.
     */
    public static ActivationFragment instance() {
        return new ActivationFragment();
    }

    @Override
    protected void onViewReady() {
        // The views come from the layout named by getLayoutId, so they exist only once onViewReady
        // runs.
        ivLike = (ImageView) findView2(R.id.iv_like);
        ivSign = (ImageView) findView2(R.id.iv_sign);
        ivPublish = (ImageView) findView2(R.id.iv_publish);

        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The event is posted before the activity finishes, while this fragment is still
                // attached.
                EventBus.getDefault().post(new CoinTaskData());
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(NewGoldActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        // The action may run later, after the fragment is detached, when this
                        // manager is null; the dialog is then skipped.
                        if (getFragmentManager() != null) {
                            PublishDialog.newInstance().show(getFragmentManager(), "publish");
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activation;
    }
}
