/*
 * Binds one evaluation row: the creation time, the description behind a coloured tag, the star
 * rating, and the author's name and round avatar. Tapping the avatar opens that author's profile.
 * The tag depends on the entity's type, and when that type is empty the shared static TYPE is used
 * instead.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.EvaluationListData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserCommentItem implements BindLayoutData {

    private EvaluationListData data;
    /**
     * Shared by every instance; it is read only as the fallback when an entity has no type of its
     * own.
     */
    public static String TYPE;

    public UserCommentItem(EvaluationListData evaluationListData) {
        data = evaluationListData;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (holder != null && data != null) {
            holder.setText(R.id.tv_time, data.createOn);
            String type = data.type;
            if (TextUtils.isEmpty(type)) {
                type = TYPE;
            }
            String spanTxt = "";
            TextView textView = (TextView) holder.findView(R.id.tv_evaluation_desp);
            // Only the exact value "pay_answer" gets the Q&A tag; any other value, including a
            // null fallback, gets the project tag.
            if(TextUtils.equals(type,"pay_answer")) {
                spanTxt += "[答疑]";
            }else {
                spanTxt += "[项目]";
            }
            spanTxt += (TextUtils.isEmpty(data.description) ? "" : data.description);
            // The colour spans index 0 up to just past the first "]", so only the tag is
            // highlighted. For example, the project tag is four characters, indexOf returns 3, and
            // the span is 0 to 4, leaving the description uncoloured.
            textView.setText(Systems.getSpannableTxt(spanTxt, 0, spanTxt.indexOf("]") + 1, Color.parseColor("#FFA300")));
            RatingBar ratingBar = (RatingBar) holder.findView(R.id.rb_evaluation);
            ratingBar.setRating(data.stars);
            final Context context = holder.getContext();
            // Without a context, the time, text and rating are already set, but the author fields
            // are left as they were.
            if (context == null) {
                return;
            }
            final BaseUser author = data.author;
            // The author is captured as a final local, so the click opens the profile of the
            // author bound at that moment.
            if (author != null) {
                holder.setText(R.id.tv_user_name, author.name);
                holder.loadImgUrlRound(R.id.iv_user_avatar, author.avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        context.startActivity(OtherFileActivity.intentFor(context, author.userId));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // Clearing the name and removing the listener keeps a reused row from showing or
                // opening the previous author.
                holder.setText(R.id.tv_user_name, "");
                holder.loadImgUrlRound(R.id.iv_user_avatar, null).setOnClickListener(null);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_comment;
    }
}
