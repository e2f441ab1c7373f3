/*
 * Shows a profession picker that is filled once the vocation cache replies. onViewCreated asks the
 * cache for all professions, and the reply comes back later through onMsg. onMsg packs the
 * professions into rows of up to three: hot rows come first, then rows grouped under the letters
 * in indexStr. A side index bar is built once the layout has been measured; it maps a touch height
 * to a letter and scrolls to that letter's first row. Taps in the adapter toggle entries in
 * mAddedProfessionList, which the complete button checks and returns to the calling activity as a
 * result.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataProfession;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

/**
 * Also serves as the cache callback: onMsg receives the profession list requested in
 * onViewCreated.
 */
public class SelectProfessionFragment extends CubeFragment implements IOne2OneMsgCallback {

    /**
     * Chosen profession names. When personalAction is business_set1, each choice adds its name
     * followed by its id, so one choice takes two entries.
     */
    private ArrayList<String> mAddedProfessionList = new ArrayList<>();
    /**
     * Every profession received so far. onMsg appends each batch and rebuilds the letter rows from
     * this whole list.
     */
    private List<DataProfession> mDataProfessionList = new ArrayList<>();
    // 行业列表
    private List<Fession> fessions = new ArrayList<Fession>();
    // 热门行业列表
    private List<Fession> hotFessions = new ArrayList<Fession>();
    private TextView mCancel = null;
    /**
     * Action code read from the launching intent's personal_action extra, or -1 when the extra is
     * absent. It is compared with the business_set and business_set1 ids to decide how many
     * choices are allowed and whether ids are stored.
     */
    int personalAction;
    /**
     * Profession name from the content extra, which getView marks as chosen the first time it
     * renders it.
     */
    String contentText;
    // 存储索引的数组
    private String[] indexStr = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private LinearLayout layoutIndex;// 右侧索引布局
    private ListView listView;// 行业ListView
    private ListViewAdapter adapter;// select_profession_added_item
    /**
     * Maps each letter to the index of its first row in fessions, not counting hot rows or list
     * headers. It stays null until onMsg has built the rows.
     */
    private HashMap<String, Integer> selector;
    private TextView tv_show;
    /**
     * Pixel height of one index letter: the measured bar height divided by the 27 entries of
     * indexStr.
     */
    private int height;
    private boolean flag = false;// 判断右侧索引位置是否初始化
    private List<DataProfession> dataProfessionList = null;
    /**
     * Set once contentText has been preselected, so later getView calls for the same row don't add
     * it to the selection again.
     */
    private boolean ischeck = false;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.select_profession_layout, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        layoutIndex = (LinearLayout) root.findViewById(R.id.layout);

        // Letter heights depend on the bar's measured size, so the letters are added in the first
        // pre-draw pass after layout, and flag stops this from repeating.
        ViewTreeObserver vto = layoutIndex.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 获取布局实际高度，返回值为px
                if (!flag) {
                    // 获取右侧索引实际高度
                    height = layoutIndex.getMeasuredHeight() / indexStr.length;
                    getIndexView();// 将索引枚举输出到右侧
                    // 取消重新加载
                    flag = true;
                }
                return true;
            }
        });

        // 设置返回键
        personalAction = this.getActivity().getIntent().getIntExtra("personal_action", -1);
        contentText = this.getActivity().getIntent().getStringExtra("content");
        root.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SelectProfessionFragment.this.getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCancel = (TextView) root.findViewById(R.id.title_complete);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // One choice is required. With business_set, more than one entry is refused. With
                // business_set1 each choice stores a name and an id, so more than two entries
                // means a second choice and is refused.
                if (mAddedProfessionList.size() == 0) {
                    ToastInstance.ShowText(R.string.pls_check_profession_one);
                } else if (mAddedProfessionList.size() > 1 && personalAction == R.id.business_set || mAddedProfessionList.size() > 2 && personalAction == R.id.business_set1) {
                    ToastInstance.ShowText(R.string.pls_check_profession_onlyone);
                } else {
                    // The chosen list goes back under set_result together with the action code, so
                    // the caller receives both in the result intent.
                    Intent intent = new Intent();
                    intent.putExtra("set_result", mAddedProfessionList);
                    intent.putExtra("personal_action", personalAction);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Requests all professions from the cache; the reply arrives later in onMsg, which builds
        // the rows and the adapter.
        CFactory.getInstance().mCacheVocation.all(SelectProfessionFragment.this);
    }

    /**
     * 获取右侧导航栏布局样式
     */
    public void getIndexView() {
        // All letters share one params object sized to height, so the 27 letters together fill the
        // bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            final TextView tv = new TextView(getContext());
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            tv.setPadding(10, 0, 10, 0);
            layoutIndex.addView(tv);
            // The listener sits on the whole bar, so any touch or drag inside it is mapped to a
            // letter by its y offset.
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // evnet.getY()获取相对于该索引view的高度
                    int i = (int) (event.getY() / height);
                    if (i > -1 && i < indexStr.length) {// 防止越界
                        String key = indexStr[i];
                        // selector is null before data arrives and has no key for a letter without
                        // professions, so such touches do nothing.
                        if (selector != null && selector.containsKey(key)) {
                            int pos = selector.get(key);
                            if (listView.getHeaderViewsCount() > 0) {// 判断有没有head
                                // ListView positions count header views first, then hot rows, then
                                // letter rows, so the letter's row index is offset by both.
                                listView.setSelectionFromTop(pos + listView.getHeaderViewsCount() + hotFessions.size(), 0);
                            } else {
                                listView.setSelectionFromTop(pos + hotFessions.size(), 0);
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getOut() == null) {
            return;
        }

        // Any message type other than CACHE_UPDATED_REACHEND carries an error code in getOut,
        // which is shown as a toast.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
            return;
        }

        String out = (String) msg.getOut();
        // The payload is a response string whose RC must be 0 before its body is parsed.
        int rc = CFactory.getResponseRC(out);

        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }

        List<DataProfession> tempList = DataProfession.ToList(CFactory.getResponseRetString(out));

        // An empty or unparsable batch leaves the existing rows and list untouched.
        if (tempList == null || tempList.size() <= 0) {
            return;
        }
        mDataProfessionList.addAll(tempList);
        boolean isFull = false;
        // 把数据处理成 fessions 的格式
        fessions = new ArrayList<Fession>();
        for (int i = 0; i < indexStr.length; i++) {
            Fession fession = new Fession();
            int index = 0;
            isFull = false;
            for (int j = 0; j < mDataProfessionList.size(); j++) {
                if (mDataProfessionList.get(j).group.equals(indexStr[i])) {
                    fession.letter = indexStr[i];
                    fession.professions[index++] = mDataProfessionList.get(j);
                    // When the third slot fills, the row is stored and a fresh row with no letter
                    // is started.
                    if (index > 2) {
                        fessions.add(fession);
                        fession = new Fession();
                        index = 0;
                        isFull = true;
                    } else {
                        isFull = false;
                    }
                }
            }
            // A partly filled row is kept. A row that just filled was already stored, and the new
            // row after it has no letter, so nothing is added twice.
            if (fession.letter != null && !isFull) {
                fessions.add(fession);
            }
        }
        // 把数据处理成热门 hotFessions 的格式
        Fession hotFession = new Fession();
        int index = 0;
        isFull = true;
        for (int i = 0; i < mDataProfessionList.size(); i++) {
            if (mDataProfessionList.get(i).isHot) {
                hotFession.professions[index++] = mDataProfessionList.get(i);
                if (index > 2) {
                    hotFessions.add(hotFession);
                    hotFession = new Fession();
                    index = 0;
                    isFull = true;
                } else {
                    isFull = false;
                }
            }
        }
        // 最后一个未满3个或者两个
        if (!isFull) {
            hotFessions.add(hotFession);
        }
        selector = new HashMap<>();
        // Rows were added letter by letter, so the first match for each letter marks the start of
        // its block.
        for (int i = 0; i < indexStr.length; i++) {
            for (int j = 0; j < fessions.size(); j++) {
                if (fessions.get(j).letter.equals(indexStr[i])) {
                    /*
                     * 存储分类首字母和listView显示位置的映射
                     */
                    selector.put(indexStr[i], j);
                    break;
                }
            }
        }
        // The list view is looked up in the activity's view tree, and the header and footer are
        // added before setAdapter is called.
        listView = (ListView) getActivity().findViewById(R.id.recommend_profession_grid);
        adapter = new ListViewAdapter(getContext(), fessions, hotFessions);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.headview, null);
        listView.addHeaderView(v);
        View v2 = LayoutInflater.from(getContext()).inflate(R.layout.footview, null);
        listView.addFooterView(v2);
        v2.findViewById(R.id.text2);
        // The footer clears every choice, refreshes the rows so none stay highlighted, and opens
        // InputProfessionActivity.
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mAddedProfessionList.clear();
                adapter.notifyDataSetChanged();
                startActivity(new Intent(getActivity(), InputProfessionActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * One list row holding up to three professions. letter is set for grouped rows and null for
     * hot rows.
     */
    private class Fession {
        DataProfession professions[] = new DataProfession[3];
        String letter;
    }

    /**
     * Positions below hotList.size() are hot rows; later positions map to list at position minus
     * that size.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        private List<Fession> list;//数据的源
        private List<Fession> hotList;
        private ViewHolder viewHolder;

        public ListViewAdapter(Context mContext, List<Fession> list, List<Fession> hotList) {
            this.context = mContext;
            this.list = list;
            this.hotList = hotList;
        }


        public int getCount() {
            return list.size() + hotList.size();
        }

        public Object getItem(int position) {
            return list.get(position - hotList.size());
        }

        public long getItemId(int position) {
            return position;
        }

        private String group = "#";
        private int index = -1;

        @Override
        public boolean isEnabled(int position) {
            // Finds the row using the same hot-then-letter offset as getView.
            Fession fession = position < hotList.size() ? hotList.get(position) : list.get(position - hotList.size());
            if (fession.professions.length == 1) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not used, so each slot's
            // look is rebuilt from mAddedProfessionList and contentText.
            View view = LayoutInflater.from(context).inflate(R.layout.select_profession_added_item, null);
            viewHolder = new ViewHolder();
            Fession mFession;
            if (position < hotList.size()) {
                mFession = hotList.get(position);
                // Only the first hot row shows the hot heading.
                if (position == 0) {
                    viewHolder.hotlayout = (RelativeLayout) view.findViewById(R.id.ishot);
                    viewHolder.hotlayout.setVisibility(View.VISIBLE);
                }

            } else {
                // A letter row shows its letter heading only when it is the first row of that
                // letter, as recorded in selector.
                int index = selector.get(list.get(position - hotList.size()).letter);
                mFession = list.get(position - hotList.size());
                if (index == position - hotList.size()) {
                    viewHolder.indexTv = (TextView) view.findViewById(R.id.indexTv);
                    viewHolder.indexTv.setText(list.get(position - hotList.size()).letter);
                    viewHolder.indexTv.setVisibility(View.VISIBLE);
                    group = list.get(position - hotList.size()).letter;
                }
            }
            DataProfession dataProfession = null;
            for (int i = 0; i < mFession.professions.length; i++) {
                // Null slots in a short last row are skipped, so only filled slots get text, tags
                // and visibility.
                if (mFession.professions[i] != null) {
                    dataProfession = mFession.professions[i];
                    if (i == 0) {
                        viewHolder.textViews[i] = (TextView) view.findViewById(R.id.added_hot_profession_name0);
                    } else if (i == 1) {
                        viewHolder.textViews[i] = (TextView) view.findViewById(R.id.added_hot_profession_name1);
                    } else {
                        viewHolder.textViews[i] = (TextView) view.findViewById(R.id.added_hot_profession_name2);
                    }
                    viewHolder.textViews[i].setText(dataProfession.name);
                    // tag_first holds the profession and tag_second whether it is chosen; the
                    // click listener reads both.
                    viewHolder.textViews[i].setTag(R.id.tag_first, dataProfession);
                    if (dataProfession.name.equals(contentText) && !ischeck) {
                        ischeck = true;
                        viewHolder.textViews[i].setTag(R.id.tag_second, true);
                        viewHolder.textViews[i].setTextColor(getResources().getColor(R.color.cube_mints_white));
                        viewHolder.textViews[i].setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                        mAddedProfessionList.add(dataProfession.name);
                        if (personalAction == R.id.business_set1) {
                            mAddedProfessionList.add(dataProfession.id);
                        }
                    } else {
                        // Otherwise a slot is drawn as chosen if its name is already in
                        // mAddedProfessionList, which keeps choices highlighted when rows are
                        // re-rendered while scrolling.
                        boolean hasCheck = false;
                        for (String dt : mAddedProfessionList) {
                            if (dataProfession.name.equals(dt)) {
                                viewHolder.textViews[i].setTag(R.id.tag_second, true);
                                viewHolder.textViews[i].setTextColor(getResources().getColor(R.color.cube_mints_white));
                                viewHolder.textViews[i].setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                                hasCheck = true;
                            }
                        }

                        if (!hasCheck) {
                            viewHolder.textViews[i].setTag(R.id.tag_second, false);
                        }
                    }

                    viewHolder.textViews[i].setVisibility(View.VISIBLE);
                    viewHolder.textViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Deselecting removes the first entry equal to the name and the first
                            // entry equal to the id, matching the pair added on selection.
                            if ((boolean) v.getTag(R.id.tag_second)) {
                                v.setTag(R.id.tag_second, false);
                                boolean isRemove = false, isRemoveById = false;
                                for (Iterator<String> it = mAddedProfessionList.iterator(); it.hasNext(); ) {
                                    String dt = it.next();
                                    if (dt.equals(((DataProfession) v.getTag(R.id.tag_first)).name) && !isRemove) {
                                        it.remove();
                                        isRemove = true;
                                    }
                                    if (dt.equals(((DataProfession) v.getTag(R.id.tag_first)).id) && !isRemoveById) {
                                        it.remove();
                                        isRemoveById = true;
                                    }

                                }
                                ((TextView) v).setTextColor(getResources().getColor(R.color.btg_global_black));
                                v.setBackgroundColor(getResources().getColor(R.color.cube_mints_white));
                            } else {
                                // Selecting appends the name, plus the id for business_set1, which
                                // is what the complete button's count checks rely on.
                                v.setTag(R.id.tag_second, true);
                                mAddedProfessionList.add(((DataProfession) v.getTag(R.id.tag_first)).name);
                                if (personalAction == R.id.business_set1) {
                                    mAddedProfessionList.add(((DataProfession) v.getTag(R.id.tag_first)).id);
                                }
                                ((TextView) v).setTextColor(getResources().getColor(R.color.cube_mints_white));
                                v.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            return view;
        }

        private class ViewHolder {
            private TextView[] textViews = new TextView[3];
            private TextView indexTv;
            private RelativeLayout hotlayout;
        }
    }



}
