/*
 * Shared base for the registration edit screens: it loads the user's base info, keeps it in
 * userInfo and submits the edited fields. loadUserInfo fetches info for the current user id,
 * caches it on the application and passes it to setUserInfo. Subclasses override setUserInfo to
 * fill their views, and they call super first so userInfo is set. submitInfo builds the parameter
 * map, and on a response with rc 0 it closes every activity and opens MainActivity.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import java.util.HashMap;

public abstract class EditRegisterBaseActivity extends BaseLayoutActivity {

	@Override
	protected void loadUserInfo() {
		// The current user id is passed for both arguments, which asks for the user's own info.
		RetrofitUtil.getApi()
				.getBaseInfo(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId())
				.compose(new ObjTransform<BaseUserInfo>(this))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<BaseUserInfo>() {
					@Override
					public void onNext(BaseUserInfo user) {
						super.onNext(user);
						JslApplicationLike.me().setUser(user);
						setUserInfo(user);
					}
				});
	}

	protected BaseUserInfo userInfo;

	protected void setUserInfo(BaseUserInfo info) {
		userInfo = info;
	}

	protected void submitInfo(String school, String major, String education,  String company, String industry, String duty, int workAge , boolean isPublic) {

		HashMap<String, Object> params = new HashMap<>();
		addParam2Req("school", school, params);
		addParam2Req("major", major, params);
		addParam2Req("degree", education, params);
		addParam2Req("company", company, params);
		addParam2Req("industry", industry, params);
		addParam2Req("duty", duty, params);
		// Zero or a negative value leaves the "workAge" key out of the request entirely.
		if(workAge > 0) {
			params.put("workAge", workAge);
		}
		// The visibility flag is sent on every submit, whatever its value.
		params.put("companyAllowPublic",isPublic);
		RetrofitUtil.getApi()
				.updateTechnicianInfo(JslApplicationLike.me().getUserId(), params)
				.compose( new ApiTransform<ObjResponse>(this))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<ObjResponse>() {
					@Override
					public void onNext(ObjResponse response) {
						super.onNext(response);
						// Only rc 0 counts as success here. Any other code keeps the user on the
						// form.
						if(response != null && response.rc == 0) {
							gotoMain();
						}
					}
				});

	}

	private void addParam2Req(String key, String value, HashMap<String, Object> params) {
		// Null and empty values both become "", so every text key is always present in the
		// request.
		params.put(key, TextUtils.isEmpty(value) ? "" : value);
	}

	protected void gotoMain() {
		// Every activity is finished before MainActivity starts, so Back from the main screen
		// cannot return into the registration flow.
		AppManager.finishAllActivity();
		startActivity(new Intent(this, MainActivity.class));
	}


}
