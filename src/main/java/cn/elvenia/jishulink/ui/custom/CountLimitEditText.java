package cn.elvenia.jishulink.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.utils.Systems;

/**
 * 显示字数限制的EditText
 */

public class CountLimitEditText extends LinearLayout {
    /**
     * Used when the layout does not set the max count attribute.
     */
    public static final int DEFAULT_MAX = 300;
    public static final int COLOR_EMPTY = Color.parseColor("#ccd6dd");
    public static final int COLOR_SIMPLE = Color.parseColor("#1da1f2");

    private EditText mEtContent;
    private TextView mTvCount;
    private TextView mTvMaxCount;

    private String mHint;
    private String mTxt;
    private int mMaxCount;

    public CountLimitEditText(Context context) {
        this(context, null);
    }

    public CountLimitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findAttr(context, attrs, defStyleAttr);
        initViews();
    }

    /* ---------------------- 初始化 ---------------------- */

    private void findAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountLimitEdit, defStyleAttr, 0);
        mMaxCount = typedArray.getInt(R.styleable.CountLimitEdit_cleMaxCount, DEFAULT_MAX);
        mHint = typedArray.getString(R.styleable.CountLimitEdit_cleHint);
        mTxt = typedArray.getString(R.styleable.CountLimitEdit_cleText);
        // TypedArray is pooled, so it is released once all three values are read.
        typedArray.recycle();
    }

    private void initViews() {
        //填充View
        LayoutInflater.from(getContext()).inflate(R.layout.view_count_limit_edit, this, true);
        this.setOrientation(VERTICAL);

        findChildViews();
        initListener();
    }

    private void findChildViews() {
        mEtContent = (EditText) findViewById(R.id.vcl_et_content);
        mTvCount = (TextView) findViewById(R.id.vcl_tv_count);
        mTvMaxCount = (TextView) findViewById(R.id.vcl_tv_max_count);

        mTvMaxCount.setText("/" + mMaxCount);
        mEtContent.setHint(mHint);

        setCount(0);
        setTxtWithSelection();
    }

    private void initListener() {
        mEtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if(!TextUtils.isEmpty(txt)){
                    // setText inside afterTextChanged re-enters this watcher with the cut text,
                    // which then takes the else branch and updates the count. With max 300,
                    // pasting 310 chars keeps the first 300 and shows 300.
                    if (txt.length() > mMaxCount) {
                        //字数超标，截取字符
                        String newTxt = txt.substring(0, mMaxCount);
                        mEtContent.setText(newTxt);
                        // setText resets the caret, so it is moved back to the end.
                        mEtContent.setSelection(newTxt.length());
                    } else {
                        setCount(txt.length());
                    }
                }else {
                    setCount(0);
                }

            }
        });
    }

    /* ---------------------- API ---------------------- */

    public void setText(CharSequence text) {
        // text must not be null.
        mTxt = text.toString();
        setTxtWithSelection();
    }

    private void setTxtWithSelection() {
        // A null or empty value leaves the current content as it is; longer text is cut to
        // mMaxCount.
        if (!TextUtils.isEmpty(mTxt)) {
            if (mTxt.length() > mMaxCount) {
                mTxt = mTxt.substring(0, mMaxCount);
            }
            mEtContent.setText(mTxt);
            mEtContent.setSelection(mTxt.length());
        }
    }

    public void setHint(CharSequence hint) {
        // hint must not be null.
        mHint = hint.toString();
        mEtContent.setHint(hint);
    }

    public void setMaxCount(int maxCount) {
        // Existing content is not cut here; only later edits are checked against the new limit.
        mMaxCount = maxCount;
        mTvMaxCount.setText("/" + mMaxCount);
    }

    /**
     * 获取输入的文本值
     *
     * @return 输入的文本值
     */
    public String getText() {
        return Systems.getTxt(mEtContent);
    }

    private void setCount(int count) {
        mTvCount.setTextColor(count == 0 ? COLOR_EMPTY : COLOR_SIMPLE);
        mTvCount.setText(String.valueOf(count));
    }
}
