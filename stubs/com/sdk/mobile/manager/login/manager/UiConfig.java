// Plain stand-in for the carrier login SDK's UiConfig (status-bar and full-screen options of its web page).
package com.sdk.mobile.manager.login.manager;

import java.io.Serializable;

public class UiConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean adapterSystemBar;
    private NavigationBar navigationBar;

    public boolean isAdapterSystemBar() {
        return adapterSystemBar;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public static class NavigationBar implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean systemBarTransparent;
        private boolean fullScreen;

        public boolean isSystemBarTransparent() {
            return systemBarTransparent;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }
    }
}
