/*
 * Fills one voucher row of the item_voucher layout from a Voucher and lets the user toggle that
 * voucher's selection. bindData writes the deadline, the minimum-spend line, a price that is
 * either a discount figure or a face value, a type label prefixed by the usable scenes, and a
 * restriction line. The voucher's selected flag is the shared state. The click handler flips it,
 * changeContentBg reads it to pick the background, and the listener is then handed the same
 * Voucher so the caller can react to the new state.
 */
package cn.elvenia.jishulink.ui.pay.dataholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.Voucher;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VoucherDataHolder implements BindLayoutData {

    public static final int COLOR_BLUE = Color.parseColor("#248bd2");
    public static final int COLOR_BLACK = Color.parseColor("#444444");
    public static final int COLOR_GRAY = Color.parseColor("#999999");

    private Voucher voucher;
    /**
     * Called with the voucher after every click, once its selected flag has already been flipped.
     */
    Action1<Voucher> selectListener;

    public VoucherDataHolder(Voucher voucher, Action1<Voucher> selectListener) {
        this.voucher = voucher;
        this.selectListener = selectListener;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (holder == null || voucher == null) {
            return;
        }

        holder.setText(R.id.tv_date, "截止时间：" + DateUtil.getExactTime(voucher.expiredOn));
        // Painted on every bind so that a reused row shows this voucher's selection rather than
        // the previous one's.
        changeContentBg(holder.getContentView());

        String scene = null;
        List<String> newUseScene = voucher.useScene;
        // A scene prefix is built only when the voucher lists fewer scenes than TicketActivityType
        // has values, so a voucher usable everywhere gets no prefix. With two types listed, their
        // show names are joined as "A/B".
        if (Collections.isNotEmpty(newUseScene) && newUseScene.size() < TicketActivityType.values().length) {
            List<String> tmp = new ArrayList<>(newUseScene.size());
            for (String s : newUseScene) {
                Systems.addStr2List(TicketActivityType.valueOf(s).getShowName(), tmp);
            }
            scene = TextUtils.join("/", tmp);
        }
        scene = scene == null ? "" : scene;

        TextView tvFull = (TextView) holder.findView(R.id.tv_full);
        if (voucher.minConsumption > 0) {
            tvFull.setVisibility(View.VISIBLE);
            tvFull.setText("满" + voucher.minConsumption + "元可用");
        } else {
            tvFull.setVisibility(View.GONE);
        }

        String type;
        String price;

        View tvRmb = holder.findView(R.id.tv_rmb);
        View tvDis = holder.findView(R.id.tv_dis);

        if (TextUtils.equals(voucher.type, "DISCOUNT")) {
            type = scene + "打折券";
            // The discount field is read as the percentage off and shown in tenths, so a discount
            // of 20 gives (100 - 20) / 10f = 8.0.
            price = String.valueOf((100 - voucher.discount) / 10f);

            tvRmb.setVisibility(View.GONE);
            tvDis.setVisibility(View.VISIBLE);
        } else {
            type = scene + "抵用券";
            price = String.valueOf(voucher.faceValue);

            tvRmb.setVisibility(View.VISIBLE);
            tvDis.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_price, price);
        holder.setText(R.id.tv_type, type);

        BaseUser expert = voucher.expert;
        String expertStr = " ";

        // A goods restriction wins over an expert restriction, and with neither the text is a
        // single space.
        if (Collections.isNotEmpty(voucher.goods)) {
            expertStr = "限定商品";
        } else if (expert != null) {
            expertStr = "限定专家：" + expert.name;
        }

        holder.setText(R.id.tv_expert, expertStr);

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Flipped before repainting and before the listener runs, so both see the new
                // state.
                voucher.selected = !voucher.selected;
                changeContentBg(holder.getContentView());
                selectListener.call(voucher);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void changeContentBg(View view) {
        int id = voucher.selected ? R.drawable.is_check_bg : R.drawable.voucher_backgroud;
        if (view != null) {
            view.setBackgroundResource(id);
        }
    }

    public Voucher getVoucher() {
        return voucher;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voucher;
    }
}
