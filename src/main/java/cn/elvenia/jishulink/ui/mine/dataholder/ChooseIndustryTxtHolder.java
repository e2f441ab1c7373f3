/*
 * Shows one industry name as a selectable cell and keeps its look in step with the Industry's
 * checked flag. Checked draws white text on blue; unchecked draws grey text on white. A tap always
 * paints the cell as checked. Only when the flag was false does the tap set it on the shared
 * Industry and call the callback, so repeated taps call it once. Nothing here unchecks a cell; the
 * caller can reach the Industry through getIndustry.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 行业分类列表 分类文本
 */

public class ChooseIndustryTxtHolder implements BindLayoutData{
    private Action1<Industry> action;
    private Industry data;
    /**
     * The four colours are fixed in the constructor. setTextStyle applies them in pairs: text and
     * background for checked, or text and background for unchecked.
     */
    private final int bgUnchecked;
    private final int bgChecked;
    private final int tvUnchecked;
    private final int tvChecked;

    public ChooseIndustryTxtHolder(Industry data,Action1<Industry> action){
        bgUnchecked = Color.WHITE;
        bgChecked = Color.parseColor("#248bd2");
        tvUnchecked = Color.parseColor("#808080");
        tvChecked = Color.WHITE;
        this.data = data;
        this.action = action;
    }
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null){
            return;
        }
        // setText returns the TextView, which the click listener captures so it can restyle the
        // same view.
        final TextView textView = holder.setText(R.id.tv_word, data.name);
        setTextStyle(textView,data.checked);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The restyle runs before the flag check, so the cell looks selected even when the
                // flag was already true.
                setTextStyle(textView,true);
                if (!data.checked){
                    // This changes the Industry object passed in, so anyone else holding it sees
                    // it as checked.
                    data.checked = true;
                    if (action != null){
                        action.call(data);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_industry_list_txt;
    }

    private void setTextStyle(TextView textView, boolean checked) {
        int textColor;
        int bgColor;
        if (checked){
            textColor = tvChecked;
            bgColor = bgChecked;
        }else {
            textColor = tvUnchecked;
            bgColor = bgUnchecked;
        }
        textView.setTextColor(textColor);
        textView.setBackgroundColor(bgColor);
    }

    /**
     * Returns the same Industry object, including its current checked flag.
     */
    public Industry getIndustry() {
        return data;
    }
}
