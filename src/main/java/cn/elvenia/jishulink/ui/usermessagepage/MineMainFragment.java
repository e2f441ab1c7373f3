/*
 * Builds a menu page as a vertical RecyclerView with one header row followed by thirteen fixed
 * entries, each an icon, a name resource and an empty count text. initData fixes the entry order.
 * MineRecyclerAdapter maps adapter position p to list index p-1, because position 0 is the header,
 * and separates the entries into groups of three with a top margin. The integer density read in
 * onCreate sets row height and gap in pixels, so onCreate runs before the adapter is built in
 * onViewCreated. Clicks on the header and the entries are only logged.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Class  : MineMainFragment
 * <p/>
 * Description : 首页个人信息界面
 */
public class MineMainFragment extends Fragment {
    private final String TAG = MineMainFragment.class.getSimpleName();

    private Context context;
    private RecyclerView mineRecyclerView;
    /**
     * Screen density truncated to an int: 1.5 becomes 1, 2.75 becomes 2 and 3.0 stays 3. Rows are
     * 45*density px high with 15*density px gaps, so at density 3 that is 135 px and 45 px.
     */
    private int density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept only to read its display metrics for density.
        context = getActivity();
        density = (int) context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mineRecyclerView = (RecyclerView) view.findViewById(R.id.mine_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mineRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter reads density in its constructor, which is why it is built here, after
        // onCreate has set it.
        MineRecyclerAdapter adapter = new MineRecyclerAdapter(initData());
        mineRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns the thirteen entries in display order. That order decides the grouping: entries at
     * list indices 0, 3, 6, 9 and 12 (reply, question, recruitment, jobhopping, setting) get the
     * top gap. Every countText is empty, so the count views show nothing.
     */
    private List<MineRecyclerData> initData() {
        List<MineRecyclerData> list = new LinkedList<MineRecyclerData>();
        MineRecyclerData reply = new MineRecyclerData(R.drawable.mine_reply,R.string.mine_reply,"");
        MineRecyclerData forward = new MineRecyclerData(R.drawable.mine_forward,R.string.mine_forward,"");
        MineRecyclerData collect = new MineRecyclerData(R.drawable.mine_collect,R.string.mine_collect,"");
        MineRecyclerData question = new MineRecyclerData(R.drawable.mine_question,R.string.mine_question,"");
        MineRecyclerData post = new MineRecyclerData(R.drawable.mine_post,R.string.mine_post,"");
        MineRecyclerData document = new MineRecyclerData(R.drawable.mine_document,R.string.mine_document,"");
        MineRecyclerData recruitment = new MineRecyclerData(R.drawable.mine_teach,R.string.mine_recruitment,"");
        MineRecyclerData outsource = new MineRecyclerData(R.drawable.mine_outsource,R.string.mine_outsource,"");
        MineRecyclerData teach = new MineRecyclerData(R.drawable.mine_teach,R.string.mine_teach,"");
        MineRecyclerData jobhopping = new MineRecyclerData(R.drawable.mine_huntjob,R.string.mine_jobhopping,"");
        MineRecyclerData parttime = new MineRecyclerData(R.drawable.mine_parttime_job,R.string.part_time_job,"");
        MineRecyclerData lesson = new MineRecyclerData(R.drawable.mine_lesson,R.string.mine_lesson,"");
        MineRecyclerData setting = new MineRecyclerData(R.drawable.mine_setting,R.string.mine_setting,"");
        list.add(reply);
        list.add(forward);
        list.add(collect);
        list.add(question);
        list.add(post);
        list.add(document);
        list.add(recruitment);
        list.add(outsource);
        list.add(teach);
        list.add(jobhopping);
        list.add(parttime);
        list.add(lesson);
        list.add(setting);
        return list;
    }

    /**
     * Value holder for one menu row: a drawable id, a string id and the text for the count view.
     */
    class MineRecyclerData {
        private int iconResource;
        private int nameResource;
        private String countText;

        public MineRecyclerData(int iconResource, int nameResource, String countText) {
            this.iconResource = iconResource;
            this.nameResource = nameResource;
            this.countText = countText;
        }

        public int getIconResource() {
            return iconResource;
        }

        public void setIconResource(int iconResource) {
            this.iconResource = iconResource;
        }

        public int getNameResource() {
            return nameResource;
        }

        public void setNameResource(int nameResource) {
            this.nameResource = nameResource;
        }

        public String getCountText() {
            return countText;
        }

        public void setCountText(String countText) {
            this.countText = countText;
        }
    }

    /**
     * A raw adapter without a holder type, so onBindViewHolder casts by position; because
     * getItemViewType returns 0 only at position 0, each cast matches the holder created for that
     * type.
     */
    class MineRecyclerAdapter extends RecyclerView.Adapter {
        private final String TAG = MineRecyclerAdapter.class.getSimpleName();

        private List<MineRecyclerData> list;
        /**
         * One LayoutParams object with full width and 45*density height, created once and applied
         * to each item row as it is bound.
         */
        private LinearLayout.LayoutParams params;

        public MineRecyclerAdapter(List<MineRecyclerData> list) {
            this.list = list;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,45*density);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            // Both layouts are inflated with a null parent, so the XML root's layout attributes
            // are not applied; item rows get their size from params when bound.
            if (viewType == 0) {
                view = View.inflate(parent.getContext(), R.layout.recycler_view_mine_head_item, null);
                holder = new HeadViewHolder(view);
            } else {
                view = View.inflate(parent.getContext(), R.layout.recycler_view_mine, null);
                holder = new ItemViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only ivHead is set for the header; the username and completion views keep their
            // layout text.
            if (position == 0) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.ivHead.setImageResource(R.drawable.test);
            }


            if (position > 0) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Position 1 maps to list index 0 (reply) and position 13 to index 12 (setting).
                MineRecyclerData data = list.get(position - 1);
                itemViewHolder.ivIcon.setImageResource(data.getIconResource());
                itemViewHolder.tvName.setText(data.getNameResource());
                itemViewHolder.tvCount.setText(data.getCountText());
                // Margins are reset to zero before the grouping check. For example, position 4
                // gives (4-1)%3 = 0 and gets a 15*density top gap, while position 5 gives 1 and
                // keeps zero margins.
                params.setMargins(0, 0, 0, 0);
                itemViewHolder.itemView.setLayoutParams(params);
                // every group of three items starts with a top gap
                if (((position - 1) % 3) == 0) {
                    params.setMargins(0, 15*density, 0, 0);
                    itemViewHolder.itemView.setLayoutParams(params);
                }
            }

        }

        @Override
        public int getItemCount() {
            // One more than the list to make room for the header, so 13 entries give 14 rows.
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }

        }

        /**
         * Header holder; it looks up its three views once, and its click only writes a debug log
         * line.
         */
        public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView ivHead;
            private TextView tvUsername;
            private TextView tvCompletion;

            public HeadViewHolder(View itemView) {
                super(itemView);
                ivHead = (ImageView) itemView.findViewById(R.id.avatar);
                tvUsername = (TextView) itemView.findViewById(R.id.username);
                tvCompletion = (TextView) itemView.findViewById(R.id.info_completion);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick the button of head");
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView ivIcon;
            private TextView tvName;
            private TextView tvCount;


            public ItemViewHolder(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.mine_icon);
                tvName = (TextView) itemView.findViewById(R.id.mine_name);
                tvCount = (TextView) itemView.findViewById(R.id.mine_count);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition includes the header, so the data index is the logged value
                // minus 1; it is RecyclerView.NO_POSITION (-1) while a layout update is pending.
                Log.d(TAG, "onClick the position of " + getAdapterPosition());
            }
        }
    }


}
