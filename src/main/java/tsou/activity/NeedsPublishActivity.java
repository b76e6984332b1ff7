/*
 * Lets a user publish a supply or purchase notice under the channel given by mId. The publish
 * button sends users who are not logged in to the login screen. It checks that title, content and
 * phone are filled in, encodes them, and builds a Needs_Add URL carrying the fixed CID, the
 * channel, the chosen type and the user id. publish sends that URL and reports the integer reply
 * with a toast.
 */
package tsou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;

public class NeedsPublishActivity extends TsouActivity
{
    private TsouAsyncTask mTaskPublish;

    /**
     * Optional extras; initData turns missing ones into empty strings.
     */
    private String mArea, mTypeId;

    /**
     * Parallel arrays: the spinner shows TYPE_NAME, and the selected position picks the code from
     * TYPE, so position 0 sends "1" and position 1 sends "2". Both arrays must keep the same order
     * and length.
     */
    private String[] TYPE_NAME = new String[] { "供应", "求购" };

    private String[] TYPE = new String[] { "1", "2" };

    private Spinner mSpinnerTypeName;

    private EditText mEtTitle;

    private EditText mEtContent;

    private EditText mEtPhone;

    private Button mBtnPublish;

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_needs_publish);
    }

    @Override
    protected void initData()
    {
        super.initData();

        Intent intent = getIntent();
        mArea = intent.getStringExtra("Area");
        mTypeId = intent.getStringExtra("TypeId");
        mArea = mArea == null?"":mArea;
        mTypeId = mTypeId == null?"":mTypeId;

        mTaskPublish = new TsouAsyncTask(this);
    }

    @Override
    protected void initView()
    {
        super.initView();

        mSpinnerTypeName = (Spinner) findViewById(R.id.type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TYPE_NAME);
        adapter.setDropDownViewResource(R.layout.list_item_needs_type_name);
        mSpinnerTypeName.setAdapter(adapter);
        // This id comes from the shared library's R class, not the app's.
        mEtTitle = (EditText) findViewById(com.tsou.share.library.R.id.title);
        mEtContent = (EditText) findViewById(R.id.content);
        mEtPhone = (EditText) findViewById(R.id.phone);
        mBtnPublish = (Button) findViewById(R.id.btnPublish);

        mBtnPublish.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Not logged in: open the login or register screen and send nothing.
                if(!User.isUserLogined())
                {
                    startActivity(new Intent(NeedsPublishActivity.this, LoginOrRegister.class));
                    return;
                }

                String type = TYPE[mSpinnerTypeName.getSelectedItemPosition()];

                // Fields are checked in the order title, content, phone; the first empty one gets
                // an error and ends the click.
                String title = mEtTitle.getText().toString();
                if(HelpClass.isEmpty(title))
                {
                    mEtTitle.setError("标题不能为空！");
                    return;
                }
                String content = mEtContent.getText().toString();
                if(HelpClass.isEmpty(content))
                {
                    mEtContent.setError("内容不能为空！");
                    return;
                }
                String phone = mEtPhone.getText().toString();
                if(HelpClass.isEmpty(phone))
                {
                    mEtPhone.setError("请填写联系电话！");
                    return;
                }
                
                // Encoding happens after validation, so the emptiness checks see the raw text.
                title = UtilString.UTF_8(title);
                content = UtilString.UTF_8(content);
                phone = UtilString.UTF_8(phone);

                // Values go straight into the query string; the type and the user id are not
                // encoded.
                String url = "Needs_Add?obj.cid=" + CONST.CID + "&obj.chid=" + mId + "&obj.type=" + type + "&obj.uid="
                    + User.getUserId() + "&obj.title=" + title + "&obj.content=" + content + "&obj.tel=" + phone;
                publish(url);

            }
        });
    }

    private void publish(String url)
    {
        TaskData taskData = new TaskData();
        taskData.mUrl = url;
        taskData.mDataType = int.class;

        mTaskPublish.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
        {
            @Override
            public void onPostExecute(TaskData taskData)
            {
                // The reply is a single integer: 1 shows success and any other value shows
                // failure, while a failed request shows the network message.
                if(taskData.mResultCode == 1)
                {
                    int result = (Integer) taskData.mResultData;
                    if(result == 1)
                    {
                        showToast("发布成功");
                    }
                    else
                    {
                        showToast("发布失败");
                    }
                }
                else
                {
                    showToast("发布失败,请检查网络");
                }
            }

        }, true);
    }
}
