/*
 * Dialog styled with ImageloadingDialogStyle that inflates the image_shower layout in onCreate and
 * exposes its CubeImageView through the public imageView field, so callers can put the picture in
 * it. The address given to the public constructor is read only by the debug log in setImage, which
 * also looks the view up again.
 */
package cn.elvenia.jishulink.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.elvenia.jishulink.R;

import in.srain.cube.image.CubeImageView;

public class ImageLoadingDialog extends Dialog {
    private String imageaddress;
    public CubeImageView imageView;

    public ImageLoadingDialog(Context context, String address) {
        super(context, R.style.ImageloadingDialogStyle);
        imageaddress = address;
    }

    private ImageLoadingDialog(Context context, int themeResId, String address) {
        super(context, themeResId);
    }

    public void setImage(){
        imageView = (CubeImageView)findViewById(R.id.image_show);
        Log.d("address", imageaddress + "," + imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_shower);
        imageView = (CubeImageView)findViewById(R.id.image_show);
    }

}
