/*
 * Collects a new address: the user picks province, city and area from three cascading spinners
 * filled from the local database, types name, phone, postcode and street, and the header button
 * sends it to the server. select_province loads provinces and cascades through selectCity and
 * selectArea, each rebuilding its list and spinner adapter. The spinner listeners repeat that
 * cascade when a higher level changes and keep the chosen names in mStrProvince, mStrCity and
 * mStrArea. addAddress checks the fields, puts the three names in front of the street text and
 * starts the add request; a server code of 1 returns RESULT_OK and closes the screen.
 */
package tsou.activity;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.adapter.AreaAdapter;
import tsou.activity.adapter.CityAdapter;
import tsou.activity.adapter.SpinnerAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.Area;
import tsou.bean.City;
import tsou.bean.Province;
import tsou.bean.User;
import tsou.database.DatabaseManager;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;

/**
 * 添加地址
 * 
 */
public class AddressInfoActivity extends TsouActivity {
	/**
	 * Source of the province, city and area cursors read by the three select methods.
	 */
	private DatabaseManager mDb;
	
	/**
	 * These lists line up with their spinners' positions, because the listeners index them with
	 * the selected position, so each list must be the one behind the adapter now set on its
	 * spinner.
	 */
	private List<Province> mProvinceList;
	private List<City> mCityList;
	private List<Area> mAreaList;

	private Spinner mSpinnerProvince;
	private Spinner mSpinnerCity;
	private Spinner mSpinnerArea;
	
	private EditText mEtRealname;
	private EditText mEtPhone;
	private EditText mEtPostcode;
	private EditText mEtAddress;
	
	/**
	 * Names of the current selection, set only by the spinner listeners and joined in front of the
	 * typed address on submit.
	 */
	private String mStrProvince;
	private String mStrCity;
	private String mStrArea;
	
	private TsouAsyncTask mTaskAddAddress;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_address_info);
	}

	@Override
	protected void initData(){
		super.initData();
		
		mDb = DatabaseManager.getInstance(this);
		
		mTaskAddAddress = new TsouAsyncTask(this);
	}
	
	@Override
	protected void initView(){
		super.initView();

		mTvHeaderTitle.setText("添加新地址");
		
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText("确定");
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addAddress();
			}
		});
		
		mSpinnerProvince = (Spinner) findViewById(R.id.province);
		mSpinnerProvince
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int index, long id) {
						// A new province reloads its cities, which also reloads the areas of the
						// first city, so city and area names are reset to entry 0 of the fresh
						// lists.
						selectCity(mProvinceList.get(index).getProvinceID());
						mStrProvince = mProvinceList.get(index).getProvince();
						selectArea(mCityList.get(0).getCityID());
						mStrCity = mCityList.get(0).getCity();
						mStrArea = mAreaList.get(0).getArea();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mSpinnerCity = (Spinner) findViewById(R.id.theCity);
		mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int index, long id) {
						// A new city reloads only the areas, so the area name falls back to the
						// first area of the new list.
						selectArea(mCityList.get(index).getCityID());
						mStrCity = mCityList.get(index).getCity();
						mStrArea = mAreaList.get(0).getArea();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mSpinnerArea = (Spinner) findViewById(R.id.area);
		mSpinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int index, long id) {
						mStrArea = mAreaList.get(index).getArea();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		mEtRealname = (EditText)findViewById(R.id.realname);
		mEtPhone = (EditText)findViewById(R.id.tel);
		mEtPostcode = (EditText)findViewById(R.id.postcode);
		mEtAddress = (EditText)findViewById(R.id.address);
		
		select_province();
	}
	
	private void addAddress() {
		String s_realname = mEtRealname.getText().toString();
		String s_tel = mEtPhone.getText().toString();
		String s_postcode = mEtPostcode.getText().toString();
		String s_address = mEtAddress.getText().toString();
		// Only the first empty field in this order gets an error: with name and phone both empty,
		// only the name is flagged and nothing is sent.
		if (s_realname.equals("")) {
			mEtRealname.setError("名称不能为空！");
		} else if (s_tel.equals("")) {
			mEtPhone.setError("电话不能为空！");
		} else if (s_postcode.equals("")) {
			mEtPostcode.setError("邮编不能为空！");
		} else if (s_address.equals("")) {
			mEtAddress.setError("地址不能为空！");
		} else {
			// For example, province "A", city "B", area "C" and street "12 Road" give "ABC12
			// Road".
			s_address = mStrProvince + mStrCity + mStrArea + s_address;
			
			TaskData taskData = new TaskData();
			// Each typed value passes through UtilString.UTF_8 before going into the query string,
			// while the user id goes in as it is.
			taskData.mUrl = "Address_Add?obj.uid=" + User.getUserId()
					+ "&obj.realname=" + UtilString.UTF_8(s_realname)
					+ "&obj.tel=" + UtilString.UTF_8(s_tel)
					+ "&obj.postcode=" + UtilString.UTF_8(s_postcode)
					+ "&obj.address=" + UtilString.UTF_8(s_address);
			// Asks the task to read the server's reply as an integer code.
			taskData.mDataType = int.class;
			
			mTaskAddAddress.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {

				@Override
				public void onPostExecute(TaskData taskData) {
					// A result code of 1 means the request got through; mResultData then holds the
					// server code, where 1 means the address was added.
					if (taskData.mResultCode == 1) {
						int returnCode = (Integer) taskData.mResultData;
						if (returnCode == 1) {
							showToast("地址添加成功");
							// RESULT_OK lets the calling screen know that a new address now
							// exists.
							setResult(Activity.RESULT_OK);
							finish();
								
						} else {
							showToast("地址添加失败");
						}
					} else {
						showToast("地址添加失败,请检查网络");
					}
				}
			}, true);
		}
	}
	
	private void select_province() {
		mProvinceList = new ArrayList<Province>();
		// Each row gives a Province from its provinceID and province columns; the cursor is closed
		// once all rows are read.
		Cursor cursor = mDb.province_select();
		while (cursor.moveToNext()) {

			String provinceID = cursor.getString(cursor
					.getColumnIndex("provinceID"));
			String province = cursor.getString(cursor
					.getColumnIndex("province"));
			Province p = new Province(provinceID, province);
			mProvinceList.add(p);
		}
		cursor.close();
		for (int i = 0; i < mProvinceList.size(); i++) {
			SpinnerAdapter adapter = new SpinnerAdapter(this, mProvinceList);
			mSpinnerProvince.setAdapter(adapter);
		}
		// Cascades down at once so the city and area spinners are filled before the user picks
		// anything.
		selectCity(mProvinceList.get(0).getProvinceID());
	}

	private void selectCity(String provinceID) {
		mCityList = new ArrayList<City>();

		Cursor cursor = mDb.city_select(provinceID);
		while (cursor.moveToNext()) {

			String cityID = cursor.getString(cursor
					.getColumnIndex("cityID"));
			String city = cursor.getString(cursor.getColumnIndex("city"));
			// City takes the name first and the ID second.
			City c = new City(city, cityID);
			mCityList.add(c);
		}
		cursor.close();

		for (int i = 0; i < mCityList.size(); i++) {
			CityAdapter adapter = new CityAdapter(this,
					mCityList);
			mSpinnerCity.setAdapter(adapter);
		}
		// Fills the area spinner for the first city of the new list.
		selectArea(mCityList.get(0).getCityID());
	}

	private void selectArea(String cityID) {

		// A fresh list is built on each call, and the area listener reads whichever list was built
		// last.
		mAreaList = new ArrayList<Area>();
		Cursor cursor = mDb.area_select(cityID);
		while (cursor.moveToNext()) {

			String areaID = cursor.getString(cursor
					.getColumnIndex("areaID"));
			String area = cursor.getString(cursor.getColumnIndex("area"));
			Area a = new Area(area, areaID);
			mAreaList.add(a);
		}
		cursor.close();

		for (int i = 0; i < mAreaList.size(); i++) {
			AreaAdapter adapter = new AreaAdapter(this,
					mAreaList);
			mSpinnerArea.setAdapter(adapter);
		}
	}
}
