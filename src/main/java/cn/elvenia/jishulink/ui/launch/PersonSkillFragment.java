/*
 * Collects up to three skill points as the final profile setup step and sends them together. Each
 * of the three slots is edited on a separate screen started through the inherited helper.
 * onActivityResult writes the returned text into its slot unless judgeSkillDuplicated finds it in
 * another slot, compared without regard to case. The next-step button calls updateSkill, which
 * needs at least one non-empty slot and sends the non-empty ones as one list to the misc cache.
 * onMsg handles the reply and, on success, advances and replaces the host with the user message
 * screen.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.ui.usermessagepage.UserMessageActivity;

import java.util.ArrayList;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;

public class PersonSkillFragment extends PersonBaseFragment {

    /**
     * Tags for cache requests; updateSkill sends its list with S3.
     */
    private enum NOPT {

        S1,
        S2,
        S3,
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

            // Slots always start empty when the view is created; no stored skills are loaded here.
            getTextView(R.id.skill_1).setText("");
            getTextView(R.id.skill_2).setText("");
            getTextView(R.id.skill_3).setText("");
    }

    @Override
    public android.view.View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        android.view.View skillLayout =
                inflater.inflate(R.layout.person_skill_info, container, false);

        // All four clickable rows share one listener, which dispatches on the view id.
        skillLayout.findViewById(R.id.skill_1set).setOnClickListener(mOnclickListern);
        skillLayout.findViewById(R.id.skill_2set).setOnClickListener(mOnclickListern);
        skillLayout.findViewById(R.id.skill_3set).setOnClickListener(mOnclickListern);
        skillLayout.findViewById(R.id.next_step_btn).setOnClickListener(mOnclickListern);

        return skillLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }

        int clickedid = 0;
        ConfigDynamic.getInstance().getUserId();
        // The launched screen echoes back the row id. The -1 default fails the positive check and
        // skips the switch.
        clickedid = intent.getIntExtra("personal_action", -1);

        if(clickedid > 0 && resultCode == Activity.RESULT_OK)
        {
        String str = intent.getStringExtra("set_result");
        switch (clickedid) {
            case R.id.skill_1set:
                // A duplicate leaves the slot unchanged; judgeSkillDuplicated has already shown
                // the toast.
                if (judgeSkillDuplicated(str, 1) == false){
                    getTextView(R.id.skill_1).setText(str);
                }
                break;
            case R.id.skill_2set:
                if (judgeSkillDuplicated(str, 2) == false){
                    getTextView(R.id.skill_2).setText(str);
                }
                break;
            case R.id.skill_3set:
                if (judgeSkillDuplicated(str, 3) == false){
                    getTextView(R.id.skill_3).setText(str);
                }
                break;
            default:
                break;
        }
    }}

    boolean updateSkill(){

        boolean bRet = false;
        // sall only serves to test whether all three slots are empty. For "", "CAD" and "" it
        // becomes "CAD", the request goes out with the list ["CAD"], and true is returned.
        String sall = "";

        String skill1=null;
        if (getTextView(R.id.skill_1).getText().toString()!=null){
            skill1 = getTextView(R.id.skill_1).getText().toString();
            sall += skill1;
        }

        String skill2 = null;
        if (getTextView(R.id.skill_2).getText().toString()!=null){
            skill2 = getTextView(R.id.skill_2).getText().toString();
            sall += skill2;
        }

        String skill3 = null;
        if (getTextView(R.id.skill_3).getText().toString()!=null){

            skill3 = getTextView(R.id.skill_3).getText().toString();
            sall += skill3;
        }

        // With every slot empty nothing is sent, a toast asks for at least one skill point, and
        // false is returned.
        if (sall.length() <= 0) {

            ToastInstance.ShowText(R.string.pls_add_atlest_onetechpoint);
        }
        else{

            // Empty slots are skipped, so the list holds one to three entries in slot order.
            ArrayList<String> al = new ArrayList<String>();
            if (skill1!=null&&skill1.length()>0){
                al.add(skill1);
            }
            if (skill2!=null&&skill2.length()>0){
                al.add(skill2);
            }
            if (skill3!=null&&skill3.length()>0){
                al.add(skill3);
            }
            // Sent as a single request tagged S3. The reply reaches onMsg, which moves on only
            // when the request succeeds.
            CFactory.getInstance().mCacheMiscs.addUserCapabilities(ConfigDynamic.getInstance().getUserId(), al,NOPT.S3,this);
            bRet = true;
        }

        return bRet;
    }

    // index is the 1-based skill slot that str is about to be written to
    boolean judgeSkillDuplicated(String str, int index){

        // Returns true, after showing a toast, only when str is non-empty and matches another
        // slot's text ignoring case. For example, with slot 1 holding "Java", choosing "java" for
        // slot 2 returns true and slot 2 keeps its old text.
        boolean bRet = false;
        // Empty or null input is never a duplicate, so a slot can be cleared even when other slots
        // are blank. An index outside 1 to 3 also returns false.
        if (str!=null && str.length()>0){
            String s1 = "";
            if (getTextView(R.id.skill_1).getText().toString()!=null){

                s1 = getTextView(R.id.skill_1).getText().toString();
            }
            String s2 = "";
            if (getTextView(R.id.skill_2).getText().toString()!=null){

                s2 = getTextView(R.id.skill_2).getText().toString();
            }
            String s3 = "";
            if (getTextView(R.id.skill_3).getText().toString()!=null){
                s3 = getTextView(R.id.skill_3).getText().toString();
            }

            // Each case compares only with the two other slots, so writing the same value back
            // into its own slot is allowed.
            switch (index) {

                case 1:
                {
                    if (str.equalsIgnoreCase(s2)||str.equalsIgnoreCase(s3)){
                        ToastInstance.ShowText(R.string.techpoint_duplicate);
                        bRet = true;
                    }
                }
                break;

                case 2:
                {
                    if (str.equalsIgnoreCase(s1)||str.equalsIgnoreCase(s3)){
                        ToastInstance.ShowText(R.string.techpoint_duplicate);
                        bRet = true;
                    }
                }
                break;
                case 3:
                {
                    if (str.equalsIgnoreCase(s2)||str.equalsIgnoreCase(s1)){
                        ToastInstance.ShowText(R.string.techpoint_duplicate);
                        bRet = true;
                    }
                }
                break;
                default:
                    break;

            }

        }
        return bRet;
    }
    View.OnClickListener mOnclickListern = new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {

            ConfigDynamic.getInstance().getUserId();
            switch (view.getId()) {
                case R.id.skill_1set:
                    // All three slots use the same title; the row id lets onActivityResult pick
                    // the slot.
                    startActivityForResult(view.getId(), getString(R.string.skill),
                            (getTextView(R.id.skill_1).getText().toString()!=null)?getTextView(R.id.skill_1).getText().toString():"");
                    break;
                case R.id.skill_2set:
                    startActivityForResult(view.getId(), getString(R.string.skill),
                            (getTextView(R.id.skill_2).getText().toString()!=null)?getTextView(R.id.skill_2).getText().toString():"");
                    break;

                case R.id.skill_3set:
                    startActivityForResult(view.getId(), getString(R.string.skill),
                            (getTextView(R.id.skill_3).getText().toString()!=null)?getTextView(R.id.skill_3).getText().toString():"");
                    break;
                // The host stays open until the reply arrives. On success onMsg calls nextStep,
                // then opens the user message screen and finishes the host.
                case R.id.next_step_btn:
                {
                    Log.e("", " skill next click");

                    updateSkill();
                }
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
        // an error string shown as a toast. A completed update with a non-zero return code shows
        // the mapped error and keeps the user on this step.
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
                    nextStep();
                    Activity host = getActivity();
                    // The host can be gone by the time the reply arrives. In that case the check
                    // skips starting the next screen and finishing the host.
                    if (host != null) {
                        Intent intent = new Intent();
                        intent.setClass(host, UserMessageActivity.class);
                        host.startActivity(intent);
                        host.finish();
                    }
                }
            }
        }
    }

}
