/*
 * Shows the detail of a recruitment, outsourcing or training post. onCreateView fills a header
 * from PostContentActivity.postFeedData and sets up a three-page pager for replies, forwards and
 * liker avatars, with tabs titled by their counts. Each page is built lazily: the first
 * instantiateItem with no list requests it through the cache layer. onMsg then parses the
 * "results" list, calls instantiateItem again to build and add the page, and resizes the pager to
 * the height stored in pagerHeights, which the page-change listener also reads. setPostId must be
 * called before pages are instantiated. isInterest decides whether contact details show at first,
 * and Interest() reveals them later.
 */
package cn.elvenia.jishulink.ui.userinfopage.detail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.detailreplyitem.AvatarHead;
import cn.elvenia.jishulink.datastruct.detailreplyitem.ForwardItem;
import cn.elvenia.jishulink.datastruct.detailreplyitem.ReplyItem;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.view.ArrowIndicatorTabLayout;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class RecOutTrPageFragment extends CubeFragment implements IOne2OneMsgCallback {


    /**
     * The post shown in the header, kept by headViewHolder so Interest() can later read its
     * contact field.
     */
    private AbstractPostFeedData data;
    private final String TAG = "RecOutTrPage";
    /**
     * Request tags for the three page lists, matched in onMsg to store each response in the right
     * list.
     */
    enum NOPT
    {

        REPLY_LIST,

        FORWARD_LIST,

        LIKE_LIST
    }

    private View thisFragmentLayout;
    private MyViewPager viewPager;
    private RecruitmentAdapter adapter;
    private ArrowIndicatorTabLayout tabLayout;

    private String postId;
    private List<ReplyItem> replyList;
    private List<ForwardItem> forwardList;
    private List<AvatarHead> avatarList;
    private ImageLoader imageLoader;
    private View layout;
    /**
     * Measured height of each page, indexed by pager position. An entry stays 0 until that page's
     * list is built, so selecting a page that is still loading sets the pager height to 0.
     */
    private int[] pagerHeights = {0,0,0};

    /**
     * Read only by headViewHolder during onCreateView, so it must be set before the view is
     * created to show contacts at once.
     */
    public boolean isInterest = false;

    public RecOutTrPageFragment(){}

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisFragmentLayout = inflater.inflate(R.layout.rec_out_tr_detail_layout, container, false);
        // Created before headViewHolder runs, because the header avatar loads through this loader.
        imageLoader = ImageLoaderFactory.create(getContext());
        DefaultImageLoadHandler imageLoadHandler = new DefaultImageLoadHandler(getContext());
        imageLoadHandler.setErrorResources(R.drawable.avatar_male);
        imageLoader.setImageLoadHandler(imageLoadHandler);

        View customLayout = thisFragmentLayout.findViewById(R.id.head_layout);
        // Reads the post from PostContentActivity's static field, which must already be set when
        // this view is created.
        headViewHolder(customLayout, PostContentActivity.postFeedData);

        adapter = new RecruitmentAdapter();
        DataCount counter = PostContentActivity.postFeedData.counter;
        // Count order (reply, forward, like) matches the tab order of the adapter's actions array.
        adapter.setCounts(new int[]{counter.replyCount, counter.forwardCount, counter.likeCount});

        viewPager = (MyViewPager) thisFragmentLayout.findViewById(R.id.recruitment_view_pager);
        viewPager.setAdapter(adapter);

        tabLayout = (ArrowIndicatorTabLayout) thisFragmentLayout.findViewById(R.id.arrow_tab_layout);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the selected page's recorded height, because each page's
                // list height differs.
                adjustPagerHeight(pagerHeights[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return thisFragmentLayout;
    }

    /**
     * Replaces the pager's layout height with a builder's measured total height.
     */
    private void adjustPagerHeight(int height) {
        ViewGroup.LayoutParams pagerParams = viewPager.getLayoutParams();
        pagerParams.height = height;
        viewPager.setLayoutParams(pagerParams);
    }

    private void requestReplyData() {
    // Tagged REPLY_LIST so that onMsg stores the response in replyList and rebuilds page 0.
    CFactory.getInstance().mCacheMiscs.postReplyList(postId, 0, 20, NOPT.REPLY_LIST, this);
}

    private void requestForwardData() {
        CFactory.getInstance().mCacheMiscs.postforward_list(postId, 0, 20, NOPT.FORWARD_LIST, this);
    }

    private void requestUserHeadData() {
        CFactory.getInstance().mCacheMiscs.postlike_avatar_list(postId, 0, 20, NOPT.LIKE_LIST, this);
    }

    private class RecruitmentAdapter extends PagerAdapter {

        /**
         * Labels are resolved when the adapter is constructed, which happens in onCreateView while
         * an activity is attached.
         */
        final String[] actions =  new String[]{
                getActivity().getResources().getString(R.string.mine_reply),
                getActivity().getResources().getString(R.string.mine_forward),
                getActivity().getResources().getString(R.string.mine_interest)
        };

        int[] counts = new int[3];
        @Override
        public int getCount() {
            return actions.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page views are tagged with their boxed position and instantiateItem returns the same
            // position. Autoboxed Integers 0 to 2 come from Java's Integer cache, so == matches
            // the same instance.
            return view.getTag() == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title is the label plus that list's count, for example "<reply label> 5" when
            // counter.replyCount is 5.
            return actions[position] + " " + counts[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View currentView = LayoutInflater.from(container.getContext()).inflate(R.layout.user_info_home_page_layout, container, false);
            // Without a post id, a blank view is returned that is neither added nor tagged, and no
            // request is made.
            if (postId == null)
                return currentView;
            DetailReplyListBuilder replyBuilder;
            DetailForwardListBuilder forwardBuilder;
            DetailUserListBuilder userBuilder;
            switch (position) {
                case 0:
                    // On the first call the list is null, so only the request goes out. The
                    // inflated placeholder is tagged but not added, because it was inflated
                    // without attaching. onMsg calls this again once the list exists, and that
                    // call adds the built view.
                    if (replyList == null) {
                        requestReplyData();
                    } else {
                        replyBuilder = new DetailReplyListBuilder(container, replyList);
                        currentView = replyBuilder.collectViews();
                        // The height is stored here so onMsg and the page listener can resize the
                        // pager to it.
                        pagerHeights[0] = replyBuilder.getTotalHeight();
                        Log.d(TAG, "The reply pager height is " + pagerHeights[0]);
                        container.addView(currentView);
                    }
                    currentView.setTag(0);
                    // Returns the position as the page key, which isViewFromObject and destroyItem
                    // match against the view's tag.
                    return 0;
                case 1:
                    if (forwardList == null) {
                        requestForwardData();
                    } else {
                        forwardBuilder = new DetailForwardListBuilder(container, forwardList);
                        currentView = forwardBuilder.collectViews();
                        pagerHeights[1] = forwardBuilder.getTotalHeight();
                        Log.d(TAG, "The forward pager height is " + pagerHeights[1]);
                        container.addView(currentView);
                    }
                    currentView.setTag(1);
                    return 1;
                case 2:
                    if (avatarList == null) {
                        requestUserHeadData();
                    } else {
                        userBuilder = new DetailUserListBuilder(container, avatarList);
                        currentView = userBuilder.collectViews();
                        pagerHeights[2] = userBuilder.getTotalHeight();
                        Log.d(TAG, "The user head pager height is " + pagerHeights[2]);
                        container.addView(currentView);
                    }
                    currentView.setTag(2);
                    return 2;
                // Not reached through the pager, since getCount is 3; the view is returned without
                // being added.
                default:
                    return LayoutInflater.from(container.getContext()).inflate(R.layout.user_info_home_page_layout, container, false);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the child whose tag equals the page key and removes it.
            container.removeView(container.findViewWithTag(object));
        }

        /**
         * Replaces the array, so the caller must pass three entries in tab order.
         */
        public void setCounts(int[] counts) {
            this.counts = counts;
        }
    }

    /**
     * Must run before the pager instantiates pages; otherwise they stay blank and no list is
     * requested.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }


    /**
     * Also keeps the post and header layout for Interest(). Exactly one of the three content
     * blocks is made visible, chosen by the post's subclass; a post of any other type fills only
     * the avatar and name.
     */
    private void headViewHolder(View layout, AbstractPostFeedData postFeedData) {
        data = postFeedData;
        this.layout = layout;
        CubeImageView avatar = (CubeImageView) layout.findViewById(R.id.avatar);
        TextView username = (TextView) layout.findViewById(R.id.username);
        View view;
        TextView textView;
        // The 60dp avatar is loaded only when a URL exists; otherwise the layout's own image
        // stays.
        if (postFeedData.author.avatar.getAvatarByDp(60) != null) {
            avatar.loadImage(imageLoader, postFeedData.author.avatar.getAvatarByDp(60));
        }
        username.setText(postFeedData.author.name);
        if (postFeedData instanceof RecruitmentPost) {
            view = layout.findViewById(R.id.recruitment_content_items_layout);
            view.setVisibility(View.VISIBLE);
            RecruitmentPost data = (RecruitmentPost) postFeedData;
            textView = (TextView) view.findViewById(R.id.recruitment_duty);
            textView.setText(data.duty.value);
            textView = (TextView) view.findViewById(R.id.recruitment_address);
            textView.setText(data.city.value);
            textView = (TextView) view.findViewById(R.id.recruitment_company);
            textView.setText(data.company.value);
            // Without interest, the contact field shows a prompt string instead of the contact.
            if (isInterest) {
                textView = (TextView) view.findViewById(R.id.recruitment_contact);
                textView.setText(data.contact);
            } else {
                textView = (TextView) view.findViewById(R.id.recruitment_contact);
                textView.setText(R.string.click_like_to_see);
            }
            textView = (TextView) view.findViewById(R.id.recruitment_duty_response);
            textView.setText(data.description);
            // The date view sits in the header layout, outside the type-specific block.
            textView = (TextView) layout.findViewById(R.id.date);
            textView.setText(data.createdOn);
        } else if (postFeedData instanceof OutsourcePost) {
            view = layout.findViewById(R.id.outsource_content_items_layout);
            view.setVisibility(View.VISIBLE);
            OutsourcePost data = (OutsourcePost) postFeedData;
            textView = (TextView) view.findViewById(R.id.outsource_project_name);
            textView.setText(data.project);
            textView = (TextView) view.findViewById(R.id.outsource_district);
            textView.setText(data.city.value);
            textView = (TextView) view.findViewById(R.id.outsource_company);
            textView.setText(data.company.value);
            if (isInterest) {
                textView = (TextView) view.findViewById(R.id.outsource_contact);
                textView.setText(data.contact);
            } else {
                textView = (TextView) view.findViewById(R.id.outsource_contact);
                textView.setText(R.string.click_like_to_see);
            }
            textView = (TextView) view.findViewById(R.id.outsource_project_desc);
            textView.setText(data.description);
            textView = (TextView) layout.findViewById(R.id.date);
            textView.setText(data.createdOn);
        } else if (postFeedData instanceof TrainingPost) {
            view = layout.findViewById(R.id.training_content_items_layout);
            view.setVisibility(View.VISIBLE);
            TrainingPost data = (TrainingPost) postFeedData;
            textView = (TextView) view.findViewById(R.id.training_class);
            textView.setText(data.lessonName);
            textView = (TextView) view.findViewById(R.id.training_district);
            textView.setText(data.city.value);
            textView = (TextView) view.findViewById(R.id.training_date);
            textView.setText(data.trainingTime);
            textView = (TextView) view.findViewById(R.id.training_company);
            textView.setText(data.company.value);
            if (isInterest) {
                textView = (TextView) view.findViewById(R.id.training_contact);
                textView.setText(data.contact);
            } else {
                textView = (TextView) view.findViewById(R.id.training_contact);
                textView.setText(R.string.click_like_to_see);
            }
            textView = (TextView) view.findViewById(R.id.training_class_desc);
            textView.setText(data.description);
            textView = (TextView) layout.findViewById(R.id.date);
            textView.setText(data.createdOn);
        }
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // A null message or null output is ignored before any parsing.
        if (msg == null || msg.getOut() == null)
            return;

        // Any message type other than CACHE_UPDATED_REACHEND carries an error string, shown as a
        // toast.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String output = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(output));
        } else {
            String output = (String) msg.getOut();
            int errorNo = CFactory.getResponseRC(output);
            // A non-zero result code shows its error text and stops.
            if (errorNo != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(errorNo));
                return;
            }
            String returnValue = CFactory.getResponseRetString(output);
            if (((NetOperator) msg.getIn()).getTag() == NOPT.REPLY_LIST) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnValue);
                    // The list sits under the "results" key of the returned object; a parse
                    // failure only prints the stack trace and leaves the list null.
                    returnValue = Utils.optString(jsonObject, "results");
                    replyList = ReplyItem.ToList(returnValue);
                    // Building page 0 now adds its view and records its height. If page 0 is on
                    // screen, the pager is then resized to that height.
                    adapter.instantiateItem(viewPager, 0);
                    if (viewPager.getCurrentItem() == 0)
                        adjustPagerHeight(pagerHeights[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.FORWARD_LIST) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnValue);
                    returnValue = Utils.optString(jsonObject, "results");
                    forwardList = ForwardItem.ToList(returnValue);
                    // Same rebuild-and-resize step as for page 0, applied to the forward page.
                    adapter.instantiateItem(viewPager, 1);
                    if (viewPager.getCurrentItem() == 1)
                        adjustPagerHeight(pagerHeights[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.LIKE_LIST) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnValue);
                    returnValue = Utils.optString(jsonObject, "results");
                    avatarList = AvatarHead.ToList(returnValue);
                    // Same rebuild-and-resize step, applied to the liker avatar page.
                    adapter.instantiateItem(viewPager, 2);
                    if (viewPager.getCurrentItem() == 2)
                        adjustPagerHeight(pagerHeights[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    /**
     * Writes the real contact into the header for the stored post; headViewHolder must have run
     * first so data and layout are set. It does not set isInterest, so a later onCreateView shows
     * the prompt again unless the caller sets that field.
     */
    public void Interest() {
        View view;
        TextView textView;
        if (data instanceof RecruitmentPost) {
            view = layout.findViewById(R.id.recruitment_content_items_layout);
            RecruitmentPost data = (RecruitmentPost) this.data;
            textView = (TextView) view.findViewById(R.id.recruitment_contact);
            textView.setText(data.contact);
        } else if (data instanceof OutsourcePost) {
            view = layout.findViewById(R.id.outsource_content_items_layout);
            OutsourcePost data = (OutsourcePost) this.data;
            textView = (TextView) view.findViewById(R.id.outsource_contact);
            textView.setText(data.contact);
        } else if (data instanceof TrainingPost) {
            view = layout.findViewById(R.id.training_content_items_layout);
            TrainingPost data = (TrainingPost) this.data;
            textView = (TextView) view.findViewById(R.id.training_contact);
            textView.setText(data.contact);
        }
    }
}
