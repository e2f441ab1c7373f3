/*
 * Shows a list of the logged-in user's posts below a header row, loaded through the cache layer.
 * onViewCreated builds the RecyclerView and, on first creation only, calls updatepostList, which
 * clears mlistPosts and asks CFactory's mCacheMiscs for the first page with this fragment as
 * callback. onMsg gets the reply, checks its type and response code, parses it into DataPostInfo
 * items, appends them and refreshes the adapter. Adapter positions are shifted by one: row 0 is a
 * header with its info block hidden, and row n shows mlistPosts item n-1.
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

public class PostFragment extends RefreshFragment implements IOne2OneMsgCallback {

    ImageLoader mImageLoader;
    RecyclerView mListView;
    private PostAdapter mPostAdapter = null;

    /**
     * View-type codes produced by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int POST_ITEM_TYPE = 1;
    private static final int USER_INFO_ITEM = 2;

    /**
     * Posts shown below the header. It stays null until the view is first created, and
     * onViewCreated uses that to tell a first creation from a re-created view whose list already
     * exists.
     */
    List<DataPostInfo> mlistPosts = null;

    /**
     * Page size sent by updatepostList; only page index 0 is ever requested in this class.
     */
    final int PAGE_SIZE = 10;

    public static PostFragment newInstance() {
        PostFragment fragment = new PostFragment();
        return fragment;
    }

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
        return inflater.inflate(R.layout.user_dynamic_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageLoader = ImageLoaderFactory.create(getContext());
        mListView = (RecyclerView) view.findViewById(R.id.list_item);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mPostAdapter = new PostAdapter());

        // The fetch happens only when the list is new. A re-created view keeps the posts already
        // loaded and shows them through the new adapter.
        if (null == mlistPosts) {
            mlistPosts = new ArrayList<DataPostInfo>();
            updatepostList();
        }
        initRefreshView();
    }

    private enum NOPT {
        updatepost
    }

    protected void beginRefresh() {

    }

    /**
     * Clears the list before requesting, so the reply appended in onMsg yields the first page
     * alone. The NOPT.updatepost value is passed with the request, and onMsg compares the
     * NetOperator's tag with it to pick this reply out.
     */
    void updatepostList() {
        mlistPosts.clear();
        UtilPageInfo pinfo = new UtilPageInfo();
        pinfo.pageIndex = 0;
        pinfo.pageSize = PAGE_SIZE;

        String szuid = ConfigDynamic.getInstance().getUserId();
        CFactory.getInstance().mCacheMiscs.userPostList(szuid, pinfo, NOPT.updatepost, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Holds one post row's views. The click listeners are set once here and find their post
     * through the view tag, which onBindViewHolder resets to the list index each time the holder
     * is reused.
     */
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
            this.thumbnail = (CubeImageView) itemView.findViewById(R.id.thumbnail);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.content = (TextView) itemView.findViewById(R.id.content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);

            vComment = itemView.findViewById(R.id.comment);
            vTransmit = itemView.findViewById(R.id.transmit_post);
            vGreat = itemView.findViewById(R.id.great);

            vTransmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The post and the operation reach EditInfoActivity through its static fields
                    // sopttype and sEditObject; only the clicked view's id goes into the intent.
                    // The tag is the index set at bind time, e.g. adapter position 3 gives
                    // mlistPosts index 2.
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.transmit_post;
                    intent.putExtra("personal_action", view.getId());

                    int itemIndex = (int) view.getTag();
                    DataPostInfo ppinfo = mlistPosts.get(itemIndex);

                    EditInfoActivity.sEditObject = ppinfo;

                    startActivity(intent);
                }
            });

            // vComment.findViewById(R.id.comment) returns vComment itself, because a view matches
            // its own id first. The flow mirrors transmit, with comment_post as the operation.
            vComment.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.comment_post;
                    intent.putExtra("personal_action", view.getId());

                    int itemIndex = (int) view.getTag();
                    DataPostInfo ppinfo = mlistPosts.get(itemIndex);

                    EditInfoActivity.sEditObject = ppinfo;

                    startActivity(intent);
                }
            });

            postAttachedLayout = (LinearLayout) itemView.findViewById(R.id.post_attached_layout);
        }
    }

    // RecycleView 的 Adapter
    private class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only the two type codes build a holder, and getItemViewType produces only those two.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //根据布局文件为ViewHolder创建视图
            RecyclerView.ViewHolder holder = null;
            if (viewType == POST_ITEM_TYPE) {
                holder = new PostItemHolder
                        (LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_post_item_level_2, parent, false));
            } else if (viewType == USER_INFO_ITEM) {
                holder = new HomePageFragment.UserInfoHolder
                        (LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PostItemHolder) {
                final PostItemHolder postItemHolder = (PostItemHolder) holder;
                // Row 0 is the header, so position n reads item n-1; e.g. position 1 binds the
                // first post.
                final DataPostInfo postinfo = mlistPosts.get(position - 1);

                postItemHolder.title.setText(postinfo.subject);
                // thumbnail must be non-null here. An empty string hides the image view, so a
                // recycled holder does not keep an earlier post's picture on screen.
                if (postinfo.thumbnail.length() > 0) {
                    postItemHolder.thumbnail.setVisibility(View.VISIBLE);
                    postItemHolder.thumbnail.loadImage(mImageLoader, postinfo.thumbnail);
                } else {
                    postItemHolder.thumbnail.setVisibility(View.GONE);
                }
                postItemHolder.content.setText(postinfo.body);
                Utils.initTimeCtrlYYYYMMDDHHMM(postinfo.postTime, postItemHolder.tvDate);

                postItemHolder.vComment.setTag(position - 1);
                postItemHolder.vTransmit.setTag(position - 1);
                postItemHolder.vGreat.setTag(position - 1);

                // Cleared on every bind because holders are reused. Without it, a recycled row
                // would keep the previous post's attachment view and stack another one on it.
                postItemHolder.postAttachedLayout.removeAllViews();

                if (postinfo.attachment != null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.attached_document_layout, null);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    postItemHolder.postAttachedLayout.addView(view, ll);

                    TextView tvdocument_name = (TextView) view.findViewById(R.id.document_name);
                    TextView tvdocument_size = (TextView) view.findViewById(R.id.document_size);

                    tvdocument_name.setText(postinfo.attachment.name);
                    // The size label divides the attachment size by 1000 and appends "KB".
                    tvdocument_size.setText(postinfo.attachment.size / 1000 + "KB");

                    // The attachment address is carried on the view tag, and a click opens it with
                    // Utils.openPdf.
                    view.setTag(postinfo.attachment.address);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openPdf(getContext(), (String) v.getTag());
                        }
                    });
                }

                // The post id on the item tag is appended to the content page address, which opens
                // with the article-detail title and the post object.
                postItemHolder.itemView.setTag(postinfo.postId);

                postItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "http://www.content-site.example:8080/content.jsp#/content/post/" + (String) view.getTag();
                        Utils.openH5Page(url, getString(R.string.article_detail), postinfo, getActivity());
                    }
                });
            } else if (holder instanceof HomePageFragment.UserInfoHolder) {
                // This list reuses HomePageFragment's header layout but hides its rl_info block.
                HomePageFragment.UserInfoHolder uh = (HomePageFragment.UserInfoHolder) holder;
                View rlinfo = uh.itemView.findViewById(R.id.rl_info);
                rlinfo.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header; with a null list, only the header is counted.
            return mlistPosts != null ? mlistPosts.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? USER_INFO_ITEM : POST_ITEM_TYPE;
        }
    }

    /**
     * Returns bisQXActive, a flag that this class reads but does not declare.
     */
    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages without an output are dropped silently.
        if (msg == null || msg.getOut() == null) return;

        // Any type other than CACHE_UPDATED_REACHEND is treated as a failure: its output string is
        // mapped to an error text and shown as a toast.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String response = (String)msg.getOut();
            String sztip = CacheError.ErrorNo2String(response);
            ToastInstance.ShowText(sztip);
            return;
        }

        String response = (String)msg.getOut();
        int nerr = CFactory.getResponseRC(response);

        // A reached reply still fails on a nonzero response code, which is mapped to its error
        // text instead of parsing the body.
        if (0 != nerr) {
            String sztip = CacheError.ErrorNo2String(nerr);
            ToastInstance.ShowText(sztip);
            return;
        }

        NetOperator op = (NetOperator) msg.getIn();

        if (op.getTag() == NOPT.updatepost) {
            String resp = CFactory.getResponseRetString(response);

            List<DataPostInfo> listPosts = DataPostInfo.ToList(resp);

            // A null parse result leaves the list and the adapter unchanged; otherwise the posts
            // are appended and every row is rebound.
            if (null != listPosts) {
                mlistPosts.addAll(listPosts);
                mPostAdapter.notifyDataSetChanged();
            }
        }
    }
}
