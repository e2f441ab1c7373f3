/*
 * Shows a Q&A post in the base class's web view and lets the viewer raise the post's coin reward.
 * The user's balance and the per-question cap are fetched into mMaxGold and maxRewardCoin, and -1
 * in mMaxGold marks a balance that is not known yet. onAddReward either fetches the balance first
 * or opens the preset-amount dialog directly. Both the preset dialog and the custom-amount dialog
 * pass their amount to the same onGoldAdd checks, which end in a confirm dialog and then
 * doAddGold. The activity registers with EventBus in onCreate, unregisters in onDestroy, and
 * reloads the page on each CommentEvent.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.CommentEvent;
import cn.elvenia.jishulink.model.entity.Coin;
import cn.elvenia.jishulink.ui.base.activity.BasePostActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.ChangeRewardDialog;
import cn.elvenia.jishulink.ui.dialog.OtherGoldDialog;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class QaDetailActivity extends BasePostActivity {

	private ChangeRewardDialog mChangeDialog;
	private OtherGoldDialog mOtherGoldDialog;

	/**
	 * Coin balance of the current user; -1 means not fetched yet or cleared after a top-up, which
	 * makes onAddReward query before any dialog opens.
	 */
	private long mMaxGold = -1;
	/**
	 * Upper limit on one question's total reward, filled by the same coin query; stays 0 until
	 * that query succeeds.
	 */
	private int maxRewardCoin = 0;

	public static final String CHANGE_GOLD_TAG = "change gold tag";
	public static final String OTHER_GOLD_TAG = "other gold tag";

	/**
	 * Builds the launch intent with the post id and type under the keys post_id and post_type.
	 */
	public static Intent intentFor(Context context, String post_id, String post_type) {

		return new Intent(context, QaDetailActivity.class).putExtra("post_type", post_type).putExtra("post_id", post_id);
	}
	/**
	 * Same as the two-argument form, plus a shareId extra.
	 */
	public static Intent intentFor(Context context, String post_id, String post_type,String shareId) {

		return new Intent(context, QaDetailActivity.class).putExtra("post_type", post_type).putExtra("post_id", post_id).putExtra("shareId",shareId);
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Silent prefetch of balance and cap, so a later tap on add reward can usually open the
		// dialog without waiting.
		queryGold(false);
		EventBus.getDefault().register(this);

		// Swaps the comment bar for the publish bar, whose tap opens CommentPostActivity for this
		// post.
		findViewById(R.id.rl_comment).setVisibility(View.GONE);
		findViewById(R.id.rl_publish).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				// A negative request code means Android returns no result for this launch, so it
				// behaves like startActivity.
				startActivityForResult(CommentPostActivity.intentFor(QaDetailActivity.this, postId, postType), -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// mdQuestionFollowed comes from the base class; a follow is reported once as qaFollow when
		// the screen closes, and a JSON failure is only logged.
		if (mdQuestionFollowed) {
			try {
				JslUtils.track("qaFollow", buildTrackProperties());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void loadPage() {
		// The bridge is registered as android before the load so the page's first scripts can
		// reach it; the user id cookie is set for the URL before the request goes out for the same
		// reason.
		webView.addJavascriptInterface(createInteraction(), "android");
		String url = NetAddrManager.getQaUrl(postId);
		H5WebUtil.setUserIdCookie(url);
		webView.loadUrl(url);
		SensorsDataAutoTrackHelper.loadUrl2(webView, url);
	}

	/**
	 * Does nothing without a logged-in user id. With showDialog true the activity is passed to
	 * ObjTransform, otherwise null, and on success the preset dialog opens only if the balance is
	 * above 0; a zero balance opens nothing.
	 */
	private void queryGold(final boolean showDialog){
		if(TextUtils.isEmpty(JslApplicationLike.me().getUserId())){
			return;
		}
		RetrofitUtil.getApi().getCoin(JslApplicationLike.me().getUserId())
				.compose(new ObjTransform<Coin>(showDialog ? this : null))
				.subscribe(new HttpObserver<Coin>() {
					@Override
					public void onNext(Coin coin) {
						super.onNext(coin);

						if(coin != null){
							mMaxGold = coin.goldCoin;
							maxRewardCoin =coin.maxRewardCoin;
							if(mMaxGold > 0 && showDialog){
								showChangeDialog();
							}
						}
					}
				});
	}
	@Override
	protected void onAddReward() {
		super.onAddReward();

		// A negative balance means unknown, so fetch it and let the success callback open the
		// dialog.
		if(mMaxGold < 0){
			queryGold(true);
		}else {
			showChangeDialog();
		}

	}
	/**
	 * Each call creates a new dialog and overwrites mChangeDialog; a preset choice goes to
	 * onGoldAdd and the other option opens the custom dialog.
	 */
	private void showChangeDialog(){

		mChangeDialog = ChangeRewardDialog.newInstance(mMaxGold);

		mChangeDialog.setOtherClick(onOtherClick());
		mChangeDialog.setGoldChose(onGoldAdd());

		mChangeDialog.show(getSupportFragmentManager(),CHANGE_GOLD_TAG);
	}
	/**
	 * Dismisses whichever of the two dialogs exist; the fields keep pointing at the old instances.
	 */
	private void hideDoubleDialog(){
		hideDialog(mChangeDialog);
		hideDialog(mOtherGoldDialog);
	}
	private void hideDialog(DialogFragment dialog){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	/**
	 * The argument is ignored. Without a loaded post it reloads the detail and shows an error
	 * instead of a dialog, since the custom dialog needs post.rewardCoins.
	 */
	private Action1 onOtherClick(){
		return new Action1() {
			@Override
			public void call(Object gold) {

				if(post == null){
					QaDetailActivity.this.loadDetail(false);
					ToastInstance.ShowText("出现未知错误，请重新打开");
					return;
				}

				// The custom dialog gets the current reward, balance and cap, and its confirm runs
				// the same checks as a preset amount.
				mOtherGoldDialog = OtherGoldDialog.newInstance(post.rewardCoins, mMaxGold,maxRewardCoin,false);
				mOtherGoldDialog.setOnConfirmAction(onGoldAdd());
				mOtherGoldDialog.show(getSupportFragmentManager(), OTHER_GOLD_TAG);
			}
		};
	}

	private Action1<Integer> onGoldAdd(){
		return new Action1<Integer>() {
			@Override
			public void call(final Integer gold) {
				// Checks run in order: a nonpositive amount just closes, an amount above the
				// balance closes with a toast, and a missing post closes and reloads.
				if(gold <= 0){
					hideDoubleDialog();
					return;
				}

				if(gold > mMaxGold){
					hideDoubleDialog();
					ToastInstance.ShowText("金币余额不足");
					return;
				}

				if(post == null){
					hideDoubleDialog();
					ToastInstance.ShowText("出现未知错误");
					QaDetailActivity.this.loadDetail(false);
					return;
				}else {

					// Cap on the post's total: with rewardCoins 30, gold 50 and maxRewardCoin 60,
					// 80 > 60 is rejected. Unlike the other checks, this one leaves the dialogs
					// open so a smaller amount can be picked.
					if(post.rewardCoins+gold>maxRewardCoin){
						ToastInstance.ShowText("单个问题悬赏不得超过" + maxRewardCoin + "金币");
						return;
					}

				}

				hideDoubleDialog();

				// Only the positive button of the confirm dialog sends the request; the amount is
				// shown through the sure_add_count text.
				DialogHelper.showCommonDialog(QaDetailActivity.this, getString(R.string.sure_add_count, gold.toString())
						, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {

								doAddGold(gold);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}, null);
			}
		};
	}

	/**
	 * Sends the extra reward for postId; lifecycleFilter drops the result if the activity is gone.
	 */
	private void doAddGold(int gold){

		RetrofitUtil.getApi().addReward(postId, gold, JslApplicationLike.me().getUserId())
				.compose(new ApiTransform<>(this))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver() {
					@Override
					public void onNext(Object o) {
						super.onNext(o);

						// On success the page and post detail reload to show the new reward. The
						// balance is reset to -1 before a silent re-query, so a tap made before it
						// returns fetches again instead of reusing the old balance.
						QaDetailActivity.this.webView.reload();
						QaDetailActivity.this.loadDetail(false);
						mMaxGold = -1;
						queryGold(false);

					}
				});
	}

	/**
	 * Every CommentEvent reloads the page on the main thread, provided webView exists.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSkillEvent(CommentEvent event){
		if(webView != null)
			webView.reload();
	}

}
