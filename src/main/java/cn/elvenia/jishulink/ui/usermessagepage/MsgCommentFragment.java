/*
 * Shows comments as a vertical RecyclerView of eight rows, each inflated from
 * msg_comment_item_layout inside msg_sub_layout. The adapter is created in onViewCreated, once the
 * layout's recycler_list view exists, and is kept in mAdapter.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

/*
评论信息
 */
public class MsgCommentFragment extends Fragment {
    private RecyclerView mListView = null;
    private MsgAdapter mAdapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.msg_sub_layout,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView =(RecyclerView) view.findViewById(R.id.recycler_list);
        // Vertical and not reversed, so the first row sits at the top.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter = new MsgAdapter());
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView subTitle;
        public MsgItemHolder(View itemView) {
            super(itemView);
        }
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgItemHolder> {
        @Override
        public MsgItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the RecyclerView as parent but not attached, so the item root keeps
            // its XML layout parameters while RecyclerView adds the view itself.
            MsgItemHolder holder = new MsgItemHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.msg_comment_item_layout,parent,false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MsgItemHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 8;
        }
    }
}
