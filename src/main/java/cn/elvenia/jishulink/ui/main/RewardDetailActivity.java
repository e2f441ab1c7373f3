/*
 * Shows the detail of one reward post, whose id arrives in the launching Intent built by
 * instance(). initView finds the views that initData then configures: it sets up two vertical
 * lists, one for images and one for attachments, and requests the detail using that id and the
 * current user's id. The response fills the text views and appends image and attachment entries to
 * the two adapters. Tapping an attachment shows a popup saying previews are not supported on the
 * phone, and the commit button opens a submission popup.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.RewardData;
import cn.elvenia.jishulink.model.entity.WorkAttach;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.dialog.SharePostDialog;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.GoWebWarningPop;
import cn.elvenia.jishulink.view.RewardCommitPop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RewardDetailActivity extends BaseLayoutActivity {

    private ImageView ivBack;
    private TextView tvCount;
    private TextView tvReward;
    private TextView tvTime;
    private TextView tvWork;
    private TextView tvSoftware;
    private TextView tvContent;
    private ImageView ivCover;
    private TextView tvFile;
    private TextView tvCommit;
    private RecyclerView rvImg;
    private RecyclerView rvFile;
    private SharePostDialog mShareDialog;
    private HomePostDetail mDetail;
    private ImgAdapter imgAdapter;
    private FileAdapter fileAdapter;

    /**
     * The post id is stored under the "rewardId" extra, which initData reads back, so the key must
     * change in both places together.
     */
    public static Intent instance(Context context, String postId) {
        Intent intent = new Intent(context, RewardDetailActivity.class);
        intent.putExtra("rewardId", postId);
        return intent;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvCount = findViewById(R.id.tv_count);
        tvReward = findViewById(R.id.tv_reward);
        tvTime = findViewById(R.id.tv_time);
        tvWork = findViewById(R.id.tv_work);
        tvSoftware = findViewById(R.id.tv_software);
        tvContent = findViewById(R.id.tv_content);
        ivCover = findViewById(R.id.iv_cover);
        tvFile = findViewById(R.id.tv_file);
        tvCommit = findViewById(R.id.tv_commit);
        rvImg = findViewById(R.id.rv_img);
        rvFile = findViewById(R.id.rv_file);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the Intent lacks the extra, and that null is passed on
        // to getDetail unchanged.
        String id = getIntent().getStringExtra("rewardId");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvImg.setLayoutManager(manager);
        LinearLayoutManager fileManager = new LinearLayoutManager(this);
        rvFile.setLayoutManager(fileManager);
        // Neither list can take focus in touch mode, and nested scrolling is off, so they lay out
        // fully and leave scrolling to the parent.
        rvImg.setFocusableInTouchMode(false);
        rvImg.setNestedScrollingEnabled(false);
        rvFile.setFocusableInTouchMode(false);
        rvFile.setNestedScrollingEnabled(false);
        // BaseQuickAdapter treats a null list as empty, so both lists start with no rows until the
        // detail arrives.
        imgAdapter = new ImgAdapter(R.layout.item_reward_img, null);
        rvImg.setAdapter(imgAdapter);
        fileAdapter = new FileAdapter(R.layout.item_reward_file, null);
        rvFile.setAdapter(fileAdapter);
        // Every attachment row gets the same warning popup, whatever position was tapped; it is
        // centred using tvContent as the anchor view.
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               GoWebWarningPop pop = new GoWebWarningPop(RewardDetailActivity.this);
               pop.setText("手机端不支持附件预览，请在电脑上登录示例网（www.sample-site.example）");
               pop.showAtLocation(tvContent, Gravity.CENTER,0,0);
            }
        });
        // The request is sent only after both adapters exist, because onNext appends to them.
        getDetail(id);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The screen is finished first; the analytics click is recorded afterwards, in the
                // same handler.
                RewardDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap creates and shows a new popup centred over tvCommit.
                new RewardCommitPop(RewardDetailActivity.this).showAtLocation(tvCommit, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getDetail(String id) {
        // The request uses the post id together with the current user id taken from the
        // application object.
        RetrofitUtil.getApi().getRewardDetail(id, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<RewardData>() {
                    @Override
                    public void onNext(RewardData data) {
                        super.onNext(data);
                        // Plain fields are shown as sent; the description is rendered as HTML and
                        // only when present, so a missing description leaves tvContent as it was.
                        tvReward.setText(data.budgetScope);
                        if (data.description != null) {
                            tvContent.setText(Html.fromHtml(data.description));
                        }
                        tvTime.setText(data.createdOn);
                        tvSoftware.setText(data.skillRequirement);
                        tvWork.setText(data.scheduledDate);
                        // addData appends rather than replaces, which is correct only because the
                        // detail is fetched once per screen; a second fetch would duplicate the
                        // rows.
                        if (data.imgs != null) {
                            imgAdapter.addData(data.imgs);
                        }
                        if (data.attachments != null) {
                            fileAdapter.addData(data.attachments);
                        }
                    }

                    // The failure goes only to HttpObserver's handling; the views keep whatever
                    // they already showed.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward_detail;
    }

    /**
     * Attachment rows show only the attachment name in the row's tv_file.
     */
    private class FileAdapter extends BaseQuickAdapter<WorkAttach, BaseViewHolder> {

        private FileAdapter(int layoutResId, @Nullable List<WorkAttach> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WorkAttach item) {
            convertFile(helper,item);
        }

        protected void convertFile(BaseViewHolder helper, WorkAttach item) {
            helper.setText(R.id.tv_file, item.name);
        }
    }

    /**
     * Uses the same WorkAttach entity as the attachment list, but binds its address as an image
     * rather than its name.
     */
    private class ImgAdapter extends BaseQuickAdapter<WorkAttach, BaseViewHolder> {

        private ImgAdapter(int layoutResId, @Nullable List<WorkAttach> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WorkAttach item) {
            convertImg(helper, item);
        }

        protected void convertImg(BaseViewHolder helper, WorkAttach item) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_cover);
            // The image at the entry's address is loaded into the row's iv_cover through
            // PhotoLoader.displayCorner.
            PhotoLoader.displayCorner(mContext, imageView, item.address);
        }

    }
}
