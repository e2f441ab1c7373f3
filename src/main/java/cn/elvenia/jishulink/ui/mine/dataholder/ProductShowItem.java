/*
 * Binds one product row: the cover shows the first image's thumbnail, or a default image when
 * there are none. The delete icon asks for confirmation, then calls the delete API with the item's
 * works id and the logged-in user's id. When that request succeeds, the adapter position is passed
 * to the delete callback. Tapping anywhere else on the row passes the whole entity to the detail
 * callback. Both callbacks come from the constructor, and each one is skipped when null.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * The adapter inflates the layout returned by getLayoutId and then calls bindData with the holder
 * for that layout.
 */
public class ProductShowItem implements BindLayoutData {

    private ProductShow data;
    /**
     * Receives the adapter position of a row whose server-side delete has succeeded, so the owner
     * can drop it from its list.
     */
    private Action1<Integer> delAction;
    /**
     * Receives the entity itself rather than an id, so the owner decides how to open the detail
     * screen.
     */
    private Action1<ProductShow> detailAction;

    public ProductShowItem(ProductShow productShow, Action1<Integer> delAction, Action1<ProductShow> detailAction) {
        data = productShow;
        this.delAction = delAction;
        this.detailAction = detailAction;
    }


    @Override
    public void bindData(final BaseViewHolder holder) {
        // A null holder or a null entity binds nothing at all.
        if (holder != null && data != null) {
            // Only the first image is used; for example, a list of three images shows the
            // thumbnail of index 0.
            if (Collections.isNotEmpty(data.imgs)) {
                holder.loadImgUrl(R.id.iv_cover, data.imgs.get(0).thumbnail, R.drawable.default_img);
            } else {
                holder.loadImgRes(R.id.iv_cover, R.drawable.default_img);
            }
            final Context context = holder.getContext();
            // Without a context the cover is still set, but neither click listener is attached,
            // because the dialog and the request both need the context.
            if (context == null) {
                return;
            }


            holder.findView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The Action0 runs only when the user confirms the dialog, so cancelling sends
                    // no request.
                    DialogHelper.showMaterialCommon(context, "确认删除该作品吗？", null, new Action0() {
                        @Override
                        public void call() {
                            final int position = holder.getAdapterPosition();
                            RetrofitUtil.getApi()
                                    .delWorks(data.worksId, JslApplicationLike.me().getUserId())
                                    .compose(new ApiTransform<ObjResponse>(context))
                                    .subscribe(new HttpObserver<ObjResponse>() {
                                        @Override
                                        public void onNext(ObjResponse response) {
                                            // The base observer's handling runs first, before the
                                            // callback.
                                            super.onNext(response);
                                            if (delAction != null) {
                                                // The position is read when the delete is confirmed
                                                // rather than captured at bind time.
                                                delAction.call(position);
                                            }
                                        }
                                    });
                        }
                    });
                    // The click is tracked as soon as the dialog opens, whether or not the delete
                    // is later confirmed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The listener is attached to the row's root view, so a tap anywhere outside the
            // delete icon opens the detail.
            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (detailAction != null) {
                        detailAction.call(data);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_show;
    }
}
