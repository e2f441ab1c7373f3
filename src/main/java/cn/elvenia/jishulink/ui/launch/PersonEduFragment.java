/*
 * Shows and edits the education step of the profile setup: school, major and education level. The
 * starting text comes from the education record in the shared user info held by ConfigDynamic.
 * School and major are edited on a separate screen, started through the inherited helper and read
 * back in onActivityResult. The level is picked in SelectEducationDialog and comes back through
 * onResult. Each edit updates its label at once and sends an update through the user cache with an
 * NOPT tag, and the reply arrives in onMsg. The next-step button moves on only when major and
 * level are filled in.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.view.IDialogCallback;
import cn.elvenia.jishulink.view.SelectEducationDialog;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class PersonEduFragment extends PersonBaseFragment implements IDialogCallback{

    /**
     * Tags sent with each cache update so a reply can be matched to its request; onMsg reads the
     * tag back from the NetOperator carried in the message.
     */
    private enum NOPT {
        SCHOOL,
        MAJOR,
        LEVEL,
        UPDATE_ALL,
    }

    /**
     * Level handed to the selection dialog as its preselected value. It is reset to the default
     * string resource whenever the view is created and is replaced only by a dialog result, so it
     * does not follow the stored record.
     */
    private String mCurrentEducation = null;

    @Override
    protected android.view.View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns no view; the layout is inflated in the onCreateView override instead.
        return null;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCurrentEducation = getString(R.string.education_default);

        // A missing record clears all three labels. A present record still blanks any single null
        // field, so setText never receives null.
        DataEducationExp eduExp = ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo;
        if(eduExp != null)
        {
            getTextView(R.id.school_name).setText(
                    eduExp.school != null ? eduExp.school : "");
            getTextView(R.id.major_name).setText(
                    eduExp.major != null ? eduExp.major : "");
            getTextView(R.id.education_level_name).setText(
                    eduExp.education != null ? eduExp.education : "");
        }
        else
        {
            getTextView(R.id.school_name).setText("");
            getTextView(R.id.major_name).setText("");
            getTextView(R.id.education_level_name).setText("");
        }
    }

    @Override
    public android.view.View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        android.view.View educationLayout =
                inflater.inflate(R.layout.person_education_info, container, false);

        // All four clickable rows share one listener, which dispatches on the view id.
        educationLayout.findViewById(R.id.school_set).setOnClickListener(mOnclickListern);
        educationLayout.findViewById(R.id.major_set).setOnClickListener(mOnclickListern);
        educationLayout.findViewById(R.id.education_level_set).setOnClickListener(mOnclickListern);
        educationLayout.findViewById(R.id.next_step_btn).setOnClickListener(mOnclickListern);

        return educationLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or empty results leave the labels and the stored values untouched.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }

        String uid = ConfigDynamic.getInstance().getUserId();
        // The launched screen echoes back, under personal_action, the id of the row that started
        // it. The -1 default fails the positive check below and skips the switch.
        int clickedid = intent.getIntExtra("personal_action", -1);

        if(clickedid > 0 && resultCode == Activity.RESULT_OK)
        {
            String str = intent.getStringExtra("set_result");
            // Only school and major arrive here. The education level comes back through onResult
            // instead, so its id would fall to the default branch.
            switch (clickedid) {
                case R.id.school_set:
                    getTextView(R.id.school_name).setText(str);
                    // The label changes before the server replies. A failure only shows a toast in
                    // onMsg and does not restore the old text.
                    CFactory.getInstance().mCacheUser.update_school(uid, str, NOPT.SCHOOL, this);
                    break;
                case R.id.major_set:
                    getTextView(R.id.major_name).setText(str);
                    CFactory.getInstance().mCacheUser.update_major(uid, str, NOPT.MAJOR, this);
                    break;
                default:
                    break;
            }
        }
    }

    View.OnClickListener mOnclickListern = new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {

            ConfigDynamic.getInstance().getUserId();
            switch (view.getId()) {
                case R.id.school_set:
                    // The helper receives the row id, so onActivityResult can route the result by
                    // its switch. It also gets a title and the current text to prefill.
                    startActivityForResult(view.getId(),
                            getString(R.string.school),
                            (getTextView(R.id.school_name).getText().toString()!=null)?getTextView(R.id.school_name).getText().toString():"");
                    break;
                case R.id.major_set:
                    startActivityForResult(view.getId(),
                            getString(R.string.major),
                            (getTextView(R.id.major_name).getText().toString()!=null)?getTextView(R.id.major_name).getText().toString():"");
                    break;
                case R.id.education_level_set:
                    // Opens the dialog on the level from the last dialog result, or on the default
                    // string if none has been chosen since the view was created.
                    showEducationSelectDialog(mCurrentEducation);
                    break;
                case R.id.next_step_btn:

                    // School is not checked. Only an empty major or an empty level blocks the next
                    // step, each with its own toast.
                    if (getTextView(R.id.major_name).getText().toString()==null||
                            getTextView(R.id.major_name).getText().toString().length()<=0){

                        ToastInstance.ShowText(R.string.warning_null_zhuanye);
                        break;
                    }
                    if (getTextView(R.id.education_level_name).getText().toString()==null||
                            getTextView(R.id.education_level_name).getText().toString().length()<=0) {

                        ToastInstance.ShowText(R.string.warning_null_major);
                        break;
                    }
                    nextStep();
                    break;
                default:

                    break;
            }
        }
    };

    private void showEducationSelectDialog(String currentEducation) {
        SelectEducationDialog dialog = SelectEducationDialog.newInstance(currentEducation);

        // The fragment registers itself so the chosen value comes back through onResult.
        dialog.setCallback(this);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onResult(String result) {
        // Keeps the pick so the next dialog opens on it, shows it, and sends it to the user cache
        // tagged LEVEL.
        mCurrentEducation = result;
        String uid = ConfigDynamic.getInstance().getUserId();
        getTextView(R.id.education_level_name).setText(result);
        CFactory.getInstance().mCacheUser.update_education(uid, result, NOPT.LEVEL, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMsg(One2OneMsg msg) {

        // Messages without a payload are ignored. A type other than CACHE_UPDATED_REACHEND carries
        // an error string, which is turned into a toast. A completed update carries the JSON
        // reply: a return code of zero hides the toast, and any other value is shown as an error.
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
                    NetOperator netOperator = (NetOperator)msg.getIn();
                    if(netOperator.getTag() == NOPT.UPDATE_ALL)
                    {

                    }
                }
            }
        }
    }

}
