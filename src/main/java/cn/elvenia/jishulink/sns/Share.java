/*
 * Coordinates social login and sharing through one process-wide instance. snsAuthorize starts QQ
 * or WeChat authorization, snsBind wraps it to persist the result through ShareDataManager, and
 * snsShare sends content to QQ. QQ login results arrive in the listener field, which records
 * token, expiry and openid, then fetches the profile over HTTP on a worker thread and hands it to
 * mOauthListener through mGetUserInfoHandler. The current activity and listeners live in fields,
 * so each new authorize or share call replaces the callbacks of the one before. Hosting activities
 * must forward onActivityResult so the QQ and Weibo SDKs receive their results.
 */
package cn.elvenia.jishulink.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.sns.api.Sns;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import vv.cc.tt.misc.ToastInstance;

@SuppressWarnings("deprecation")
public class Share {

	public static final String LOG_TAG = "Share";

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * Lazily created singleton. getInstance ignores the context on later calls, so mDataManager
	 * stays bound to the context from the first call.
	 */
	private static Share mShare = null;
	
	private Tencent mTencent;
	private SsoHandler mSsoHandler;
	private IWXAPI mIWXAPI;
	private static Sns mRenren;

    private ShareDataManager mDataManager;

    private UserInfo mInfo;

	/**
	 * Most recent activity passed to snsBind or snsAuthorize; the dialog handlers, the WeChat
	 * toast and the QQ source label all read it.
	 */
	private Activity mActivity;
	/**
	 * mOauthListener receives authorize results, mBindListener is the caller's listener during
	 * snsBind, and mRequestListener receives share results.
	 */
	private ShareOauthListener mOauthListener;
	private ShareRequestListener mRequestListener;
	private ShareOauthListener mBindListener;
	private String mSnsName;
	private Oauth2AccessToken mAccessToken;

	private Share(Context context) {
		mDataManager = new ShareDataManager(context);
	}

	public synchronized static Share getInstance(Context context) {
		if (mShare == null) {
			mShare = new Share(context);
		}

		return mShare;
	}

	public void snsBind(final Activity activity, final String snsName,
			ShareOauthListener listener) {
		this.mActivity = activity;
		this.mBindListener = listener;

		// Removes all WebView cookies before authorizing, so any web-based login starts without
		// earlier session cookies.
		CookieSyncManager.createInstance(activity);
		CookieManager.getInstance().removeAllCookie();

		// Wraps the caller's listener: each result is forwarded to it, and only a completed
		// authorization is also stored under snsName.
		snsAuthorize(activity, snsName, new ShareOauthListener() {

			@Override
			public void onOauthError(String snsName, String error) {
				if (mBindListener != null) {
					mBindListener.onOauthError(snsName, error);
				}
			}

			@Override
			public void onOauthComplete(String snsName, Bundle values) {
				if (mBindListener != null) {
					mBindListener.onOauthComplete(snsName, values);
				}
				// Runs after the caller is notified, so a caller checking isSnsBind inside
				// onOauthComplete runs before this store.
				mDataManager.storeSnsInfo(snsName, values);
			}

			@Override
			public void onOauthCancel(String snsName, Bundle values) {
				if (mBindListener != null) {
					mBindListener.onOauthCancel(snsName, values);
				}
			}
		});
	}

	/**
	 * Clears stored data for the named network only, without logging out of any SDK.
	 */
	public void snsUnBind(final String snsName) {
		mDataManager.clearSnsInfo(snsName);
	}

	/**
	 * Logs the QQ SDK out, creating the Tencent instance from the application context if needed,
	 * and clears info stored under the qzone key.
	 */
	public void snsUnBind(final Context context) {
		
		if(mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		}
		
		mTencent.logout(context);
		mDataManager.clearSnsInfo("qzone");
	}

	/**
	 * Recognizes sina, tencent, qzone and renren. Any other name, including weixin or null,
	 * returns false.
	 */
	public boolean isSnsBind(String snsName) {
		if ("sina".equals(snsName)) {
			return mDataManager.isSinaValid();
		} else if ("tencent".equals(snsName)) {
			return mDataManager.isTencentValid();
		} else if ("qzone".equals(snsName)) {
			return mDataManager.isQzoneValid();
		} else if ("renren".equals(snsName)) {
			return mDataManager.isRenrenValid();
		}
		return false;
	}

	/**
	 * These getters read keys from the bundle that getSnsInfo returns. A missing key yields null,
	 * or false for isChecked.
	 */
	public String getSnsUser(String snsName) {
		return mDataManager.getSnsInfo(snsName).getString(
				"user");
	}

	public String getUid(String snsName) {
		return mDataManager.getSnsInfo(snsName).getString("uid");
	}

	public String getOpenid(String snsName) {
		return mDataManager.getSnsInfo(snsName)
				.getString("openid");
	}

	public String getToken(String snsName) {
		return mDataManager.getSnsInfo(snsName).getString("token");
	}

	public void setSnsChecked(String snsName, boolean isChecked) {
		mDataManager.setChecked(snsName, isChecked);
	}

	public boolean isChecked(String snsName) {
		return mDataManager.getSnsInfo(snsName).getBoolean("checked");
	}

	/**
	 * Records the activity, name and listener for the asynchronous callbacks, then starts login
	 * for qzone or weixin; any other name only updates these fields. QQ login is skipped while the
	 * session is still valid, and then no callback fires.
	 */
	public void snsAuthorize(final Activity activity, final String snsName,
			ShareOauthListener listener) {

		this.mActivity = activity;
		this.mSnsName = snsName;
		this.mOauthListener = listener;

		if ("qzone".equals(snsName)) {
			if(mTencent == null) {
				mTencent = Tencent.createInstance(QQ_APP_ID, activity);
			}
			
			if(!mTencent.isSessionValid()) {
				mTencent.login(activity, "all", this.listener);
			}
			
		} else if ("weixin".equals(snsName)) {
			if(mIWXAPI == null) {
				mIWXAPI = WXAPIFactory.createWXAPI(mActivity, WEIXIN_APP_ID, false);
				mIWXAPI.registerApp(WEIXIN_APP_ID);
			}
			
			if(mIWXAPI.isWXAppInstalled()) {
				// Asks WeChat for the user-info scope only; no reply comes back through this
				// class's listeners.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_login";
				mIWXAPI.sendReq(req);
			}
			else if (!mIWXAPI.isWXAppInstalled()){
				ToastInstance.ShowText(mActivity.getString(R.string.save_share_weixin_install));
			}
        }
		
	}

	/**
	 * Fetches the QQ profile on a new thread. A 200 response passes the profile on, and anything
	 * else reports an error, both through mGetUserInfoHandler on that handler's thread.
	 */
	private void getUserInfo(Bundle values, ShareOauthListener listener) {
		// values comes from the login listener with token, expire, openid and source, and the
		// profile fields are added to this same bundle.
		final String uid = values.getString("openid");
		final String token = values.getString("token");
		final HttpGet httpGet = new HttpGet("https://openmobile.qq.com/user/get_simple_userinfo?"
				+ "access_token=" + token
				+ "&oauth_consumer_key=" + QQ_APP_ID + "&openid="
				+ uid + "&format=json");
		new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(httpGet);
					int code = response.getStatusLine().getStatusCode();

					// Non-200 statuses and any exception fall through to the error post below; the
					// early return skips that post on success.
					if (code == HttpStatus.SC_OK) {
						String userInfo = EntityUtils.toString(response.getEntity());
						JSONTokener jsonParser = new JSONTokener(userInfo);
						JSONObject jsonObject = (JSONObject) jsonParser
								.nextValue();
						// A missing profile field stops the remaining fields from being filled,
						// but the bundle is still delivered as a success.
						try {
							values.putString("user",
									jsonObject.getString("nickname"));
							values.putString("nickname",
									jsonObject.getString("nickname"));
							values.putString("user_icon",
									jsonObject.getString("figureurl_qq_2"));
							values.putString("user_gender",
									jsonObject.getString("gender"));
							values.putString("sns_user_province",
									jsonObject.getString("province"));
							values.putString("sns_user_city",
									jsonObject.getString("city"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message message = new Message();
						message.obj = values;
						mGetUserInfoHandler.sendMessage(message);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mGetUserInfoHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mOauthListener != null) {
							mOauthListener.onOauthError("qzone", null);
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Forwards activity results to the QQ SDK with the login listener, and to the Weibo SSO
	 * handler, when each one exists.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(mTencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		}

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Copies content and coverpath onto the bundle from getSnsInfo, adds the name as tag, and
	 * relays each result to listener.
	 */
	public void snsShare(final Context context, final String snsName,
			final Bundle values, final ShareRequestListener listener) {
		final Bundle bundle = mDataManager.getSnsInfo(snsName);
		bundle.putString("tag", snsName);
		String content = values.getString("content");
		String coverpath = values.getString("coverpath");
		bundle.putString("content", content);
		bundle.putString("coverpath", coverpath);
		snsRequest(context, bundle, new ShareRequestListener() {

			@Override
			public void onRequestError(String source, String error) {
				listener.onRequestError(source, error);
			}

			@Override
			public void onRequestComplete(String source, String result) {
				listener.onRequestComplete(source, result);

			}

			@Override
			public void onIOException(String source, IOException e) {
				listener.onIOException(source, e);
			}
		});

	}

	/**
	 * Runs on a new thread and branches on tag. Only tencent performs a request, and for that path
	 * context must be an Activity to pass the cast.
	 */
	private void snsRequest(final Context context, final Bundle values,
			final ShareRequestListener listener) {
		this.mRequestListener = listener;
		final String tag = values.getString("tag");
		new Thread() {
			@Override
			public void run() {
				if ("qzone".equals(tag)) {
				} else if ("tencent".equals(tag)) {
					tencentRequest((Activity) context, tag, values);
				}
			}
		}.start();
	}

	private void tencentRequest(final Activity context, String tag, Bundle values) {
		// Gives this worker thread a Looper so objects created on it that need one, such as
		// Handlers, can be constructed.
		Looper.prepare();

		final Activity activity = context;

		if(mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
		}
		
		String openid = values.getString("openid");
		mTencent.setOpenId(openid);
		String token = values.getString("token");
		// expire is stored in epoch milliseconds and dividing by 1000 gives seconds, e.g. 5000000
		// becomes "5000".
		String expires = "" + values.getLong("expire") / 1000;
		mTencent.setAccessToken(token, expires);

        String cover = values.getString("coverpath");
		
		Bundle params = new Bundle();
		// Shares the local cover image as an image-type message. The content that snsShare copied
		// into values is not used here.
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, cover);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 1);
		
		QQShare optional = new QQShare(activity, mTencent.getQQToken());
		optional.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object obj) {
				JSONObject response = (JSONObject) obj;
				try {
					// Only ret 0 reports completion, under the qzone source. Other ret values and
					// cancel produce no callback, while errors are reported under tencent.
					if (response.getInt("ret") == 0) {
						mRequestListener.onRequestComplete("qzone", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(UiError e) {
				mRequestListener.onRequestError("tencent", e.errorMessage);
			}
		});
	}

	/**
	 * Fetches the QQ nickname through the SDK when the session is valid and reports it with
	 * get_nickname set to false. If nickname is missing, the bundle is still sent without user.
	 */
	private void updateUserInfo(final Activity activity) {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                	mOauthListener.onOauthError("qzone", e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                	JSONObject json = (JSONObject) response;
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("user", json.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bundle.putBoolean("get_nickname", false);
                    mOauthListener.onOauthComplete("qzone", bundle);
                }

                @Override
                public void onCancel(){
                	mOauthListener.onOauthCancel("qzone", null);
                }
			};
			mInfo = new UserInfo(activity, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
}

    /**
     * QQ login callback shared by snsAuthorize and onActivityResult.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            mOauthListener.onOauthError("qzone", e.errorMessage);
        }
        @Override
        public void onComplete(final Object response) {
            JSONObject o = (JSONObject) response;

            String token;
            String expires;
            String openid;
            Bundle origin = new Bundle();
            try {
                token = o.getString("access_token");
                expires = o.getString("expires_in");
                openid = o.getString("openid");

                origin.putString("token", token);
                // expires_in counts seconds until expiry and becomes an absolute millisecond time,
                // e.g. 7776000 s becomes now + 7776000000 ms.
                origin.putLong("expire", Long.parseLong(expires) * 1000 + System.currentTimeMillis());
                origin.putString("openid", openid);
                origin.putString("source", mActivity.getString(R.string.college_tencent_qq));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            
            getUserInfo(origin, null);
        }

        @Override
        public void onCancel() {
        	mOauthListener.onOauthCancel("qzone", null);
        }};
    
    /**
     * These handlers show and remove the waiting dialog on the thread that created them, and both
     * need mActivity to be set.
     */
    Handler showDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {

        	mActivity.showDialog(ShareDataManager.DIALOG_SNS_WAITING);
        }
    };

    Handler removeDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
        	mActivity.removeDialog(ShareDataManager.DIALOG_SNS_WAITING);
        }
    };
    
    /**
     * Bound to the looper of the thread that created this Share, so profile results reach
     * mOauthListener there rather than on the fetch thread.
     */
    private Handler mGetUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
        	if (mOauthListener != null) {
				mOauthListener.onOauthComplete("qzone", (Bundle) m.obj);
			}
        }
    };
}
