/*
 * Shows and edits the profession step of the profile setup: industries, duty, company, and whether
 * the company is shown publicly. Starting values come from the work record in the shared user
 * info. Industries are edited on a SetPersonInfoActivity built here with the current list
 * attached, while duty and company go through the inherited helper; all three come back in
 * onActivityResult. Each change updates the screen and is sent through the user cache with an NOPT
 * tag. Replies arrive in onMsg, which only shows or hides toasts. The student row moves ahead at
 * once, and the next-step button requires industries and duty.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataWorkExp;

import java.util.ArrayList;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;

public class PersonProfFragment extends PersonBaseFragment {


    // industries currently selected, passed on to the picker screen
  private ArrayList<String> businessList = new ArrayList<String>();

  /**
   * Root view saved by onCreateView. onViewCreated and the checkbox click both read the checkbox
   * through it, so it must be set before either runs; onCreateView runs before both in the
   * fragment lifecycle.
   */
  View mContentView;

    /**
     * Tags sent with each cache update to identify it in the reply.
     */
    private enum NOPT {
        BUSINESS,
        PROFESSION,
        COMPANY,
        IFPUBLIC_COMPANY,
    }

    @Override
    protected android.view.View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns no view; the layout is inflated in the onCreateView override instead.
        return null;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo!=null){

            DataWorkExp workExp = ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo;
            String strIndustries = "";
            if (workExp.industries!=null){

                // Puts a comma after every industry, so ["A", "B"] shows here as "A,B,". A picker
                // result in onActivityResult is joined without the trailing comma, as "A,B".
                for (String v : workExp.industries)
                {
                    strIndustries += v;
                    strIndustries += ",";
                }
                // The entries are copied into businessList, so later changes to businessList leave
                // the record's own list unchanged.
                businessList.clear();
                businessList.addAll(workExp.industries);
            }

            getTextView(R.id.business_name).setText(strIndustries);
            getTextView(R.id.profession_name).setText(
                    workExp.duty != null ? workExp.duty : "");
            getTextView(R.id.company_name).setText(
                    workExp.company != null ? workExp.company : "");
            ((CheckBox) mContentView.findViewById(R.id.cb_showcompany)).setChecked(workExp.isCompanyPublic);
        }else {

            // Without a work record every field is blanked and the company is shown as not public.
            getTextView(R.id.business_name).setText("");
            getTextView(R.id.profession_name).setText("");
            getTextView(R.id.company_name).setText("");
            ((CheckBox) mContentView.findViewById(R.id.cb_showcompany)).setChecked(false);
        }
    }

    @Override
    public android.view.View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        android.view.View professionLayout =
                inflater.inflate(R.layout.person_profession_info, container, false);

        // All six clickable views share one listener, which dispatches on the view id.
        professionLayout.findViewById(R.id.business_set).setOnClickListener(mOnclickListern);
        professionLayout.findViewById(R.id.profession_set).setOnClickListener(mOnclickListern);
        professionLayout.findViewById(R.id.company_set).setOnClickListener(mOnclickListern);
        professionLayout.findViewById(R.id.cb_showcompany).setOnClickListener(mOnclickListern);
        professionLayout.findViewById(R.id.student_set).setOnClickListener(mOnclickListern);
        professionLayout.findViewById(R.id.next_step_btn).setOnClickListener(mOnclickListern);
        mContentView = professionLayout;

        return professionLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }

        String uid = ConfigDynamic.getInstance().getUserId();
        // The launched screen echoes back the row id under personal_action. The -1 default fails
        // the positive check, and nothing is updated.
        int clickedid = intent.getIntExtra("personal_action", -1);

        if(clickedid > 0 && resultCode == Activity.RESULT_OK)
        {
            switch (clickedid) {
                case R.id.company_set: {
                    String str = intent.getStringExtra("set_result");
                    getTextView(R.id.company_name).setText(str);
                    // The label changes before the server replies. A failure in onMsg only shows a
                    // toast and leaves the new text in place.
                    CFactory.getInstance().mCacheUser.update_company(uid, str, NOPT.COMPANY, this);
                }
                break;
                case R.id.business_set: {

                  // Industries come back as a string list rather than a single string. A missing
                  // list shows an empty label, empties businessList, and is still passed as null
                  // to update_industry.
                  ArrayList<String> busList = intent.getStringArrayListExtra("set_result");
                    String str = "";
                    if (busList!=null){
                        str = TextUtils.join(",",busList);
                    }
                    // businessList is replaced so that reopening the picker starts from this
                    // result.
                    businessList.clear();
                    if (busList!=null){
                        businessList.addAll(busList);
                    }
                    getTextView(R.id.business_name).setText(str);
                    CFactory.getInstance().mCacheUser.update_industry(uid, busList, NOPT.BUSINESS, this);

                }
                break;
                case R.id.profession_set:
                {
                    String str = intent.getStringExtra("set_result");
                    getTextView(R.id.profession_name).setText(str);
                    CFactory.getInstance().mCacheUser.update_duties(uid, str, NOPT.PROFESSION, this);
                }
                break;
            }
        }
    }

    View.OnClickListener mOnclickListern = new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {

            String strTmp = ConfigDynamic.getInstance().getUserId();
            switch (view.getId()) {
                case R.id.business_set:
                    // Built by hand instead of through the helper so the current list can travel
                    // as the business extra. Request code 1 is not read back; routing relies on
                    // personal_action.
                    Intent intent = new Intent(getActivity(), SetPersonInfoActivity.class);
                    intent.putExtra("personal_action", view.getId());
                    intent.putExtra("title_name", getString(R.string.business));
                    intent.putExtra("content", (getTextView(R.id.business_name).getText().toString()!=null)?getTextView(R.id.business_name).getText().toString():"");

                    intent.putStringArrayListExtra("business",businessList);

                    startActivityForResult(intent,1);
                    break;

                case R.id.profession_set:
                    startActivityForResult(view.getId(),
                            getString(R.string.profession),
                            (getTextView(R.id.profession_name).getText().toString()!=null)?getTextView(R.id.profession_name).getText().toString():"");
                    break;

                case R.id.company_set:
                    startActivityForResult(view.getId(),
                            getString(R.string.company),
                            (getTextView(R.id.company_name).getText().toString()!=null)?getTextView(R.id.company_name).getText().toString():"");
                    break;

                case R.id.cb_showcompany:
                {

                    // The click listener runs after the checkbox has toggled, so isChecked already
                    // gives the new state to send.
                    boolean bdisp = ((CheckBox) mContentView.findViewById(R.id.cb_showcompany)).isChecked();
                    CFactory.getInstance().mCacheUser.update_company_display_status(strTmp, bdisp, NOPT.IFPUBLIC_COMPANY, PersonProfFragment.this);
                }
                break;

                case R.id.student_set:
                    // Marks the user as a student with a null tag and advances right away, without
                    // waiting for the reply. The cast requires the host to be
                    // ImprovePersonInfoActivity.
                    CFactory.getInstance().mCacheUser.setStudent(strTmp, null, PersonProfFragment.this);
                    ImprovePersonInfoActivity activity = (ImprovePersonInfoActivity)getActivity();
                    activity.nextStep();
                    break;
                case R.id.next_step_btn:

                    // Company is optional. Only empty industries or an empty duty block the next
                    // step, each with its own toast.
                    if (getTextView(R.id.business_name).getText().toString()==null||
                            getTextView(R.id.business_name).getText().toString().length()<=0){

                        ToastInstance.ShowText(R.string.warning_null_profession);
                        break;
                    }
                    if (getTextView(R.id.profession_name).getText().toString()==null||
                            getTextView(R.id.profession_name).getText().toString().length()<=0) {

                        ToastInstance.ShowText(R.string.warning_null_duty);
                        break;
                    }
                    nextStep();
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMsg(One2OneMsg msg) {

        // Null messages or payloads are ignored. A type other than CACHE_UPDATED_REACHEND carries
        // an error string shown as a toast. For a completed update, a JSON return code of zero
        // just hides the toast, whatever the tag.
        if (msg != null && msg.getOut() != null)
        {
            if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND)
            {
                String jsonRet = (String)msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(jsonRet));
            }
            else
            {
                String jsonRet = (String)msg.getOut();

                int rc = CFactory.getResponseRC(jsonRet);
                if(rc != 0)
                {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                }
                else
                {
                    ToastInstance.Hide();
                }
            }
        }
    }

}
