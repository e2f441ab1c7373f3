/*
 * A full-screen popup for an image verification code: it loads a code image for the phone number
 * that PopSetData supplies, and sends the phone and the typed code back through
 * PopSetData.setHttp. Tapping the image loads it again, and the close icon hides the keyboard and
 * dismisses. Call setpopSetData before setImg, an image tap or a submit, because each of them
 * reads popSetData.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class ImgCheckPopWindow extends PopupWindow {
    private Context context;
    private ImageView img;
    private EditText et;
    /**
     * Supplies the phone number and receives the submitted code. It is null until setpopSetData
     * runs.
     */
    private PopSetData popSetData;


    public ImgCheckPopWindow(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.img_check_pop, null);
        setContentView(view);
        et = (EditText) view.findViewById(R.id.et_check);
        img = (ImageView) view.findViewById(R.id.img_check);
        Button bt = (Button) view.findViewById(R.id.bt_set_code);
        ImageView close = (ImageView) view.findViewById(R.id.img_close);
        setAnimationStyle(R.style.pop_animation);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        close.setOnClickListener(v -> {
            JslUtils.hideInputMethod(et);
            dismiss();
            setFocusable(false);
        });
        img.setOnClickListener(v -> {
            glide();
        });
        bt.setOnClickListener(v -> {
            String code = et.getText().toString();
            // Empty input only shows a toast, and the popup stays as it is.
            if (TextUtils.isEmpty(code)) {
                ToastInstance.ShowText("请输入验证码");
            } else {
                // The popup is not dismissed here. It drops focus and hides the keyboard, and the
                // PopSetData callback decides what happens next.
                popSetData.setHttp(popSetData.getPhone(), code);
                JslUtils.hideInputMethod(et);
                setFocusable(false);
            }
        });
    }

    /**
     * Loads a new image and clears the old input, so a reopened popup shows a fresh image with an
     * empty field.
     */
    public void setImg() {
        glide();
        et.setText("");
    }

    public String getCode() {
        return et.getText().toString();
    }

    private void glide() {
        // The image address is the server base from NetAddrManager with the phone number appended.
        PhotoLoader.displayWithoutCache(context, img, NetAddrManager.server("http://cloud.example:8002/service/vcode/") + popSetData.getPhone(), R.drawable.default_img);
    }

    public void setpopSetData(PopSetData popSetData) {
        this.popSetData = popSetData;
    }


    public interface PopSetData {
        String getPhone();

        void setChecked(boolean b);

        void setHttp(String phone, String code);
    }
}
