// Stands in for youth5201314's banner 1.4: told which page (from 0) was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
