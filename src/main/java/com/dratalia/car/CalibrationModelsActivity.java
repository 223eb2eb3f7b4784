/*
 * Lists car brands read from the local database through DBhelper in a ListView, with a back button
 * that closes the screen. copyDataBase copies the bundled obd_sys1.db asset either to external
 * storage (argument 1) or to the app's databases folder (any other value). Argument 2 also creates
 * that folder first. It deletes any old copy, streams the asset over and shows a toast.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.CalibrationMedelAdapter;
import com.base.BaseActivity;
import com.bean.CarBrand;
import com.db.DBhelper;
import com.utils.ScreenSwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CalibrationModelsActivity extends BaseActivity implements View.OnClickListener{

	private CalibrationModelsActivity context ;
	private ImageView image_back ;
	private ListView listView ;
	private DBhelper dBhelper ;
	private ArrayList<CarBrand> carList = new ArrayList<CarBrand>() ;
	private CalibrationMedelAdapter adapter ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_calibration_models);
		context = this ;
		initView() ;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_carmode);
		image_back = (ImageView) findViewById(R.id.image_back) ;
		image_back.setOnClickListener(this);
		dBhelper = new DBhelper(context);
		// The brand list is read on the UI thread and replaces the empty list the field started
		// with before the adapter receives it.
		carList = dBhelper.getCarBrandName();
		adapter = new CalibrationMedelAdapter(context, carList);
		listView.setAdapter(adapter);
	}
	
	public void copyDataBase(int isCreateFile)
	{
		String dir = "";
		// Only 1 targets external storage; every other value targets the app's databases folder.
		if (isCreateFile == 1)
		{// 创建文件在SD卡中
			dir = Environment.getExternalStorageDirectory() + File.separator
					+ "obd_sys1.db";
		} else
		{// 创建文件到应用程序的数据库文件夹中
			dir = "/data/data/" + "com.dratalia.car" + "/databases/"
					+ "obd_sys1.db";
		}
		// 创建目录
		if (isCreateFile == 2)
		{
			// Only argument 2 creates the folder; with other non-1 values it must already exist,
			// or createNewFile fails and the method returns.
			File dirFile = new File("/data/data/" + "com.dratalia.car"
					+ "/databases/");
			dirFile.mkdirs();
		}

		// 检查SD卡是否可用
		if (isCreateFile == 1
				&& !Environment.MEDIA_MOUNTED.equals(
						Environment.getExternalStorageState()))
		{
			// With argument 1 and no mounted storage, nothing is copied and no toast is shown.
			return;
		}
		// 将数据库文件复制到目标路径
		File file = new File(dir);
		// Any existing copy is removed and an empty file created; if creation fails the method
		// returns without copying.
		if (file.exists())
		{
			file.delete();
		}
		try
		{
			file.createNewFile();
		} catch (IOException e1)
		{
			e1.printStackTrace();
			return;
		}
		InputStream is = null;
		OutputStream os = null;
		try
		{
			is = getResources().getAssets().open("obd_sys1.db");

			os = new FileOutputStream(dir);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read returns 0 or -1 at the end of the asset.
			while ((length = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, length);
			}
			os.flush();
		} catch (IOException e)
		{
			// A copy error is only printed; both streams are still closed below.
			e.printStackTrace();
		} finally
		{
			try
			{
				if (os != null)
				{
					os.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (is != null)
				{
					is.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Reached whenever the file was created, including after a copy error caught above.
		Toast.makeText(getApplicationContext(), "拷贝成功", Toast.LENGTH_LONG)
				.show();
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.image_back:
			ScreenSwitch.finish(context);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// context is set in onCreate, so after a normal start this branch always calls finish
		// during destruction.
		if(context != null)
		{
			this.finish() ;
		}
	}
}
