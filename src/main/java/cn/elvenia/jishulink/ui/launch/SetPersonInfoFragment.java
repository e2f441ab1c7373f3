/*
 * Lets the user edit one profile field, picked by the "personal_action" intent extra, and hands
 * the new value back to the calling activity as its result. switchVisibleState shows the editor
 * that suits the field, and text watchers update the activity result on every edit. For searchable
 * fields, each keystroke sends a cache search with this fragment as callback, and onMsg rebuilds
 * the suggestion dropdown from the reply. For a phone change, the code buttons open an image-check
 * popup, which calls back into setHttp or onResult to request a code. A SENDCODE success in onMsg
 * starts a 60-tick countdown on handler, and the complete button submits the number and code
 * through updatePhone.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheCompany;
import cn.elvenia.jishulink.cache.CacheDuty;
import cn.elvenia.jishulink.cache.CacheEducation;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMajor;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.IDialogCallback;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class SetPersonInfoFragment extends CubeFragment implements ImgCheckPopWindow.PopSetData, IDialogCallback, IOne2OneMsgCallback
{
    /**
     * Returns the number saved by the last valid tap on the retrieve-code button, or null if there
     * has been no such tap.
     */
    @Override
    public String getPhone()
    {
        return phone;
    }

    /**
     * Requests a code for the phone change. When call is true (set by the voice button), it asks
     * for a voice code for the current text of mphone with a null tag, so onMsg does not treat the
     * reply as SENDCODE and no countdown starts. The hint switches to voice wording and the voice
     * button is hidden. Otherwise it asks for a text code for the saved phone, tagged SENDCODE,
     * and a successful reply to that starts the countdown. content1 is passed on unchanged as the
     * last argument.
     */
    @Override
    public void setHttp(String text, String content1)
    {
        if (this.call) {
            CFactory.getInstance().mCacheUser.change_tel(mphone.getText().toString(), "Voice", null, this, content1);
            securityCodePhoneHint.setText(R.string.pls_check_voice_foe_verifycode);
            voiceCodeButton.setVisibility(View.GONE);
        } else {
            CFactory.getInstance().mCacheUser.change_tel(phone, "Text", NOPT.SENDCODE, this, content1);
        }
    }

    /**
     * Tags attached to cache requests; onMsg compares the reply's NetOperator tag with SENDCODE to
     * tell a code-sent reply from a search reply.
     */
    private enum NOPT
    {
        SENDCODE,
        CHECKCODE,
        PHONE,
    }

    private EditText mSearchEditText = null;
    private EditText mphone = null;
    private ImageView mSearchIcon = null;
    private AutoCompleteTextView mAutoTextView = null;
    /**
     * Backing list for the dropdown suggestions; onMsg clears and refills it before binding a new
     * adapter over it.
     */
    private List<String> mAutoTipList = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter = null;
    private boolean isChanged = false;
    private String type = "text";
    /**
     * Countdown ticks elapsed since a code was sent; onMsg resets it to 0 and each run of
     * countdownRunnable adds one.
     */
    int countdown = 0;
    /**
     * Length of the resend lock in one-second ticks.
     */
    final int maxCountdown = 60;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.set_person_info_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title_content_txt);
        mSearchEditText = (EditText) view.findViewById(R.id.personal_info_edit);
        mSearchIcon = (ImageView) view.findViewById(R.id.search_icon);
        // Selects which profile field is being edited; it is -1 when the extra is absent, which
        // sends switchVisibleState to its default branch and matches no case in the search switch.
        personalAction = getActivity().getIntent().getIntExtra(
                "personal_action", -1);
        mAutoTextView = (AutoCompleteTextView) view
                .findViewById(R.id.autoCompleteTextView);
        retrieveButton = (Button) view.findViewById(R.id.retrieve_security_code_btn);
        securityCodePhoneHint = (TextView) view.findViewById(R.id.security_code_phone);
        voiceCodeButton = (TextView) view.findViewById(R.id.security_code_forphone);

        // Must run after the lookups above, because it changes mAutoTextView, mSearchEditText and
        // mSearchIcon and sets a listener on voiceCodeButton; its listeners read popWindow and
        // rootView, which are assigned at the end of this method but only used when tapped.
        switchVisibleState();
        mAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.searched_misc_item, R.id.city_name, mAutoTipList);
        mAutoTextView.setAdapter(mAdapter);
        // Picking a suggestion returns it as RESULT_OK together with the action id, so the caller
        // knows which field the value belongs to.
        mAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("set_result", mAdapter.getItem(position));
                intent.putExtra("personal_action", personalAction);
                getActivity().setResult(Activity.RESULT_OK, intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mAutoTextView
                .setOnFocusChangeListener(new AutoCompleteTextView.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasfocus) {
                        AutoCompleteTextView textView = (AutoCompleteTextView) view;

                        // Opening the dropdown on focus shows any suggestions already loaded
                        // without waiting for another keystroke.
                        if (hasfocus)
                            textView.showDropDown();
                    }
                });
        String titleName = getActivity().getIntent().getStringExtra("title_name");
        if (titleName != null) {
            // The phone and mailbox titles use the "change" wording; every other title uses the
            // "input" wording, each formatted with the title text.
            if (titleName.equals("手机号") || titleName.equals("QQ邮箱")) {
                title.setText(getString(R.string.change_str, titleName));
            } else {
                title.setText(getString(R.string.input_str, titleName));
            }
        }
        // 初始化编辑框的值
        String content = getActivity().getIntent()
                .getStringExtra("content");
        mphone = (EditText) view.findViewById(R.id.phone_num_edit);
        
        if (!TextUtils.isEmpty(content)) {
            mphone.setText(content);
            mphone.setSelection(content.length());
        }
        // resultWatcher keeps the activity result in step with the typed number, so the caller
        // always receives the latest text.
        mphone.addTextChangedListener(resultWatcher);
        // The same starting content goes into both editors, because switchVisibleState decides
        // which one is shown.
        mAutoTextView.setText(content);
        mSearchEditText.setText(content);
        mAutoTextView.setSelection(content.length());
        mSearchEditText.setSelection(content.length());

        mSearchEditText.addTextChangedListener(resultWatcher);

        mAutoTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit sends a search to the cache that matches the field, with this fragment
                // as callback so the reply reaches onMsg. Both job actions share the duty search,
                // and the three skill actions share one technical-point lookup. Actions without a
                // case send no search.
                switch (personalAction) {
                    case R.id.school_set:
                        CFactory.getInstance().mCacheEducation.educationSearch(s.toString(), 10, null, SetPersonInfoFragment.this);
                        break;
                    case R.id.major_set:
                        CFactory.getInstance().mCacheMajor.majorSearch(s.toString(), 10, null, SetPersonInfoFragment.this);
                        break;
                    case R.id.company_set:
                        CFactory.getInstance().mCacheCompany.companySearch(s.toString(), 10, null, SetPersonInfoFragment.this);
                        break;
                    case R.id.profession_set:
                        CFactory.getInstance().mCacheDuty.dutySearch(s.toString(), 10, null, SetPersonInfoFragment.this);
                        break;
                    case R.id.adv_job_set:
                        CFactory.getInstance().mCacheDuty.dutySearch(s.toString(), 10, null, SetPersonInfoFragment.this);
                        break;
                    case R.id.skill_1set:
                    case R.id.skill_2set:
                    case R.id.skill_3set:
                        CFactory.getInstance().mCacheMiscs.tpoint(s.toString(), null, SetPersonInfoFragment.this);
                        break;
                }
                // The typed text is also set as the result, so a value that is not in the
                // suggestion list is still handed back when the page closes.
                Intent intent = new Intent();
                intent.putExtra("set_result", s.toString());
                intent.putExtra("personal_action", personalAction);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        });

        view.findViewById(R.id.back_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Back cancels with no data, so the caller receives no new value.
                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                        getActivity().finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        view.findViewById(R.id.title_complete).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Only switchVisibleState's phone branch sets the "phone" tag, so only the
                        // phone screen goes through code verification here; every other field just
                        // closes.
                        if ("phone".equals(v.getTag())) {
                            final String phone = mphone.getText().toString();
                            if (phone != null && Utils.isMobile(phone)) {
                                securityCode = ((EditText) getActivity().findViewById(R.id.security_code_edt)).getText().toString();
                                // Submits only when both a valid mobile number and a non-empty
                                // code are present; each missing part gets its own toast and the
                                // page stays open.
                                if (securityCode != null && securityCode.length() > 0) {

                                    // On success, the stored RegisterInfo, if there is one, gets
                                    // the new number and is saved back; then the keyboard hides,
                                    // the page closes and a success toast shows. onError only
                                    // calls HttpObserver's handling, so on failure the page stays
                                    // open.
                                    RetrofitUtil.getApi().updatePhone(JslApplicationLike.me().getUserId(), phone, securityCode).compose(new ApiTransform<>(getContext()))
                                            .subscribe(new HttpObserver() {
                                                @Override
                                                public void onNext(Object result) {
                                                    super.onNext(result);
                                                    RegisterInfo user = JslApplicationLike.me().getRegisterInfo();
                                                    if (null != user) {
                                                        user.telephone = phone;
                                                        JslApplicationLike.me().setRegisterInfo(user);
                                                    }
                                                    JslUtils.hideInputMethod(getActivity().findViewById(R.id.phone_num_edit));
                                                    getActivity().finish();
                                                    ToastInstance.ShowText("更改成功");
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                }
                                            });
                                } else {
                                    ToastInstance.ShowText(R.string.pls_input_verifycode);
                                }

                            } else {
                                ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                            }
                        } else {
                            // For other fields a text watcher has already set the result, so
                            // hiding the keyboard and finishing is all that remains.
                            JslUtils.hideInputMethod(mSearchEditText);
                            getActivity().finish();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        // One image-check popup serves both the text and voice code buttons; setpopSetData makes
        // this fragment the receiver of its callbacks.
        popWindow = new ImgCheckPopWindow(getContext());
        popWindow.setpopSetData(this);
        popWindow.setFocusable(true);
        rootView = (LinearLayout) view.findViewById(R.id.main_ll);
    }

    /**
     * Field id read from the intent in onViewCreated; onMsg also uses it to choose how to parse
     * search replies.
     */
    int personalAction;
    private LinearLayout rootView;

    /**
     * Reads the action from the intent again and shows the editor for that field: the autocomplete
     * box for searchable fields, the plain editor for name and unknown actions, the code layout
     * and buttons for phone, and an email keyboard for mail.
     */
    private void switchVisibleState() {
        int personalAction = getActivity().getIntent().getIntExtra(
                "personal_action", -1);
        switch (personalAction) {
            case R.id.adv_job_set:
            case R.id.company_set:
            case R.id.school_set:
            case R.id.major_set:
            case R.id.profession_set:
            case R.id.skill_1set:
            case R.id.skill_2set:
            case R.id.skill_3set:
                mAutoTextView.setVisibility(View.VISIBLE);
                mSearchEditText.setVisibility(View.GONE);
                break;
            case R.id.person_name_layout:
                mAutoTextView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchIcon.setVisibility(View.GONE);
                break;
            case R.id.person_phone_layout: {//手机号改变
                getActivity().findViewById(R.id.edit_layout1).setVisibility(View.GONE);
                mAutoTextView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.GONE);
                mSearchIcon.setVisibility(View.GONE);
                getActivity().findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
                // The tag lets the shared complete-button listener switch to the code-verification
                // path.
                getActivity().findViewById(R.id.title_complete).setTag("phone");//用作点击事件的区分
                getActivity().findViewById(R.id.retrieve_security_code_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The number is saved into phone here because the text-code requests in
                        // setHttp and onResult send this saved value rather than reading the field
                        // again. An invalid number only gets a toast, and the popup does not open.
                        phone = mphone.getText().toString();
                        if (phone != null && Utils.isMobile(phone)) {
                            call = false;
                            popWindow.setImg();
                            popWindow.setFocusable(true);
                            popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        } else {
                            ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The voice path neither checks nor saves the number; when call is true, setHttp
                // reads mphone directly.
                voiceCodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        call = true;

                        popWindow.setImg();
                        popWindow.setFocusable(true);
                        popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            break;
            // Mail does not change mSearchEditText's visibility; it only switches its keyboard to
            // email input.
            case R.id.person_mail_layout:
                mAutoTextView.setVisibility(View.GONE);
                mSearchIcon.setVisibility(View.GONE);
                mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                mAutoTextView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchIcon.setVisibility(View.GONE);
                break;

        }
    }

    private TextView retrieveButton;
    private TextView securityCodePhoneHint;
    private TextView voiceCodeButton;

    @Override
    public void onEnter(Object cookie)
    {
        super.onEnter(cookie);
    }

    @Override
    public void onLeave()
    {
        super.onLeave();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.set_person_info_page, container, false);
    }

    @Override
    public void setChecked(boolean checked)
    {

    }

    private ImgCheckPopWindow popWindow;
    String phone;
    private boolean call;
    String imgCode;
    String securityCode;


    @Override

    public void onResult(String imgCheckCode)
    {
        imgCode = imgCheckCode;
        if ("text".equals(type)) {
            CFactory.getInstance().mCacheUser.changeteltext(phone, imgCode, NOPT.SENDCODE, this);
        } else {
            CFactory.getInstance().mCacheUser.changetelvoice(mphone.getText().toString(), imgCode, null, null);
            securityCodePhoneHint.setText(R.string.pls_check_voice_foe_verifycode);
            voiceCodeButton.setVisibility(View.GONE);
        }
    }

    Handler handler = new Handler();
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Removing the pending tick stops countdownRunnable from touching retrieveButton and
        // getContext after the views are gone.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg msg)
    {
        if ((msg == null) || (msg.getOut() == null)) {
            return;
        }
        if (msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String out = (String) msg.getOut();
            int rc = CFactory.getResponseRC(out);

            // A non-zero rc shows the matching error and reloads the popup image so the user can
            // retry the image check; the popup stays open.
            if (rc != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                popWindow.setImg();
                return;
            }
            popWindow.dismiss();
            // For a sent text code, the hints appear and the retrieve button is disabled, with
            // countdown set to 0 and the first tick posted 1000 ms later.
            if (((NetOperator) msg.getIn()).getTag() == SetPersonInfoFragment.NOPT.SENDCODE) {
                ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                securityCodePhoneHint.setVisibility(View.VISIBLE);
                voiceCodeButton.setVisibility(View.VISIBLE);
                final String retrieveTitle = getContext().getResources().getString(R.string.retrive_verifycode);
                countdown = 0;
                handler.postDelayed(countdownRunnable, 1000);
                retrieveButton.setText(retrieveTitle);
                retrieveButton.setEnabled(false);
                return;
            } else {
                // Any other tag, including the null tag used by searches and voice-code requests,
                // comes here. The list is always cleared first, so for the phone action, which has
                // no case, it simply ends empty.
                mAutoTipList.clear();
                switch (personalAction) {
                    case R.id.adv_job_set:
                        List<CacheDuty.Duty> dutyList1 = CacheDuty.FromResponse(CFactory.getResponseRetString(out));
                        for (CacheDuty.Duty major : dutyList1) {
                            mAutoTipList.add(major.name);
                        }
                        // Each reply builds a new adapter over the refilled list and rebinds it,
                        // so the dropdown filters against the latest results.
                        mAdapter =
                                new ArrayAdapter<String>(getActivity(),
                                        R.layout.searched_misc_item,
                                        R.id.city_name, mAutoTipList);
                        mAutoTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.company_set:
                        List<CacheCompany.Company> companyList = CacheCompany.FromResponse(CFactory.getResponseRetString(out));
                        for (CacheCompany.Company company : companyList) {
                            mAutoTipList.add(company.name);
                        }
                        mAdapter =
                                new ArrayAdapter<String>(getActivity(),
                                        R.layout.searched_misc_item,
                                        R.id.city_name, mAutoTipList);
                        mAutoTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.school_set:
                        List<CacheEducation.University> schoolList = CacheEducation.FromResponse(CFactory.getResponseRetString(out));
                        for (CacheEducation.University school : schoolList) {
                            mAutoTipList.add(school.universityName);
                        }
                        mAdapter =
                                new ArrayAdapter<String>(getActivity(),
                                        R.layout.searched_misc_item,
                                        R.id.city_name, mAutoTipList);
                        mAutoTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.major_set:
                        List<CacheMajor.Major> majorList = CacheMajor.FromResponse(CFactory.getResponseRetString(out));
                        for (CacheMajor.Major major : majorList) {
                            mAutoTipList.add(major.name);
                        }
                        mAdapter =
                                new ArrayAdapter<String>(getActivity(),
                                        R.layout.searched_misc_item,
                                        R.id.city_name, mAutoTipList);
                        mAutoTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.profession_set:
                        List<CacheDuty.Duty> dutyList = CacheDuty.FromResponse(CFactory.getResponseRetString(out));
                        for (CacheDuty.Duty major : dutyList) {
                            mAutoTipList.add(major.name);
                        }
                        mAdapter =
                                new ArrayAdapter<String>(getActivity(),
                                        R.layout.searched_misc_item,
                                        R.id.city_name, mAutoTipList);
                        mAutoTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.skill_1set:
                    case R.id.skill_2set:
                    case R.id.skill_3set:

                        // The three skill actions share one technical-point parser, matching the
                        // shared lookup sent from afterTextChanged.
                        List<CacheMiscs.TechPoint> techList = CacheMiscs.TechPointListFromResponse(CFactory.getResponseRetString(out));
                        for (CacheMiscs.TechPoint school : techList) {
                            mAutoTipList.add(school.name);
                        }
                        mAdapter =
                                new ArrayAdapter<String>(getActivity(),
                                        R.layout.searched_misc_item,
                                        R.id.city_name, mAutoTipList);
                        mAutoTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;

                }
            }
        } else {
            // Here the output is taken as an error code string and turned into readable text.
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));

        }
    }

    private boolean checked = false;

    /**
     * Shared by mphone and mSearchEditText; every edit replaces the activity result with the
     * current text and action id, so whichever way the page closes after an edit, the caller gets
     * the latest value.
     */
    TextWatcher resultWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Intent intent = new Intent();
            intent.putExtra("set_result", s.toString());
            intent.putExtra("personal_action", personalAction);
            getActivity().setResult(Activity.RESULT_OK, intent);

        }
    };

    /**
     * Runs once per second after a code is sent. While countdown is below 60, it reposts itself
     * and shows the title followed by the remaining seconds: the first run makes countdown 1 and
     * shows 59, and the 59th run shows 1. The 60th run reaches 60, restores the plain title and
     * enables the button again without reposting, which ends the loop.
     */
    final Runnable countdownRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            countdown++;
            if (countdown >= maxCountdown) {
                final String retrieveTitle = getContext().getResources().getString(R.string.retrive_verifycode);
                retrieveButton.setText(retrieveTitle);
                retrieveButton.setEnabled(true);
            } else {
                handler.postDelayed(countdownRunnable, 1000);
                final String retrieveTitle = getContext().getResources().getString(R.string.retrive_verifycode);
                final String format = getContext().getResources().getString(R.string.retrive_verifycode_s);
                final String cdTitle = String.format(format, maxCountdown - countdown);

                retrieveButton.setText(retrieveTitle + cdTitle);
            }
        }
    };
}
