/*
 * Shows one user's profile, identified by mId, and, when editing is allowed, lets the user change
 * the text fields, the sex choice and the avatar. getData starts two independent requests. One is
 * parsed into a UserInfoBean that fills the form, and the other returns an avatar string that
 * Utils.getBitmap turns into the image. The header button first moves the screen from view mode
 * into edit mode. A second press sends the form and, if a new avatar was chosen, the Base64
 * avatar, each in its own task. A new avatar comes from the camera followed by a crop, or from a
 * gallery pick that crops in the same request; both paths end in onActivityResult with the cropped
 * bitmap in the "data" extra.
 */
package tsou.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.ShopProductListActivity;
import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.datacache.CacheFileUtils;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;
import tsou.utils.Utils;

public class MyInfoActivity extends TsouActivity implements View.OnClickListener
{
    /**
     * Folder where camera shots are written before cropping; it is built once, when the class
     * loads, from the external storage root.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");// 照相机的Temp文件夹

    /**
     * Request code for the camera; a successful result triggers a crop of the saved file.
     */
    private static final int CAMERA_WITH_DATA = 3023;// 拍照标记

    /**
     * Request code shared by the gallery pick and by the crop that follows a camera shot, so both
     * deliver their bitmap through the same branch of onActivityResult.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;// 选取/裁剪照片标记

    /**
     * Aspect and output extras shared by the gallery and crop intents, asking for a square crop of
     * 300 by 300 pixels.
     */
    private static final int PHOTO_ASPECT_X = 1;

    private static final int PHOTO_ASPECT_Y = 1;

    /**
     * Also passed to CacheFileUtils.resizeBitmap, so the bitmap that is shown and uploaded is
     * scaled to the same size the crop asked for.
     */
    private static final int PHOTO_OUTPUT_X = 300;

    private static final int PHOTO_OUTPUT_Y = 300;

    /**
     * File the camera writes into. It is static, so every instance of this activity in the process
     * shares it. doTakePhoto sets it and onActivityResult reads it when the camera result comes
     * back.
     */
    private static File mCurrentPhotoFile;

    /**
     * True while the form accepts input; it starts false, so the screen opens in view mode.
     */
    private boolean mIsInEditMode = false;

    /**
     * Set once a new photo has been encoded; updateHeaderPortrait sends nothing while it is false.
     */
    private boolean mIsHeadPortraitChanged = false;

    /**
     * When false, the header button opens the user's shop instead of toggling edit mode.
     */
    private boolean mIsEditable = true;

    /**
     * One task per request, so a profile load, an avatar load and the two saves can each run on
     * their own.
     */
    private TsouAsyncTask mTaskGetUserInfo;

    private TsouAsyncTask mTaskUpdateUserInfo;

    private TsouAsyncTask mTaskGetHeaderPortrait;

    private TsouAsyncTask mTaskUpdateHeaderPortrait;

    private RadioGroup mRgSex;

    private RadioButton mRbSexMan;

    private RadioButton mRbSexWoman;

    private EditText mEtUserName;

    private EditText mEtCompanyName;

    private EditText mEtPhone;

    private EditText mEtEmail;

    private EditText mEtAddress;

    private EditText mEtPostcode;

    private EditText mEtQq;

    private EditText mEtMicroBlog;

    private EditText mEtDescription;

    private ImageView mIvHeadPortrait;

    /**
     * Base64 PNG of the newly chosen avatar, sent as the "data" form field on upload.
     */
    private String mStrHeadPortrait;

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_my_info);
    }

    @Override
    protected void initData()
    {
        super.initData();

        // A missing extra counts as editable.
        mIsEditable = getIntent().getBooleanExtra("Editable", true);

        mTaskGetUserInfo = new TsouAsyncTask(this);
        mTaskGetHeaderPortrait = new TsouAsyncTask(this);
        mTaskUpdateUserInfo = new TsouAsyncTask(this);
        mTaskUpdateHeaderPortrait = new TsouAsyncTask(this);
    }

    @Override
    protected void initView()
    {
        super.initView();

        mTvHeaderTitle.setText(R.string.my_material);
        mBtnHeaderExtra.setText(R.string.user_compile);
        mBtnHeaderExtra.setVisibility(View.VISIBLE);
        mBtnHeaderExtra.setOnClickListener(this);

        mRgSex = (RadioGroup) findViewById(R.id.sex);
        mRbSexMan = (RadioButton) findViewById(R.id.man);
        mRbSexWoman = (RadioButton) findViewById(R.id.woman);
        mEtUserName = (EditText) findViewById(R.id.userName_e);
        mEtCompanyName = (EditText) findViewById(R.id.userUnit_e);
        mEtPhone = (EditText) findViewById(R.id.phone_e);
        mEtEmail = (EditText) findViewById(R.id.email_e);
        mEtAddress = (EditText) findViewById(R.id.address_e);
        mEtPostcode = (EditText) findViewById(R.id.zipCode_e);
        mEtQq = (EditText) findViewById(R.id.qq_e);
        mEtMicroBlog = (EditText) findViewById(R.id.microblog_e);
        mEtDescription = (EditText) findViewById(R.id.explain_e);
        mIvHeadPortrait = (ImageView) findViewById(R.id.image_head);
        mIvHeadPortrait.setOnClickListener(this);

        // Applies view mode first, since mIsInEditMode starts false; the block below then
        // overrides the header texts for the read-only case.
        updateView();

        // Read-only profile: the header button becomes a shop link, and empty fields show no hint
        // text.
        if(!mIsEditable)
        {
            mBtnHeaderExtra.setText("店铺");
            mTvHeaderTitle.setText("名人资料");

            mEtUserName.setHint("");
            mEtCompanyName.setHint("");
            mEtPhone.setHint("");
            mEtEmail.setHint("");
            mEtAddress.setHint("");
            mEtPostcode.setHint("");
            mEtQq.setHint("");
            mEtMicroBlog.setHint("");
            mEtDescription.setHint("");
        }
    }

    private void switchMode()
    {
        // Each save callback calls this. While either save task still reports that it is getting
        // data, the screen stays in edit mode.
        if(mTaskUpdateHeaderPortrait.isGettingData() || mTaskUpdateUserInfo.isGettingData())
            return;
        // Only leaves edit mode; entering it happens in onClick.
        mIsInEditMode = false;
        updateView();
    }

    @Override
    protected void getData()
    {
        super.getData();

        // The two loads are independent and may finish in either order.
        getUserInfo();
        getHeadPortrait();
    }

    private void getUserInfo()
    {
        TaskData taskData = new TaskData();
        // mId selects whose profile is loaded.
        taskData.mUrl = "User_Json?id=" + mId;
        taskData.mDataType = new TypeToken<UserInfoBean>()
        {
        }.getType();
        mTaskGetUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
        {
            @Override
            public void onPostExecute(TaskData taskData)
            {
                // Code 1 means mResultData holds the parsed bean; any other code only shows a
                // network error toast and leaves the form as it was.
                if(taskData.mResultCode == 1)
                {
                    UserInfoBean data = (UserInfoBean) taskData.mResultData;
                    mEtUserName.setText(data.getRealname());
                    mEtPostcode.setText(data.getPostcode());
                    // The sex is compared with the localized "man" label, the same text
                    // getCheckedSex sends; any other value checks the woman button.
                    if(data.getSex().equals(getString(R.string.man)))
                    {
                        mRbSexMan.setChecked(true);
                    }
                    else
                    {
                        mRbSexWoman.setChecked(true);
                    }
                    mEtCompanyName.setText(data.getCompany());
                    mEtPhone.setText(data.getPhone());
                    mEtEmail.setText(data.getEmail());
                    mEtAddress.setText(data.getAddress());
                    mEtQq.setText(data.getQq());
                    mEtMicroBlog.setText(data.getWeb());
                    mEtDescription.setText(data.getDes());
                }
                else
                {
                    showToast("获取用户信息失败，请检查网络");
                }
            }
        });
    }

    private void getHeadPortrait()
    {
        TaskData taskData = new TaskData();
        taskData.mUrl = "User_Logo?id=" + mId;
        // The reply is kept as a raw string instead of being parsed by Gson, and is handed to
        // Utils.getBitmap.
        taskData.mShouldParseByGson = false;
        mTaskGetHeaderPortrait.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
        {
            @Override
            public void onPostExecute(TaskData taskData)
            {
                // Code 1 replaces the image; code 2 leaves the image unchanged and shows nothing;
                // any other code shows a network error toast.
                if(taskData.mResultCode == 1)
                {
                    String data = (String) taskData.mResultData;
                    mIvHeadPortrait.setImageBitmap(Utils.getBitmap(data));
                }
                else if(taskData.mResultCode != 2)
                {
                    showToast("获取头像失败，请检查网络");
                }
            }
        });
    }

    private void updateUserInfo()
    {
        TaskData taskData = new TaskData();
        // Every text field is passed through UtilString.UTF_8 before it goes into the query; the
        // sex is sent as the localized label from getCheckedSex without that step.
        String[][] params = new String[][] { { "realname", UtilString.UTF_8(mEtUserName.getText().toString()) },
            { "postcode", UtilString.UTF_8(mEtPostcode.getText().toString()) }, { "sex", getCheckedSex() },
            { "company", UtilString.UTF_8(mEtCompanyName.getText().toString()) },
            { "phone", UtilString.UTF_8(mEtPhone.getText().toString()) },
            { "email", UtilString.UTF_8(mEtEmail.getText().toString()) },
            { "address", UtilString.UTF_8(mEtAddress.getText().toString()) },
            { "qq", UtilString.UTF_8(mEtQq.getText().toString()) },
            { "web", UtilString.UTF_8(mEtMicroBlog.getText().toString()) },
            { "des", UtilString.UTF_8(mEtDescription.getText().toString()) } };
        // UtilString.getRequestString turns the pairs into a query that is appended directly to
        // the endpoint name.
        taskData.mUrl = "User_Modify" + UtilString.getRequestString(params);
        // The server replies with a bare integer, where 1 means saved.
        taskData.mDataType = int.class;
        mTaskUpdateUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
        {
            @Override
            public void onPostExecute(TaskData taskData)
            {
                if(taskData.mResultCode == 1)
                {
                    int returnCode = (Integer) taskData.mResultData;
                    // On success the screen leaves edit mode (unless the other save is still
                    // pending), and the form is reloaded from the server, so it shows what was
                    // stored.
                    if(returnCode == 1)
                    {
                        switchMode();
                        getUserInfo();
                    }
                    else
                        showToast(R.string.update_error);
                }
                else
                {
                    showToast("保存失败，请检查网络");
                }
            }
        });
    }

    private void updateHeaderPortrait()
    {
        // With no new photo no request is made, so the profile save alone decides when edit mode
        // ends.
        if(!mIsHeadPortraitChanged)
            return;

        TaskData taskData = new TaskData();
        taskData.mUrl = "User_upLogo";
        // mMethod 2, together with mRequestParams, sends the id and the Base64 avatar as
        // name-value pairs instead of in the URL like the other requests.
        taskData.mMethod = 2;
        taskData.mDataType = int.class;
        // The upload uses User.getUserId(), not mId, so it targets the logged-in user.
        taskData.mRequestParams.add(new BasicNameValuePair("id", User.getUserId()));
        taskData.mRequestParams.add(new BasicNameValuePair("data", mStrHeadPortrait));
        mTaskUpdateHeaderPortrait.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
        {
            @Override
            public void onPostExecute(TaskData taskData)
            {
                if(taskData.mResultCode == 1)
                {
                    int returnCode = (Integer) taskData.mResultData;
                    // Same handling as the profile save: leave edit mode if no save is pending,
                    // then reload the avatar from the server.
                    if(returnCode == 1)
                    {
                        switchMode();
                        getHeadPortrait();
                    }
                    else
                        showToast(R.string.update_error);
                }
                else
                {
                    showToast("保存头像失败，请检查网络");
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.image_head:
                // Tapping the avatar opens the photo chooser only in edit mode.
                if(mIsInEditMode)
                    doPickPhotoAction();
                break;
            case R.id.header_btn_extra:
                if(mIsEditable)
                {
                    // A press in edit mode starts both saves; updateHeaderPortrait returns at once
                    // if no photo was chosen.
                    if(mIsInEditMode)
                    {
                        updateUserInfo();
                        updateHeaderPortrait();
                    }
                    else
                    {
                        mIsInEditMode = true;
                        updateView();
                    }
                }
                else
                {
                    // Read-only profile: opens the product list of this user's shop, passing mId
                    // as "Id".
                    Intent intent = new Intent();
                    intent.putExtra("Id", mId);
                    intent.setClass(this, ShopProductListActivity.class);
                    intent.putExtra("Title", "名人店铺");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Switches all nine text fields and both sex buttons between editable and read-only, and sets
     * the header button label to save or edit to match.
     */
    private void updateView()
    {
        if(mIsInEditMode)
        {
            mBtnHeaderExtra.setText(R.string.user_save);
            mEtUserName.setEnabled(true);
            mEtCompanyName.setEnabled(true);
            mEtPhone.setEnabled(true);
            mEtEmail.setEnabled(true);
            mEtAddress.setEnabled(true);
            mEtPostcode.setEnabled(true);
            mEtQq.setEnabled(true);
            mEtMicroBlog.setEnabled(true);
            mEtDescription.setEnabled(true);

            mEtUserName.setFocusable(true);
            mEtCompanyName.setFocusable(true);
            mEtPhone.setFocusable(true);
            mEtEmail.setFocusable(true);
            mEtAddress.setFocusable(true);
            mEtPostcode.setFocusable(true);
            mEtQq.setFocusable(true);
            mEtMicroBlog.setFocusable(true);
            mEtDescription.setFocusable(true);

            // In edit mode each field gets a visible input background.
            mEtUserName.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtCompanyName.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtPhone.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtEmail.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtAddress.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtPostcode.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtQq.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtMicroBlog.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtDescription.setBackgroundResource(R.drawable.bg_bbs_head);

            mRbSexMan.setEnabled(true);
            mRbSexWoman.setEnabled(true);
        }
        else
        {
            mBtnHeaderExtra.setText(R.string.user_compile);

            // In view mode the fields are disabled and lose their backgrounds, so they read as
            // plain labels; disabling the radio buttons also freezes the sex choice.
            mEtUserName.setEnabled(false);
            mEtUserName.setBackgroundDrawable(null);
            mEtCompanyName.setEnabled(false);
            mEtCompanyName.setBackgroundDrawable(null);
            mEtPhone.setEnabled(false);
            mEtPhone.setBackgroundDrawable(null);
            mEtEmail.setEnabled(false);
            mEtEmail.setBackgroundDrawable(null);
            mEtAddress.setEnabled(false);
            mEtAddress.setBackgroundDrawable(null);
            mEtPostcode.setEnabled(false);
            mEtPostcode.setBackgroundDrawable(null);
            mEtQq.setEnabled(false);
            mEtQq.setBackgroundDrawable(null);
            mEtMicroBlog.setEnabled(false);
            mEtMicroBlog.setBackgroundDrawable(null);
            mEtDescription.setEnabled(false);
            mEtDescription.setBackgroundDrawable(null);

            mRbSexMan.setEnabled(false);
            mRbSexWoman.setEnabled(false);
        }
    }

    private void doPickPhotoAction()
    {
        // Wraps this activity in the light platform theme, so the dialog and its list use that
        // theme whatever the activity theme is.
        final Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String cancel = "返回";
        String[] choices = new String[] { getResources().getString(R.string.take_photo),// 拍照
            getResources().getString(R.string.pick_photo) };// 从相册中选择
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("照片");
        // Index -1 means no item is preselected; which is the index into choices: 0 is the camera
        // and 1 is the gallery.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                switch(which)
                {
                    case 0:
                        // The camera writes a file under external storage, so that path needs
                        // mounted storage; the gallery path does not check it.
                        String status = Environment.getExternalStorageState();
                        if(status.equals(Environment.MEDIA_MOUNTED))
                        {// 判断是否有SD卡
                            doTakePhoto();// 用户点击了从照相机获取
                        }
                        else
                        {
                            Toast.makeText(dialogContext, "没有SD卡", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        doPickPhotoFromGallery();// 从相册中去获取
                        break;
                }
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void doTakePhoto()
    {
        try
        {
            // mkdirs returning false (for example when the folder already exists) is ignored;
            // ActivityNotFoundException from startActivityForResult is caught when no app handles
            // the capture intent.
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * EXTRA_OUTPUT asks the camera app to save the image to the given file; onActivityResult then
     * ignores the result intent and crops that file.
     */
    public static Intent getTakePickIntent(File f)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    private String getPhotoFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        // The quoted prefix is copied literally, followed by fourteen digits for year, month, day,
        // hour, minute and second, then ".jpg". Two shots in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'TSOUIMG'yyyyMMddHHmmss", Locale.CHINA);
        return dateFormat.format(date) + ".jpg";
    }

    protected void doPickPhotoFromGallery()
    {
        try
        {
            final Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.photoPickerNotFoundText1, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the picker to crop to a 1:1 square of 300 by 300 pixels and to return the bitmap itself
     * in the "data" extra.
     */
    public static Intent getPhotoPickIntent()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", PHOTO_ASPECT_X);
        intent.putExtra("aspectY", PHOTO_ASPECT_Y);
        intent.putExtra("outputX", PHOTO_OUTPUT_X);
        intent.putExtra("outputY", PHOTO_OUTPUT_Y);
        intent.putExtra("return-data", true);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both the gallery pick and the crop that follows a camera shot arrive here under
        // PHOTO_PICKED_WITH_DATA.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
                if(resultCode == RESULT_OK && data != null)
                {
                    // The bitmap comes from the "data" extra. If the picker does not return it,
                    // the avatar is left as it was.
                    Bitmap photo = data.getParcelableExtra("data");
                    if(photo != null)
                        disposeGettedPhoto(photo);
                }
                break;
            case CAMERA_WITH_DATA:
                // A successful shot goes on to the crop activity, and the cropped bitmap comes
                // back through the branch above.
                if(RESULT_OK == resultCode)
                {
                    doCropPhoto(mCurrentPhotoFile);
                }
                break;
        }
    }

    /**
     * Scales the bitmap, shows it at once as the avatar, and keeps it as a Base64 PNG string for
     * updateHeaderPortrait; nothing is sent until save is pressed.
     */
    private void disposeGettedPhoto(Bitmap gettedPhoto)
    {
        Bitmap photo = CacheFileUtils.resizeBitmap(gettedPhoto, PHOTO_OUTPUT_X, PHOTO_OUTPUT_Y);
        mIvHeadPortrait.setImageBitmap(photo);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT breaks the
        // encoded text into lines.
        photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        mStrHeadPortrait = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        if(mStrHeadPortrait != null)
        {
            mIsHeadPortraitChanged = true;
        }
    }

    /**
     * 裁剪照片
     * 
     * @param f
     */
    protected void doCropPhoto(File f)
    {
        try
        {
            // The crop result is requested under the gallery's request code, so one handler covers
            // both paths. Any exception, not only a missing crop activity, shows the not-found
            // toast.
            final Intent intent = getCropImageIntent(Uri.fromFile(f));
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        }
        catch(Exception e)
        {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    public static Intent getCropImageIntent(Uri photoUri)
    {
        // Uses the camera app's crop action with the same square 300 by 300 extras as the gallery
        // intent, again returning the bitmap in "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", PHOTO_ASPECT_X);
        intent.putExtra("aspectY", PHOTO_ASPECT_Y);
        intent.putExtra("outputX", PHOTO_OUTPUT_X);
        intent.putExtra("outputY", PHOTO_OUTPUT_Y);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Returns the localized label of the checked button; with no button checked (id -1) it falls
     * back to the man label.
     */
    private String getCheckedSex()
    {
        int checkedId = mRgSex.getCheckedRadioButtonId();
        String sex;
        switch(checkedId)
        {
            case R.id.man:
                sex = getString(R.string.man);
                break;
            case R.id.woman:
                sex = getString(R.string.woman);
                break;
            default:
                sex = getString(R.string.man);
                break;
        }
        return sex;
    }
}
