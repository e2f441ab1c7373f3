/*
 * Unbinds an account from the current user after a confirmation. The view shows the account taken
 * from the host activity's intent. The remove button opens a dialog, and the dialog's confirm
 * button asks the user cache to remove the binding, passing this fragment as the callback with the
 * REMOVE tag. onMsg then reports the outcome as a toast and closes the activity on success.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.view.BottomDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class RemoveAccountFragmrnt extends CubeFragment implements IOne2OneMsgCallback {
    /**
     * Intent extra keys that the host activity must be started with; account and accountType are
     * sent with the removal request.
     */
    public final static String ACCOUNT = "account";
    public final static String NAME = "name";
    public final static String ACCOUNTTYPE = "accountType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tag attached to the request so that onMsg can tell the removal reply apart from other
     * replies.
     */
    private enum NOPT{
        REMOVE
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The layout is inflated here directly, bypassing createView, which returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remove_account_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Extras are read from the activity's intent rather than from fragment arguments, because
        // the activity pushes this fragment with no arguments.
        Intent intent = getActivity().getIntent();
        final String account = intent.getStringExtra(ACCOUNT);
        intent.getStringExtra(NAME);
        final String accountType = intent.getStringExtra(ACCOUNTTYPE);

        ((TextView)view.findViewById(R.id.account)).setText(account);
        view.findViewById(R.id.remove_account).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                final BottomDialog dialog = new BottomDialog(getContext());
                dialog.setLayout(R.layout.dialog_remove_account_warning);
                dialog.setGravity(Gravity.CENTER);
                dialog.show();
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // This button confirms the removal: it sends the user id, account and type with
                // the REMOVE tag, and the reply arrives in onMsg.
                dialog.findViewById(R.id.forward_to_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        CFactory.getInstance().mCacheUser.remove_bind(JslApplicationLike.me().getUserId(),account,accountType,NOPT.REMOVE,RemoveAccountFragmrnt.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Replies without an output payload are ignored.
        if(msg == null ||msg.getOut() == null){
            return;
        }
        // Any other message type carries an error number string, which is turned into readable
        // text and shown.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
        }else {
            // On a completed update the payload is a response, and any nonzero code in it is shown
            // as an error and stops here; a code of 0 continues.
            int rc = CFactory.getResponseRC((String)msg.getOut());
            if(rc != 0){
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                return;
            }
            // Only the REMOVE reply shows the success toast and closes the activity.
            if(((NetOperator)msg.getIn()).getTag() == NOPT.REMOVE){
                ToastInstance.ShowText("解除绑定成功");
                getActivity().finish();
            }
        }
    }
}
