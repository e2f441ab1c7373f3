/*
 * Builds standalone item views for flow-style tag lists: social titles, skill labels, add buttons
 * and technical point chips. Each factory inflates its own layout with no parent, fills in the
 * title or label text, and wires a click listener that first calls the optional action with the
 * item's value and then reports the click to the Sensors Data analytics SDK. The returned view is
 * not attached, so the caller adds it to a container. The C and F chip variants also keep the
 * Tpoint's isChose flag and the title's selected state in step on every click.
 */
package cn.elvenia.jishulink.ui.cert.dataholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FlexViewUtils {
    /**
     * Any type other than TYPE_HOT_SOCIAL_TITLE takes the chosen-title branch in getSocialView,
     * not only TYPE_CHOOSE_SOCIAL_TITLE.
     */
    public static final int TYPE_HOT_SOCIAL_TITLE = 1;
    public static final int TYPE_CHOOSE_SOCIAL_TITLE = 2;

    public static View getSocialHotView(Context context, String title, Action1<String> clickAction) {
        return getSocialView(TYPE_HOT_SOCIAL_TITLE, context, title, clickAction);
    }

    public static View getSocialChooseView(Context context, String social, Action1<String> clickAction) {
        return getSocialView(TYPE_CHOOSE_SOCIAL_TITLE, context, social, clickAction);
    }

    // Hot titles are clickable as a whole; chosen titles only through the delete mark
    public static View getSocialView(int type, Context context, String title, Action1<String> action) {
        // Inflating with a null root drops the layout root's own layout parameters; the container
        // the caller adds the view to supplies new ones.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_social_title, null);
        Systems.setTxt(((TextView) itemView.findViewById(R.id.tv_title)), title);
        // One listener is shared by whichever view the type picks, and it passes the title as
        // given here, so later text changes on the view do not change what the action receives.
        View.OnClickListener actionListenr = v -> {
            if (action != null) action.call(title);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        ImageView markView = itemView.findViewById(R.id.iv_mark);
        if (type == TYPE_HOT_SOCIAL_TITLE) {
            itemView.setOnClickListener(actionListenr);
            markView.setImageResource(R.drawable.ic_add_social_blue);
        } else {
            markView.setOnClickListener(actionListenr);
            markView.setImageResource(R.drawable.ic_del_social_blue);
        }
        return itemView;
    }

    /**
     * Overload without a type uses a different layout with no mark, and the whole item is always
     * clickable; with a null action the click is still tracked.
     */
    public static View getSocialView(Context context, String title, Action1<String> action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_social, null);
        Systems.setTxt(((TextView) itemView.findViewById(R.id.tv_title)), title);
        itemView.setOnClickListener(v -> {
            if (action != null) action.call(title);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }

    /**
     * The add button carries no value, so its action takes no argument.
     */
    public static View getAddSocialView(Context context, Action0 action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_social_add, null);
        itemView.setOnClickListener(v -> {
            if (action != null) action.call();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }

    /**
     * With a null action no click listener is set at all, unlike the social views, so such taps
     * are not tracked.
     */
    public static View getMySkillLabel(Context context, String label, Action1<String> action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_skill_label, null);
        Systems.setTxt(((TextView) itemView.findViewById(R.id.tv_label)), label);
        if (action != null)
            itemView.setOnClickListener(v -> {
                action.call(label);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        return itemView;
    }

    /**
     * Same wiring as getMySkillLabel over another layout.
     */
    public static View getOtherSkillView(Context context, String label, Action1<String> action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_other_skill_label, null);
        Systems.setTxt(((TextView) itemView.findViewById(R.id.tv_label)), label);
        if (action != null)
            itemView.setOnClickListener(v -> {
                action.call(label);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        return itemView;
    }

    public static View getAddSkillView(Context context, Action0 action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_add_skill_label, null);
        if (action != null) {
            itemView.setOnClickListener(v -> {
                action.call();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        return itemView;
    }

    /**
     * A null tPoint leaves the layout's default text and state, yet a click still passes null to
     * the action. Here the create flag drives the selected state of the whole item.
     */
    public static View expertTPointXView(Context context, Tpoint tPoint, Action1<Tpoint> action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_expert_tpoint_x, null);
        if (tPoint != null) {
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(tPoint.name);
            itemView.setSelected(tPoint.create);
        }
        itemView.setOnClickListener(v -> {
            if (action != null) action.call(tPoint);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }

    /**
     * Returns null when context is null. The create flag selects only the title text, not the
     * item, and no listener is attached, so this chip is display only.
     */
    public static View exportTpointMView(Context context, Tpoint tPoint) {
        if (context == null) return null;
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_expert_tpoint_m, null);
        if (tPoint != null) {
            TextView title = itemView.findViewById(R.id.tv_title);
            title.setSelected(tPoint.create);
            title.setText(tPoint.name);
        }
        return itemView;
    }

    /**
     * Shares its name with the two-argument overload but uses another layout, sets no selected
     * state and adds a click listener.
     */
    public static View exportTpointMView(Context context, Tpoint tPoint, Action1<Tpoint> action) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_expert_tpoint_e, null);
        if (tPoint != null) {
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(tPoint.name);
        }
        itemView.setOnClickListener(v -> {
            if (action != null) action.call(tPoint);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }

    /**
     * Returns null for a null context or tPoint, so callers must check the result before adding
     * it.
     */
    public static View expertTpointCView(Context context, Tpoint tPoint, Action1<Tpoint> listener) {
        if (context == null || tPoint == null) return null;
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_expert_tpoint_c, null);
        TextView title = itemView.findViewById(R.id.tv_title);
        title.setText(tPoint.name);
        title.setSelected(tPoint.isChose);
        // The flag is flipped and shown before the listener runs, so the listener sees the new
        // value; a chip starting with isChose false becomes true and selected on the first tap.
        // The Tpoint is changed in place, so any list holding it keeps the new state.
        itemView.setOnClickListener(v -> {
            tPoint.isChose = !tPoint.isChose;
            title.setSelected(tPoint.isChose);
            if (listener != null) listener.call(tPoint);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }

    /**
     * Same toggle behaviour as expertTpointCView over the F layout.
     */
    public static View expertTpointFView(Context context, Tpoint tPoint, Action1<Tpoint> listener) {
        if (context == null || tPoint == null) return null;
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_flex_expert_tpoint_f, null);
        TextView title = itemView.findViewById(R.id.tv_title);
        title.setText(tPoint.name);
        title.setSelected(tPoint.isChose);
        itemView.setOnClickListener(v -> {
            tPoint.isChose = !tPoint.isChose;
            title.setSelected(tPoint.isChose);
            if (listener != null) listener.call(tPoint);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }
}
