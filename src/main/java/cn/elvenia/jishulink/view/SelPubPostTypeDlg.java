package cn.elvenia.jishulink.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

/**
 * Lets the user pick what to publish; each choice goes to the listener set with setOnClickXXXListener.
 */
public class SelPubPostTypeDlg extends DialogFragment {

    public interface onclickListener {
        void onClickPost();

        void onClickQA();

        void onClickDoc();

        void onClickTrainning();

        void onClickRecruitment();

        void onClickOutsource();
    }

    private onclickListener listener;

    public void setOnClickXXXListener(onclickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        addChoice(root, "发帖", 0);
        addChoice(root, "提问", 1);
        addChoice(root, "文档", 2);
        addChoice(root, getString(R.string.teaching), 3);
        addChoice(root, getString(R.string.hunt_job), 4);
        addChoice(root, getString(R.string.outside_service), 5);
        return root;
    }

    private void addChoice(LinearLayout root, String text, final int which) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        choice.setPadding(padding, padding, padding, padding);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                switch (which) {
                    case 0:
                        listener.onClickPost();
                        break;
                    case 1:
                        listener.onClickQA();
                        break;
                    case 2:
                        listener.onClickDoc();
                        break;
                    case 3:
                        listener.onClickTrainning();
                        break;
                    case 4:
                        listener.onClickRecruitment();
                        break;
                    default:
                        listener.onClickOutsource();
                        break;
                }
            }
        });
        root.addView(choice);
    }
}
