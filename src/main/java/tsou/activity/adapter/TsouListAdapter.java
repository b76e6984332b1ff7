/*
 * Base list adapter that keeps rows in one untyped list and leaves getView to subclasses. Its add,
 * set, range-set and clear methods each call notifyDataSetChanged. It owns a BitmapCachePool; when
 * the pool reports a finished download, its listener posts GETDATAOK to a Handler, whose handler
 * refreshes the list so rows re-read the now-cached bitmap. Subclasses share the context, the
 * refresh listener, setImage and the two toast helpers.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tsou.datacache.BitmapCachePool;

public class TsouListAdapter extends BaseAdapter
{
    /**
     * The only message code the handler acts on; it means a bitmap download finished.
     */
    protected static final int GETDATAOK = 0;
    protected AddressListAdapter.OnRefreshListener mOnRefreshListener;
    /**
     * Holds row objects of whatever type the subclass expects; subclasses cast each entry in
     * getView.
     */
    protected List             mDataList = new ArrayList();

    public TsouListAdapter(Context context)
    {
        // Assigned before the pool is built, because the pool is constructed from this context.
        mContext = context;
        mBitmapCachePool = new BitmapCachePool(mContext);
        mBitmapCachePool
                .setBitmapCacheListener(new BitmapCachePool.BitmapCacheListener()
                {
                    public void onFinish()
                    {
                        // The listener may run off the UI thread, so it posts a message instead of
                        // calling notifyDataSetChanged directly.
                        mHandler.sendEmptyMessage(GETDATAOK);
                    }
                });
    }

    protected Context         mContext;

    protected BitmapCachePool mBitmapCachePool;

    /**
     * Subclasses call this listener after an action changes server data, such as a confirmed
     * receipt.
     */
    public void setOnRefreshListener(AddressListAdapter.OnRefreshListener onRefreshListener)
    {
        this.mOnRefreshListener = onRefreshListener;
    }

    /**
     * 增加一条数据
     * 
     * @param data
     */
    public void addData(Object data)
    {
        mDataList.add(data);
        this.notifyDataSetChanged();
    }

    /**
     * 把集合增加到子控件中
     * 
     * @param datas
     */
    public void addData(List datas)
    {
        mDataList.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * 设置数据并刷新
     */
    public void setData(List datas)
    {
        mDataList.clear();
        mDataList.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * 设置数据并刷新
     */
    public void setData(List datas, int start, int end)
    {
        // Replaces the contents with datas[start, end): start 10 and end 20 copy ten items; start
        // >= end leaves the list empty; end beyond the list size throws.
        mDataList.clear();
        for (int i = start; i < end; i++)
        {
            mDataList.add(datas.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clearData()
    {
        mDataList.clear();
        this.notifyDataSetChanged();
    }

    public int getCount()
    {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Object getItem(int location)
    {
        return mDataList.get(location);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Placeholder that returns the recycled view unchanged, possibly null; every shown
        // subclass overrides it.
        return convertView;
    }

    /**
     * 设置图片
     * 
     * @param imageUrl
     *            图片路径
     * @param image
     *            图片控件
     * @param isGetFromCache
     *            是否从缓存中取
     * @param isLimitSize
     *            是否限制大小
     */
    protected void setImage(String imageUrl, ImageView image,
            boolean isGetFromCache, boolean isLimitSize)
    {
        // A null URL just clears the image and submits no download.
        if (imageUrl != null)
        {
            Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
            if (bitmap == null)
            {
                // Cleared before downloading so a recycled view never shows the previous row's
                // picture; the finished download then triggers a refresh through the handler.
                image.setImageBitmap(null);
                mBitmapCachePool.submitDownLoadBitmap(imageUrl,
                        isGetFromCache, isLimitSize);
            }
            else
            {
                image.setImageBitmap(bitmap);
            }
        }
        else
        {
            image.setImageBitmap(null);
        }
    }

    /** 处理handler事件,刷新界面 **/
    private Handler mHandler = new Handler()
                             {
                                 public void handleMessage(Message msg)
                                 {
                                     switch (msg.what)
                                     {
                                         case GETDATAOK:

                                             notifyDataSetChanged();
                                             break;
                                     }
                                 }
                             };
    /**
     * 提示显示
     * 
     * @param string
     *            内容
     */
    protected void showToast(String string)
    {
        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示显示
     * 
     * @param id
     *            内容的资源id
     */
    protected void showToast(int id)
    {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }
    
    
}
