/*
 * Header bar with a left icon, a title and either a right icon or right text, each read from XML
 * attributes and changeable later through setters. Attributes are read before the layout is
 * inflated, and each setter stores its value and then reapplies it. The right icon and right text
 * exclude each other: whichever is applied last with a value hides the other. In initViews the
 * text is applied after the icon, so text wins when both are given.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

public class HeadRelative extends RelativeLayout{

    private TextView mTvTitle, mTvRight;
    private ImageView mIvLeft, mIvRight,ivAsk;
    private String title, rightTxt;
    private int leftImg, rightImg;

    /**
     * This constructor calls neither findAttr nor initViews, so no header layout is inflated and
     * the child view fields stay null.
     */
    public HeadRelative(Context context) {
        super(context);
    }


    public HeadRelative(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRelative(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findAttr(context, attrs, defStyleAttr);
        initViews();
    }

    private void findAttr(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadRelative, defStyleAttr, 0);
        // The left icon defaults to new_back, and the right icon defaults to -1, which hides it.
        leftImg = typedArray.getResourceId(R.styleable.HeadRelative_hrLeftImage, R.drawable.new_back);
        rightImg = typedArray.getResourceId(R.styleable.HeadRelative_hrRightImage, -1);
        title = typedArray.getString(R.styleable.HeadRelative_hrTitle);
        rightTxt = typedArray.getString(R.styleable.HeadRelative_hrRightText);
        typedArray.recycle();
    }


    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.header_view,this,true);
        findChildViews();
        setRightImg();
        setRightTxt();
        mTvTitle.setText(title);
        setLeftImg();
        setBackgroundResource(R.color.white);
    }

    private void setLeftImg(){
        // Any id <= 0, including 0 passed to setLeftImg, hides the left icon.
        if (leftImg <= 0){
            mIvLeft.setVisibility(GONE);
        }else {
            mIvLeft.setVisibility(VISIBLE);
            mIvLeft.setImageResource(leftImg);
        }
    }

    private void setRightImg(){
        // The -1 default and any other id <= 0 hide the right icon. Showing it also hides the
        // right text.
        if (rightImg <= 0){
            mIvRight.setVisibility(GONE);
        }else {
            mIvRight.setVisibility(VISIBLE);
            mIvRight.setImageResource(rightImg);
            mTvRight.setVisibility(GONE);

        }
    }

    private void setRightTxt(){
        // Null or empty text hides only the text and doesn't bring the icon back. Example: with
        // rightImg set, setRightTxt(null) leaves both right views hidden.
        if (TextUtils.isEmpty(rightTxt)){
            mTvRight.setVisibility(GONE);
        }else {
            mTvRight.setVisibility(VISIBLE);
            mTvRight.setText(rightTxt);
            mIvRight.setVisibility(GONE);
        }
    }

    private void findChildViews(){
        mTvTitle = (TextView) findViewById(R.id.htv_title);
        mTvRight = (TextView) findViewById(R.id.htv_right);
        mIvLeft = (ImageView) findViewById(R.id.hiv_left);
        mIvRight = (ImageView) findViewById(R.id.hiv_right);
        ivAsk = findViewById(R.id.icon_ask);
    }


    public void setLeftListener(OnClickListener listener){
        mIvLeft.setOnClickListener(listener);
    }

    /**
     * Attaching a listener also makes the ask icon visible.
     */
    public void setIvAskListener(OnClickListener listener){
        ivAsk.setVisibility(VISIBLE);
        ivAsk.setOnClickListener(listener);
    }

    /**
     * The same listener goes on both right views, so it fires from whichever one is visible.
     */
    public void setRightListener(OnClickListener listener){
        mIvRight.setOnClickListener(listener);
        mTvRight.setOnClickListener(listener);
    }
    public void setCenterTxt(String title) {
        this.title = title;
        mTvTitle.setText(title);
    }

    public void setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
        setRightTxt();
    }

    public void setLeftImg(int leftImg) {
        this.leftImg = leftImg;
        setLeftImg();
    }

    public void setRightImg(int rightImg) {
        this.rightImg = rightImg;
        setRightImg();

    }

}
