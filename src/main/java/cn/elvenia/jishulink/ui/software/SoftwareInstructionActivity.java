/*
 * Collects a user's contact details to request instruction material for one software entry, and
 * lists that entry's existing documents. initData reads the softwareId extra, sets up the document
 * list and fetches it. setListeners wires up form validation and the result handling of the
 * progress popup. A valid form goes to commit, which shows the popup, sends the application and
 * ends the animation after a delay. The popup's finish listener then closes the screen on success,
 * or only hides the popup on failure.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SoftwareContentData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.PaySuccessView;
import cn.elvenia.jishulink.view.ProgressPop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vv.cc.tt.misc.ToastInstance;

public class SoftwareInstructionActivity extends BaseLayoutActivity {

    private TextView tvCancel;
    private TextView tvCommit;
    private EditText etMail;
    private EditText etUserName;
    private EditText etPhone;
    private EditText etDepartment;
    private EditText etMajor;
    private RecyclerView recyclerView;

    private InstructionAdapter instructionAdapter;
    private ProgressPop progressPop;

    /**
     * Id of the software entry, read from the intent. Both the document request and the submitted
     * application use it.
     */
    private int softwareId;

    public static Intent instance(Context context, int softwareId) {

        return new Intent(context, SoftwareInstructionActivity.class)
                .putExtra("softwareId", softwareId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_software_instruction;
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvCommit = findViewById(R.id.tv_commit);
        etMail = findViewById(R.id.et_mail);
        etUserName = findViewById(R.id.et_user_name);
        etPhone = findViewById(R.id.et_phone);
        etDepartment = findViewById(R.id.et_department);
        etMajor = findViewById(R.id.et_major);
        recyclerView = findViewById(R.id.recycler_view);

    }

    @Override
    protected void initData() {
        // Falls back to 0 when the caller did not put the extra.
        softwareId = getIntent().getIntExtra("softwareId", 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off and touch-mode focus disabled, the list sends no nested scroll
        // events to a parent and does not take focus from the text fields when touched.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        instructionAdapter = new InstructionAdapter(R.layout.item_instruction, null);
        instructionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped document as a post, using its contentId and the "DOC" type.
                startActivity(PostDetailActivity.intentFor(SoftwareInstructionActivity.this,
                        instructionAdapter.getData().get(position).getContentId(), "DOC"));
            }
        });
        recyclerView.setAdapter(instructionAdapter);
        // Created here, before setListeners attaches its finish listener, which needs this object
        // to exist.
        progressPop = new ProgressPop(this);


        getInstruction();

    }

    @Override
    protected void setListeners() {

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in a fixed order, and only the first empty one is reported.
                // TextUtils.isEmpty checks length only, so a field holding just spaces passes.
                if (isEmpty(etUserName)) {
                    ToastInstance.ShowText("请输入姓名");
                    return;
                }
                if (isEmpty(etPhone)) {
                    ToastInstance.ShowText("请输入电话");
                    return;
                }
                if (isEmpty(etDepartment)) {
                    ToastInstance.ShowText("请输入单位");
                    return;
                }
                if (isEmpty(etMajor)) {
                    ToastInstance.ShowText("请输入职位");
                    return;
                }
                if (isEmpty(etMail)) {
                    ToastInstance.ShowText("请输入邮箱");
                    return;
                }
                commit();


            }
        });
        // Both outcomes reset and dismiss the popup so it can be shown again. Only success closes
        // the screen; failure leaves the filled-in form for another try.
        progressPop.setFinishListen(new PaySuccessView.FinishAnimatorListener() {
            @Override
            public void successFinished() {
                progressPop.reset();
                progressPop.dismiss();
                finish();
            }

            @Override
            public void failedFinished() {
                progressPop.reset();
                progressPop.dismiss();
            }
        });

    }


    private void getInstruction() {
        // Fetches up to 100 documents from offset 0 in one request; there is no further paging.
        RetrofitUtil.getApi().getSoftwareContent(softwareId, "DOCUMENT", 0, 100)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<SoftwareContentData>>() {
                    @Override
                    public void onNext(ListTotalData<SoftwareContentData> listTotalData) {
                        super.onNext(listTotalData);
                        List<SoftwareContentData> list = listTotalData.list;

                        // Replaces the whole list, so a repeated call does not append duplicates.
                        instructionAdapter.setNewData(list);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                    }
                });
    }

    private boolean isEmpty(EditText editText) {

        return TextUtils.isEmpty(editText.getText().toString());
    }

    private void commit() {
        // The popup is centered in the window, with the list used only as the anchor view, and its
        // animation starts before the request is sent.
        progressPop.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
        progressPop.start();

        Map<String, Object> params = new HashMap<>();
        params.put("applyType", "SEND_INSTRUCTION");
        params.put("softwareId", softwareId);

        // userId comes from the application object, not from the form.
        params.put("userId", JslApplicationLike.me().getUserId());
        // The department field is sent as company and the major field as duty; the other fields
        // keep matching names.
        params.put("company", etDepartment.getText().toString());
        params.put("duty", etMajor.getText().toString());
        params.put("email", etMail.getText().toString());
        params.put("name", etUserName.getText().toString());
        params.put("telephone", etPhone.getText().toString());


        RetrofitUtil.getApi().applySoftware(params)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object aVoid) {
                        super.onNext(aVoid);
                        // Ends the animation with code 1 only after a 2500 ms delay, so the popup
                        // stays visible at least that long after the response.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressPop.end(1);
                            }
                        }, 2500);

                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On error, the message is shown after 2600 ms and the animation ends with
                        // code 2 instead of the success path's 1.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastInstance.ShowText(e.getMessage());
                                progressPop.end(2);
                            }
                        }, 2600);
                    }
                });
    }

    private class InstructionAdapter extends BaseQuickAdapter<SoftwareContentData, BaseViewHolder> {

        private InstructionAdapter(int layoutResId, @Nullable List<SoftwareContentData> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, SoftwareContentData item) {
            // Sets the default icon first, so a recycled row never keeps the previous item's icon
            // when the type is unknown.
            helper.setImageResource(R.id.iv_type, R.drawable.ic_software_word);

            if (!TextUtils.isEmpty(item.getContentType())) {
                // Only a type with exactly one slash is examined, by its subtype.
                // "application/pdf" gives ["application", "pdf"] and the pdf icon, while an
                // unlisted subtype falls to default and keeps the word icon.
                String[] strings = item.getContentType().split("/");
                if (strings.length == 2) {
                    switch (strings[1]) {
                        case "msword":
                            helper.setImageResource(R.id.iv_type, R.drawable.ic_software_word);
                            break;
                        case "vnd.ms-powerpoint":
                        case "x-ppt":
                            helper.setImageResource(R.id.iv_type, R.drawable.ic_software_ppt);
                            break;
                        case "pdf":
                            helper.setImageResource(R.id.iv_type, R.drawable.ic_software_pdf);
                            break;
                        case "zip":
                        case "rar":
                            helper.setImageResource(R.id.iv_type, R.drawable.ic_software_rar);
                            break;
                        default:
                            break;
                    }
                }

            }
            // Uses the description as the title when no filename is present.
            if (TextUtils.isEmpty(item.getFilename())) {

                helper.setText(R.id.tv_name, item.getDescription());
            }else {
                helper.setText(R.id.tv_name,item.getFilename());
            }


        }
    }

}
