/*
 * Shows one content item (show, product, company, group, supply-demand or other) as a page loaded
 * into a WebView, with a header and footer chosen from the intent's type data. initData reads the
 * intent extras and creates the two async tasks, and initView uses both, so it needs initData to
 * have run first. initView shows either the show-info header or the right header button, picks the
 * footer and sets up the WebView; getData then loads the page. The comment-count request runs when
 * the button is set to comments, after a comment is sent, and after the comment list returns while
 * that button is set. Cart, navigation and link handling run from clicks.
 */
package tsou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.ImageAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.ProductCartListActivity;
import tsou.activity.list.WebMessageCommentListActivity;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.gps.Gps;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;
import tsou.utils.Utils;

public class WebMessage extends TsouActivity 
{
	private static final String TAG = "WebMessage";
	private static final int REQUEST_CODE_COMMENT = 1;
	
	private static final int FUNC_NONE = 0; // 右侧按钮不显示
	private static final int FUNC_NAVIGATION = 1; // 右侧按钮显示导航
	private static final int FUNC_COLLECTION = 2; // 右侧按钮显示收藏
	private static final int FUNC_COMMENT = 3; // 右侧按钮显示评论
	
	/**
	 * Records which action the right header button was given in initView; onActivityResult reads
	 * it so that only the comment mode refreshes the count on that button.
	 */
	private int mHeaderExtraBtnFunc = FUNC_NONE;
	private String mTypeId;
	private String mImageUrl;
	private String mHeaderTitle;
	private String mDestinationLatitude;
	private String mDestinationLongitude;
	private String mShowStatus;
	private String mShowTime;
	private String mShowMaster;
	private String mSign;
	private WebView mWebView = null;
	private View mHeaderInfo;
	private ImageView mHeaderInfoImage;
	private TextView mHeaderInfoStatus;
	private TextView mHeaderInfoTitle;
	private Button mHeaderInfoBtnShare;
	private Button mHeaderInfoBtnCollect;
	private TextView mHeaderInfoTime;
	private TextView mHeaderInfoMaster;
	private TsouAsyncTask mTaskGetCommentsCount;
	private TsouAsyncTask mTaskAddToCart;
	
	@Override
	protected void setContentView() 
	{
		mMainView = LayoutInflater.from(this).inflate(R.layout.activity_web_message, null);
		setContentView(mMainView);
	}
	
	@Override
	protected void initData() 
	{
		super.initData();
		
		Intent intent = getIntent();
		
		mTypeId = intent.getStringExtra("TypeId");
		mHeaderTitle = intent.getStringExtra("HeaderTitle");
		mDestinationLatitude = intent.getStringExtra("Latitude");
		mDestinationLongitude = intent.getStringExtra("Longitude");
		mSign = intent.getStringExtra("Sign");
		mImageUrl = intent.getStringExtra("Image");
		mShowStatus = intent.getStringExtra("ShowStatus");
		mShowTime = intent.getStringExtra("ShowTime");
		mShowMaster = intent.getStringExtra("ShowMaster");
		
		// Every extra is turned from null into an empty string here, so the equals calls in
		// initView and the isEmpty checks in navigate never see null.
		mTypeId = mTypeId == null ? "" : mTypeId;
		mHeaderTitle = mHeaderTitle == null ? "" : mHeaderTitle;
		mDestinationLatitude = mDestinationLatitude == null ? "" : mDestinationLatitude;
		mDestinationLongitude = mDestinationLongitude == null ? "" : mDestinationLongitude;
		mSign = mSign == null ? "" : mSign;
		mImageUrl = mImageUrl == null ? "" : mImageUrl;
		mShowStatus = mShowStatus == null ? "" : mShowStatus;
		mShowTime = mShowTime == null ? "" : mShowTime;
		mShowMaster = mShowMaster == null ? "" : mShowMaster;
		
		// Both tasks are created once per activity and reused for each request; getCommentCount
		// may start mTaskGetCommentsCount again after a comment is posted.
		mTaskGetCommentsCount = new TsouAsyncTask(this);
		mTaskAddToCart = new TsouAsyncTask(this);
		
		mHasFooterComments = true;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() 
	{
		super.initView();
		
		mTvHeaderTitle.setText(mHeaderTitle);

		mHeaderInfo = findViewById(R.id.headerInfo);
		mHeaderInfoImage = (ImageView)mHeaderInfo.findViewById(com.tsou.share.library.R.id.image);
		mHeaderInfoStatus = (TextView)mHeaderInfo.findViewById(R.id.status);
		mHeaderInfoTitle = (TextView)mHeaderInfo.findViewById(com.tsou.share.library.R.id.title);
		mHeaderInfoTime = (TextView)mHeaderInfo.findViewById(R.id.time);
		mHeaderInfoMaster = (TextView)mHeaderInfo.findViewById(R.id.master);
		mHeaderInfoBtnShare = (Button)mHeaderInfo.findViewById(R.id.btnShare);
		mHeaderInfoBtnCollect = (Button)mHeaderInfo.findViewById(R.id.btnCollect);
		
		// mType, mTitle, mId and mRequestStr are inherited fields, not set in this class. The show
		// branch replaces the right button with its own share and collect buttons inside the
		// header panel.
		if(mType.equals(TYPE_CONST.SHOW)) // 表演信息
		{
			mBtnHeaderExtra.setVisibility(View.INVISIBLE);
			
			mHeaderInfo.setVisibility(View.VISIBLE);

			mHeaderInfoTitle.setText(mTitle);
			mHeaderInfoStatus.setText(mShowStatus);
			// Status text is compared with the localized "unfinished" string to choose its colour,
			// so any other value, including an empty status, gets the finished colour.
			if(mShowStatus.equals(getResources().getString(R.string.show_unfinished)))
				mHeaderInfoStatus.setTextColor(getResources().getColor(R.color.show_status_unfinished));
			else
				mHeaderInfoStatus.setTextColor(getResources().getColor(R.color.show_status_finished));
			mHeaderInfoTime.setText(mShowTime);
			mHeaderInfoMaster.setText(mShowMaster);
			
			mHeaderInfoBtnShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share();
				}
			});
			mHeaderInfoBtnCollect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					collect();
				}
			});
			
			new ImageAdapter(this, mHeaderInfoImage, ImageAdapter.TYPE_SRC).loadImage(mImageUrl);
		}
		else
		{
			mBtnHeaderExtra.setVisibility(View.VISIBLE);

			mHeaderInfo.setVisibility(View.GONE);
			
			// Products get an extra header bar. The cart button only opens the cart list, after
			// login; the buy button is the one that adds the item to the cart.
			if(mType.equals(TYPE_CONST.PRODUCT)) // 如果是产品
			{
				View productHeader = findViewById(R.id.headerProduct);
				productHeader.setVisibility(View.VISIBLE);
				
				Button btnCart = (Button)productHeader.findViewById(R.id.btnCart);
				Button btnBuy = (Button)productHeader.findViewById(R.id.btnBuy);

				btnCart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						if(User.isUserLogined() == false)
						{
							startActivity(new Intent(WebMessage.this, LoginOrRegister.class));
						}
						else
						{
							Intent intent = new Intent(WebMessage.this, ProductCartListActivity.class);
							startActivity(intent);
						}
					}
				});
				btnBuy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addToCart();
					}
				});
			}
		
			// Branch order matters: supply-demand items and "Personal" signs hide the button
			// before any company test, and company items with the display-usage type id get
			// navigation before other company items fall through to collection.
			if(mType.equals(TYPE_CONST.NEEDS) || mSign.equals("Personal")) // 如果是供求、商家个人
			{
				mHeaderExtraBtnFunc = FUNC_NONE;
				mBtnHeaderExtra.setVisibility(View.INVISIBLE); // 不显示按钮
			}
			else if(mType.equals(TYPE_CONST.COMPANY) && mTypeId.equals(TYPE_CONST.COMPANY_DISPLAY_USAGE)) // 设施用途
			{
				mHeaderExtraBtnFunc = FUNC_NAVIGATION;
				mBtnHeaderExtra.setText(getString(R.string.navigation));
				mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						navigate();
					}
				});
			}
			else if(mType.equals(TYPE_CONST.COMPANY) || mType.equals(TYPE_CONST.GROUP)) // 商家、团购
			{
				mHeaderExtraBtnFunc = FUNC_COLLECTION;
				mBtnHeaderExtra.setText(getString(R.string.collection_title));
				mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						collect();
					}
				});
			}
			else
			{
				// Every other type ends here, so the button starts as the comment label and
				// getCommentCount then swaps in the count.
				mHeaderExtraBtnFunc = FUNC_COMMENT;
				mBtnHeaderExtra.setText("评论");
				mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						comment();
					}
				});
				
				getCommentCount();
			}
		}
		
		mWebView = (WebView) findViewById(R.id.wv_web); 
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条一点空间
		mWebView.setBackgroundColor(Color.TRANSPARENT); 
		WebSettings webSettings = mWebView.getSettings();
		// Besides enabling JavaScript, the settings below turn off saved passwords and built-in
		// zoom and allow file access; the custom client decides how links open.
		webSettings.setJavaScriptEnabled(true); // 这一句是必须的，否则网页上的按钮之类很难点
		webSettings.setSavePassword(false);     // 设置为那个不保存
		webSettings.setAllowFileAccess(true);   // 设置支持访问文件
		webSettings.setBuiltInZoomControls(false); // 设置不支持缩放
		mWebView.setWebViewClient(new MyWebViewClient());
		
		// 底部
		if(mType.equals(TYPE_CONST.COMPANY) || mType.equals(TYPE_CONST.GROUP) || mType.equals(TYPE_CONST.SHOW) || // 商家/团购/表演
		   mType.equals(TYPE_CONST.NEEDS) || mSign.equals("Personal")) // 供求/个人
		{
			mVFooter.setVisibility(View.GONE);
		}
		else
		{
			mVFooter.setVisibility(View.VISIBLE);
			mHasBtnFooterCollect = true;
			mHasBtnFooterShare = true;
			mBtnFooterCollect.setVisibility(View.VISIBLE);
			mBtnFooterShare.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void getData() 
	{
		super.getData();

		// The page URL is the server prefix, the request string and "_Page?id=" plus the id; for
		// request string "Pro" and id "5" it ends in "Pro_Page?id=5". An empty request string
		// loads nothing and only logs an error.
		if(!mRequestStr.equals(""))
		{
			String url = NETWORK_CONST.port_serve + mRequestStr + "_Page?id=" + mId;
			mWebView.loadUrl(url);
		}
		else
		{
			Log.e(TAG, "Invalid request string!");
		}
	}
	
	/**
	 * 获取评论数
	 */
	private void getCommentCount()
	{
		// The label is reset before each request, so an older count is replaced by the label while
		// the new one loads.
		mBtnHeaderExtra.setText("评论");
		
		TaskData taskData = new TaskData();				
		// The URL is relative, unlike getData, which adds the server prefix itself; for "Pro" and
		// id "5" it is "Pro_DisCount?id=5", and the result is read as an int.
		taskData.mUrl = mRequestStr + "_DisCount?id=" + mId;
		taskData.mDataType = int.class;
		mTaskGetCommentsCount.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(TaskData taskData) 
			{
				// A result code of 1 puts the returned count, such as "12", on the button; any
				// other code falls back to the comment label.
				if(taskData.mResultCode == 1)
				{
					int returnCode = (Integer)taskData.mResultData;
					mBtnHeaderExtra.setText(String.valueOf(returnCode));
				}
				else
				{
					mBtnHeaderExtra.setText("评论");
				}
			}
		}, true);
	}
	
	/**
	 * 导航
	 */
	private void navigate()
	{
		// A missing coordinate stays 0, so an empty latitude and a longitude of "120.3" give a
		// destination of 0.0,120.3.
		double desLatitude = 0;
		double desLongitude = 0;
		
		if(!HelpClass.isEmpty(mDestinationLatitude))
		{
			desLatitude = Double.valueOf(mDestinationLatitude);
		}
		if(!HelpClass.isEmpty(mDestinationLongitude))
		{
			desLongitude = Double.valueOf(mDestinationLongitude);
		}
		
		try
		{
			// The start point comes from the static fields of Gps and the end point from the
			// intent extras. The intent names one maps app class directly, so if that app is
			// absent startActivity throws and the catch offers to download it.
			Intent viewIntent =   
					new Intent(Intent.ACTION_VIEW,   
							Uri.parse("http://ditu.google.cn/maps?" + 
									"f=d&source=s_d" + 
									"&saddr=" + Gps.sLatitude + "," + Gps.sLongitude +
									"&daddr=" + desLatitude + "," + desLongitude +
									"&hl=zh"));  
			viewIntent.setClassName("com.google.android.apps.maps",  
									"com.google.android.maps.MapsActivity");  
			startActivity(viewIntent);
		}
		catch(Exception e)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("下载提示").setMessage("是否下载Google纵横");
			b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) {
					// Yes opens the helper dialog and starts the map app download through
					// UpdateShangqiuApk; No just closes the prompt.
					Utils.onCreateDialog(WebMessage.this);
					UpdateShangqiuApk update= new UpdateShangqiuApk(WebMessage.this, false);
					update.downMapAppFile();
				}
			})
			.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}
	}
	
	@Override
	protected String onGetCommentUrl() 
	{
		// Builds the relative URL the base class uses to post a comment, with the typed text and
		// title encoded by UtilString.UTF_8. Request string "Pro" posts to "ProDis_Add" with the
		// item as proid plus cid and the title; any other type posts to its own "Dis_Add" with the
		// item as iid and no title.
		String sCommentUrl = "";
		
		// 使用utf-8将评论内容转码
		if(mRequestStr.equals("Pro"))
		{
			sCommentUrl = mRequestStr + "Dis_Add?obj.uid=" + User.getUserId() +
					  "&obj.proid=" + mId + "&obj.content=" + UtilString.UTF_8(mEtComments.getText().toString()) +
					  "&obj.cid=" + CONST.CID +
					  "&obj.ptitle=" + UtilString.UTF_8(mTitle);
		}
		else
		{
			 sCommentUrl = mRequestStr + "Dis_Add?obj.uid=" + User.getUserId() +
					   "&obj.iid=" + mId + "&obj.content=" + UtilString.UTF_8(mEtComments.getText().toString());
		}
		
		return sCommentUrl;
	}

	/**
	 * 评论
	 */
	private void comment()
	{
		// The comment list gets the id, title, request string and sign, so it can address the same
		// item; the request code lets onActivityResult refresh the count on return.
		Intent intent = new Intent();
		intent.setClass(this, WebMessageCommentListActivity.class);
		intent.putExtra("Id", mId);
		intent.putExtra("Title", mTitle);
		intent.putExtra("RequestStr", mRequestStr);
		intent.putExtra("Sign", mSign);
		startActivityForResult(intent, REQUEST_CODE_COMMENT);
	}
	
	/**
	 * 加入购物车
	 */
	private void addToCart()
	{
		// Logged-out users are only sent to login, and the item is not added; they have to press
		// buy again after logging in.
		if(User.isUserLogined() == false)
		{
			startActivity(new Intent(this, LoginOrRegister.class));
		}
		else
		{
			TaskData taskData = new TaskData();
			// isGroup is fixed at 0, so this path adds the product as a normal purchase for the
			// current user and CONST.CID.
			taskData.mUrl = "Cart_Add?obj.proid=" + mId + "&obj.isGroup=0" + "&obj.uid=" + User.getUserId() + "&obj.cid=" + CONST.CID;
			taskData.mDataType = int.class;
			mTaskAddToCart.start(taskData, new TsouAsyncTask.OnPostExecuteListener() 
			{
				@Override
				public void onPostExecute(TaskData taskData) 
				{
					// Success needs both a task result code of 1 and a returned value of 1; a
					// failed request and a refused add show the same failure toast.
					if(taskData.mResultCode == 1)
					{
						int returnCode = (Integer)taskData.mResultData;
						
						if(returnCode == 1)
						{
							showToast("已成功添加至购物车");
						}
						else
						{
							showToast("购买失败");
						}
					}
					else
					{
						showToast("购买失败");
					}
				}
			}, true);
		}
	}
	
	@Override
	protected void onSendCommentResult(boolean isSuccess) 
	{
		// Runs after the base class reports a sent comment; only a successful post asks for a
		// fresh count.
		super.onSendCommentResult(isSuccess);
		
		// 如果评论成功，刷新评论数
		if(isSuccess)
		{
			getCommentCount();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The count is refreshed on any return from the comment list, whatever the result code,
		// but only while the header button shows comments.
		switch(requestCode)
		{
			case REQUEST_CODE_COMMENT:
			{
				// 如果是评论，刷新评论数
				if(mHeaderExtraBtnFunc == FUNC_COMMENT)
				{
					getCommentCount();
				}
				break;
			}
		}
	}
	
	private class MyWebViewClient extends WebViewClient
	{
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
		}

		/**
		 * 重载此方法的好处是：点击某个链接时，intent将不去寻找是哪个浏览器处理，而是直接由自己处理。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Returning true means the WebView does not load the link itself. Phone links open the
			// dialer, and http and https links are loaded again in this same WebView instead of an
			// outside browser; other schemes use the default decision.
			boolean ret = true;
			
			if (url.startsWith("tel:")) 
			{ 
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
				startActivity(intent); 
			}
			else if(url.startsWith("http:") || url.startsWith("https:") ) 
			{ 
				view.loadUrl(url); 
			}
			else
				ret = super.shouldOverrideUrlLoading(view, url);
			
			return ret;
		}

		public void onPageFinished(WebView view, String url) 
		{
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
