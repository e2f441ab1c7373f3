package cn.elvenia.jishulink.ui.mine;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;

/** Signs a user in the way a login answer would, for part8's screen tests. */
public final class SignIn {
    private SignIn() {
    }

    public static LoginData as(String userId, String name) {
        LoginData data = new LoginData();
        data.baseInfo = new BaseUserInfo();
        data.baseInfo.userId = userId;
        data.baseInfo.name = name;
        data.registerInfo = new RegisterInfo();
        data.registerInfo.userId = userId;
        data.registerInfo.telephone = "13800000000";
        data.profile = new UserProfile();
        JslApplicationLike.me().setLoginInfo(data);
        return data;
    }
}
