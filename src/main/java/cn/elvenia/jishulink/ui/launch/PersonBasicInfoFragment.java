/*
 * Lets a signed-in user view and edit their basic profile (avatar, name, age, sex, city and email)
 * and pushes each change to the user cache or, for the avatar, straight to the server. Text fields
 * are edited in another activity whose result comes back through onActivityResult with request
 * code 1, while sex is picked in a dialog that calls onResult. An avatar comes either from the
 * gallery with an inline crop or from the camera via a temporary file and a separate crop step;
 * both end in UploadAvatar, which posts the JPEG bytes. Cache update outcomes arrive later in
 * onMsg, which shows an error toast or hides the loading indicator.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.ui.userinfopage.EditBaseActivity;
import cn.elvenia.jishulink.view.IDialogCallback;
import cn.elvenia.jishulink.view.SelectSexDialog;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.trace.Trace;

/**
 * Acts as its own sex dialog callback, so the dialog's pick lands in onResult below.
 */
public class PersonBasicInfoFragment extends PersonBaseFragment implements IDialogCallback {
    /**
     * Field tags handed to the cache update calls together with this fragment as the receiver of
     * the outcome.
     */
    private enum NOPT{
        AVATAR,
        NAME,
        AGE,
        SEX,
        MAIL,
        CITY;
    }
    private TextView mName = null;
    private TextView mAge = null;
    private TextView mSex = null;
    private TextView mLocation = null;
    private int mCurrentType = -1;
    /**
     * Request codes that tell apart the gallery pick, the camera shot and the crop of that shot
     * when results come back; text edits return under code 1.
     */
    final int request_code_gallery = 11;
    final int request_code_camera = 12;
    final int request_code_cropimage = 13;

    /**
     * The gallery request asks for a square crop (1:1) scaled to 80 by 80 pixels; startPhotoZoom
     * asks the crop activity for the same.
     */
    final int aspectX = 1;
    final int aspectY = 1;
    final int outputX = 80;
    final int outputY = 80;

    ImageLoader mImageLoader;

    /**
     * Panel holding the capture, gallery and cancel buttons; it starts hidden, the photo row shows
     * it, and cancel or the start of an upload hides it again.
     */
    View mvImageTools;

    CubeImageView mivAvatar;

    /**
     * True when the fragment was entered from the homepage edit screen. The next button then reads
     * complete and just finishes the activity, with no check of required fields.
     */
    boolean bEnterFromHomepageEdit = false;

    /**
     * The flag is only set here, when the data passed in is an EditBaseActivity; null or other
     * data leaves it false.
     */
    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        if(data == null)
            return;
        if(data instanceof  EditBaseActivity)
            bEnterFromHomepageEdit= true;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each row is filled from the cached user info, or left empty when the field is null. Sex
        // shows the man string when the stored value equals Male ignoring case, and the female
        // string for any other non-null value.
        super.onViewCreated(view, savedInstanceState);

        (getTextView(R.id.person_name)).setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null ? ConfigDynamic.getInstance().mBasicUserInfoEx.Realname : "");
        (getTextView(R.id.person_age)).setText(ConfigDynamic.getInstance().mBasicUserInfoEx.age != null ? ConfigDynamic.getInstance().mBasicUserInfoEx.age : "");
        (getTextView(R.id.person_sex)).setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Sex == null ? "" : (ConfigDynamic.getInstance().mBasicUserInfoEx.Sex.equalsIgnoreCase("Male") ? getString(R.string.man) : getString(R.string.female)) );
        (getTextView(R.id.person_location)).setText(ConfigDynamic.getInstance().mBasicUserInfoEx.mCity != null ? ConfigDynamic.getInstance().mBasicUserInfoEx.mCity : "");
        (getTextView(R.id.person_mail)).setText(ConfigDynamic.getInstance().mBasicUserInfoEx.email != null ? ConfigDynamic.getInstance().mBasicUserInfoEx.email : "");

        if(bEnterFromHomepageEdit)
            ((Button)view.findViewById(R.id.next_step_btn)).setText(getString(R.string.complete));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 carries a text edit: the extra personal_action holds the id of the row that was
        // tapped, and set_result holds the new text.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String uid = ConfigDynamic.getInstance().getUserId();
                int clickedid = data.getIntExtra("personal_action", -1);
                // The new value is shown at once and handed to the cache with its field tag;
                // whether the save worked is reported later in onMsg.
                if(clickedid > 0 && resultCode == Activity.RESULT_OK){
                    String str = data.getStringExtra("set_result");
                    switch (clickedid) {
                        case R.id.person_location_layout:
                            getTextView(R.id.person_location).setText(str);
                            CFactory.getInstance().mCacheUser.update_city(uid, str, NOPT.CITY, this);
                            break;
                        case R.id.person_name_layout:
                            getTextView(R.id.person_name).setText(str);
                            CFactory.getInstance().mCacheUser.update_realname(uid, str, NOPT.NAME, this);
                            break;
                        case R.id.person_age_layout:
                            getTextView(R.id.person_age).setText(str);
                            CFactory.getInstance().mCacheUser.update_age(uid, str, NOPT.AGE, this);
                            break;
                        case R.id.person_mail_layout:
                            // Only a well-formed address is shown and sent to the cache.
                            if(str != null && Utils.isEmail(str)) {
                                getTextView(R.id.person_mail).setText(str);
                                CFactory.getInstance().mCacheUser.update_email(uid, str, NOPT.MAIL, this);
                            } else
                                ToastInstance.ShowText(R.string.pls_input_rightmailformat);
                            break;
                    }
                }
            }
        }
        else if(requestCode == request_code_gallery){
            // The gallery pick was requested with return-data, so the cropped bitmap sits in the
            // extras under data; a cancelled pick has no such extra and is ignored.
            if(data == null || data.getExtras() == null ||  data.getExtras().get("data") == null)
                return;
            cameraBitmap = (Bitmap) data.getExtras().get("data");
            mivAvatar.setImageBitmap(cameraBitmap);
            new UploadAvatar().execute();
        }
        else if(requestCode == request_code_camera){
            // The camera wrote the full photo to the temp file named when the shot was started;
            // that file is now sent to the crop activity rather than uploaded directly.
            if(resultCode == Activity.RESULT_OK && mstrTmpImage != null)
                startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mstrTmpImage)));
        }
        else if(requestCode == request_code_cropimage){
            if(data == null || data.getExtras() == null ||  data.getExtras().get("data") == null)
                return;
            cameraBitmap = (Bitmap) data.getExtras().get("data");
            // Once the cropped bitmap is in memory the temporary full-size photo is no longer
            // needed, so it is removed from external storage.
            File f = new File(Environment.getExternalStorageDirectory(), mstrTmpImage);
            if(f.exists()) {
                f.delete();
            }
            mivAvatar.setImageBitmap(cameraBitmap);
            new UploadAvatar().execute();
        }
    }

    /**
     * Name of the camera's temporary file under external storage, kept until the crop result
     * arrives.
     */
    String mstrTmpImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is put back after the fragment is recreated while the camera app is in front,
        // so the camera result can still find the file. A value this instance already holds is
        // kept.
        if(savedInstanceState != null && mstrTmpImage == null)
            mstrTmpImage = savedInstanceState.getString("tmp_image");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tmp_image", mstrTmpImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader must exist before the avatar view below tries to load the cached avatar URL.
        mImageLoader = ImageLoaderFactory.create(getContext());

        View view = inflater.inflate(R.layout.personal_basic_info, container, false);
        // One shared listener handles every row, the image tool buttons and the next button, and
        // tells them apart by view id.
        view.findViewById(R.id.person_photo_layout).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.person_name_layout).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.person_age_layout).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.person_sex_layout).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.person_location_layout).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.person_mail_layout).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.next_step_btn).setOnClickListener(mOnclickListern);

        mvImageTools = view.findViewById(R.id.image_tools);
        mvImageTools.setVisibility(View.GONE);
        view.findViewById(R.id.capture_image).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.gallery_image).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.cancel).setOnClickListener(mOnclickListern);
        mivAvatar = (CubeImageView) view.findViewById(R.id.person_photo);

        // No avatar load is attempted when the user info or its avatar is null, or when the URL is
        // empty.
        String strAvatarUrl = "";
        if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar != null) {
            strAvatarUrl = ConfigDynamic.getInstance().mBasicUserInfoEx.avatar;
        }
        if(strAvatarUrl != null && strAvatarUrl.length() > 0)
            mivAvatar.loadImage(mImageLoader, strAvatarUrl);

        return view;
    }
    View.OnClickListener mOnclickListern = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.person_photo_layout:
                    // Opens the image source panel; the upload starts only after a picture comes
                    // back in onActivityResult.
                    mvImageTools.setVisibility(View.VISIBLE);

                    break;
                case R.id.person_name_layout:
                    // Each text row opens the edit screen with the row id, a title and the current
                    // text; the id comes back as personal_action so the result can be routed to
                    // the matching field.
                    startActivityForResult(view.getId(), getString(R.string.name), (getTextView(R.id.person_name)).getText().toString() != null ? (getTextView(R.id.person_name)).getText().toString() : "");
                    break;
                case R.id.person_age_layout: {
                    startActivityForResult(view.getId(), getString(R.string.age), (getTextView(R.id.person_age)).getText().toString() != null ? (getTextView(R.id.person_age)).getText().toString() : "");
                    break;
                }
                case R.id.person_sex_layout:
                    showSelecteSexDialog();
                    break;
                case R.id.person_location_layout:
                    startActivityForResult(view.getId(), getString(R.string.current_location), (getTextView(R.id.person_location)).getText().toString() != null ? (getTextView(R.id.person_location)).getText().toString() : "");
                    break;
                case R.id.person_mail_layout:
                    startActivityForResult(view.getId(), getString(R.string.mail), getTextView(R.id.person_mail).toString() != null ? (getTextView(R.id.person_mail)).getText().toString() : "");
                    break;

                case R.id.next_step_btn:
                    // From the homepage editor the fields were already saved one by one, so the
                    // button just closes with RESULT_OK.
                    if(bEnterFromHomepageEdit) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                    else {
                        // On first setup name and email are required: an empty name is reported
                        // first, then an empty email, and only with both filled does nextStep run.
                        if (getTextView(R.id.person_name).getText().toString() == null || getTextView(R.id.person_name).getText().toString().length() <= 0)
                            ToastInstance.ShowText(R.string.warning_null_name);
                        else if (getTextView(R.id.person_mail).getText().toString() == null || getTextView(R.id.person_mail).getText().toString().length() <= 0)
                            ToastInstance.ShowText(R.string.warning_null_mail);
                        else
                            nextStep();
                    }
                    break;

                case R.id.capture_image:
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    // A timestamp-based name gives each shot its own file, for example
                    // 1700000000000-jishulink.jpg, and the camera writes there through
                    // EXTRA_OUTPUT.
                    mstrTmpImage = System.currentTimeMillis() + "-jishulink.jpg";
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mstrTmpImage)));
                    startActivityForResult(it, request_code_camera);
                    break;

                case R.id.gallery_image:
                    Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);
                    intent_gallery.setType("image/*");
                    // These extras ask the picker to crop to the square 80 by 80 size and return
                    // the bitmap inline, so the gallery path needs no separate crop step.
                    intent_gallery.putExtra("crop", "true");
                    intent_gallery.putExtra("aspectX", aspectX);
                    intent_gallery.putExtra("aspectY", aspectY);
                    intent_gallery.putExtra("outputX", outputX);
                    intent_gallery.putExtra("outputY", outputY);
                    intent_gallery.putExtra("return-data", true);
                    startActivityForResult(intent_gallery, request_code_gallery);
                    break;
                case R.id.cancel:
                    mvImageTools.setVisibility(View.GONE);

                    break;

            }
        }
    };

    /**
     * The dialog reports its choice through onResult, because this fragment is registered as its
     * callback.
     */
    private void showSelecteSexDialog(){
        SelectSexDialog mSelectSexDialog = new SelectSexDialog();
        mSelectSexDialog.setSelectCallback(this);
        mSelectSexDialog.show(getFragmentManager(),"");
    }

    @Override
    public void onResult(String sex) {
        getTextView(R.id.person_sex).setText(sex);
        // The man string maps to true; the female string and any other text map to false before
        // the value is sent to the cache.
        boolean bSex = false;
        if(sex.equals(getString(R.string.man)))
            bSex = true;
        else if(sex.equals(getString(R.string.female)))
            bSex = false;

        CFactory.getInstance().mCacheUser.update_sex(ConfigDynamic.getInstance().getUserId(), bSex, NOPT.SEX, this);
    }
    /**
     * Bitmap shared between the activity results and UploadAvatar; it is set just before each
     * upload starts.
     */
    Bitmap cameraBitmap;

    /**
     * Posts cameraBitmap to the server off the main thread and shows the outcome when it finishes.
     */
    class UploadAvatar extends AsyncTask<Void, Void, Void> {
        /**
         * Response body, left null unless the server answered 200 and the body could be read;
         * onPostExecute parses it.
         */
        String retSrc = null;
        protected Void doInBackground(Void... unused) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Encodes the whole bitmap as JPEG at quality 100 into memory, and those bytes
                // become the upload body.
                cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                HttpParams httpParameters = new BasicHttpParams();

                // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 50000;
                // Reads may wait up to 100 seconds and connecting up to 50 seconds; the socket
                // buffer is 16384 bytes.
                HttpConnectionParams.setSoTimeout(httpParameters, 100000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 8192*2);
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                httpParameters.setParameter("Connection", "close");
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Only plain http on port 80 is registered with this client.
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
                HttpClient hc = new DefaultHttpClient(cm, httpParameters);
                // Endpoint built from the server path and the current user id, ending in
                // /update/avatar.
                String target_url = NetAddrManager.Instance().getServerPath() + "/user/" + ConfigDynamic.getInstance().getUserId() + "/update/avatar";
                byte[] bytes = baos.toByteArray();

                HttpPost httpPost = new HttpPost(target_url);
                MultipartEntity pentity = new MultipartEntity();
                Trace.i("post bytes len = " + bytes.length);
                // The JPEG goes as the multipart part named avatar with type image/jpeg and a
                // fixed file name.
                pentity.addPart("avatar", new ByteArrayBody(baos.toByteArray(), "image/jpeg", "/sdcard/avatar.jpg"));
                httpPost.setEntity(pentity);
                httpPost.setEntity(pentity);
                HttpResponse rp = null;
                int result = -1;
                try {
                    rp = hc.execute(httpPost);
                    result = rp.getStatusLine().getStatusCode();
                    // Only a 200 reply is read into retSrc; a gateway timeout is traced, and other
                    // statuses and IO failures leave retSrc null.
                    if (HttpStatus.SC_OK == result) {
                        HttpEntity entity = rp.getEntity();
                        try {
                            retSrc = EntityUtils.toString(entity);
                            Trace.d("handleResponse");
                        } catch (IllegalStateException e) {
                        } catch (IOException e) {
                        }
                    }
                    else if(HttpStatus.SC_GATEWAY_TIMEOUT == result){
                        Trace.e(" [schedule] gateway  time out!");
                    }
                } catch (IOException e) {
                }

                // Shutting down the connection manager releases this client's connections, since a
                // new client is built for each upload.
                if (hc.getConnectionManager() != null) {
                    hc.getConnectionManager().shutdown();
                }
            }
            finally {
                if(baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return (null);
        }

        /**
         * Hides the image tools before the upload. With no bitmap it shows the failure toast;
         * otherwise it shows the loading indicator.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            mvImageTools.setVisibility(View.GONE);
            if(cameraBitmap == null) {
                ToastInstance.ShowText(R.string.update_avatar_failed);
                return;
            }
            ToastInstance.ShowLoading1();
        }
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The result code is parsed from the response; any non-zero code is shown as its error
            // text, and zero just hides the loading indicator.
            int rc = CFactory.getResponseRC(retSrc);
            if(rc != 0)
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            else{
                ToastInstance.Hide();
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onMsg(One2OneMsg msg) {
        // Replies with no payload are dropped silently.
        if(msg == null || msg.getOut() == null)
            return;
        // Any message type other than CACHE_UPDATED_REACHEND has its payload treated as an error
        // string and shown as a toast.
        if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            String strJosn = (String)msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(strJosn));
            return;
        }
        String strJson = (String)msg.getOut();
        // As with the avatar upload, zero means success and hides the loader, and any other code
        // becomes an error toast.
        int rc = CFactory.getResponseRC(strJson);
        if(rc != 0)
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        else {
            ToastInstance.Hide();
        }
    }

    /**
     * Sends the camera photo to the system crop activity; its result comes back under
     * request_code_cropimage.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 4);
        // These reuse the keys just set and replace the 5 and 4, so the crop request carries 1:1.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        // Asks for the cropped bitmap in the result extras under data, which the crop branch of
        // onActivityResult reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, request_code_cropimage);
    }
}
