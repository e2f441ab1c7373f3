/*
 * Shows the details of one paid question order, fetched by the order id passed in the intent.
 * initContent sets up the attachment list on mRcvContents, which bindViews assigns, then starts
 * queryDetail. The response fills the name, price, description and time views and appends one
 * PaidAttachItem for each non-null attachment and image.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.PaidQaAttach;
import cn.elvenia.jishulink.model.entity.PaidQaRequirement;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.business.dataholder.PaidAttachItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.Date;
import java.util.List;

public class PaidQaDetailActivity extends BaseLayoutActivity {
    public static final String ORDER_ID = "order_id";

    /**
     * The order id is the only extra, and queryDetail reads it back under ORDER_ID.
     */
    public static Intent intentFor(Context context, String orderId) {
        Intent intent = new Intent(context, PaidQaDetailActivity.class);
        return intent.putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void initContent() {
        mRcvContents.setLayoutManager(new LinearLayoutManager(this));
        mRcvContents.setAdapter(mAdapter = new BaseSimpleAdapter<>(this));
        queryDetail();
    }

    private void queryDetail() {
        String orderId = getIntent().getStringExtra(ORDER_ID);
        // Unlike the evaluation lists, ObjTransform here receives the activity itself; results
        // pass lifecycleFilter before setRequirementDetail runs.
        RetrofitUtil.getApi().payAnswerDetail(orderId).compose(new ObjTransform<PaidQaRequirement>(this)).filter(lifecycleFilter()).subscribe(new HttpObserver<PaidQaRequirement>() {
            @Override
            public void onNext(PaidQaRequirement paidQaRequirement) {
                super.onNext(paidQaRequirement);
                setRequirementDetail(paidQaRequirement);
            }
        });
    }

    private void setRequirementDetail(PaidQaRequirement requirement) {
        // A missing customer leaves the name view as it was, while the other fields are still
        // filled.
        BaseUser consulter = requirement.customer;
        if (consulter != null) {
            mTvName.setText(consulter.name);
        }
        // The price text is the yuan sign followed by the string JslUtils builds from
        // requirement.price.
        mTvPrice.setText("￥" + JslUtils.getPaidQaPriceStr(requirement.price));
        mTvDesp.setText(requirement.content);
        // createdOn goes to Date(long), so it is taken as milliseconds since the epoch.
        mTvTime.setText(DateUtil.getHommization(new Date(requirement.createdOn)));
        // Attachments are added before images, so files list above pictures, and the adapter is
        // notified once after both.
        addAttaches(requirement.attachments);
        addAttaches(requirement.imgs);
        mAdapter.notifyDataSetChanged();
    }

    private void addAttaches(List<PaidQaAttach> list) {
        // A null or empty list adds nothing, and null entries inside a list are skipped.
        if (Collections.isNotEmpty(list)) {
            for (PaidQaAttach bean : list) {
                if (bean != null)
                    mAdapter.addData(new PaidAttachItem(bean.fileName, bean.url, bean.mediaType));
            }
        }
    }

    private TextView mTvNameHint, mTvName, mTvTime, mTvPrice, mTvDesp;
    private RecyclerView mRcvContents;
    private BaseSimpleAdapter mAdapter;

    @Override
    protected void bindViews() {
        mTvNameHint = (TextView) findViewById(R.id.tv_name_hint);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvDesp = (TextView) findViewById(R.id.tv_desp);
        mRcvContents = (RecyclerView) findViewById(R.id.rcv_content);
    }

    @Override
    protected void bindHeaderClick() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        // A tap anywhere on the header closes the screen, not only on a back icon.
        headRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paid_qa_detail;
    }


}
