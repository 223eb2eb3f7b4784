/*
 * Lists car generations and, when a row is tapped, opens a full-width dialog listing that
 * generation's models from the local database, where at most one model can be picked. Submit shows
 * a progress dialog and posts the account id, the stored device id, the brand, the generation name
 * (type) and the picked model name (productYear) to the server. On success it closes both dialogs,
 * calls BaseApplication.finishActivity for CalibrationModelsActivity, saves the brand under
 * "carName" and finishes the current activity through ScreenSwitch. The type and productYear
 * fields are shared by all dialogs and reset each time one opens, so a submit sends whatever the
 * latest dialog set.
 */
package com.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.CarGeneration;
import com.bean.CarModel;
import com.db.DBhelper;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.dratalia.car.CalibrationModelsActivity;
import com.dratalia.car.CarVehicleStyleActivity;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarVehicleStyleAdapter extends BaseAdapter{
	/**
	 * Kept as the concrete activity because the dialog sizing below needs its window to read the
	 * display width.
	 */
	private CarVehicleStyleActivity context;
	private LayoutInflater mLayoutInflater;
	private ArrayList<CarGeneration> generationList;
	/**
	 * Created lazily on the first row tap and reused for every later tap.
	 */
	private DBhelper dBhelper;
	/**
	 * type and productYear hold the generation and model chosen in the currently open dialog;
	 * postToService reads them when the request is built.
	 */
	private String type;
	private String productYear;
	private String brand;
	/**
	 * Progress dialog created on submit; the request callbacks show and dismiss it.
	 */
	private Dialog dialog;

	public CarVehicleStyleAdapter(CarVehicleStyleActivity context,ArrayList<CarGeneration> generationList,String brand){
		this.context = context;
		this.generationList = generationList;
		this.brand = brand;
		mLayoutInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return generationList.size();
	}

	@Override
	public Object getItem(int position) {
		return generationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only when no recycled row is given; a recycled row
		// brings its holder back through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_calibration_item, parent, false);
			viewHolder.tv_carmodel = (TextView) convertView.findViewById(R.id.tv_carmodel);
			viewHolder.ll_carmodel = (LinearLayout) convertView.findViewById(R.id.ll_carmodel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CarGeneration generation = generationList.get(position);
		viewHolder.tv_carmodel.setText(generation.getName());

		// The listener is set again on every bind, so a recycled row always opens the dialog for
		// the generation now at its position.
		viewHolder.ll_carmodel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog sendDia = new Dialog(context);
				if(dBhelper == null){
					dBhelper = new DBhelper(context);
				}
				final ArrayList<CarModel> list =  dBhelper.getCarModelName(generation.getName());
				//弹窗里的车型号
				final CarModelAdapter adapter = new CarModelAdapter(context,list);
				View carview =  LayoutInflater.from(context).inflate(R.layout.popwin_carmodel_item, null);
				ListView lv_carmodel = (ListView) carview.findViewById(R.id.lv_carmode);
				TextView tv_title = (TextView) carview.findViewById(R.id.tv_title);
				TextView exit = (TextView) carview.findViewById(R.id.tv_exit);
				TextView submit = (TextView) carview.findViewById(R.id.tv_true);

				//取消
				exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendDia.dismiss();
					}
				});
				//提交
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog = MyDialog.getInstance().setMessageProgressDialog(context,"正在提交...");
						// The model dialog is passed in so a successful request can close it too.
						postToService(sendDia);

					}
				});
				//listview加点击事件
				lv_carmodel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Single choice. Tapping the selected row unselects it; tapping another row
						// clears every flag first, then marks that row.
						if (list.get(position).isSelected()) {
							list.get(position).setSelected(false);
							productYear = null;
						} else {
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setSelected(false);
							}
							list.get(position).setSelected(true);
							productYear = list.get(position).getName();
						}
						// Redraw so the row flags show the new choice. Example with three models,
						// row 1 selected: tapping row 2 clears all flags, marks row 2 and sets
						// productYear to its name; tapping row 2 again clears it and sets
						// productYear to null.
						adapter.notifyDataSetChanged();
					}
				});
				// type and productYear are adapter fields; each dialog starts with no model picked.
				type = generation.getName();
				// If the user submits without picking a model, productYear is sent as null.
				productYear = null;
				tv_title.setText(generation.getName());
				lv_carmodel.setAdapter(adapter);
				//设置dialog显示的位置
				sendDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
				sendDia.setContentView(carview);
				Window dialogWindow = sendDia.getWindow();
				dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				Display display = context.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// Full screen width with wrapped height, so the dialog spans the screen
				// horizontally.
				lp.width = display.getWidth(); // 宽度填充屏幕
				dialogWindow.setAttributes(lp);
				sendDia.show();
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_carmodel;
		private LinearLayout ll_carmodel;
	}


	/**
	 * Stores the given list reference itself and redraws; later changes to that list show up on
	 * the next redraw.
	 */
	public void refrushData(ArrayList<CarGeneration> list){
		generationList = list;
		notifyDataSetChanged();
	}

	private void postToService(final Dialog sendDialog){
		try{
			Map<String,Object> map = new HashMap<>();
			// Exceptions thrown while building the map or starting the request land in the catch
			// below and are shown in a toast; errors reported later arrive in onFailure.
			map.put("accountId", BaseApplication.user.getAccountId());
			map.put("deviceId", UtilSharedPreference.getStringValue(context,"deviceId"));
			map.put("brand",brand);
			map.put("type",type);
			map.put("productYear",productYear);

			//提交请求
			NetWorkUtils.postToService(context, "https://appapi.example/ac-set-car", map,
					new NetWorkUtils.RequestCallBackListener(){

						@Override
						public void onStart(long total) {
							// Shown only if not already visible, so repeated start callbacks do
							// not stack dialogs.
							if(dialog != null && !dialog.isShowing()){
								dialog.show();
							}
						}

						@Override
						public void onCancelled(Exception e) {
						}

						@Override
						public void onLoading(int count, int current, long total) {
						}

						@Override
						public void onSuccess(String s) {
							Log.e("",""+s);
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
							if(sendDialog != null && sendDialog.isShowing()){
								sendDialog.dismiss();
							}

							// Order on success: close the progress dialog, close the model dialog,
							// finish the calibration screen, save the brand, then finish this
							// activity.
							BaseApplication.finishActivity(CalibrationModelsActivity.class);

							//写入品牌到本地存储
							UtilSharedPreference.saveString(context, "carName",brand);
							ScreenSwitch.finish(context);
						}

						@Override
						public void onFailure(Exception e, String s) {
							// On failure only the progress dialog closes; the model dialog stays
							// open so the user can submit again.
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
							Tools.Log("NetWorkUtils", "e="+e.toString() + ",s="+s);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Tools.ShowToastTemporary(context, "错误="+e.toString());
		}
	}
}
