/*
 * A transparent dialog of publishing choices. Three icons start NewPublishActivity with the type
 * strings "NOTE", "QA" and "NEED", and the WeChat icon starts ImportWxDesActivity. Every click,
 * cancel included, ends by dismissing the dialog.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.main.ImportWxDesActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;

/**
 * Desc     发布动态
 */

public class PublishDialog extends DialogFragment implements View.OnClickListener {

    public static PublishDialog newInstance() {
        Bundle args = new Bundle();
        PublishDialog fragment = new PublishDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the transparent theme
        // to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the five views below have click handlers, so they are the only ways this view
        // responds to taps.
        View view = inflater.inflate(R.layout.dialog_publish, container);
        view.findViewById(R.id.iv_post).setOnClickListener(this);
        view.findViewById(R.id.iv_qa).setOnClickListener(this);
        view.findViewById(R.id.iv_demand).setOnClickListener(this);
        view.findViewById(R.id.fl_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_wechat).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_post:
                // The type string tells the shared publish screen which kind of content to create.
                startActivity(NewPublishActivity.instancePublishActivity(getActivity(), "NOTE"));
                break;
            case R.id.iv_qa:
                startActivity(NewPublishActivity.instancePublishActivity(getActivity(), "QA"));
                break;
            case R.id.iv_demand:
                startActivity(NewPublishActivity.instancePublishActivity(getActivity(), "NEED"));
                break;
            case R.id.iv_wechat:
                startActivity(ImportWxDesActivity.instance(getActivity()));
                break;
            default:
                break;
        }
        // Runs after every branch, so the dialog closes whether an activity was started or cancel
        // was tapped.
        dismiss();
    }
}
