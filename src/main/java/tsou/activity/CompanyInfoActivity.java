/*
 * Shows the logged-in user's company profile and lets the user edit and save it, including a
 * company logo and a map position. initData creates three task objects, initView binds the views
 * in read-only mode, and getData loads the profile through getUserInfo. The header extra button
 * switches to edit mode; pressed again, it starts updateUserInfo and updateLogo together, and
 * switchMode returns to view mode once neither task is busy. A logo comes from the camera (saved
 * to a file, then cropped) or from the gallery with cropping. Either way it arrives as a bitmap
 * under PHOTO_PICKED_WITH_DATA and is kept as a string until saved.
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.adapter.ImageAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.datacache.CacheFileUtils;
import tsou.gps.Gps;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;

/**
 * 公司信息
 */
public class CompanyInfoActivity extends TsouActivity implements View.OnClickListener {

	/**
	 * Filled from Gps.sLongitude in initView and replaced by a map result; its text is what
	 * updateUserInfo sends as maplng.
	 */
	private TextView mTvLongitude;
	private TextView mTvLatitude;
	private EditText mEtCompanyName; //公司名称
	private EditText mEtDistrict; //地区
	private EditText mEtPhone; //联系电话
	private EditText mEtAddress; //地址
	private EditText mEtDescription; //简介
	private Button mBtnLogo; //公司Logo
	private Button mBtnPosition;
	private ImageView mIvLogo;
	
	/**
	 * Decides whether logo clicks open the picker and whether the header extra button saves or
	 * starts editing; updateView draws the matching state.
	 */
	private boolean mIsEditMode = false;
	
	/**
	 * One task per request, so the profile and logo saves can run at the same time and switchMode
	 * can check each of them separately.
	 */
	private TsouAsyncTask mTaskGetUserInfo; //获取用户信息
	private TsouAsyncTask mTaskUpdateUserInfo; //更新用户信息
	private TsouAsyncTask mTaskUpdateLogo; //更新公司logo
	
	/**
	 * Camera captures are written here; doTakePhoto creates the directory on demand.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Used for both gallery picks and the crop of a camera photo, because both return the cropped
	 * bitmap the same way.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Static, so it is shared across instances; doTakePhoto sets it and the CAMERA_WITH_DATA
	 * result reads it to find the captured file.
	 */
	private static File mCurrentPhotoFile;
	/**
	 * String form of the PNG-encoded logo, sent as the "str" parameter by updateLogo.
	 */
	private String mStrLogo;
	/**
	 * Set only after disposeGettedPhoto has processed a new bitmap; while it is false, updateLogo
	 * sends nothing.
	 */
	private boolean mIsLogoChanged = false;
	
    // 裁剪大小
    private static final int PHOTO_ASPECT_X = 1;
    /**
     * A 1:1 aspect and 300x300 output are requested from the crop screens and also used to resize
     * the returned bitmap.
     */
    private static final int PHOTO_ASPECT_Y = 1;
    private static final int PHOTO_OUTPUT_X = 300;
    private static final int PHOTO_OUTPUT_Y = 300;
    
    private static final int REQUEST_CODE_GET_LOCATION = 1;
    
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_company_info);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// The tasks must exist before getData runs getUserInfo and before any save is clicked.
		mTaskGetUserInfo = new TsouAsyncTask(this);
		mTaskUpdateUserInfo = new TsouAsyncTask(this);
		mTaskUpdateLogo = new TsouAsyncTask(this);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		mTvHeaderTitle.setText(R.string.title_company_center);
		mBtnHeaderExtra.setText(R.string.user_compile);
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setOnClickListener(this);

		// The coordinate views start from the shared Gps values, so a save without a map pick
		// sends the current GPS position.
		mTvLongitude = (TextView) findViewById(R.id.longitude_txt);
		mTvLongitude.setText(String.valueOf(Gps.sLongitude));
		mTvLatitude = (TextView) findViewById(R.id.latitude_txt);
		mTvLatitude.setText(String.valueOf(Gps.sLatitude));
		
		mEtCompanyName = (EditText) findViewById(R.id.userName_e);
		mEtDistrict = (EditText) findViewById(R.id.district);
		mEtPhone = (EditText) findViewById(R.id.phone_e);
		mEtAddress = (EditText) findViewById(R.id.address_e);
		mEtDescription = (EditText) findViewById(R.id.description);
		mBtnLogo = (Button) findViewById(R.id.uploading);
		mBtnLogo.setOnClickListener(this);
		mBtnPosition = (Button) findViewById(R.id.position_btn);
		mBtnPosition.setOnClickListener(this);
		mIvLogo = (ImageView) findViewById(R.id.image_head);
		mIvLogo.setOnClickListener(this);
		
		// mIsEditMode is still false here, so the screen opens read-only with the edit label.
		updateView();
	}
	
	@Override
	protected void getData() {
		super.getData();
		
		getUserInfo();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		TaskData taskData = new TaskData();
		// The user id goes in the query string of the relative "User_Json" URL.
		taskData.mUrl = "User_Json"
				+ "?id=" + User.getUserId();
		// The TypeToken tells the task to parse the response into a UserInfoBean, which then sits
		// in mResultData.
		taskData.mDataType = new TypeToken<UserInfoBean>(){}.getType();
		mTaskGetUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				// A result code of 1 means the request itself succeeded; any other code only shows
				// a toast and leaves the fields as they are.
				if(taskData.mResultCode == 1) {
					UserInfoBean data = (UserInfoBean)taskData.mResultData;
					mEtCompanyName.setText(data.getCompany());
					mEtPhone.setText(data.getTel());
					mEtAddress.setText(data.getAddress());
					mEtDistrict.setText(data.getArea());
					mEtDescription.setText(data.getDes());
					// The logo is loaded from the URL in the bean into mIvLogo.
					new ImageAdapter(CompanyInfoActivity.this, mIvLogo, ImageAdapter.TYPE_SRC).loadImage(data.getCompanylogo(), true);
				} else {
	    			showToast("保存失败，请检查网络");
	    		}
			}
		});
	}
	
	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		TaskData taskData = new TaskData();
		// Each value goes through UtilString.UTF_8, and getRequestString joins the pairs into the
		// query appended to "User_Modify". The coordinates are read back from the text views, so a
		// map pick or the initial GPS value is what gets sent.
		String[][] params = {
				{"tel", UtilString.UTF_8(mEtPhone.getText().toString())},
				{"company", UtilString.UTF_8(mEtCompanyName.getText().toString())},
				{"address", UtilString.UTF_8(mEtAddress.getText().toString())},
				{"area", UtilString.UTF_8(mEtDistrict.getText().toString())},
				{"maplat", UtilString.UTF_8(mTvLatitude.getText().toString())},
				{"maplng", UtilString.UTF_8(mTvLongitude.getText().toString())},
				{"des", UtilString.UTF_8(mEtDescription.getText().toString())},
		};
		taskData.mUrl = "User_Modify"
				+ UtilString.getRequestString(params);
		// The reply is parsed as an int; a returned 1 counts as saved.
		taskData.mDataType = int.class;
		mTaskUpdateUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				if(taskData.mResultCode == 1) {
					int returnCode = (Integer)taskData.mResultData;
					if(returnCode == 1) {
						// switchMode runs first, so edit mode is left only if the logo task is
						// also finished; getUserInfo then reloads the values stored on the server.
						switchMode();
						getUserInfo();
					} else {
						showToast(R.string.update_error);
					}
				} else {
	    			showToast("保存失败，请检查网络");
	    		}
			}
		});
	}
	
	/**
	 * 更新logo
	 */
	private void updateLogo() {
		// Without a new logo, a save sends only the profile request, and its callback alone leaves
		// edit mode.
		if(mIsLogoChanged) {
			TaskData taskData = new TaskData();
			taskData.mUrl = "User_companyLogo";
			taskData.mMethod = 2;
			taskData.mDataType = int.class;
			// The user id and encoded image go into mRequestParams instead of the URL.
			taskData.mRequestParams.add(new BasicNameValuePair("uid", User.getUserId()));
			taskData.mRequestParams.add(new BasicNameValuePair("str", mStrLogo));
			mTaskUpdateLogo.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				@Override
				public void onPostExecute(TaskData taskData) {
					if(taskData.mResultCode == 1) {
						int returnCode = (Integer)taskData.mResultData;
						if(returnCode == 1) {
							switchMode();
							getUserInfo();
						} else {
							showToast(R.string.update_error);
						}
					} else {
		    			showToast("保存图片失败，请检查网络");
		    		}
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		// In view mode the logo image and button ignore clicks. The position button is always
		// handled here, but updateView disables it outside edit mode.
		switch(view.getId()) {
		// 头像
		case R.id.image_head:
			if(mIsEditMode)
				doPickPhotoAction();
			break;
		//点击logo
		case R.id.uploading:
			if(mIsEditMode)
				doPickPhotoAction();
			break;
		//位置
		case R.id.position_btn:
			Intent mapIntent = new Intent(this, MapGetLocationActivity.class);
			startActivityForResult(mapIntent, REQUEST_CODE_GET_LOCATION);
			break;
		case R.id.header_btn_back:
			finish();
			break;
		case R.id.header_btn_extra:
			// In edit mode this is the save action and both requests start at once. For example,
			// if the profile reply arrives while the logo upload is still busy, switchMode stays
			// in edit mode and the logo callback switches later.
			if(mIsEditMode) {
				updateUserInfo();
				updateLogo();
			} else {
				mIsEditMode = true;
				updateView();
			}
			break;
		}
	}
	
	/**
	 * 切换浏览/编辑
	 */
	private void switchMode() {
		// Edit mode ends only when neither save task reports isGettingData, so whichever callback
		// finds both idle makes the switch.
		if(!mTaskUpdateLogo.isGettingData() && !mTaskUpdateUserInfo.isGettingData()) {
			mIsEditMode = false;
			updateView();
		}
	}
	
	/**
	 * 更新界面
	 */
	private void updateView() {
		// Edit mode enables the fields and gives the text boxes a framed background. View mode
		// disables them and removes the background so they read as plain text; focusability is
		// only set in the edit branch.
		if(mIsEditMode) {
			mBtnHeaderExtra.setText(R.string.user_save);
			
			mEtCompanyName.setEnabled(true);
			mEtDistrict.setEnabled(true);
			mEtPhone.setEnabled(true);
			mEtAddress.setEnabled(true);
			mBtnLogo.setEnabled(true);
			mBtnPosition.setEnabled(true);
			mEtDescription.setEnabled(true);

			mEtCompanyName.setFocusable(true);
			mEtDistrict.setFocusable(true);
			mEtPhone.setFocusable(true);
			mEtAddress.setFocusable(true);
			mBtnLogo.setFocusable(true);
			mBtnPosition.setFocusable(true);
			mEtDescription.setFocusable(true);

			mEtCompanyName.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtDistrict.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtPhone.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtAddress.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtDescription.setBackgroundResource(R.drawable.bg_bbs_head);
		} else {
			mBtnHeaderExtra.setText(R.string.user_compile);
			
			mEtCompanyName.setEnabled(false);
			mEtCompanyName.setBackgroundDrawable(null);
			
			mEtDistrict.setEnabled(false);
			mEtDistrict.setBackgroundDrawable(null);
			
			mEtPhone.setEnabled(false);
			mEtPhone.setBackgroundDrawable(null);
			
			mEtAddress.setEnabled(false);
			mEtAddress.setBackgroundDrawable(null);
			
			mEtDescription.setEnabled(false);
			mEtDescription.setBackgroundDrawable(null);

			mBtnLogo.setEnabled(false);
			mBtnPosition.setEnabled(false);
		}
	}

	// ------------------------------------ Pick Photo ------------------------------------

	private void doPickPhotoAction() {
		// The wrapper gives the dialog and its list a light theme whatever the activity theme is.
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);

		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = getResources().getString(R.string.take_photo); // 拍照
		choices[1] = getResources().getString(R.string.pick_photo); // 从相册中选择
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("照片");
		// With -1 no item is preselected; tapping an item dismisses the dialog and then acts on
		// the index.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case 0: {
							String status = Environment
									.getExternalStorageState();
							// Only the camera path checks storage, because the capture is written
							// under PHOTO_DIR; the gallery path returns a bitmap instead.
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								doTakePhoto(); // 用户点击了从照相机获取
							} else {
								Toast.makeText(dialogContext, "没有SD卡",
										Toast.LENGTH_SHORT).show();
							}
							break;
						}
						case 1:
							doPickPhotoFromGallery(); // 从相册中去获取
							break;

						}
					}
				});

		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

	protected void doTakePhoto() {
		try {
			// mkdirs is harmless when the directory already exists; its result is not checked.
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to this file, so the CAMERA_WITH_DATA
		// result is handled from the file, not from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The quoted TSOUIMG prefix is literal and is followed by fourteen digits from year down to
	 * second, so two captures in the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'TSOUIMG'yyyyMMddHHmmss", Locale.CHINA);
		return dateFormat.format(date) + ".jpg";
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText1,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// These extras ask the picker to crop to a 1:1, 300x300 image and return it as a bitmap in
		// the "data" extra.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", PHOTO_ASPECT_X);
        intent.putExtra("aspectY", PHOTO_ASPECT_Y);
        intent.putExtra("outputX", PHOTO_OUTPUT_X);
        intent.putExtra("outputY", PHOTO_OUTPUT_Y);
        intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_CODE_GET_LOCATION:
			if (resultCode == RESULT_OK) {
				// If the map result lacks an extra, the current Gps value is used for that
				// coordinate.
				double latitude = data.getDoubleExtra("Latitude", Gps.sLatitude);
				double longitude = data.getDoubleExtra("Longitude", Gps.sLongitude);

				mTvLatitude.setText(String.valueOf(latitude));
				mTvLongitude.setText(String.valueOf(longitude));
			}
			break;
	
		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK && data != null) {
				// Both the picker and the crop screen are asked for "return-data", so the cropped
				// bitmap comes back in the "data" extra, not as a file; without one the logo stays.
				Bitmap gettedPhoto = (Bitmap) data.getParcelableExtra("data");
				if (gettedPhoto != null)
					disposeGettedPhoto(gettedPhoto);
			}
			break;

		case CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK) {
				// The captured file goes to the crop screen; its result comes back as
				// PHOTO_PICKED_WITH_DATA and follows the gallery path.
				doCropPhoto(mCurrentPhotoFile);
			}
			break;
		}

	}

	private void disposeGettedPhoto(Bitmap gettedPhoto) {
		// 将获取到的图片压缩编码，在以字符串形式保存
		Bitmap imgBitmap = CacheFileUtils.resizeBitmap(gettedPhoto, PHOTO_OUTPUT_X, PHOTO_OUTPUT_Y);
		mIvLogo.setImageBitmap(imgBitmap);
		System.out.println(imgBitmap);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value 100 here.
		imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		mStrLogo = UtilString.bytesToString(bytes);
		System.out.println("set new photo");
		
		// Marks the logo as changed so the next save also starts updateLogo.
		if(imgBitmap != null)
			mIsLogoChanged = true;
	}
	
	
	protected void doCropPhoto(File f) {
		try {
			Uri uri = Uri.fromFile(f);
			final Intent intent = getCropImageIntent(uri);
			
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}
	
	public static Intent getCropImageIntent(Uri uri) {
		// This crop action is not part of the public SDK, which is why doCropPhoto catches every
		// exception when starting it.
		Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", PHOTO_ASPECT_X);  
        intent.putExtra("aspectY", PHOTO_ASPECT_Y);  
        intent.putExtra("outputX", PHOTO_OUTPUT_X);  
        intent.putExtra("outputY", PHOTO_OUTPUT_Y);
        intent.putExtra("return-data", true);
		return intent;
	}
}
