// Plain stand-in for the emay one-press login SDK's LoginUiConfig: the auth page is never shown, so settings are not kept.
package cn.emay.ql.utils;

import android.view.View;

public class LoginUiConfig {

    public void setYiDongLoginConfig(YiDongLoginConfig config) {
    }

    public void setLianTongLoginConfig(LianTongLoginConfig config) {
    }

    public void setDianXinLoginConfig(DianXinLoginConfig config) {
    }

    public void setProtocolID1(String id) {
    }

    public void setProtocolName1(String name) {
    }

    public void setProtocolUrl1(String url) {
    }

    public void setProtocolID2(String id) {
    }

    public void setProtocolName2(String name) {
    }

    public void setProtocolUrl2(String url) {
    }

    public void setProtocolTextColor1(int color) {
    }

    public void setProtocolTextColor2(int color) {
    }

    public class YiDongLoginConfig {

        public void setAuthView(View view) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setStatusBarLightColor(boolean light) {
        }

        public void setNumberColor(int color) {
        }

        public void setNumberSize(int sp) {
        }

        public void setNumFieldOffsetY(int offset) {
        }

        public void setLogBtnText(String text) {
        }

        public void setLogBtnTextColor(int color) {
        }

        public void setLogBtnImgPath(String path) {
        }

        public void setLogBtnSize(int sp) {
        }

        public void setLogBtnWidth(int width) {
        }

        public void setLogBtnHeight(int height) {
        }

        public void setLogBtnOffsetY(int offset) {
        }

        public void setUncheckedImgPath(String path) {
        }

        public void setCheckedImgPath(String path) {
        }

        public void setCheckBoxImgPathSize(int size) {
        }

        public void setPrivacyState(boolean checked) {
        }

        public void setPrivacyTextSize(int sp) {
        }

        public void setPrivacyTextColor1(int color) {
        }

        public void setPrivacyTextColor2(int color) {
        }

        public void setPrivacyOffsetY_B(int offset) {
        }

        public void setPrivacyMargin(int margin) {
        }
    }

    public class LianTongLoginConfig {

        public void setShowProtocolBox(boolean show) {
        }

        public void setLoginButtonText(String text) {
        }

        public void setLoginButtonWidth(int width) {
        }

        public void setLoginButtonHeight(int height) {
        }

        public void setOffsetY(int offset) {
        }

        public void setProtocolCheckRes(int resId) {
        }

        public void setProtocolUnCheckRes(int resId) {
        }
    }

    public class DianXinLoginConfig {

        public void setDialogHeight(int height) {
        }

        public void setDialogWidth(int width) {
        }

        public void setLocation(int gravity) {
        }
    }
}
