/*
 * Lets a student enter a name, school and class and submit them for registration. On create, if
 * the network is up, it loads the school list into sp_school and preselects the school stored in
 * KoudaiSDKHelper. It then posts the first school's code to gcHandler, which loads that school's
 * grade/class list into sp_gradenum and preselects the stored class name. Picking another school
 * posts its code to the same handler, and picking a class stores it in gc. submitInfo checks the
 * name and class and sends a registration request; on success it saves the school, class and name
 * in the helper and shows a dialog that closes the screen.
 */
package com.android.koudaijiaoyu.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.widget.DialogActivity;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateUserActivity extends BaseActivity{
	private EditText et_name;
	
	private Spinner sp_school;
	private Spinner sp_gradenum;
	
	private Button submitButton;
	
	private KoudaiSDKHelper helper;
	
	/**
	 * Rebuilt from scratch each time the school list response arrives.
	 */
	ArrayAdapter<School> adapter_school;
	
	/**
	 * Rebuilt for every class list response, so earlier class entries are discarded when the
	 * school changes.
	 */
	ArrayAdapter<Gradenum> adapter_gradenum;
	/**
	 * Selected class. It is cleared to null whenever a new class list arrives, so submitInfo
	 * refuses to submit until the class spinner reports a selection again.
	 */
	private Gradenum gc;
	/**
	 * Set only by the school spinner's selection callback and sent in the registration request;
	 * the handler's local variable of the same name shadows it.
	 */
	private String schcode;
	private DialogActivity dialogActivity;
	private LoadDialog dialog;
	
	
	
	// loads the grade/class list for the school code carried in msg.obj
	private Handler gcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The school code travels in msg.obj, so every sender must put a String there.
			String schcode = (String) msg.obj;

			GetByAsyncTask task = new GetByAsyncTask(
					"http://admin.school-portal.example/jiekou/getZiliao.ashx",
					"data={\"type\":\"gradenum\",\"schid\":\"" + schcode + "\"}");
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
						@Override
						public void success(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getBoolean("process_state")) {
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									int size = jsonArray.length();
									// The loop below declares its own local gc, so this field
									// stays null until sp_gradenum's listener assigns it.
									gc = null;
									adapter_gradenum = new ArrayAdapter<Gradenum>(UpdateUserActivity.this,
											android.R.layout.simple_spinner_item);
									for (int i = 0; i < size; i++) {
										JSONObject childJsonObject = jsonArray.getJSONObject(i);
										Gradenum gc = new Gradenum();
										// gradenum holds two comma-separated parts; for example
										// "3,2" gives grade 3 and class 2. A value without a comma
										// makes array[1] throw, and the catch below swallows that
										// exception.
										String[] array=childJsonObject.getString("gradenum").split(",");
										gc.gradenum=array[0];
										gc.classnum=array[1];
										gc.gcname=childJsonObject.getString("gcname");
										adapter_gradenum.add(gc);
									}
									adapter_gradenum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									sp_gradenum.setAdapter(adapter_gradenum);
									sp_gradenum.setSelection(getClassSection());
									// The loading dialog shown in initViews is dismissed here,
									// after a class list has loaded successfully.
									dialog.dismiss();
									
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			task.get();
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_setuser);
		dialogActivity = new DialogActivity(this);
		initViews();
		
	}

	
	private void initViews() {
		dialog = new LoadDialog(this, "正在加载信息");
		helper=KoudaiApplication.hxSDKHelper;
		et_name = (EditText) findViewById(R.id.name_EditText);
		et_name.setText(helper.getUsername());
		sp_school=(Spinner) findViewById(R.id.sp_school);
		sp_gradenum=(Spinner) findViewById(R.id.sp_gradenum);
		submitButton = (Button) findViewById(R.id.btn_submit);
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask("http://admin.school-portal.example/jiekou/getZiliao.ashx",
			"data={\"type\":\"schid\"}");
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				@Override
				public void success(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getBoolean("process_state")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int size = jsonArray.length();
							adapter_school = new ArrayAdapter<School>(UpdateUserActivity.this,
									android.R.layout.simple_spinner_item);
							for (int i = 0; i < size; i++) {
								JSONObject childJsonObject = jsonArray.getJSONObject(i);
								School school = new School();
								school.schname=childJsonObject.getString("schname");
								school.schcode=childJsonObject.getString("schcode");
								adapter_school.add(school);
							}
							adapter_school.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_school.setAdapter(adapter_school);
							// Preselects the school saved from an earlier registration, or the
							// first school if none matches.
							sp_school.setSelection(getSchoolSection());
							Message message = gcHandler.obtainMessage();
							// Always sends the first school's code; the spinner's listener below
							// posts the selected school's code once a selection is reported.
							message.obj=adapter_school.getItem(0).schcode;
							gcHandler.sendMessage(message);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			task.get();

		} else {
			Toast.makeText(this, "未开启网络", Toast.LENGTH_LONG).show();
		}
	    
		// position indexes adapter_school, which the school response sets before the spinner has
		// any items to select.
		sp_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				Message message = gcHandler.obtainMessage();
				schcode=adapter_school.getItem(position).schcode;
				message.obj=schcode;
				gcHandler.sendMessage(message);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		
		sp_gradenum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				gc=adapter_gradenum.getItem(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		
	}
	
	

	
	/**
	 * Checks run in order: an empty trimmed name first, then no selected class; only after both
	 * pass is the button disabled and the request sent.
	 */
	public void submitInfo(View v) throws UnsupportedEncodingException {
		final String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "姓名未输入",Toast.LENGTH_LONG).show();
			et_name.requestFocus();
		} else if (gc == null) {
			Toast.makeText(this, "班级未选择",Toast.LENGTH_LONG).show();
		} else {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在注册...");
			pd.show();
			// Disabled to stop repeated submissions; it is re-enabled only when the response
			// cannot be parsed.
			submitButton.setClickable(false);
			GetByAsyncTask task = new GetByAsyncTask(
					"http://admin.school-portal.example/jiekou/register.ashx");
			// Only the name is URL-encoded and the other values are inserted as they are; the
			// app's username is sent both as hxid and as phone.
			task.setParams("data={\"type\":\"2\",\"stuname\":\""
					+ URLEncoder.encode(name, "utf-8")
					+ "\",\"schid\":\""
					+  schcode
					+ "\",\"gradenum\":\""
					+ gc.gradenum
					+ "\",\"classnum\":\""
					+ gc.classnum
					+ "\",\"device\":\""
					+ Build.MODEL
					+ "\",\"version\":\""
					+ Build.VERSION.RELEASE
					+ "\",\"hxid\":\""+KoudaiApplication.getInstance().getUsername()+"\",\"hxpwd\":\"" 
					+ KoudaiApplication.getInstance().getPassword()
					+ "\",\"phone\":\""+KoudaiApplication.getInstance().getUsername()
					+ "\"}");

			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				@Override
				public void success(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean flag = jsonObject.getBoolean("process_state");
						pd.dismiss();
						// A false process_state is reported to the user as an already completed
						// profile.
						if (flag) {
							// Values come from the spinners' current selections, so on the next
							// visit getSchoolSection and getClassSection preselect them.
							helper.setSchcode(((School)sp_school.getSelectedItem()).schcode);
							helper.setGcname(((Gradenum)sp_gradenum.getSelectedItem()).gcname);
							helper.setUsername(name);
							createDialog("资料已提交 请退出并等待审核", 0,true);
						} else {
							createDialog("您的信息已完善 请勿重复提交", 0,true);
						}
					} catch (Exception e) {
						pd.dismiss();
						submitButton.setClickable(true);
					}
				}
			}).get();
		}
	}


	/**
	 * 取消修改
	 * 
	 * @param v
	 */
	public void cancel(View v) {
		finish();
	}
	
	/**
	 * With type 0, closing the dialog also finishes the activity; isHidden is passed straight to
	 * the dialog's setVisibility.
	 */
	private void createDialog(String text, int type,boolean isHidden) {
		dialogActivity.setText(text);
		dialogActivity.setVisibility(isHidden);
		dialogActivity.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogActivity.dismiss();
				if (type == 0)
					finish();
			}
		});
		dialogActivity.showAtLocation(sp_school, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Linear search for the stored school code. It returns 0 when nothing matches; for example, a
	 * stored code missing from the list selects the first school.
	 */
	private int getSchoolSection() {
		int counts=adapter_school.getCount();
		int section=0;
		String schcode=helper.getSchcode();
		for(int i=0;i<counts;i++) {
			if(schcode.equals(adapter_school.getItem(i).schcode)) {
				section=i; 
				break;
			}
		}
		return section;
	}
    
	/**
	 * Same search by stored class name over the current class adapter, falling back to index 0.
	 */
	private int getClassSection() {
		int counts=adapter_gradenum.getCount();
		int section=0;
		String gcname=helper.getGcname();
		for(int i=0;i<counts;i++) {
			if(gcname.equals(adapter_gradenum.getItem(i).gcname)) {
				section=i; 
				break;
			}
		}
		return section;
	}
	/**
	 * toString returns gcname, which ArrayAdapter shows as each class entry's text in the spinner.
	 */
	private class Gradenum {
		public String gradenum;
		
		public String classnum;
		
		public String gcname;
		
		
		@Override
		public String toString() {
			return this.gcname;
		}
	}
	
	/**
	 * toString returns schname, which ArrayAdapter shows as each school entry's text in the
	 * spinner.
	 */
	private class School {
		
		public String schcode;
		
		public String schname;	
		
		
		@Override
		public String toString() {
			return this.schname;
		}
	}
}
