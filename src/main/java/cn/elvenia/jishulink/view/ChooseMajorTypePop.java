/*
 * Full-screen popup where the user chooses one filter value and confirms it. The value comes from
 * one of two fixed lists: time ranges for the cream list or content types for the normal list.
 * setType picks which list is shown and which entry starts selected. Row taps only move the
 * selection; the confirm button reports the chosen id and closes, and cancel closes without
 * reporting.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.IdNameValue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChooseMajorTypePop extends PopupWindow {
    private Activity activity;
    private OnChooseMajorTypeListener listener;
    private TypeAdapter typeAdapter;
    /**
     * Both lists hold fixed entries built in init, and setType chooses which one the adapter
     * shows.
     */
    private List<IdNameValue> creamList = new ArrayList<>();
    private List<IdNameValue> normalList = new ArrayList<>();

    /**
     * Compared by object identity. Each list has its own 'all' entry, so a pick from one list
     * never highlights a row in the other.
     */
    private IdNameValue selectType;

    public ChooseMajorTypePop(Activity activity, OnChooseMajorTypeListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        init();
    }

    private void init() {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_choose_major_type, null);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        RecyclerView rvType = (RecyclerView) view.findViewById(R.id.recycler_view);
        rvType.setLayoutManager(new LinearLayoutManager(activity));
        typeAdapter = new TypeAdapter();

        IdNameValue allNormal = new IdNameValue("all", "全部");
        IdNameValue article = new IdNameValue("ARTICLE", "文章");
        IdNameValue question = new IdNameValue("QUESTION", "问答");
        IdNameValue doc = new IdNameValue("DOC", "文档");
        IdNameValue course = new IdNameValue("COURSE", "视频");
        normalList.add(allNormal);
        normalList.add(article);
        normalList.add(question);
        normalList.add(doc);
        normalList.add(course);

        IdNameValue allCream = new IdNameValue("all", "全部");
        IdNameValue year = new IdNameValue("year", "一年");
        IdNameValue month = new IdNameValue("month", "一月");
        creamList.add(allCream);
        creamList.add(year);
        creamList.add(month);

        // Until setType is called, the cream list is shown with its 'all' entry selected.
        typeAdapter.setNewData(creamList);
        selectType = allCream;

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter is refreshed only when a different entry is tapped, and nothing is
                // reported before confirm.
                if (selectType != typeAdapter.getItem(position)) {
                    selectType = typeAdapter.getItem(position);
                    typeAdapter.notifyDataSetChanged();
                }
            }
        });
        rvType.setAdapter(typeAdapter);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closes without calling the listener, but selectType keeps the tapped entry for
                // the next time the popup is shown.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reports the id of the selected entry, such as 'year' or 'ARTICLE', then closes.
                listener.onChooseMajorType(selectType.id);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public interface OnChooseMajorTypeListener {
        void onChooseMajorType(String majorTypeId);
    }

    /**
     * @param listType 0 -- 精华列表类型，其他值 -- 普通列表类型
     */
    public void setType(int listType, String id) {
        // The given id is matched against the ids of the chosen list, and a null id matches
        // nothing. With no match, selectType keeps its previous value, which may belong to the
        // other list. No row is then highlighted, yet confirm still reports that value's id.
        if (listType == 0) {
            for (IdNameValue idNameValue : creamList) {
                if (idNameValue.id.equals(id)) {
                    selectType = idNameValue;
                    break;
                }
            }

            // Replacing the shown list rebinds every row against the current selection.
            typeAdapter.setNewData(creamList);
        } else {
            for (IdNameValue idNameValue : normalList) {
                if (idNameValue.id.equals(id)) {
                    selectType = idNameValue;
                    break;
                }
            }

            typeAdapter.setNewData(normalList);
        }

    }

    private class TypeAdapter extends BaseQuickAdapter<IdNameValue, BaseViewHolder> {

        public TypeAdapter() {
            super(R.layout.item_choose_major_type, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, IdNameValue item) {
            bindTypeItem(helper, item);
        }

        protected void bindTypeItem(BaseViewHolder helper, IdNameValue item) {
            TextView tvName = (TextView) helper.getView(R.id.tv_name);
            tvName.setText(item.value);


            // The check icon is shown and the name marked selected only for the row that is the
            // selected object itself.
            if (selectType != null && selectType == item) {
                tvName.setSelected(true);
                helper.setGone(R.id.iv_select, true);
            } else {
                tvName.setSelected(false);
                helper.setGone(R.id.iv_select, false);
            }

        }
    }
}
