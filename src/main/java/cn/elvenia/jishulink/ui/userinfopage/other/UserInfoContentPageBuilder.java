/*
 * Builds a vertical list of eight counter rows for a user's profile and measures their combined
 * height. A caller constructs it with a parent ViewGroup, sets the profile and the viewed user's
 * id, then calls collectViews, which rebuilds every row from the profile counts each time it is
 * called. The total height is readable through getTotalHeight after the build. Each row gets a
 * fixed view id based on its position. A shared click listener switches on that id to open
 * UserMicsListActivity, passing a list type and the viewed user's id.
 */
package cn.elvenia.jishulink.ui.userinfopage.other;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.ui.mine.UserMicsListActivity;
import cn.elvenia.jishulink.ui.mine.UserMiscListFragment;

import junit.framework.Assert;

public class UserInfoContentPageBuilder {
    private final String TAG = "ContentPage";

    private LinearLayout contentLayout;
    private Context context;
    /**
     * The row count; icons, itemNames, counts and getIdByPosition must all cover indices 0 to 7.
     */
    private static final int ITEM_LEN = 8;
    //the total height of all the built item views, including their margins
    private int totalHeight = 0;
    private DataProfile userProfile;
    private String otherUserId;


    public UserInfoContentPageBuilder(ViewGroup container) {
        context = container.getContext();
        // Inflated with attachToRoot false, so the caller has to add the returned view to a parent
        // itself.
        contentLayout = (LinearLayout) LayoutInflater.
                from(context).inflate(R.layout.user_info_page_content_layout, container, false);
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setUserProfile(DataProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    private void buildItemView() {
        // JUnit's assertNotNull throws AssertionFailedError when a setter was not called before
        // building.
        Assert.assertNotNull("Should set the 'otherUserId'", otherUserId);
        Assert.assertNotNull("Should set the 'userProfile'", this.userProfile);

        if (userProfile != null) {
            // The index order here must match icons and itemNames: reply, forward, question,
            // article, document, offers, outsource, courses.
            counts[0] = userProfile.replyCount;
            counts[1] = userProfile.forwardCount;
            counts[2] = userProfile.qaCount;
            counts[3] = userProfile.articleCount;
            counts[4] = userProfile.docCount;
            counts[5] = userProfile.offersCount;
            counts[6] = userProfile.outsourceCount;
            counts[7] = userProfile.coursesCount;
        }

        // Clearing the rows and zeroing the height lets repeated collectViews calls rebuild
        // without duplicate rows or a double-counted height.
        contentLayout.removeAllViewsInLayout();
        totalHeight = 0;

        for (int i = 0; i < ITEM_LEN; ++i) {
            View separateLine;
            RelativeLayout view = (RelativeLayout)
                    LayoutInflater.from(contentLayout.getContext()).
                            inflate(R.layout.recycler_view_mine, contentLayout, false);
            separateLine = view.findViewById(R.id.separate_line);
            //leave a gap without a separate line below items 1, 4 and 7 to group them
            if ((i + 2) % 3 == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int)context.getResources().getDimension(R.dimen.content_page_item_height));
                params.setMargins(0, 0, 0, (int)(ThisApplication.mDensity * 10));
                view.setLayoutParams(params);
                // The bottom margin is not part of the measured height, so it is added here. The
                // compound assignment converts the float sum back to int, while the margin itself
                // was truncated on its own.
                totalHeight += (ThisApplication.mDensity * 10);
                separateLine.setVisibility(View.INVISIBLE);
            }
            ImageView mine_icon = (ImageView) view.findViewById(R.id.mine_icon);
            mine_icon.setImageResource(icons[i]);
            TextView mine_name = (TextView) view.findViewById(R.id.mine_name);
            mine_name.setText(itemNames[i]);
            TextView mine_count = (TextView) view.findViewById(R.id.mine_count);
            // Counts stay at their previous values (zero at first) for any field the profile did
            // not fill.
            mine_count.setText(Integer.toString(counts[i]));
            view.setOnClickListener(new OnItemClickListener());
            // This overrides the id from the row layout, so the click listener can tell which row
            // was tapped.
            view.setId(getIdByPosition(i));

            // Both arguments are 0, meaning unspecified measure specs, so this gives the row's
            // natural height rather than one limited by the parent; rows with explicit params
            // report their fixed height.
            view.measure(0, 0);
            totalHeight += (view.getMeasuredHeight());
            contentLayout.addView(view);
        }
    }

    public View collectViews() {
        buildItemView();
        return contentLayout;
    }

    //****************for icon click*******************//
    private int[] icons = {
            R.drawable.mine_reply, R.drawable.mine_forward, R.drawable.mine_question,
            R.drawable.mine_post, R.drawable.mine_document, R.drawable.mine_recruitment,
            R.drawable.mine_outsource, R.drawable.mine_teach
    };

    /**
     * String resource ids, passed to setText(int) so the row text follows the current locale.
     */
    private int[] itemNames = {
            R.string.mine_reply, R.string.mine_forward, R.string.mine_question,
            R.string.mine_post, R.string.mine_document, R.string.mine_recruitment,
            R.string.mine_outsource, R.string.mine_teach,
    };

    /**
     * Refilled from the profile on each build; each slot lines up with the same index in icons and
     * itemNames.
     */
    private int[] counts = {
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Every case builds the same intent and differs only in the msg_type value. The otherUserId
     * field is read when the row is clicked, not when it is built. Ids with no matching case fall
     * to the default branch and do nothing.
     */
    private class OnItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick the view of " + v.getId());
            switch (v.getId()) {
                case R.id.rl_comment:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.REPLY);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_forward:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.FORWARD);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_post:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.ARTICAL_ITEM);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_doc:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.DOC_POST_ITEM);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_recruit:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.REC_POST_ITEM);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_outsource:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.OUT_POST_ITEM);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_tearch:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.TRAIN_POST_ITEM);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                case R.id.rl_question:
                {
                    Intent i = new Intent(context, UserMicsListActivity.class);
                    i.putExtra("msg_type",
                            UserMiscListFragment.QUESTION_POST_ITEM);
                    i.putExtra("see_whom", otherUserId);
                    context.startActivity(i);

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Maps row positions 0 to 7 to the ids the click listener switches on; any other index returns
     * 0, which matches no case.
     */
    private int getIdByPosition(int idx) {
        switch (idx) {
            case 0: return R.id.rl_comment;
            case 1: return R.id.rl_forward;
            case 2: return R.id.rl_question;
            case 3: return R.id.rl_post;
            case 4: return R.id.rl_doc;
            case 5: return R.id.rl_recruit;
            case 6: return R.id.rl_outsource;
            case 7: return R.id.rl_tearch;
            default: break;
        }
        return 0;
    }
    //****************end for icon click*******************//
}
