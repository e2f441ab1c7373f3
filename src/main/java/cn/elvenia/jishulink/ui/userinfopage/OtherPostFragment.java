/*
 * Shows the posts of the user whose id ConfigDynamic reports as the one being checked, in a
 * RecyclerView whose first row is a user-info header and whose other rows are posts. On the first
 * onViewCreated, updatepostList asks the miscs cache for page 0 of up to PAGE_SIZE posts, tagged
 * NOPT.updatepost, with this fragment as callback. onMsg later parses the reply into DataPostInfo
 * objects, appends them to mlistPosts and refreshes PostAdapter. The adapter and the item holders
 * all read mlistPosts directly, and the list index is the adapter position minus one because of
 * the header row.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataPostInfo;
import cn.elvenia.jishulink.datastruct.UtilPageInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class OtherPostFragment extends RefreshFragment implements IOne2OneMsgCallback {
    /**
     * getItemViewType returns USER_INFO_ITEM for position 0 and POST_ITEM_TYPE for every other
     * position, and onCreateViewHolder inflates one layout per code.
     */
    private static final int POST_ITEM_TYPE = 1;
    private static final int USER_INFO_ITEM = 2;
    RecyclerView mListView;
    ImageLoader mImageLoader;
    private PostAdapter mPostAdapter = null;
    List<DataPostInfo> mlistPosts = null;

    /**
     * Number of posts asked for in the single page this fragment requests.
     */
    final int PAGE_SIZE = 10;

    public OtherPostFragment() {
    }

    public static OtherPostFragment newInstance() {
        OtherPostFragment instance = new OtherPostFragment();
        return instance;
    }

    /**
     * The layout is inflated in the overridden onCreateView below, so this returns no view.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.user_dynamic_layout, container, false);
        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageLoader = ImageLoaderFactory.create(getContext());
        mListView = (RecyclerView) view.findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setHasFixedSize(true);
        // mPostAdapter is assigned before the load starts, because onMsg calls
        // notifyDataSetChanged on it when the reply arrives.
        mListView.setAdapter(mPostAdapter = new PostAdapter());
        // Only the first view creation builds the list and starts a load; a later view over the
        // same fragment instance keeps the posts already fetched and sends no new request.
        if (mlistPosts == null) {
            mlistPosts = new ArrayList<>();
            updatepostList();
        }


        initRefreshView();
    }


    /**
     * Does nothing, so a refresh does not request posts again; only updatepostList does.
     */
    @Override
    protected void beginRefresh() {
    }

    /**
     * Clears the list and then requests page 0 with PAGE_SIZE entries for the checked user's id.
     * The reply arrives later in onMsg, which appends to the list, so clearing first drops the
     * rows of an earlier load before the new page is added.
     */
    void updatepostList() {
        mlistPosts.clear();
        UtilPageInfo info = new UtilPageInfo();
        info.pageIndex = 0;
        info.pageSize = PAGE_SIZE;
        CFactory.getInstance().mCacheMiscs.userPostList(ConfigDynamic.getInstance().getCheckingOtherId(), info, NOPT.updatepost, this);
    }


    /**
     * Tag carried by the request so that onMsg can tell which operation a reply belongs to.
     */
    private enum NOPT {
        updatepost;
    }

    private class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == POST_ITEM_TYPE) {
                View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_post_item_level_2, parent, false);
                holder = new PostItemHolder(layoutView);
            } else if (viewType == USER_INFO_ITEM) {
                View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, parent, false);
                holder = new OtherHomePageFragment.UserInfoHolder(layoutView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PostItemHolder) {
                PostItemHolder itemh = (PostItemHolder) holder;
                // Position 0 is the header, so list entry n sits at adapter position n+1; for
                // example, position 3 shows mlistPosts.get(2).
                DataPostInfo postinfo = mlistPosts.get(position - 1);
                itemh.title.setText(postinfo.subject);
                // The thumbnail is hidden explicitly when the post has none, because a recycled
                // holder may still show the image of an earlier post.
                if (postinfo.thumbnail.length() > 0) {
                    itemh.thumbnail.setVisibility(View.VISIBLE);
                    itemh.thumbnail.loadImage(mImageLoader, postinfo.thumbnail);
                } else {
                    itemh.thumbnail.setVisibility(View.GONE);
                }
                itemh.content.setText(postinfo.body);
                Utils.initTimeCtrlYYYYMMDDHHMM(postinfo.postTime, itemh.tvDate);
                // The list index, not the adapter position, is stored as the tag of the three
                // action views, so the click listeners in PostItemHolder can pass it straight to
                // mlistPosts.get.
                itemh.vComment.setTag(position - 1);
                itemh.vTransmit.setTag(position - 1);
                itemh.vGreat.setTag(position - 1);
                // A recycled holder may still hold the attachment view of an earlier post, so the
                // container is emptied before this post's attachment, if it has one, is added.
                itemh.postAttachedLayout.removeAllViews();
                if (postinfo.attachment != null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.attached_document_layout, null);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemh.postAttachedLayout.addView(view, ll);

                    TextView tvdocument_name = (TextView) view.findViewById(R.id.document_name);
                    TextView tvdocument_size = (TextView) view.findViewById(R.id.document_size);
                    tvdocument_name.setText(postinfo.attachment.name);
                    tvdocument_size.setText((postinfo.attachment.size / 1000) + "KB");
                    // The address is kept as the view's tag so that the click handler reads it
                    // from the clicked view.
                    view.setTag(postinfo.attachment.address);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openPdf(getContext(), (String) v.getTag());
                        }
                    });
                }
            } else if (holder instanceof OtherHomePageFragment.UserInfoHolder) {
                OtherHomePageFragment.UserInfoHolder uh = (OtherHomePageFragment.UserInfoHolder) holder;
                // The header row reuses OtherHomePageFragment's holder but hides its rl_info part.
                uh.itemView.findViewById(R.id.rl_info).setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so a list that is empty or not yet created still gives
            // a count of 1 and only the header is shown.
            return (mlistPosts != null ? mlistPosts.size() : 0) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int viewtype = 0;
            if (position == 0) {
                viewtype = USER_INFO_ITEM;
            } else {
                viewtype = POST_ITEM_TYPE;
            }
            return viewtype;
        }
    }

    private class PostItemHolder extends RecyclerView.ViewHolder {
        CubeImageView thumbnail;
        TextView title;
        TextView content;
        TextView tvDate;
        View vComment;
        View vTransmit;
        View vGreat;
        LinearLayout postAttachedLayout;

        public PostItemHolder(View itemView) {
            super(itemView);

            thumbnail = (CubeImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            vComment = itemView.findViewById(R.id.comment);
            vTransmit = itemView.findViewById(R.id.transmit_post);
            vGreat = itemView.findViewById(R.id.great);

            // The post is handed to EditInfoActivity through its static fields sopttype and
            // sEditObject, so both must be set before startActivity. The intent carries only the
            // clicked view's id, under personal_action.
            vTransmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.transmit_post;
                    intent.putExtra("personal_action", view.getId());

                    DataPostInfo postinfo = mlistPosts.get((Integer) view.getTag());
                    EditInfoActivity.sEditObject = postinfo;
                    startActivity(intent);
                }
            });

            // vComment already has the id comment, so findViewById on it returns vComment itself.
            // As with transmit, the static fields are set before the activity starts, here with
            // comment_post.
            vComment.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),
                            EditInfoActivity.class);

                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.comment_post;
                    // 将动作ID传递到次Activity
                    intent.putExtra("personal_action", view.getId());

                    DataPostInfo postinfo = mlistPosts.get((Integer) view.getTag());
                    EditInfoActivity.sEditObject = postinfo;

                    startActivity(intent);
                }
            });

            postAttachedLayout = (LinearLayout) itemView.findViewById(R.id.post_attached_layout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    /**
     * A reply is handled only if it has an output string, its type is CACHE_UPDATED_REACHEND and
     * its response code is 0; every other reply ends in a toast or is ignored.
     */
    @Override
    public void onMsg(One2OneMsg msg) {

        if (msg == null || msg.getOut() == null) {
            return;
        }
        // Any other message type is treated as an error, and its output string is turned into a
        // toast text.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String str = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
            return;
        }

        String str = (String) msg.getOut();
        int rc = CFactory.getResponseRC(str);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }

        // New posts are appended, not swapped in, which relies on updatepostList having cleared
        // the list before the request.
        if (((NetOperator) msg.getIn()).getTag() == NOPT.updatepost) {
            List<DataPostInfo> list = DataPostInfo.ToList(CFactory.getResponseRetString(str));
            // If the payload does not parse into a list, the list and the adapter stay as they
            // were.
            if (list != null) {
                mlistPosts.addAll(list);
                mPostAdapter.notifyDataSetChanged();
            }
        }
    }
}
