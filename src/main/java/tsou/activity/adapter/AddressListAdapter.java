/*
 * Shows the user's saved addresses as rows with a check box, and lets one row be chosen and any
 * row be deleted on the server. The chosen row is kept as a single index, mCheckedPosition, which
 * starts at 0, so the first address is checked by default. getView draws the check box from that
 * index, and setChecked moves it. getCheckedAddressId reads it back for the caller. A delete
 * request runs through mTaskDeleteAddress. On success the index is shifted to follow the remaining
 * rows and the refresh listener is asked to reload the list.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.AddressBean;
import tsou.bean.User;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

public class AddressListAdapter extends TsouListAdapter
{
    private static String TAG = "AddressListAdapter";
    /**
     * Index into mDataList of the checked row; it may be out of range, for example on an empty
     * list, and getCheckedAddressId guards against that.
     */
    private int mCheckedPosition = INIT_CHECKED_POSITION;
    private static final int INIT_CHECKED_POSITION = 0;
    private TsouAsyncTask mTaskDeleteAddress;

    public AddressListAdapter(Context context)
    {
        super(context);
        // One task object built with the adapter's context is reused for every delete click.
        mTaskDeleteAddress = new TsouAsyncTask(context);
    }

    public void setChecked(int position)
    {
        // Any int is accepted here; an index outside the list simply leaves no row checked and
        // makes getCheckedAddressId return null.
        mCheckedPosition = position;
        notifyDataSetChanged(); // 更新所有视图
    }

    public String getCheckedAddressId()
    {
        String id = null;
        // Returns null when nothing valid is checked, such as for an empty list or an index past
        // the end, instead of throwing.
        if (mCheckedPosition >= 0 && mCheckedPosition < mDataList.size())
        {
            AddressBean data = (AddressBean) mDataList.get(mCheckedPosition);
            id = data.getId();
        }
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address, null);
            holder.mRealname = (TextView) convertView.findViewById(R.id.realname);
            holder.mPhone = (TextView) convertView.findViewById(R.id.tel);
            holder.mPostcode = (TextView) convertView.findViewById(R.id.postcode);
            holder.mAddress = (TextView) convertView.findViewById(R.id.address);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.mBtnDelete = (ImageView) convertView.findViewById(R.id.delete);
            // The listener below is attached only when the row is first inflated, so the row index
            // travels in the button's tag; the tag is rewritten on every bind further down.
            holder.mBtnDelete.setTag(position);
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Reads the row this recycled button currently shows, not the row it was
                    // inflated for.
                    int position = (Integer) v.getTag();
                    AddressBean data = (AddressBean) mDataList.get(position);
                    TaskData taskData = new TaskData();
                    taskData.mDataType = int.class;
                    // Asks the server to delete this address for the current user; the reply is
                    // parsed as an int.
                    taskData.mUrl = "Address_Del?id=" + data.getId() + "&uid=" + User.getUserId();
                    mTaskDeleteAddress.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
                    {

                        @Override
                        public void onPostExecute(TaskData taskData)
                        {
                            // Success needs both a task result code of 1 and a returned value of
                            // 1; any other combination shows the failure toast and leaves the
                            // checked index unchanged.
                            if (taskData.mResultCode == 1)
                            {
                                int returnCode = (Integer) taskData.mResultData;
                                if (returnCode == 1)
                                {
                                    showToast(R.string.deleteSuccess);
                                    // Deleting the checked row moves the check back to row 0; a
                                    // row above it moves the check up one, onto the same address.
                                    if (mCheckedPosition == position)
                                    {
                                        mCheckedPosition = INIT_CHECKED_POSITION;
                                    }
                                    else if (mCheckedPosition > position)
                                    {
                                        mCheckedPosition--;
                                    }
                                    // The list is only reloaded when a listener has been set;
                                    // without one the rows stay as they were.
                                    if (mOnRefreshListener != null)
                                    {
                                        mOnRefreshListener.onRefresh();
                                    }
                                }
                                else
                                {
                                    showToast(R.string.deleteFail);
                                }
                            }
                            else
                            {
                                showToast(R.string.deleteFail);
                            }
                        }
                    });
                }
            });
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressBean data = (AddressBean) mDataList.get(position);
        holder.mRealname.setText(data.getRealname());
        holder.mPhone.setText(data.getTel());
        holder.mPostcode.setText(data.getPostcode());
        holder.mAddress.setText(data.getAddress());
        if (position == mCheckedPosition)
        {
            holder.mCheckBox.setChecked(true);
        }
        else
        {
            holder.mCheckBox.setChecked(false);
        }
        // Keeps the delete button pointing at the row it now shows, since recycled views carry the
        // tag from their previous row.
        holder.mBtnDelete.setTag(position);
        return convertView;
    }

    class ViewHolder
    {
        private TextView mRealname;
        private TextView mPhone;
        private TextView mPostcode;
        private TextView mAddress;
        private CheckBox mCheckBox;
        private ImageView mBtnDelete;
    }

    /**
     * Callback with one method, used to ask the owner to reload the address list.
     */
    public interface OnRefreshListener
    {
        void onRefresh();
    }
}
