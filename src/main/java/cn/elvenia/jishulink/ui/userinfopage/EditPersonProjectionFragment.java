/*
 * Edits, adds or deletes one project-experience entry. onViewCreated fills the form from
 * EditBaseActivity.sEditObjet when sopttype is EDIT, and otherwise leaves it blank and hides the
 * delete button. The name and description are typed in a separate editor activity and come back
 * through onActivityResult; the dates come from JskDatePickerDialog. The confirm action runs Save,
 * which validates the form and sends an add or update to CFactory's cache, while delete goes
 * through a confirmation dialog. Cache replies come back in onMsg, which on success sets RESULT_OK
 * on the host activity and finishes it.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.view.JskDatePickerDialog;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;

public class EditPersonProjectionFragment extends EditBabseFragment {
    /**
     * Tags passed with each cache request; onMsg here does not look at which tag came back.
     */
    private enum NOPT {
        add,
        del,
        edit,
    }
    /**
     * The end-time picker row, disabled while the "so far" box is ticked.
     */
    View mvEndtimeSel;
    CheckBox mcbSofar;
    public EditPersonProjectionFragment(){
       }

    /**
     * One shared listener for the five views registered at the end of onViewCreated.
     */
    View.OnClickListener mOnclickListern = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConfigDynamic.getInstance().getUserId();
            switch (v.getId()) {
                case R.id.projection_name_set:
                    // The clicked view id is passed along so that onActivityResult can route the
                    // returned text by matching the personal_action extra against it. The current
                    // text is passed in as the starting value.
                    startActivityForResult(v.getId(), getString(R.string.project_name),
                            getTextView(R.id.projection_name).getText().toString() != null ?
                                    getTextView(R.id.projection_name).getText()
                                            .toString() : "");
                    break;
                case R.id.start_projection_set:
                    JskDatePickerDialog.DateBuilder(getActivity(), getTextView(R.id.start_projection_time));
                    break;
                case R.id.end_projection_set:
                    JskDatePickerDialog.DateBuilder(getActivity(), getTextView(R.id.end_projection_time));
                    break;
                case R.id.projection_detail_set:
                    // Same round trip as the name, but the description is opened in
                    // EditDetailInfoActivity.
                    startActivityForResult(v.getId(), getString(R.string.project_desc),
                            getTextView(R.id.projection_detail_des_txt).getText().toString() != null ?
                    getTextView(R.id.projection_detail_des_txt).getText().toString() : "", EditDetailInfoActivity.class);
                    break;
                // next_step_btn serves as the delete button and is only made visible in EDIT mode.
                case R.id.next_step_btn:
                    AlertDialog.Builder normalDia = new AlertDialog.Builder(getActivity());
                    normalDia.setIcon(android.R.drawable.ic_dialog_info);
                    normalDia.setTitle("删除");
                    normalDia.setMessage("确定要删除该项吗?");
                    normalDia.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // sEditObjet is the entry being edited; the cache reply for
                                    // the delete arrives in onMsg.
                                    DataProjectExp obj = (DataProjectExp)EditBaseActivity.sEditObjet;
                                    CFactory.getInstance().mCacheMiscs
                                            .delProjectExp(obj.expId, NOPT.del, EditPersonProjectionFragment.this);
                                }
                            });
                    normalDia.setNegativeButton("取消", null);
                    normalDia.create().show();

                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_person_projection_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mcbSofar = (CheckBox) view.findViewById(R.id.cb_sofar);
        mvEndtimeSel = view.findViewById(R.id.end_projection_set);
        mcbSofar.setChecked(false);
        // Ticking the box writes TIME_SO_FAR into the end-time text. Unticking it leaves whatever
        // text is there.
        mcbSofar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mcbSofar.isChecked()) {
                  Utils.initTimeCtrlYYYYMM(Utils.TIME_SO_FAR, getTextView(R.id.end_projection_time));
                }
            }
        });
        // This also fires on the programmatic setChecked in EDIT mode, so a restored "so far" end
        // time disables the picker too.
        mcbSofar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mvEndtimeSel.setEnabled(! b);
            }
        });
        // In EDIT mode the fields come from the shared entry; in any other mode the form starts
        // empty with no delete button.
        if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT) {
            DataProjectExp obj = (DataProjectExp)EditBaseActivity.sEditObjet;
            ((TextView)view.findViewById(R.id.projection_name)).setText(obj.project);
            Utils.initTimeCtrlYYYYMM(obj.startTime, getTextView(R.id.start_projection_time));
            Utils.initTimeCtrlYYYYMM(obj.endTime, getTextView(R.id.end_projection_time));
            // TIME_SO_FAR is the end-time value the cb_sofar box writes, so reading it back
            // restores the tick.
            mcbSofar.setChecked(obj.endTime == Utils.TIME_SO_FAR);
            ((TextView)view.findViewById(R.id.projection_detail_des_txt)).setText(obj.desc);
            view.findViewById(R.id.next_step_btn).setVisibility(View.VISIBLE);
        } else {
            ((TextView)view.findViewById(R.id.projection_name)).setText("");
            ((TextView)view.findViewById(R.id.projection_detail_des_txt)).setText("");
            view.findViewById(R.id.next_step_btn).setVisibility(View.GONE);
        }
        view.findViewById(R.id.projection_name_set).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.start_projection_set).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.end_projection_set).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.projection_detail_set).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.next_step_btn).setOnClickListener(mOnclickListern);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Any message type other than CACHE_UPDATED_REACHEND is treated as a failure, and its
        // output is shown as an error string.
        if (msg == null || msg.getOut() == null) {
            return;
        }
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String str = (String)msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
            return;
        }
        String str = (String)msg.getOut();

        // A reply can arrive but still carry a nonzero result code, which is shown instead of
        // closing the editor.
        int rc = CFactory.getResponseRC(str);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        // Reports RESULT_OK to whichever activity started this editor and closes it.
        getContext().setResult(Activity.RESULT_OK);
        getContext().finish();
        return;
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onConfirmClick() {
        Save();
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (null == data){
            return;
        }

        ConfigDynamic.getInstance().getUserId();
        // The default of -1 covers a missing extra, and the guard below drops it along with any
        // non-positive id.
        int clickedid = data.getIntExtra("personal_action",- 1);
        if (clickedid <= 0) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String str = data.getStringExtra("set_result");
            switch (clickedid) {
                // Only the two text editors route back here; date fields are set directly by the
                // picker dialog.
                case R.id.projection_name_set:
                    getTextView(R.id.projection_name).setText(str);
                    break;
                case R.id.projection_detail_set:
                    getTextView(R.id.projection_detail_des_txt).setText(str);
                    break;
                default:
                    break;
            }

        }

        return;
    }
    /**
     * Checks run in a fixed order (name, start, end, description, then ordering), and the first
     * failure shows its toast and sends nothing.
     */
    void Save(){
        String strProjName = getTextView(R.id.projection_name).getText().toString();
        String strStartTime = getTextView(R.id.start_projection_time).getText().toString();
        String strEndTime = getTextView(R.id.end_projection_time).getText().toString();
        String strDetail = getTextView(R.id.projection_detail_des_txt).getText().toString();

        if (strProjName.length() <= 0) {
            ToastInstance.ShowText(R.string.project_save_lost_name);
            return;
        }

        // A time that getTimeMillis turns into TIME_UN_FILL counts as not chosen.
        if (Utils.getTimeMillis(strStartTime) == Utils.TIME_UN_FILL) {
            ToastInstance.ShowText(R.string.project_save_lost_starttime);
            return;
        }
        if (Utils.getTimeMillis(strEndTime) == Utils.TIME_UN_FILL) {
            ToastInstance.ShowText(R.string.project_save_lost_endtime);
            return;
        }
        if (strDetail.length() <= 0){
            ToastInstance.ShowText(R.string.project_save_lost_desc);
            return;
        }
        // The end must be strictly after the start. For example, a start and end in the same month
        // give equal millis and are rejected. The TIME_SO_FAR marker skips this check.
        if (Utils.getTimeMillis(strEndTime) != Utils.TIME_SO_FAR && Utils.getTimeMillis(strEndTime) <= Utils.getTimeMillis(strStartTime)) {
            ToastInstance.ShowText("开始时间必须小于结束时间");
            return;
        }

        // The new values are written into the shared entry before the request is sent, so it holds
        // them whatever the reply turns out to be.
        if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT){
            DataProjectExp obj = (DataProjectExp)EditBaseActivity.sEditObjet;
            obj.project = strProjName;
            obj.startTime = Utils.getTimeMillis(strStartTime);
            obj.endTime = Utils.getTimeMillis(strEndTime);
            obj.desc = strDetail;
            CFactory.getInstance().mCacheMiscs
                    .updateProjectExp(obj.expId, obj, NOPT.edit, this);
        } else if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.ADD){
            DataProjectExp obj = new DataProjectExp();
            obj.project = strProjName;
            obj.startTime = Utils.getTimeMillis(strStartTime);
            obj.endTime = Utils.getTimeMillis(strEndTime);
            obj.desc = strDetail;
            CFactory.getInstance().mCacheMiscs
                    .addProjectExp(ConfigDynamic.getInstance().getUserId(), obj, NOPT.edit, this);
        }

    }
}
