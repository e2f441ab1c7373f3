/*
 * Image load handler in which each of the three callbacks passes straight to
 * DefaultImageLoadHandler, so loading, finish and error behave as in the base class. The overrides
 * give a place for per-state behaviour while keeping the super calls.
 */
package vv.cc.tt.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageTask;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

public class PtrImageLoadHandler extends DefaultImageLoadHandler {
    public PtrImageLoadHandler(Context context) {
        super(context);
    }

    @Override
    public void onLoading(ImageTask task, CubeImageView imageView) {
        super.onLoading(task, imageView);
    }

    @Override
    public void onLoadFinish(ImageTask task, CubeImageView imageView, BitmapDrawable value) {
        super.onLoadFinish(task, imageView, value);
    }

    @Override
    public void onLoadError(ImageTask task, CubeImageView imageView, int errorCode) {
        super.onLoadError(task, imageView, errorCode);
    }
}
