/*
 * Shows a paged list of replies, forwards or likes for one post, with the kind chosen by
 * ViewPara.type as given to onEnter. loadPage asks the cache layer for a page and passes this
 * fragment as the callback. onMsg then parses the reply's results JSON into ReplyItem objects and
 * appends them to replies. The adapter shows those replies plus a footer row, and asking for the
 * footer's view type calls loadMore for the next page. The replies, loadingMore and noMoreData
 * fields are shared between the request side and onMsg.
 */
package cn.elvenia.jishulink.ui.mine;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.detailreplyitem.ReplyItem;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.view.ObservableRecyclerView;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

public class UserMiscListFragment_Detail extends CubeFragment implements IOne2OneMsgCallback {
    /**
     * One tag goes with each kind of request. onMsg does not read it, so every result is handled
     * the same way.
     */
    private static enum NOPT {
        detail_relpylist, detail_forwardlist, detail_likedlist,
    };


    /**
     * loadPage matches these values. Any other type sends no request.
     */
    public static final int DETAIL_REPLY_LIST = 0x6F;    //回复
    public static final int DETAIL_FORWARD_LIST = 0x70;    //转发
    public static final int DETAIL_LIKED_LIST = 0x71;        //收藏

    public static class ViewPara {
        public int type;
        public String postid;    //MISC id
    }

    /**
     * Replaced by the object given to onEnter. The default has type 0 and a null postid, which
     * loadPage ignores.
     */
    public ViewPara mViewPara = new ViewPara();

    ImageLoader imageLoader;
    @Override
    public boolean isQXActive() {
        // Reports the callback as active only while the fragment is attached to an activity.
        return isAdded();
    }

    private ObservableRecyclerView mListView = null;
    private SearchedAdapter mAdapter = null;
    private LayoutInflater mInflater = null;

    @Override
    public void onEnter(Object o) {
        super.onEnter(o);
        // The object passed in must be a ViewPara, or the cast throws.
        mViewPara = (ViewPara) o;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.user_misclist_detail_layout, container, false);
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null because the layout is inflated in onCreateView instead.
        return null;
    }

    /**
     * Only starts the request. The page arrives later in onMsg, which appends it.
     */
    void loadPage(int offset, int pageSize) {
        switch (mViewPara.type) {
            case DETAIL_REPLY_LIST:
                CFactory.getInstance().mCacheMiscs.postReplyList(mViewPara.postid, offset, pageSize, NOPT.detail_relpylist, this);
                break;
            case DETAIL_FORWARD_LIST:
                CFactory.getInstance().mCacheMiscs.postforward_list(mViewPara.postid, offset, pageSize, NOPT.detail_forwardlist, this);
                break;
            case DETAIL_LIKED_LIST:
                CFactory.getInstance().mCacheMiscs.postlike_avatar_list(mViewPara.postid, offset, pageSize, NOPT.detail_likedlist,this );
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageLoader = ImageLoaderFactory.create(getActivity());
         mListView = (ObservableRecyclerView) view.findViewById(R.id.search_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);

        mAdapter = new SearchedAdapter();
        mListView.setAdapter(mAdapter);
        // The adapter is set before the first request, so onMsg always has an adapter to notify.
        refreshList();
    }

    public void scrollPosition(int position) {
        // The bound includes the footer row, so scrolling to the footer position is allowed.
        if (position <= mListView.getAdapter().getItemCount() - 1)
            mListView.scrollToPosition(position);
    }

    public boolean isBottom() {
        // An empty list counts as the bottom. The last fully visible position is compared with the
        // reply count, which does not include the footer.
        if (mAdapter.getCount() == 0) return true;
        int lastItemPosition = ((LinearLayoutManager) mListView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int count = mAdapter.getCount();
        if (lastItemPosition != count - 1) return false;
        return true;
    }

    public boolean isEmpty() {
        return mListView.getAdapter().getItemCount() == 0;
    }

    public boolean isTop() {
        // An empty list counts as the top. Otherwise the first row must be fully visible.
        if (mListView.getAdapter().getItemCount() == 0) return true;
        int firstItemPosition = ((LinearLayoutManager) mListView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (firstItemPosition != 0) return false;
        return true;
    }

    public int getCurrentScrollY() {
        return mListView.getCurrentScrollY();
    }

    /**
     * Page size, and also the minimum reply count before the adapter adds a footer row.
     */
    final int pageSize = 30;
    int nextOffset = -1;
    /**
     * Set by onMsg when a non-empty results string adds no rows. It hides the footer and stops
     * loadMore.
     */
    boolean noMoreData = false;
    /**
     * Guards against sending the same page twice. Every call to onMsg clears it, including on
     * errors.
     */
    boolean loadingMore = false;

    void refreshList() {

        // noMoreData and replies are reset before the first page is requested, so the footer can
        // come back after a refresh.
        noMoreData = false;
        replies.clear();

        JslApplicationLike.me().getUserId();
        loadPage(0, pageSize);

        mAdapter.notifyDataSetChanged();
    }

    void loadMore() {
        if (noMoreData || loadingMore)
            return;

        // The next offset is the number of replies already held, e.g. 30 after one full page.
        nextOffset = mAdapter.getCount();
        loadingMore = true;

        JslApplicationLike.me().getUserId();
        loadPage(nextOffset, pageSize);
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {
        CubeImageView userIcon;
        TextView userName;
        TextView jobInfo;
        TextView status;
        TextView postTime;
        TextView collection;


        public DetailViewHolder(View itemView) {
            super(itemView);
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            jobInfo = (TextView) itemView.findViewById(R.id.job_info);
            status = (TextView) itemView.findViewById(R.id.status);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            collection = (TextView) itemView.findViewById(R.id.collection);
        }
    }


    List<ReplyItem> replies = new ArrayList<>();

    private class SearchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            FlexibleDividerDecoration.PaintProvider,
            FlexibleDividerDecoration.VisibilityProvider {
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            Paint paint;
            // Position 1 gets a 1dp light line, positions 0 and 3 a transparent zero-width line,
            // and every other position a 7sp light band.
            switch (position) {
                case 1: {
                    paint = new Paint();
                    paint.setColor(Color.parseColor("#eeeeee"));
                    paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
                }
                break;
                case 0:
                case 3:
                    paint = new Paint();
                    paint.setColor(Color.TRANSPARENT);
                    paint.setStrokeWidth(0);
                    break;
                default: {
                    paint = new Paint();
                    paint.setColor(Color.parseColor("#eeeeee"));
                    paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, getResources().getDisplayMetrics()));
                }
                break;
            }
            return paint;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Matches the transparent cases in dividerPaint, so no divider is drawn at positions 0
            // and 3.
            if (position == 0 || position == 3) {
                return true;
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 679045 marks the load-more footer row
            if (viewType == 679045) {
                return new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_transmit_comment, parent, false);
            return new DetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DetailViewHolder) {
                // Skips the footer position, which has no reply behind it.
                if (position >= replies.size())
                    return;
                DetailViewHolder detailHolder = (DetailViewHolder) holder;
                ReplyItem item = replies.get(position);
                // Reads userInfo, avatar and counter without null checks, so every ReplyItem needs
                // all three.
                detailHolder.userIcon.loadImage(imageLoader, item.userInfo.avatar.avatar);

                detailHolder.userName.setText(item.userInfo.name);
                detailHolder.status.setText(item.bodyText);
                detailHolder.postTime.setText(item.replyTime);
                detailHolder.collection.setText("" + item.counter.likeCount);
            }

        }

        @Override
        public int getItemCount() {
            int ret = getCount();
            // Example: 30 replies give 31 rows, with the footer at position 30. 12 replies give 12
            // rows and no footer, so that list never loads further.
            if (ret >= pageSize && !noMoreData)
                ++ret;
            return ret;
        }

        public int getCount() {
            return replies.size();
        }

        private SpannableStringBuilder getSpannableString(int subStringId, int startPosition, int endPosition, String context) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(subStringId, context));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        private SpannableStringBuilder getImageSpannableString() {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.check_link));
            Drawable imageCollection = getResources().getDrawable(R.drawable.collection_btn_n);
            imageCollection.setBounds(0, 0, imageCollection.getIntrinsicWidth(), imageCollection.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(imageCollection);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, 5
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(imageSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView asks for the view type of a row before building it, so reaching the
            // footer position starts loadMore. loadingMore stops repeat calls while a page is
            // pending.
            if (position >= 0) {
                if (position < replies.size()) {
                    return super.getItemViewType(position);
                }
                loadMore();
                return 679045;
            }
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Cleared before any early return, so a failed or empty reply still lets the footer start
        // another attempt.
        loadingMore = false;
        if (msg == null || msg.getOut() == null)
            return;

        // Any type other than CACHE_UPDATED_REACHEND is treated as an error, and the output string
        // is turned into a message.
        if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
            return;
        }


        String resp = (String)msg.getOut();

        int rc = CFactory.getResponseRC(resp);

        if(rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        String str = "";
        // If parsing fails, str stays empty. Nothing is appended and noMoreData is left as it was.
        try {
            JSONObject json =new JSONObject(CFactory.getResponseRetString(resp));
            str = json.optString("results");
        } catch (Exception ee) {

        }
        // Stays -1 when there are no results, so the size check below cannot match and noMoreData
        // is not set.
        int oldSize = -1;
        if (str.length() > 0) {
            List<ReplyItem> l = ReplyItem.ToList(str);
            oldSize = mAdapter.getCount();
            if (l != null && l.size() > 0) {
                replies.addAll(l);
            }
        }
        // Example: 30 replies held and the next page parses to an empty list. The count stays at
        // 30, equal to oldSize, so noMoreData is set and the footer disappears.
        if (mAdapter.getCount() == oldSize)
            noMoreData = true;

        mAdapter.notifyDataSetChanged();
    }
}
