/*
 * Shows the detail screen for one post and offers reply, forward, like or show interest, delete or
 * collect, and share. onCreate reads the post, user and author ids from the Intent, takes the feed
 * item from the static postFeedData, and maps POST_TYPE to a WebViewType. That type chooses the
 * content fragment. It also decides whether the action button likes or unlikes a post, or
 * registers interest in a recruitment, outsourcing or training entry. Every server request goes
 * through CFactory's cache layer tagged with an NOPT value. onMsg then uses that tag to update the
 * button state, show a toast or close the screen.
 */
package cn.elvenia.jishulink.ui.userinfopage.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.common.WebViewType;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.thirdparty.Share;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;
import cn.elvenia.jishulink.view.BottomDialog;

import com.baidu.mobstat.StatService;

import in.srain.cube.mints.base.MintsBaseActivity;

import junit.framework.Assert;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class PostContentActivity extends MintsBaseActivity implements IOne2OneMsgCallback {

	/**
	 * Intent extra keys that callers use to start this activity; POST_TYPE is matched against
	 * WebViewType names, ignoring case.
	 */
	public static final String POST_TYPE = "POST_TYPE";
	public static final String USER_ID = "USER_ID";
	public static final String POST_ID = "POST_ID";
	public static final String POST_AUTHOR_ID = "POST_AUTHOR_ID";

    /**
     * Static and shared by every instance, so it must be set, directly or through setPostFeedData,
     * before the activity starts; onCreate and the share and action handlers read it.
     */
    public static AbstractPostFeedData postFeedData;
    private PostH5PageFragment h5Fragment = null;
    private RecOutTrPageFragment recOutTrFragment = null;
    private String postType;
    private String userId;
    private String postId;
    private String postAuthorId;
    public TextView mtvTitle;

    /**
     * True selects like/unlike behaviour for the action button, false selects register-interest
     * behaviour. Only the recruitment, outsourcing and training branch of onCreate sets it to
     * false.
     */
    private boolean isPostType = true;
    private boolean isPostLiked;
    private boolean isPostInterest;
    private ImageView ivLike;
    private TextView tvLike;

	/**
	 * Request tags returned through NetOperator.getTag() so onMsg can tell which action completed.
	 */
	private enum NOPT {
		POST_LIKE_ACTION, POST_UNLIKE_ACTION, POST_INTEREST_ACTION, POST_DELETE, POST_COLLECT
	}

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Assert.assertNotNull("Intent is null, should pass the intent with POST_TYPE, USER_ID AND POST_ID", intent);
		postId = intent.getStringExtra(POST_ID);
		Assert.assertNotNull("No POST_ID passed");
		userId = intent.getStringExtra(USER_ID);
		Assert.assertNotNull("No USER_ID passed");
		postType = intent.getStringExtra(POST_TYPE);
		Assert.assertNotNull("No POST_TYPE passed, And POST_TYPE MUST be one of the enum in WebViewType");
		postAuthorId = intent.getStringExtra(POST_AUTHOR_ID);
		Assert.assertNotNull("No POST_AUTHOR_ID passed", postAuthorId);
		Assert.assertNotNull("Please set PostFeedData", postFeedData);

		setContentView(R.layout.post_h5_container);

		// Example: POST_TYPE "training" matches TRAINING, which creates RecOutTrPageFragment, sets
		// isPostType to false, and gives the action button the post_like icon and the
		// mine_interest label.
		final WebViewType type = whichPostType(postType);
		mtvTitle = (TextView) findViewById(R.id.title_content_txt);
		mtvTitle.setText(whatTitle(postFeedData));
        // The two type groups do not overlap, so at most one fragment is created. A type in
        // neither group, such as QA, leaves both fragments null, and then the more-options button
        // does nothing.
        if (type == WebViewType.COMMON_POST || type == WebViewType.DOC || type == WebViewType.FORWARD_OR_REPLY) {
            h5Fragment = new PostH5PageFragment();
        	h5Fragment.setData(postId, postAuthorId, userId, type);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, h5Fragment, null);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
			isPostType = true;
        }
		if (type == WebViewType.RECRUITMENT || type == WebViewType.OUTSOURCE || type == WebViewType.TRAINING) {
			recOutTrFragment = new RecOutTrPageFragment();
			recOutTrFragment.setPostId(postId);
			recOutTrFragment.isInterest = postFeedData.counter.interested;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, recOutTrFragment, null);
			fragmentTransaction.commitAllowingStateLoss();
			isPostType = false;
		}

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (h5Fragment != null) {

                }
                onBackPressed();
            }
        });

        findViewById(R.id.more_options).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
				Log.d("TAG", "onClick the button of diandiandian");
                if (h5Fragment != null || recOutTrFragment != null) {
                    final BottomDialog dialog = new BottomDialog(PostContentActivity.this);
                    dialog.setLayout(R.layout.dialog_share_layout);
                    dialog.show();
					CheckBox ivAction = (CheckBox) dialog.findViewById(R.id.post_action);
					TextView tvAction = (TextView) dialog.findViewById(R.id.post_action_text);
					// The author of the post gets a delete action, and anyone else gets collect in
					// the same slot. User ids are compared ignoring case.
					if (userId.equalsIgnoreCase(postAuthorId)) {
						ivAction.setButtonDrawable(R.drawable.share_action_delete);
						tvAction.setText(R.string.delete);
						ivAction.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The dialog closes before the delete request is sent. The collect
								// branch leaves it open, and a successful collect closes the whole
								// activity instead.
								dialog.dismiss();
								CFactory.getInstance().mCacheMiscs.deletePost(postId, userId, NOPT.POST_DELETE, PostContentActivity.this);
							}
						});
					} else {
						tvAction.setText(R.string.mine_collect);
						ivAction.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								CFactory.getInstance().mCacheMiscs.CollectPost(userId, postId, NOPT.POST_COLLECT, PostContentActivity.this);
							}
						});
					}
					dialog.findViewById(R.id.share_wechat_layout).setOnClickListener(shareOnClickListener);
					dialog.findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(shareOnClickListener);
					dialog.findViewById(R.id.share_with_qq_layout).setOnClickListener(shareOnClickListener);
					dialog.findViewById(R.id.share_with_qqzone_layout).setOnClickListener(shareOnClickListener);
					dialog.findViewById(R.id.share_with_weibo_layout).setOnClickListener(shareOnClickListener);
					dialog.findViewById(R.id.share_with_email_layout).setOnClickListener(shareOnClickListener);

                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

		View actionBarView = findViewById(R.id.post_action_bar);
		actionBarView.findViewById(R.id.action_reply_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainPageItemBuilder.Comment(postFeedData, PostContentActivity.this);
			}
		});

		actionBarView.findViewById(R.id.action_forward_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainPageItemBuilder.Forward(postFeedData, PostContentActivity.this);
			}
		});
		View vLikeAction = actionBarView.findViewById(R.id.action_like_layout);
		ivLike = (ImageView) actionBarView.findViewById(R.id.iv_like);
		ivLike.setImageResource(whichActionIcon(type));
		tvLike = (TextView) actionBarView.findViewById(R.id.tv_like);
		tvLike.setText(whichActionText(type));
		// Both flags start from the feed item's counters, and only the one that matches isPostType
		// drives the selected state of the icon.
		isPostLiked = postFeedData.counter.liked;
		isPostInterest = postFeedData.counter.interested;
		if (isPostType) {
			if (isPostLiked) {
				ivLike.setSelected(true);
			} else {
				ivLike.setSelected(false);
			}
		} else {
			if (isPostInterest) {
				ivLike.setSelected(true);
			} else {
				ivLike.setSelected(false);
			}
		}
		vLikeAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isPostType) {
					if (isPostLiked) {
						CFactory.getInstance().mCacheMiscs.postUnLike(userId, postId, NOPT.POST_UNLIKE_ACTION, PostContentActivity.this);
					} else {
						CFactory.getInstance().mCacheMiscs.postLike(userId, postId, NOPT.POST_LIKE_ACTION, PostContentActivity.this);
					}
				} else {
					// Interest can only be added: once isPostInterest is true, clicking sends
					// nothing.
					if (!isPostInterest)
					CFactory.getInstance().mCacheMiscs.userInterestService(userId, postId, 0, NOPT.POST_INTEREST_ACTION, PostContentActivity.this);
				}

			}
		});
    }

	@Override protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override protected void onResume() {
		super.onResume();
		StatService.onResume(this);
        // The web page reloads on every resume, including the first resume right after onCreate.
        if (h5Fragment != null) {
            h5Fragment.reloadUrl();
        }
    }

	/**
	 * Writes the shared static field, so it affects every instance, not just this one.
	 */
	public void setPostFeedData(AbstractPostFeedData postFeedData) {
		PostContentActivity.postFeedData = postFeedData;
	}

	@Override
	public void onMsg(One2OneMsg msg) {
		if (msg == null || msg.getOut() == null) {
			return;
		}
		if (msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			String sData = (String) msg.getOut();
			int res = CFactory.getResponseRC(sData);
			if (res != 0) {
				ToastInstance.ShowText(CacheError.ErrorNo2String(res));
			} else {
				// After a like or unlike succeeds, the flag is updated so the next click sends the
				// opposite request.
				if (((NetOperator)msg.getIn()).getTag() == NOPT.POST_LIKE_ACTION) {
					ivLike.setSelected(true);
					isPostLiked = true;
					Toast.makeText(this, R.string.action_like_success, Toast.LENGTH_SHORT).show();
				} else if (((NetOperator)msg.getIn()).getTag() == NOPT.POST_UNLIKE_ACTION) {
					ivLike.setSelected(false);
					isPostLiked = false;
					Toast.makeText(this, R.string.action_unlike_success, Toast.LENGTH_SHORT).show();
				} else if (((NetOperator)msg.getIn()).getTag() == NOPT.POST_INTEREST_ACTION) {
					ivLike.setSelected(true);
					isPostInterest = true;
					// recOutTrFragment is non-null here, because interest requests are sent only
					// when isPostType is false, and that is set only in the branch that creates
					// the fragment.
					recOutTrFragment.Interest();
					Toast.makeText(this, R.string.action_interest_success, Toast.LENGTH_SHORT).show();
				} else if (((NetOperator)msg.getIn()).getTag() == NOPT.POST_DELETE) {
					Toast.makeText(this, R.string.action_delete_success, Toast.LENGTH_SHORT).show();
					finish();
				} else if (((NetOperator)msg.getIn()).getTag() == NOPT.POST_COLLECT){
					Toast.makeText(this, R.string.action_collect_success, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} else {
			// Any other message type carries an error value in its output, which is shown as a
			// toast.
			String sData = (String) msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(sData));
		}
	}

	@Override
	public boolean isQXActive() {
		return true;
	}

    /**
     * Callback contract for confirm and cancel actions on a title bar.
     */
    public interface TitleClickListener {
        void onConfirmClick();
        void onCancelClick();
    }

    /**
     * Maps a WebViewType to its localized detail title, and returns an empty title for any
     * unlisted type. postType must not be null, because switching on a null enum throws
     * NullPointerException.
     */
    public static String whatTitle(WebViewType postType) {
        final String title;
        switch (postType) {
            case COMMON_POST:
                title = ThisApplication.mApplication.getResources().getString(R.string.article_detail);
                break;
            case FORWARD_OR_REPLY:
                title = ThisApplication.mApplication.getResources().getString(R.string.reply_detail);
                break;
            case DOC:
                title = ThisApplication.mApplication.getResources().getString(R.string.doc_detail);
                break;
			case RECRUITMENT:
				title = ThisApplication.mApplication.getResources().getString(R.string.recruitment_detail);
				break;
			case OUTSOURCE:
				title = ThisApplication.mApplication.getResources().getString(R.string.outsource_detail);
				break;
			case TRAINING:
				title = ThisApplication.mApplication.getResources().getString(R.string.training_detail);
				break;
            default:
				Assert.assertNotNull("You should pass the RIGHT 'POST_TYPE'");
				title = "";
                break;
        }
        return title;
    }

	/**
	 * Builds the toolbar title from the feed item's postType string. It covers more kinds than the
	 * WebViewType version, such as FORWARD, REPLYANDFORWARD and QA. A null feed item or an unknown
	 * kind gives an empty title, and a null postType throws in the string switch.
	 */
	private String whatTitle(AbstractPostFeedData postFeedData) {
		final String titleText;
		if (postFeedData == null) {
			titleText = "";
		} else {
			switch (postFeedData.postType) {
				case "REPLY":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.reply_detail);
					break;
				case "FORWARD":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.forward_detail);
					break;
				case "ARTICLE":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.article_detail);
					break;
				case "REPLYANDFORWARD":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.reply_and_forward_detail);
					break;
				case "RECRUITMENT":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.recruitment_detail);
					break;
				case "TRAINING":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.training_detail);
					break;
				case "DOC":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.doc_detail);
					break;
				case "QA":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.qa_detail);
					break;
				case "OUTSOURCE":
					titleText = ThisApplication.mApplication.getResources().getString(R.string.outsource_detail);
					break;
				default:
					titleText = "";
					break;
			}
		}
		return titleText;
	}

	/**
	 * Recruitment, outsourcing and training use the post_like icon. COMMON_POST and every other
	 * type fall through to post_great_45.
	 */
	private int whichActionIcon(WebViewType webViewType) {
		switch (webViewType) {
			case COMMON_POST:
				break;
			case RECRUITMENT:
			case OUTSOURCE:
			case TRAINING:
				return R.drawable.post_like;
		}
		return R.drawable.post_great_45;
	}

	/**
	 * Pairs with whichActionIcon: the interest label goes with the interest types and the like
	 * label with everything else.
	 */
	private int whichActionText(WebViewType type) {
		switch (type) {
			case COMMON_POST:
				break;
			case RECRUITMENT:
			case OUTSOURCE:
			case TRAINING:
				return R.string.mine_interest;
		}
		return R.string.mine_like;
	}

    /**
     * Compares each constant name ignoring case, so "doc" and "DOC" both give DOC. Input that
     * matches nothing, including null, falls back to COMMON_POST.
     */
    public static WebViewType whichPostType(String postType) {
        final WebViewType[] webViewTypes = WebViewType.values();

        for (WebViewType type : webViewTypes) {
            if (type.name().equalsIgnoreCase(postType)) {
                return type;
            }
        }
        Assert.assertNotNull("The POST_TYPE passed through Intent is not RIGHT");
        return WebViewType.COMMON_POST;
    }

	/**
	 * A single listener shared by all six share rows. It holds one Share instance for the life of
	 * the activity and passes each row's numeric target code with the current postFeedData.
	 */
	private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
		Share share = new Share();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.share_wechat_layout:
					share.shareTo(611, PostContentActivity.this, postFeedData);
					break;
				case R.id.share_friends_in_wechat_layout:
					share.shareTo(612, PostContentActivity.this, postFeedData);
					break;
				case R.id.share_with_qq_layout:
					share.shareTo(613, PostContentActivity.this, postFeedData);
					break;
				case R.id.share_with_qqzone_layout:
					share.shareTo(615, PostContentActivity.this, postFeedData);
					break;

				case R.id.share_with_weibo_layout:
					share.shareTo(614, PostContentActivity.this, postFeedData);
					break;
				case R.id.share_with_email_layout:
					share.shareTo(616, PostContentActivity.this, postFeedData);
					break;
				// Clicks from views other than the six share rows are ignored.
				default:
					break;
			}
		}
	};
}
