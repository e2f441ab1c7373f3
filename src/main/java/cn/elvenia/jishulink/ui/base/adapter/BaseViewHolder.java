/*
 * Wraps an item view with shortcuts that find child views by id and fill them. The text setters,
 * the image loaders that delegate to PhotoLoader with the view's Context, and a click binder all
 * share this lookup.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.utils.Image.PhotoLoader;

/**
 * Simple ViewHolder for Adapters of Recycle View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View contentView;

    public BaseViewHolder(View contentView) {
        super(contentView);
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The cast is unchecked, so a wrong target type fails where the caller assigns the result.
     */
    public <T extends View> T findView(int id) {
        return (T) this.contentView.findViewById(id);
    }

    public ImageView loadImgRes(int imgId, int imgResId) {
        ImageView imageView = (ImageView) findView(imgId);
        PhotoLoader.displayResId(contentView.getContext(), imageView, imgResId);
        return imageView;
    }

    public ImageView loadImgUrl(int imgId, String imgUrl, int errorHolderResId) {
        ImageView imageView = (ImageView) findView(imgId);
        PhotoLoader.display(contentView.getContext(), imageView, imgUrl, errorHolderResId);
        return imageView;
    }

    public ImageView loadImgUrl(int imgId, String imgUrl) {
        ImageView imageView = (ImageView) findView(imgId);
        PhotoLoader.display(contentView.getContext(), imageView, imgUrl);
        return imageView;
    }

    public ImageView loadImgUrlRound(int imgId, String imgUrl) {
        ImageView imageView = (ImageView) findView(imgId);
        PhotoLoader.displayRound(contentView.getContext(), imageView, imgUrl);
        return imageView;
    }

    /**
     * Null or empty text clears the view, and a missing view returns null instead of throwing.
     */
    public TextView setText(int textViewId, String text) {
        TextView tv = (TextView) findView(textViewId);
        if (tv != null) {
            if (TextUtils.isEmpty(text)) {
                tv.setText("");
            } else {
                tv.setText(text);
            }
        }
        return tv;
    }
    //有一个按钮加这个
    public Button setOnClickListener(int onClickListenerId, View.OnClickListener onClickListener) {
        // The view must exist and be a Button; unlike setText, there is no null check before use.
        Button button = (Button) findView(onClickListenerId);
        button.setOnClickListener(onClickListener);
        return button;
    }

    public TextView setText(int textViewId, SpannableString text) {
        TextView tv = (TextView) findView(textViewId);
        if (tv != null) {
            tv.setText(text);
        }
        return tv;
    }

    public Context getContext() {
        return getContentView().getContext();
    }

}
