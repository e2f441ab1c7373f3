package cn.elvenia.jishulink.ui.main;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;

/** Signs user u1 in as a login answer would, for part6's screen tests. */
public final class Part6User {
    private Part6User() {
    }

    public static void signIn() {
        LoginData data = new LoginData();
        data.baseInfo = new BaseUserInfo();
        data.baseInfo.userId = "u1";
        data.baseInfo.name = "张工";
        data.registerInfo = new RegisterInfo();
        data.registerInfo.userId = "u1";
        data.registerInfo.telephone = "13800000000";
        data.profile = new UserProfile();
        JslApplicationLike.me().setLoginInfo(data);
        JslApplicationLike.me().setAgreeId("p1");
        JslApplicationLike.me().setGuidValue("1");
    }
}
