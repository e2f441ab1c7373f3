/*
 * Decides which profile page to show for a user given by id or by name. A non-empty name in the
 * launching intent is sent to the misc cache, which resolves it to an id in the background and
 * replies through onMsg. Otherwise the id comes from the intent, or from ConfigDynamic when the
 * intent carries neither extra. Once an id is known, decideWhereToGoById compares it with the
 * signed-in user's id: a match pushes the own-profile fragment, anything else pushes the
 * other-user fragment. Lookup errors and unknown names are shown as toasts.
 */
package cn.elvenia.jishulink.ui.userinfopage.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.ui.userinfopage.mine.MineInfoPageFragment;

import com.baidu.mobstat.StatService;

import in.srain.cube.mints.base.MintsBaseActivity;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class OtherUserInfoActivity extends MintsBaseActivity
        implements IOne2OneMsgCallback {
    public static final String VIEW_USER_ID = "VIEW_USER_ID";
    public static final String VIEW_USER_NAME = "VIEW_USER_NAME";

    /**
     * The tag attached to the name lookup, so onMsg can tell its reply apart by the NetOperator's
     * tag.
     */
    private enum NOPT {
        FOR_NAME,
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        String currentUserId = ConfigDynamic.getInstance().getUserId();

        String otherId = null;
        String otherName = null;
        Intent intent = getIntent();
        if (intent != null) {
            otherId = intent.getStringExtra(VIEW_USER_ID);
            otherName = intent.getStringExtra(VIEW_USER_NAME);
        }

        // This fallback runs only when both extras are absent; an empty-string name with no id
        // skips it and reaches decideWhereToGoById with a null id.
        if (otherId == null && otherName == null) {
            otherId = ConfigDynamic.getInstance().getCheckingOtherId();
        }

        // A non-empty name takes priority, so an id supplied alongside it is ignored.
        if (!TextUtils.isEmpty(otherName)) {  //Name not null
            requestForUserId(otherName);
        } else { //Id not null
            decideWhereToGoById(currentUserId, otherId);
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null current id and a null other id lead to
     * the own-profile page.
     */
    private void decideWhereToGoById(String currentUserId, String otherId) {
        if (TextUtils.equals(currentUserId, otherId)) {
            pushFragmentToBackStack(MineInfoPageFragment.class, null);
        } else {
            pushFragmentToBackStack(OtherUserInfoPageFragmentRe2.class, null);
            // The viewed id is handed to the fragment through a static setter, not through the
            // null argument bundle.
            OtherUserInfoPageFragmentRe2.setOtherUserId(otherId);
        }
    }

    private void requestForUserId(String otherName) {
        // This activity is the callback, so the result arrives later in onMsg, carrying
        // NOPT.FOR_NAME as its tag.
        CFactory.getInstance().mCacheMiscs.getUserIdByName(otherName, null, NOPT.FOR_NAME, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Replies without an output are dropped without any message to the user.
        if (msg == null || msg.getOut() == null)
            return;

        // Any type other than CACHE_UPDATED_REACHEND is treated as a failure whose output is an
        // error code string, shown as a toast.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String rsp = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(rsp));
            return;
        }

        {
            String rsp = (String) msg.getOut();
            // A delivered reply can still carry a non-zero result code; any non-zero code is shown
            // and processing stops.
            int rc = CFactory.getResponseRC(rsp);
            if (rc != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                return;
            }
        }

        // The returned string is the resolved user id; an empty one means the name matched nobody.
        String retData = CFactory.getResponseRetString(((String) msg.getOut()));
        // The cast assumes the request side of the message is the NetOperator built by the lookup
        // call.
        NetOperator in = (NetOperator) msg.getIn();
        if (in.getTag() == NOPT.FOR_NAME) {
            if (TextUtils.isEmpty(retData)) {//Toast message and finish the activity
                Toast.makeText(this, R.string.no_such_person, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String currentUserId = ConfigDynamic.getInstance().getUserId();
                decideWhereToGoById(currentUserId, retData);
            }
        }
    }
}
