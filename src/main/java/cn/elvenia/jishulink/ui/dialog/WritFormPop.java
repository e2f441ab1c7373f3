/*
 * Shows a popup form for one content id and dims the host activity while it is visible. When the
 * popup is built it starts loading the form's fields from the server, and the list fills in when
 * they arrive. Each row's EditText writes its text straight into its FormData, so the adapter's
 * list always holds the current answers. Commit passes that list and the popup to the listener,
 * and only when every field has a value.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.FormData;
import cn.elvenia.jishulink.model.entity.LookFormData;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

/**
 * 填写表单
 */
public class WritFormPop extends PopupWindow {
    private OnActionListener listener;
    private Activity context;
    private String contentId;
    /**
     * The one source of form state: its data list is filled by getData, edited through the row
     * watchers and read by commit.
     */
    private FormAdapter formAdapter;

    public interface OnActionListener {
        void onAction(List<FormData> data, WritFormPop popup);
    }

    public WritFormPop(Activity context, OnActionListener listener, String contentId) {
        this.context = context;
        this.listener = listener;
        this.contentId = contentId;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        // The layout is inflated into a throwaway LinearLayout, so its layout params are resolved,
        // and that LinearLayout is returned as the content view.
        View contentView = inflater.inflate(R.layout.pop_write_form, layout);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvCommit = (TextView) contentView.findViewById(R.id.tv_commit);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        // A null list makes the adapter start empty until the server reply replaces it.
        formAdapter = new FormAdapter(null);
        recyclerView.setAdapter(formAdapter);

        // The request is asynchronous, so the popup can be shown and committed before any fields
        // arrive.
        getData();
        // Focusable lets the EditTexts receive the keyboard, and outside touches dismiss the popup
        // through the overridden dismiss, which also clears the dimming.
        setFocusable(true);
        setOutsideTouchable(true);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With no fields, either because loading failed or it hasn't finished, commit
                // shows an error notice and closes the popup instead of submitting.
                if (formAdapter.getData().size() == 0) {
                    ToastInstance.ShowText("异常");
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // On success the popup stays open and the listener gets it, so the listener
                // decides when to dismiss. If any field is empty, a notice asks for the form to be
                // completed.
                if (formAdapter.complete()) {
                    if (listener != null) {
                        listener.onAction(formAdapter.getData(), WritFormPop.this);
                    }
                } else {
                    ToastInstance.ShowText("请将表单填写完整");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void getData() {
        // Loads the form's fields for this content id and the current user. A failure only runs
        // HttpObserver's default handling, and the list stays empty.
        RetrofitUtil.getApi().getWriteFormData(contentId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<LookFormData>() {
                    @Override
                    public void onNext(LookFormData data) {
                        super.onNext(data);
                        // The whole list is replaced with the server's fields, so the rows rebind
                        // to the new FormData objects.
                        formAdapter.setNewData(data.fields);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void dismiss() {
        // The activity window's alpha goes back to fully opaque before the popup closes. Cancel,
        // outside touches and listener dismisses all come through here.
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        context.getWindow().setAttributes(layoutParams);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        // The window is dimmed only after super.showAtLocation succeeds. showAsDropDown is not
        // overridden, so it does not dim.
        layoutParams.alpha = 0.7f;
        context.getWindow().setAttributes(layoutParams);
    }

    private class FormAdapter extends BaseQuickAdapter<FormData, BaseViewHolder> {
        public FormAdapter(@Nullable List<FormData> data) {
            super(R.layout.item_form, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FormData item) {
            bindField(baseViewHolder, item);
        }

        /**
         * 检验是否填写完整
         */
        private boolean complete() {
            // Every field is checked with no early exit. Any null or empty value makes the form
            // incomplete, and an empty list returns true.
            boolean complete = true;
            for (FormData formData : mData) {
                if (TextUtils.isEmpty(formData.value)) {
                    complete = false;
                }
            }
            return complete;
        }

        /**
         * 绑定数据
         */
        protected void bindField(BaseViewHolder helper, final FormData data) {
            // Rows are kept out of the recycle pool, so each ViewHolder tends to stay with one
            // field.
            helper.setIsRecyclable(false);
            helper.setText(R.id.tv_name, data.labelName);
            final EditText etContent = (EditText) helper.getView(R.id.et_content);
            // The tag holds the watcher currently attached to this EditText. A null tag means the
            // view has never been bound.
            if (etContent.getTag() == null) {
                etContent.setText(data.value);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The typed text is written into the bound FormData object itself, which
                        // is the object complete() and the listener later read.
                        data.value = etContent.getText().toString();
                    }
                };
                etContent.addTextChangedListener(watcher);
                etContent.setTag(watcher);
            } else {
                // The old watcher is removed before setText. Otherwise setText would fire it and
                // write this field's value into the previously bound FormData. For example, a row
                // rebound from field A to field B drops A's watcher, shows B's value and then
                // attaches a watcher that writes to B.
                etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
                etContent.setText(data.value);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        data.value = etContent.getText().toString();
                    }
                };
                etContent.addTextChangedListener(watcher);
                etContent.setTag(watcher);
            }
        }
    }
}
