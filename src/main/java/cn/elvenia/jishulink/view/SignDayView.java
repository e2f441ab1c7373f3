/*
 * A single day cell for a sign-in row. setTime stores the time in the cell's own Calendar and
 * shows either "今日" or a date label. setIsSign switches the background, the check icon and the
 * unsigned text between the signed and unsigned looks. setLast hides the trailing connector view.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.DateUtil;

import java.util.Calendar;

public class SignDayView extends ConstraintLayout {

    private ConstraintLayout clShowSign;

    private ImageView ivSigned;
    private TextView tvUnSign;
    private TextView tvSignDay;
    private View viewShowSign;

    /**
     * Holds the current moment until setTime replaces it, and getDayOfYear reads from it.
     */
    private Calendar calendar = Calendar.getInstance();


    public SignDayView(Context context) {
        super(context);
        init();
    }

    public SignDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SignDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {

        View view = inflate(getContext(), R.layout.view_sign_day, this);
        clShowSign = (ConstraintLayout) view.findViewById(R.id.cl_show_sign);
        ivSigned = (ImageView) view.findViewById(R.id.iv_signed);
        tvUnSign = (TextView) view.findViewById(R.id.tv_un_sign);
        tvSignDay = (TextView) view.findViewById(R.id.tv_sign_day);
        viewShowSign = view.findViewById(R.id.view_show_sign);

    }

    public void setLast() {
        viewShowSign.setVisibility(GONE);
    }


    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }


    public void setIsSign(boolean isSign) {
        if (isSign) {
            clShowSign.setBackground(getResources().getDrawable(R.drawable.round_white));
            ivSigned.setVisibility(VISIBLE);
            tvUnSign.setVisibility(GONE);
            viewShowSign.setBackground(getResources().getDrawable(R.color.white));
        } else {
            clShowSign.setBackground(getResources().getDrawable(R.drawable.round_trans_white));
            ivSigned.setVisibility(GONE);
            tvUnSign.setVisibility(VISIBLE);
            // The unsigned connector uses white with 0x88 alpha, which is semi-transparent, while
            // the signed one uses the opaque white color resource.
            viewShowSign.setBackgroundColor(Color.parseColor("#88ffffff"));
        }
    }

    public void setTime(long time) {
        calendar.setTimeInMillis(time);

        Calendar c = Calendar.getInstance();

        // Only the day of year is compared, not the year, so today's date in another year also
        // shows "今日".
        if (c.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            tvSignDay.setText("今日");
        } else {
            // Any other day is formatted with the pattern MM.dd through DateUtil.
            tvSignDay.setText(DateUtil.formatTime(calendar.getTimeInMillis(), "MM.dd"));
        }

    }

    public void setTvUnSignText(String text) {
        tvUnSign.setText(text);
    }


}
