/*
 * Hosts one detail fragment for a user's own posted demand, chosen by the POST_TYPE int extra: job
 * hopping, part-time job or lesson. onCreate reads USER_ID and the type and sets up the toolbar.
 * startFragment then shows the matching fragment, sets the title and asks the misc cache for that
 * kind of detail under an NOPT tag. onMsg parses the reply and passes the data to the fragment
 * that was created in the same branch.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;

import com.baidu.mobstat.StatService;

import junit.framework.Assert;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class UserSelfDemandDetailActivity extends FragmentActivity implements IOne2OneMsgCallback {

	// Intent extra key for the post type.
	public final static String INTENT_POST_TYPE = "POST_TYPE";

	/**
	 * Request tags echoed back in replies; each one is issued only from the startFragment branch
	 * that also creates the fragment onMsg will feed.
	 */
	private enum NOPT {
		JOB_HOPPING, PART_TIME, LESSON
	}

	private FragmentTransaction transaction;
	private TextView tvTitle, tvSave;
	private String TAG = "DemandDetailActivity";
	private String userId;
	private int type;
	private boolean enableSaved = false;

	/**
	 * Accepted values of the POST_TYPE extra. Any other value, including the -1 default when the
	 * extra is missing, leaves the container empty and sends no request.
	 */
	public final static int JOB_HOPPING = 1;
	public final static int PART_TIME = 2;
	public final static int LESSON = 3;

	private UserSelfJobHoppingDetailFragment jobFragment;
	private UserSelfPartTimeDetailFragment partTimeFragment;
	private UserSelfLessonDetailFragment lessonFragment;

	private DataJobInfo jobInfo;
	private DataPartTimeJobInfo partTimeJobInfo;
	private DataFindLessonInfo lessonInfo;
	private ImageView ivBack;

	/**
	 * Paired with onPause so the statistics library sees when this screen is in front.
	 */
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent it = this.getIntent();
		Assert.assertNotNull("You should attach 'GlobleDef.USER_ID' and 'UserSelfDemandDetailActivity.INTENT_POST_TYPE' to the Intent.", it);

		// USER_ID is read from the extras bundle, while the type falls back to -1 when its extra
		// is absent.
		userId = (String) this.getIntent().getExtras().get("USER_ID");
		type = getIntent().getIntExtra(INTENT_POST_TYPE, -1);

		setContentView(R.layout.toolbar_fragment_container);
		tvTitle = (TextView) findViewById(R.id.title);
		tvSave = (TextView) findViewById(R.id.save_btn);
		// The save button starts disabled; getSaveBtn exposes it so other code can enable it.
		tvSave.setEnabled(false);
		ivBack = (ImageView) findViewById(R.id.back_btn);
		onBackClick(ivBack);
		startFragment(type);

	}

	/**
	 * Each branch replaces whatever is in fragment_container and keeps the new fragment in its own
	 * field for onMsg. It then sets the toolbar title and starts the fetch, so the field is
	 * already assigned by the time the reply is handled.
	 */
	private void startFragment(int type) {
		switch (type) {
		case JOB_HOPPING:
			jobFragment = new UserSelfJobHoppingDetailFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, jobFragment);
			transaction.commit();
			setDemandTitle(R.string.job_hopping);
			CFactory.getInstance().mCacheMiscs.jobDetail(userId, NOPT.JOB_HOPPING, this);
			break;

		case PART_TIME:
			partTimeFragment = new UserSelfPartTimeDetailFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, partTimeFragment);
			transaction.commit();
			setDemandTitle(R.string.part_time_job);
			CFactory.getInstance().mCacheMiscs.userparttimejob(userId, NOPT.PART_TIME, this);
			break;

		case LESSON:
			lessonFragment = new UserSelfLessonDetailFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, lessonFragment);
			transaction.commit();
			setDemandTitle(R.string.find_class);
			CFactory.getInstance().mCacheMiscs.userLesson(userId, NOPT.LESSON, this);
			break;

		default:
			break;
		}
	}

	public TextView getSaveBtn() {
		return tvSave;
	}

	private void onSaveClick(View view) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

				}
			});
		}
	}

	private void setDemandTitle(int resId) {
		tvTitle.setText(resId);
	}

	private void onBackClick(View view) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * Uses the same reply handling as the profile page: messages that are not
	 * CACHE_UPDATED_REACHEND carry an error code string shown as a toast, and a final reply with a
	 * nonzero result code is toasted too. Only a zero code leads to parsing; for example, a
	 * successful JOB_HOPPING reply is parsed into DataJobInfo and handed to jobFragment.
	 */
	@Override
	public void onMsg(One2OneMsg one2OneMsg) {
		if ((one2OneMsg == null) || (one2OneMsg.getOut() == null))
			return;

		if (one2OneMsg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			String ret = (String) one2OneMsg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(ret));
		} else {
			String retT = (String) one2OneMsg.getOut();
			int ec = CFactory.getResponseRC(retT);
			if (ec != 0) {
				ToastInstance.ShowText(CacheError.ErrorNo2String(ec));
			} else {
				String ret = CFactory.getResponseRetString(retT);
				if (((NetOperator) one2OneMsg.getIn()).getTag() == NOPT.JOB_HOPPING) {
					jobInfo = DataJobInfo.From(ret);
					jobFragment.setJobHoppingData(jobInfo);
				} else if (((NetOperator) one2OneMsg.getIn()).getTag() == NOPT.PART_TIME) {
					partTimeJobInfo = DataPartTimeJobInfo.From(ret);
					partTimeFragment.setPartTimeData(partTimeJobInfo);
				} else if (((NetOperator) one2OneMsg.getIn()).getTag() == NOPT.LESSON) {
					lessonInfo = DataFindLessonInfo.From(ret);
					lessonFragment.setLessonData(lessonInfo);
				}
			}
		}
	}

	/**
	 * Reports this receiver as active unconditionally.
	 */
	@Override
	public boolean isQXActive() {
		return true;
	}
}
