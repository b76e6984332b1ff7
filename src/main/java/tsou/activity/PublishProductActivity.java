/*
 * Builds a product-publishing form: getData fills a category spinner from the server, a
 * TextWatcher trims the price as it is typed, and a dialog lets the user attach a picture from the
 * camera or the gallery. A camera shot is written to a file and then sent to a crop activity, so
 * both paths return through onActivityResult under PHOTO_PICKED_WITH_DATA. There the bitmap is
 * resized, shown and turned into the string kept in mStrPhoto. The publish button checks login,
 * category, title, photo and price, rebuilds mPublishParams and calls publish, which posts them on
 * a background thread while mIsPublishing blocks a second submission.
 */
package tsou.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.activity.adapter.ProductTypeListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ProductTypeBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.datacache.CacheFileUtils;
import tsou.protocol.Protocol;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;
import tsou.utils.Utils;

public class PublishProductActivity extends TsouActivity {
	// =========================================================
	// components
	// =========================================================
	private Spinner mSpinnerTypeName;
	private EditText mEtTitle, mEtDescripton, mEtContent;
	private EditText mEtPrice;
	private ImageView mIvPhoto;
	private Button mBtnPhoto, mBtnPublish;
	// =========================================================
	// constants
	// =========================================================
	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * Request codes for startActivityForResult; the crop started after a camera shot reuses
	 * PHOTO_PICKED_WITH_DATA, so its bitmap is handled exactly like a gallery pick.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Camera shots are written under this folder on external storage; doTakePhoto calls mkdirs on
	 * it before every shot.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * The 1:1 aspect and 300 by 300 output go into both crop intents, and the same 300 by 300
	 * bounds the resize in disposeGettedPhoto.
	 */
	private static final int PHOTO_ASPECT_X = 1;
	private static final int PHOTO_ASPECT_Y = 1;
	private static final int PHOTO_OUTPUT_X = 300;
	private static final int PHOTO_OUTPUT_Y = 300;

	// =========================================================
	// variables
	// =========================================================
	private String mStrPhoto;

	private TsouAsyncTask mTaskGetProductType;
	private ProductTypeListAdapter mProductTypeListAdapter;

	/**
	 * Set just before the camera starts and read when its result comes back, to know which file to
	 * crop; being static, it is shared by every instance of this activity.
	 */
	private static File mCurrentPhotoFile;

	/**
	 * Rebuilt on each publish tap; publish copies these pairs into its own request object, so a
	 * later tap does not change a request already running.
	 */
	private List<NameValuePair> mPublishParams = new ArrayList<NameValuePair>();

	/**
	 * True from the start of a post until its result has been shown; publish ignores calls while
	 * it is set.
	 */
	private boolean mIsPublishing = false;

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_open_shop);
	}

	@Override
	protected void initData() {
		super.initData();
		// Created here so that getData can start the category request with it.
		mTaskGetProductType = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		super.initView();
		mTvHeaderTitle.setText(R.string.open_shop);

		mSpinnerTypeName = (Spinner) findViewById(R.id.type);
		mProductTypeListAdapter = new ProductTypeListAdapter(this);
		mSpinnerTypeName.setAdapter(mProductTypeListAdapter);

		mEtTitle = (EditText) findViewById(com.tsou.share.library.R.id.title);
		mEtDescripton = (EditText) findViewById(R.id.description);
		mEtContent = (EditText) findViewById(R.id.content);
		mEtPrice = (EditText) findViewById(R.id.price);
		mEtPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims the text in place. Example "1.2.3": the first point is at 1, a second at
				// 3, so 3 to 5 is deleted, leaving "1.2". Example "12.345": the point is at 2 and
				// 6-2-1 = 3 digits follow, so 5 to 6 is deleted, leaving "12.34". Text ending in
				// its only point, like "12.", is left alone. The delete fires this watcher again,
				// but the shortened text passes both checks.
				int len = s.length();
				String str = s.toString();
				if (len > 1) {
					int point1 = str.indexOf('.', 0);
					if (point1 >= 0 && point1 < len - 1) {
						int point2 = str.indexOf('.', point1 + 1);
						if (point2 >= 0) {
							s.delete(point2, len);
							Toast.makeText(getApplicationContext(), "小数点不合法",
									Toast.LENGTH_SHORT).show();
						} else if (len - point1 - 1 > 2) {
							s.delete(point1 + 3, len);
							Toast.makeText(getApplicationContext(), "只能精确到分",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		mIvPhoto = (ImageView) findViewById(R.id.photo);
		mIvPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		mBtnPhoto = (Button) findViewById(R.id.btnUpload);
		mBtnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mBtnPublish = (Button) findViewById(R.id.btnPublish);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.isUserLogined()) {
					startActivity(new Intent(PublishProductActivity.this,
							LoginOrRegister.class));
				} else {
					// The type id comes from the spinner's current item; the adapter is filled in
					// getData(), so until that list has loaded there is none to publish under.
					ProductTypeBean data = (ProductTypeBean) mSpinnerTypeName
							.getSelectedItem();
					if (data == null) {
						Toast.makeText(v.getContext(), "请选择分类",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String type = data.getId();
					String title = mEtTitle.getText().toString();
					// Title, photo and price are required, in that order; description and content
					// may be empty.
					if (HelpClass.isEmpty(title)) {
						mEtTitle.setError("标题不能为空！");
						return;
					}
					String descripton = mEtDescripton.getText().toString();
					// mStrPhoto is set only by disposeGettedPhoto, so a picture must have come
					// back from a crop or gallery pick first.
					if (HelpClass.isEmpty(mStrPhoto)) {
						Toast.makeText(v.getContext(), "请选择一张图片",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String price = mEtPrice.getText().toString();
					if (HelpClass.isEmpty(price)) {
						mEtPrice.setError("价格不能为空");
						return;
					}
					String content = mEtContent.getText().toString();

					// Cleared so that pairs from an earlier tap do not pile up in the next
					// request.
					mPublishParams.clear();
					mPublishParams.add(new BasicNameValuePair("obj.cid",
							CONST.CID));
					mPublishParams.add(new BasicNameValuePair("obj.type", type));
					mPublishParams.add(new BasicNameValuePair("obj.uid",
							User.getUserId()));
					mPublishParams
							.add(new BasicNameValuePair("obj.title", title));
					mPublishParams.add(new BasicNameValuePair("obj.des",
							descripton));
					mPublishParams.add(new BasicNameValuePair("obj.price",
							price));
					mPublishParams.add(new BasicNameValuePair("obj.content",
							content));
					mPublishParams.add(new BasicNameValuePair("obj.logo",
							mStrPhoto));

					// A relative endpoint name handed to Protocol through publish.
					String url = "ShopPro_Add";
					publish(url);
				}
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();

		TaskData taskData = new TaskData();
		// The category list is filtered by CONST.CID, and the type token makes the response arrive
		// as an ArrayList of ProductTypeBean.
		taskData.mUrl = "ProType_List?cid=" + CONST.CID;
		taskData.mDataType = new TypeToken<ArrayList<ProductTypeBean>>() {
		}.getType();

		if (mTaskGetProductType.start(taskData,
				new TsouAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(TaskData taskData) {
						// Any result code other than 1 shows an error and closes the screen, since
						// no category could be chosen without the list.
						if (taskData.mResultCode == 1) {
							List<ProductTypeBean> list = (List<ProductTypeBean>) taskData.mResultData;
							mProductTypeListAdapter.setData(list);
						} else {
							Toast.makeText(PublishProductActivity.this,
									R.string.get_data_fail, Toast.LENGTH_SHORT)
									.show();
							PublishProductActivity.this.finish();
						}
					}
				}) == 2) {
			// When start returns 2 the activity is finished at once.
			finish();
		}
	}

	private void publish(String url) {
		if (!mIsPublishing) {
			// Without a connection only a toast is shown, and mIsPublishing stays false so the
			// user can try again.
			if (Utils.isConnect(this)) {
				mIsPublishing = true;
				Utils.onCreateDialog(this);
				// Carries the url, a copy of the parameters and the server's reply between the UI
				// thread and the background thread; mErrorCode keeps its initial value when the
				// request throws, so onPostExecute reports failure.
				class TempData {
					private String mUrl;
					private List<NameValuePair> mRequestParams = new ArrayList<NameValuePair>();
					private String mErrorCode = "";
				}
				TempData param = new TempData();
				param.mUrl = url;
				param.mRequestParams.addAll(mPublishParams);

				new AsyncTask<TempData, Void, TempData>() {

					@Override
					protected TempData doInBackground(TempData... params) {
						TempData result = params[0];
						try {
							result.mErrorCode = Protocol.postRequestJsonData1(
									result.mUrl, result.mRequestParams);
						} catch (Exception e) {
							mIsPublishing = false;
							e.printStackTrace();
						}
						return result;
					}

					protected void onPostExecute(TempData result) {
						// Only the reply "1" counts as success; either way the flag is cleared and
						// the progress dialog opened before the post is closed.
						if (result.mErrorCode.equals("1")) {
							Toast.makeText(PublishProductActivity.this, "发布成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PublishProductActivity.this, "发布失败",
									Toast.LENGTH_SHORT).show();
						}
						mIsPublishing = false;
						Utils.onfinishDialog();
					};
				}.execute(param);
			} else {
				Toast.makeText(PublishProductActivity.this,
						R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void doPickPhotoAction() {
		// The choice dialog is built on a light theme; item 0 starts the camera and item 1 the
		// gallery.
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = getResources().getString(R.string.take_photo);
		choices[1] = getResources().getString(R.string.pick_photo);
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("照片");
		// Checked item -1 starts the list with nothing selected, and any tap dismisses the dialog
		// before acting on it.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case 0: {
							final String status = Environment
									.getExternalStorageState();
							// The camera path needs mounted external storage because the shot is
							// written to PHOTO_DIR.
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								doTakePhoto();
							} else {
								Toast.makeText(dialogContext, "没有SD卡",
										Toast.LENGTH_SHORT).show();
							}
							break;
						}

						case 1:
							doPickPhotoFromGallery();
							break;

						default:
							break;
						}
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// mCurrentPhotoFile has to be assigned before the camera starts, because the
			// CAMERA_WITH_DATA result crops this file.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT tells the camera to write the image to this file, so the result carries no
		// bitmap and the file must be cropped afterwards.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted TSOUIMG is literal, followed by 14 digits from year to second and ".jpg"; two
		// shots in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'TSOUIMG'yyyyMMddHHmmss", Locale.CHINA);
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从相册中选择照片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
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
		// The crop extras ask the picker to crop to the 1:1, 300 by 300 settings, and return-data
		// asks for the bitmap in the "data" extra.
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
		// Receives the cropped bitmap from either path; a cancelled or empty result leaves the
		// current photo unchanged.
		case PHOTO_PICKED_WITH_DATA: {
			// 处理裁剪返回的图片数据流
			if (resultCode != RESULT_OK || data == null)
				break;
			final Bitmap gettedPhoto = data.getParcelableExtra("data");
			disposeGettedPhoto(gettedPhoto);
			break;
		}

		case CAMERA_WITH_DATA:
			// 拍照
			if (resultCode == RESULT_OK)
				doCropPhoto(mCurrentPhotoFile);
			break;
		}
	}

	private void disposeGettedPhoto(Bitmap gettedPhoto) {
		// Resized to the 300 by 300 output size through CacheFileUtils, then both shown and
		// encoded.
		final Bitmap photo = CacheFileUtils.resizeBitmap(gettedPhoto,
				PHOTO_OUTPUT_X, PHOTO_OUTPUT_Y);
		mIvPhoto.setImageBitmap(photo);

		System.out.println(photo);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the bytes are turned into the
		// string sent as obj.logo.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] photoBytes = baos.toByteArray();
		mStrPhoto = UtilString.bytesToString(photoBytes);
		System.out.println("set new photo");
	}

	/**
	 * 
	 * 裁剪拍好的照片
	 */
	protected void doCropPhoto(File f) {
		// Any exception, not only a missing activity, shows the same not-found toast.
		try {
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Uses the camera crop action on the saved file, with the same crop extras as the gallery
		// pick.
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

}
