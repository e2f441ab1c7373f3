/*
 * Binds one gift tile: the cover image, the product name, and a height taken from the shared
 * static width. A tap opens the product detail screen for the tile's product id.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ProductInfo;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.gold.ProductDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WalletGiftHolder implements BindLayoutData {

    private ProductInfo data;
    /**
     * Shared by every tile and 0 until some caller sets it, since each bind copies it into the
     * row's height.
     */
    public static int width;

    public WalletGiftHolder(ProductInfo productInfo) {
        data = productInfo;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (holder != null && data != null) {
            holder.loadImgUrl(R.id.iv_cover, data.imgUrl);
            // The existing layout params are changed in place, so every tile's height equals the
            // one shared width value.
            holder.getContentView().getLayoutParams().height = width;
            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The context is read when the click happens rather than at bind time.
                    Context context = holder.getContext();
                    context.startActivity(ProductDetailActivity.intentFor(context, data.productId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.setText(R.id.tv_title,data.productName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_wallet_gift;
    }
}
