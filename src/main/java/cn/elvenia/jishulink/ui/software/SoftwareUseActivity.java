/*
 * Shows one of four request forms for a software item, chosen by an integer type in the launching
 * Intent, and forwards the user's typed description to SoftwareActionActivity. initData reads the
 * type and software id, then fills in the explanation text, the input hint and the title for that
 * type. The commit button maps the same type to a request code string. The activity registers on
 * the default EventBus in initData and unregisters in onDestroy, so a SoftwareFinishEvent posted
 * while it is alive closes it.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.SoftwareFinishEvent;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vv.cc.tt.misc.ToastInstance;

public class SoftwareUseActivity extends BaseLayoutActivity {
    private TextView tvContent, tvCancel, tvCommit, tvTitle;
    private EditText etContent;
    /**
     * Values 1 to 4 select the form; 0 is the default when the extra is absent and is treated as
     * an error.
     */
    private int type;
    /**
     * -1 is the default that marks a missing software id.
     */
    private int softwareId;

    /**
     * Each pair of strings holds, for one type, the explanation shown above the input and the hint
     * shown inside it.
     */
    private String strTrain1 = "请详细描述贵单位研发什么产品，或研究课题，需要做哪些CAE分析，想培训什么模块，你所掌握的使用基础，以及你所在的城市，便于我们更精准地推荐相应的培训课程。";
    private String strTrain2 = "请详细描述贵单位研发什么产品，或研究课题，需要做哪些CAE分析，想培训什么模块，你所掌握的使用基础，以及你所在的城市，便于我们更精准地推荐相应的培训课程。";

    private String strFreeCount1 = "我们提供免费的考题试算服务，请详细描述贵单位研发什么产品，或研究课题，需要做哪些CAE分析，试算的目的是什么？（试算需提供3D数据模型，详细的计算工况）";
    private String strFreeCount2 = "请详细描述贵单位研发什么产品，或研究课题，需要做哪些CAE分析，试算的目的是什么？（试算需提供3D数据模型，详细的计算工况）";

    private String strWeChat1 = "请详细描述贵单位研发什么产品，或研究课题，需要做哪些CAE分析，你使用的模块和掌握的程度。以及你的微信号，客服加好友拉群。";
    private String strWeChat2 = "请详细描述贵单位研发什么产品，或研究课题，需要做哪些CAE分析，你使用的模块和掌握的程度。以及你的微信号，客服加好友拉群。";

    private String strTryUse1 = "请详细描述贵单位研发什么产品，或研究的课题，需要做哪些CAE分析，想申请试用的模块。";
    private String strTrtUse2 = "请详细描述贵单位研发什么产品，或研究的课题，需要做哪些CAE分析，想申请试用的模块。";


    /**
     * The extra keys "type" and "softwareId" must match the keys read in initData.
     */
    public static Intent instance(Context context, int type, int id) {
        return new Intent(context, SoftwareUseActivity.class).putExtra("type", type).putExtra("softwareId", id);
    }

    @Override
    protected void initViews() {
        tvContent = findViewById(R.id.tv_content);
        etContent = findViewById(R.id.et_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCommit = findViewById(R.id.tv_commit);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        softwareId = getIntent().getIntExtra("softwareId", -1);
        // finish() only schedules the close, so a missing extra still lets the code below run;
        // with type 0 no switch case matches and the views keep their layout text.
        if (type == 0) {
            ToastInstance.ShowText("出错");
            finish();
        }
        if (softwareId == -1) {
            ToastInstance.ShowText("出错");
            finish();
        }

        // For example, type 2 shows the strFreeCount pair with its own title, while any value
        // outside 1 to 4 leaves all three views unchanged.
        switch (type) {
            case 1:
                tvContent.setText(strTrain1);
                etContent.setHint(strTrain2);
                tvTitle.setText("申请培训");
                break;
            case 2:
                tvContent.setText(strFreeCount1);
                etContent.setHint(strFreeCount2);
                tvTitle.setText("免费试算");
                break;
            case 3:
                tvContent.setText(strWeChat1);
                etContent.setHint(strWeChat2);
                tvTitle.setText("官方答疑微信群");
                break;
            case 4:
                tvContent.setText(strTryUse1);
                etContent.setHint(strTrtUse2);
                tvTitle.setText("申请试用");
                break;
        }
    }

    @Override
    protected void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Keeps its initial empty value when type matches none of the cases.
                String type2 = "";
                switch (type) {
                    case 1:
                        type2 = "TRIAL_USER";
                        break;

                    case 2:
                        type2 = "TRIAL_COMPUTE";
                        break;

                    case 3:
                        type2 = "OFFICIAL_QA";
                        break;

                    case 4:
                        type2 = "TRIAL_USE";
                        break;
                }
                // Passes the raw text as typed, which may be empty; this screen stays open until a
                // SoftwareFinishEvent arrives or the user cancels.
                startActivity(SoftwareActionActivity.instance(SoftwareUseActivity.this, softwareId, type2, etContent.getText().toString()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * EventBus calls this for each SoftwareFinishEvent posted to the default bus while the
     * activity is registered; with no thread mode given, it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(SoftwareFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_software_use;
    }
}
