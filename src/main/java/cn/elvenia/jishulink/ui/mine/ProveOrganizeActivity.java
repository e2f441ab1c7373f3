/*
 * Screen where a user applies for organization certification: the static launcher warns
 * non-organization users with a confirm dialog, and on open the form is prefilled from the user's
 * real name and then from any existing organization certificate the server returns. Typing in the
 * organization-subject field runs a search whose results appear in a popup list under the field;
 * picking an entry writes it back with the text watcher detached so no new search fires. Industry
 * and city come back from child screens through onActivityResult under request codes 505 and
 * 10086, and the certification image comes from the camera or a file picker under the
 * Constants.ImageReq codes. submit checks the fields, posts them as a multipart form carrying
 * either the newly picked image file or the earlier attachment id, and on success shows a
 * full-screen popup whose dismissal finishes the activity.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.OrganizationData;
import cn.elvenia.jishulink.model.entity.UpdateResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.location.ChooseLocationActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class ProveOrganizeActivity extends BaseLayoutActivity {
    private HeadRelative headRelative;

    private TextView tvIndustry;
    private TextView tvCity;
    private EditText etMain;
    private EditText etName;
    private TextView tvChooseMain;
    private TextView tvChooseIndustry;
    private ImageView ivCover;
    private Button btUpload;
    private Button btSubmit;
    private TextView tvChooseCity;

    /**
     * Created once in initData and reused for every search result, so showing and dismissing only
     * toggle the same window.
     */
    private RvCarPop carPop;
    /**
     * Horizontal screen position of the search popup, computed once in initData from the display
     * width.
     */
    private int popX;
    /**
     * Set either by the industry picker result or by prefill from an existing certificate; submit
     * refuses to send while it is null.
     */
    private Industry chooseIndustry;
    /**
     * Local image picked in this session; when present it takes precedence over the earlier
     * attachment and is uploaded as a file part.
     */
    private File imgUrl;
    /**
     * Path of the file created before the chooser opens; the camera result is read back from this
     * path because the camera writes there rather than returning data.
     */
    private String mCameraPath;
    /**
     * Image key from an existing certificate; it only feeds the preview and lets submit pass its
     * material check without a new pick.
     */
    private String img;
    /**
     * Id of the existing certificate's first attachment, resent as attachmentIds when no new image
     * was picked.
     */
    private String fileId;
    private District city;

    public static void instance(final Context context) {
        // The warning dialog needs an Activity context; a user whose type is already ORGANIZATION,
        // or a non-Activity context, goes straight to the screen with no dialog.
        if (context instanceof Activity && (JslApplicationLike.me().getUser().userType == null || !JslApplicationLike.me().getUser().userType.equals("ORGANIZATION"))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("注意！").setCancelable(false);
            builder.setMessage("若想将当前账号类型转为机构号，机构号将不支持再度转为个人号。是否确认申请机构认证？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button opens the screen; the negative button just closes
                    // the dialog, so the user stays where they were.
                    context.startActivity(new Intent(context, ProveOrganizeActivity.class));
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.show();
        } else {
            context.startActivity(new Intent(context, ProveOrganizeActivity.class));
        }
    }

    @Override
    protected void initViews() {
        headRelative = findViewById(R.id.header_layout);
        tvChooseMain = findViewById(R.id.tv_choose_main);
        etMain = findViewById(R.id.tv_main);
        tvChooseIndustry = findViewById(R.id.tv_choose_industry);
        tvIndustry = findViewById(R.id.tv_industry);
        ivCover = findViewById(R.id.iv_cover);
        btUpload = findViewById(R.id.bt_upload);
        btSubmit = findViewById(R.id.bt_submit);
        etName = findViewById(R.id.et_name);
        tvChooseCity = findViewById(R.id.tv_choose_city);
        tvCity = findViewById(R.id.tv_city);
    }

    @Override
    protected void initData() {
        carPop = new RvCarPop();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Popup is 210dp wide and starts at screen width minus 226dp, so its right edge sits 16dp
        // in from the screen's right edge, whatever the screen width.
        popX = point.x - ScreenUtil.dip2px(226);
        // Initial name from the user profile; queryCert runs afterwards and overwrites it with the
        // certificate's name when a certificate exists.
        etName.setText(JslApplicationLike.me().getUser().realName);
        queryCert();
    }

    @Override
    protected void initListeners() {
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                chooseImgFile();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                submit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvChooseIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = ChooseIndustryListActivity.intentFor(ProveOrganizeActivity.this, null);
                // The extra allData is set to 1 and the result comes back in onActivityResult
                // under code 505, which reads the chosen Industry from the data extra.
                intent.putExtra("allData", 1);
                startActivityForResult(intent, 505);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        etMain.addTextChangedListener(watcher);
        tvChooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The picked city comes back under code 10086 as a District in the loca extra.
                startActivityForResult(ChooseLocationActivity.intentFor(ProveOrganizeActivity.this), 10086);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Runs a server search after each edit that leaves the field non-empty; code that sets the
     * field's text itself removes this watcher first so it does not trigger a search.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(etMain.getText().toString())) {
                getMain(etMain.getText().toString());
            }
        }
    };

    /**
     * Searches organizations by the typed text with the fixed arguments 0 and 200, and keeps the
     * suggestion popup in step with the result.
     */
    private void getMain(String main) {
        RetrofitUtil.getApi().getOrganizationList(main, 0, 200)
                .compose(new ObjTransform<ListTotalData<OrganizationData>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ListTotalData<OrganizationData>>() {
                    @Override
                    public void onNext(ListTotalData<OrganizationData> listTotalData) {
                        super.onNext(listTotalData);
                        List<OrganizationData> data = listTotalData.list;
                        // The adapter data is replaced before the size check, so an empty result
                        // also clears the old list.
                        carPop.setData(data);
                        if (data != null && data.size() > 0) {
                            if (!carPop.isShowing()) {

                                int[] location = new int[2];
                                etMain.getLocationOnScreen(location);

                                // Shown only if not already visible, so fast typing refreshes the
                                // list in place; the y position is the field's top on screen plus
                                // 20dp.
                                carPop.showAtLocation(etMain, Gravity.NO_GRAVITY, popX, location[1] + ScreenUtil.dip2px(20));//设置layout在PopupWindow中显示的位置
                            }
                        } else {
                            // No matches hides the popup instead of leaving stale suggestions.
                            if (carPop.isShowing()) {
                                carPop.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Checks in fixed order (image material, organization subject, name, city, industry) and stops
     * at the first missing one with a toast, then builds and sends the request.
     */
    private void submit() {
        if (imgUrl == null && TextUtils.isEmpty(img)) {
            ToastInstance.ShowText("请选择认证材料");
            return;
        }
        if (TextUtils.isEmpty(etMain.getText().toString())) {
            ToastInstance.ShowText("请输入机构主体");
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastInstance.ShowText("请输入机构名");
            return;
        }
        if (city == null) {
            ToastInstance.ShowText("请选择城市");
            return;
        }
        if (chooseIndustry == null) {
            ToastInstance.ShowText("请选择行业");
            return;
        }
        // Text fields are sent as text/plain parts; industryId and cityId are turned into strings
        // by appending an empty string.
        Map<String, RequestBody> bodyMap = new HashMap<>();
        addStrRequestBody(bodyMap, "name", etName.getText().toString());
        addStrRequestBody(bodyMap, "organizationName", etMain.getText().toString());
        addStrRequestBody(bodyMap, "industryId", chooseIndustry.id + "");
        if (city != null) {
            addStrRequestBody(bodyMap, "cityId", city.code + "");
        }

        // Stays null when no new file was picked, so the request then carries no file parts and
        // only the attachmentIds text field, if fileId is set.
        List<MultipartBody.Part> images = null;
        if (imgUrl != null) {
            images = JslUtils.getImageBody(imgUrl, "attachments");
        } else if (!TextUtils.isEmpty(fileId)) {
            addStrRequestBody(bodyMap, "attachmentIds", fileId);
        }
        // The profile avatar is attached only when the user has one.
        if (JslApplicationLike.me().getUser().avatar != null) {
            addStrRequestBody(bodyMap, "avatarUrl", JslApplicationLike.me().getUser().avatar);
        }
        RetrofitUtil.getApi().proveOrganize(JslApplicationLike.me().getUserId(), bodyMap, images)
                .compose(new ApiTransform<>(ProveOrganizeActivity.this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The success popup covers the whole window and finishes the activity when
                        // dismissed, so a successful submit always leads out of this screen.
                        new SuccessPop().showAtLocation(tvChooseIndustry, Gravity.CENTER, 0, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Wraps one value as a text/plain body under the given key; a null or empty value becomes an
     * empty string, so the key is still present in the form.
     */
    private void addStrRequestBody(Map<String, RequestBody> bodyKeys, String key, String value) {
        RequestBody body =
                RequestBody.create(MediaType.parse("text/plain"), Strings.isEmpty(value) ? "" : value);
        bodyKeys.put(key, body);
    }

    /**
     * Suggestion popup: a fixed 210dp by 160dp window holding a RecyclerView of organization
     * names.
     */
    public class RvCarPop extends PopupWindow {

        private CarAdapter carAdapter;

        public RvCarPop() {
            init();
        }

        private void init() {
            setHeight(ScreenUtil.dip2px(160));
            setWidth(ScreenUtil.dip2px(210));

            RecyclerView recyclerView = new RecyclerView(ProveOrganizeActivity.this);
            recyclerView.setBackground(getResources().getDrawable(R.color.gray_ee));
            setContentView(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(ProveOrganizeActivity.this));

            // Touches outside the popup dismiss it, so the user can keep typing after ignoring the
            // suggestions.
            setOutsideTouchable(true);

            carAdapter = new CarAdapter(null);
            carAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Detaching the watcher around setText keeps the chosen name from starting a
                    // new search that would reopen the popup at once.
                    etMain.removeTextChangedListener(watcher);
                    etMain.setText(carAdapter.getItem(position).name);
                    etMain.addTextChangedListener(watcher);
                    dismiss();
                }
            });
            recyclerView.setAdapter(carAdapter);
        }

        public void setData(List<OrganizationData> data) {
            carAdapter.setNewData(data);
        }

        /**
         * Binds each OrganizationData to the item_text layout, showing only its name.
         */
        private class CarAdapter extends BaseQuickAdapter<OrganizationData, BaseViewHolder> {

            public CarAdapter(@Nullable List<OrganizationData> data) {
                super(R.layout.item_text, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, OrganizationData item) {
                helper.setText(R.id.tv_name, item.name);
            }
        }

    }

    /**
     * Full-screen confirmation shown after a successful submit.
     */
    private class SuccessPop extends PopupWindow {

        private SuccessPop() {
            init();
        }

        private void init() {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pop_organize_success, null);
            setContentView(view);

            // Focusable and outside-touchable, so a back press or outside tap also dismisses it
            // and so also finishes the activity through the overridden dismiss.
            setFocusable(true);
            setOutsideTouchable(true);

            TextView tvCommit = view.findViewById(R.id.tv_commit);
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Every path that closes this popup finishes the activity too.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            finish();
        }
    }

    /**
     * Creates a timestamped file first and passes its path to the chooser, so a camera capture has
     * a known place to land before the dialog opens.
     */
    private void chooseImgFile() {
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), "TAG_IMGS");
    }

    /**
     * Uploads one file as a form part named file; on success shows the returned url in the cover
     * view and relabels the upload button.
     */
    private void update(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM); //表单类型

        // The multipart form-data type is given to the file body itself, and the builder wraps it
        // with the file's name.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), body); //添加图片数据body
        List<MultipartBody.Part> parts = builder.build().parts();

        RetrofitUtil.getApi().updateFile(false, parts)
                .compose(new ObjTransform<UpdateResponse>(null))
                .subscribe(new HttpObserver<UpdateResponse>() {
                    @Override
                    public void onNext(UpdateResponse updateResponse) {
                        super.onNext(updateResponse);
                        PhotoLoader.display(ProveOrganizeActivity.this, ivCover, updateResponse.url);
                        btUpload.setText("重新选择");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads the user's certification record and, if an organization certificate exists, prefills
     * the form so a resubmission can reuse its values.
     */
    private void queryCert() {
        RetrofitUtil.getApi().getCertInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(ProveOrganizeActivity.this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CertTotalInfo>() {
                    @Override
                    public void onNext(CertTotalInfo certTotalInfo) {
                        super.onNext(certTotalInfo);
                        // Industry and city are rebuilt only when their names are non-empty, so an
                        // incomplete certificate leaves those fields for the user to pick.
                        if (certTotalInfo.orgCert != null) {
                            if (!TextUtils.isEmpty(certTotalInfo.orgCert.industryName)) {
                                chooseIndustry = new Industry();
                                chooseIndustry.id = certTotalInfo.orgCert.industryId;
                                chooseIndustry.name = certTotalInfo.orgCert.industryName;
                                tvIndustry.setText(chooseIndustry.name);
                            }
                            if (!TextUtils.isEmpty(certTotalInfo.orgCert.city)) {
                                city = new District();
                                city.code = certTotalInfo.orgCert.cityId;
                                city.name = certTotalInfo.orgCert.city;
                                tvCity.setText(city.name);
                            }
                            etName.setText(certTotalInfo.orgCert.name);
                            // Watcher detached while prefilling so loading the saved name does not
                            // open the suggestion popup.
                            etMain.removeTextChangedListener(watcher);
                            etMain.setText(certTotalInfo.orgCert.organizationName);
                            etMain.addTextChangedListener(watcher);
                            // Only the first attachment is used: its key becomes img for preview
                            // and for submit's material check, and its fileId is resent unless a
                            // new image is picked.
                            if (!Collections.isEmpty(certTotalInfo.orgCert.attachments)) {
                                img = certTotalInfo.orgCert.attachments.get(0).localKey;

                                PhotoLoader.display(ProveOrganizeActivity.this, ivCover, img);
                                ivCover.setVisibility(View.VISIBLE);
                                fileId = certTotalInfo.orgCert.attachments.get(0).fileId;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file;
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                file = new File(mCameraPath);
                // Limit is 2 * 1024 * 1024 = 2,097,152 bytes; a 3,000,000-byte image is rejected
                // with a toast and imgUrl keeps its previous value.
                if (file.length() > 2 * 1024 * 1024) {
                    ToastInstance.ShowText("您选择的文件过大");
                    return;
                }
                imgUrl = file;
                PhotoLoader.displayFile(this, ivCover, imgUrl);
                ivCover.setVisibility(View.VISIBLE);
                btUpload.setText("重新选择");
                break;
            case Constants.ImageReq.REQUEST_FILE:
                if (data == null) {
                    return;
                }
                // A picked file arrives as a content Uri and is turned into a file path so the
                // same size check and upload as the camera case apply.
                String path = UriUtil.getPath(this, data.getData());
                file = new File(path);
                if (file.length() > 2 * 1024 * 1024) {
                    ToastInstance.ShowText("您选择的文件过大");
                    return;
                }
                imgUrl = file;
                ivCover.setVisibility(View.VISIBLE);
                PhotoLoader.displayFile(this, ivCover, imgUrl);
                btUpload.setText("重新选择");
                break;
            // Industry picker result from the click handler on tvChooseIndustry.
            case 505:
                chooseIndustry = data.getParcelableExtra("data");
                tvIndustry.setText(chooseIndustry.name);
                break;
            // City picker result; the city name text is set first from the edit-location extra and
            // then replaced by the District's name.
            case 10086:
                tvCity.setText(Systems.getTxtFromIntent(data, "intent_result_edit_location"));
                city = (District) data.getSerializableExtra("loca");
                tvCity.setText(city.name);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prove_organize;
    }
}
