/*
 * Lays out home channels three to a row, each row holding the three cells grid0, grid1 and grid2.
 * getCount and getItem translate between row positions and channel indexes. getView binds each
 * cell through setData. setData stores the ChannelBean in the cell's tag, and a click later reads
 * it back and passes it to Skip.skipActivity. Logos come from the bitmap cache or are queued for
 * download, and titles can be hidden by CONST.IS_SHOW_HOME_CHANNEL_TITLE once a logo is shown.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.Skip;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.datacache.BitmapCachePool;

public class ChannelThreePerItemAdapter extends TsouListAdapter
{
    private static final String TAG = "ChannelThreePerItemAdapter";

    public ChannelThreePerItemAdapter(Context context)
    {
        super(context);
    }

    /**
     * The length of this array sets how many channels go in a row; the holder arrays and all the
     * index arithmetic follow it.
     */
    private static final int GRID_RES_ID[] =
    {R.id.grid0, R.id.grid1, R.id.grid2};

    @Override
    public int getCount()
    {
        int gridCount = GRID_RES_ID.length;
        int count = 0;
        if (mDataList != null)
        {
            // Ceiling division: 7 channels give 7 / 3 = 2 with a remainder, so 3 rows; 6 channels
            // give exactly 2 rows.
            if (mDataList.size() % gridCount == 0)
            {
                count = mDataList.size() / gridCount;
            }
            else
            {
                count = mDataList.size() / gridCount + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the first channel of the row, so row 2 yields channel index 6.
        return mDataList.get(position * GRID_RES_ID.length);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        int gridCount = GRID_RES_ID.length;
        if (convertView == null)
        {
            holder = new ViewHolder();
            int resId = R.layout.list_item_channel_main_3channel_per_item;
            convertView = LayoutInflater.from(parent.getContext()).inflate(resId, null);

            for (int i = 0; i < gridCount; i++)
            {
                holder.mGrid[i] = convertView.findViewById(GRID_RES_ID[i]);
                // One listener per cell, set at inflation; it reads the channel from the tag that
                // setData sets on every bind, so recycled cells open the channel they currently
                // show.
                holder.mGrid[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ChannelBean data = (ChannelBean) v.getTag();
                        Skip.skipActivity(mContext, data);
                    }
                });
                holder.mLogo[i] = (ImageView) holder.mGrid[i].findViewById(com.tsou.share.library.R.id.image);
                holder.mTitle[i] = (TextView) holder.mGrid[i].findViewById(R.id.text);
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 2 covers channel indexes 6, 7 and 8.
        int firstPos = position * gridCount;

        for (int i = 0; i < gridCount; i++)
        {
            int pos = firstPos + i;
            // In the last partial row every empty cell is cleared and hidden, so a recycled cell
            // neither shows nor opens an old channel.
            if (pos >= 0 && pos < mDataList.size())
            {
                ChannelBean data = (ChannelBean) mDataList.get(pos);
                holder.mGrid[i].setVisibility(View.VISIBLE);
                setData(data, holder.mGrid[i], holder.mLogo[i], holder.mTitle[i]);
            }
            else
            {
                holder.mTitle[i].setText("");
                holder.mLogo[i].setImageBitmap(null);
                holder.mGrid[i].setVisibility(View.INVISIBLE);
                continue;
            }
        }
        return convertView;
    }

    /**
     * Binds one channel into one cell: it sets the click tag and the title, then shows the cached
     * logo, or clears it and queues the download.
     */
    private void setData(ChannelBean data, View grid, ImageView logo, TextView title)
    {
        grid.setTag(data);
        title.setText(data.getTitle());
        title.setVisibility(View.VISIBLE);
        String imageUrl = data.getLogo();
        if (imageUrl != null)
        {
            Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
            if (bitmap == null)
            {
                logo.setImageBitmap(null);
                // Once the download is queued this cell stays blank until the view is bound again.
                mBitmapCachePool.submitDownLoadBitmap(imageUrl, true, false);
            }
            else
            {
                logo.setImageBitmap(bitmap);
                // The title is hidden only once the logo is shown and titles are turned off; each
                // bind shows it again first, so a recycled cell without a logo keeps its title.
                if (!CONST.IS_SHOW_HOME_CHANNEL_TITLE)
                {
                    title.setVisibility(View.INVISIBLE);
                }
            }
        }
        else
        // logo为null时要清空上一幅图的内容
        {
            logo.setImageBitmap(null);
        }
    }

    class ViewHolder
    {
        /**
         * Holds three views per row, indexed the same way as GRID_RES_ID.
         */
        private View mGrid[] = new View[GRID_RES_ID.length];
        private ImageView mLogo[] = new ImageView[GRID_RES_ID.length];
        private TextView mTitle[] = new TextView[GRID_RES_ID.length];
    }
}
