/*
 * Lists the current user's favourites twelve per page. A tap opens the favourited item's detail
 * page, and a long press asks for confirmation before deleting it. Deletion runs on its own
 * TsouAsyncTask, separate from the base list's loading. A server reply of 1 reports success and
 * reloads the list; any other reply or a failed request shows a failure toast.
 */
package tsou.activity.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.WebMessage;
import tsou.activity.adapter.MainCollectionAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.CollectBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/**
 * 收藏列表
 */
public class CollectionListActivity extends TsouListActivity {
	private static final String TAG = "CollectionListActivity";
	
	/**
	 * 放置删除数据的任务
	 */
	private TsouAsyncTask mTaskDelete;
	
	@Override
	protected void initData() {
		super.initData();
		
		// Created once and reused for every delete request from this screen.
		mTaskDelete = new TsouAsyncTask(this);

		//请求链接
		String url = "Fav_List?id=" + User.getUserId() + "&size=12";
		Type type = new TypeToken<ArrayList<CollectBean>>(){}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();
		
		mTvHeaderTitle.setText(R.string.my_collect);
		setAdapter(new MainCollectionAdapter(this));
	}
	
	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);

		CollectBean data = (CollectBean) itemData;
		Intent intent = new Intent();
		String type = data.getInfotype();
		intent.putExtra("Type", type);
		intent.putExtra("Id", data.getInfoid());
		intent.putExtra("Title", data.getInfotitle());
		// The detail page gets the request prefix that CONST maps from the item's info type, so
		// each kind of favourite opens its own kind of detail request.
		intent.putExtra("RequestStr", CONST.getRequestStr(type));
		intent.putExtra("HeaderTitle", getResources().getString(R.string.my_collect));
		intent.setClass(CollectionListActivity.this, WebMessage.class);
		startActivity(intent);
	}
	
	@Override
	protected boolean onItemLongClick(Object itemData) {
		CollectBean data = (CollectBean) itemData;
		// Deletion uses the favourite record's own id, while opening the item uses its infoid.
		final String id = data.getId();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)  
		.setTitle("删除")
        .setMessage("是否删除当前数据？") ; 

		builder.setPositiveButton("删除", new DialogInterface.OnClickListener(){
           @Override  
           public void onClick(DialogInterface dialog, int whichButton){  
        	   TaskData taskData = new TaskData();
        	   taskData.mUrl = "Fav_Del?uid=" + User.getUserId() + "&id=" + id;
        	   // The delete reply is parsed as a bare integer.
        	   taskData.mDataType = int.class;
        	   mTaskDelete.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				@Override
				public void onPostExecute(TaskData taskData) {
					// mResultCode 1 means the request went through; only then is mResultData read
					// as an Integer, and it must also be 1 to count as deleted.
					if(taskData.mResultCode == 1) {
						int returnCode = (Integer) taskData.mResultData;
						if(returnCode == 1) {
							showToast("删除成功");
							refresh();
						} else {
							showToast("删除失败");
						}
					} else {
						showToast("删除失败，请检查网络");
					}
				}
			});
        	   // The dialog closes at once; the delete result arrives later through the listener.
        	   dialog.cancel();
           }  
		}); 
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener(){  
			@Override  
			public void onClick(DialogInterface dialog, int whichButton) {  
				dialog.cancel();   
			}  
        }).show() ;  
		// Returns true to mark the long press as handled.
		return true;
	}
}
