/*
 * Builds the app's dialogs: a system error alert, progress dialogs, custom-layout confirm dialogs
 * and a list dialog. One shared instance is reached through getInstance. It holds a single click
 * listener that every two-button and one-button dialog forwards to. Callers must therefore call
 * setDialogLinstener before the user can press a button, and a later call redirects the clicks of
 * any dialog still open. Apart from showAlert, the methods only build a dialog; the caller shows
 * and dismisses it.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratalia.car.R;

import java.util.List;

public class MyDialog {

	/**
	 * Shared by all dialogs built through this instance. The click handlers read it when the
	 * button is pressed, not when the dialog is built, so whichever listener is current at that
	 * moment is the one called.
	 */
	private OnDialogClickListener listener;
	private static MyDialog instance;

	/**
	 * Creates the one instance on the first call. Later calls return the same object, and with it
	 * the same listener.
	 */
	public static MyDialog getInstance() {
		if (instance == null) {
			instance = new MyDialog();
		}
		return instance;
	}


	/**
	 * Builds and shows an alert with a fixed title, the given message and one button that only
	 * closes it. If the context is an activity that is finishing, it shows nothing and returns
	 * null, so no window is opened over an activity that is going away.
	 */
	public AlertDialog showAlert(Context context, String errorMessage) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Neither the back key nor an outside touch dismisses it; only the button does.
		builder.setCancelable(false);
		builder.setTitle("错误详情").setMessage(errorMessage)
				.setNegativeButton("知道了", null);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;

	}

	/**
	 * Creates the progress dialog but does not show it. A null title or message is left unset
	 * rather than set to empty. Outside touches don't close it, but the back key still does,
	 * because cancelable stays at its default.
	 */
	public ProgressDialog getProgressDialog(Context context,String title,String msg){
		ProgressDialog pDialog = new ProgressDialog(context);
		pDialog.setCanceledOnTouchOutside(false);
		if(title!=null){
			pDialog.setTitle(title);
		}
		if(msg!=null){
			pDialog.setMessage(msg);
		}
		return pDialog;
	}

	public ProgressDialog setTitleProgressDialog(Context context,String title){
		return getProgressDialog(context, title, null);
	}

	/**
	 * Builds a title-less dialog from the dialog layout with the message in its text view. Unlike
	 * the video variant, it ignores outside touches.
	 */
	public Dialog setMessageProgressDialog(Context context, String message){

		final Dialog dialog = new Dialog(context, R.style.no_title);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		((TextView)view.findViewById(R.id.tv_message)).setText(message);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);


		return dialog;
	}
	public Dialog setMessageProgressVideoDialog(Context context, String message){

		final Dialog dialog = new Dialog(context, R.style.no_title);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_video, null);
		((TextView)view.findViewById(R.id.tv_message)).setText(message);

		// The linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out on each cycle. The animation starts here, before the dialog is shown.
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		view.findViewById(R.id.progress_ico).startAnimation(operatingAnim);

		dialog.setContentView(view);
		// This variant closes when the user touches outside it.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Fills in the title and button labels of the login layout. The buttons do not close the
	 * dialog, so the listener must dismiss it.
	 */
	public Dialog showLoginDialg(Context context,String title,String leftBtn,String rightBtn){
		final Dialog dialog = new Dialog(context, R.style.no_title);

		dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_login, null));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle=(TextView) dialog.findViewById(R.id.dialog_title);
		TextView btnLeft=(TextView) dialog.findViewById(R.id.dialog_left);
		TextView btnRight=(TextView) dialog.findViewById(R.id.dialog_right);
		LinearLayout layoutMsg=(LinearLayout) dialog.findViewById(R.id.linear_msg);
		TextView tvMsg=(TextView) dialog.findViewById(R.id.tv_msg);
		tvTitle.setText(title);
		btnLeft.setText(leftBtn);
		btnRight.setText(rightBtn);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener is read at click time, so one set after this dialog was built still
				// receives the click.
				listener.onLeftClickListener(arg0);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onRightClickListener(arg0);
			}
		});
		return dialog;
	}

	/**
	 * Same as the login dialog but uses the dialog_two layout and caller-chosen styling. textColor
	 * is a color value for the title; the other three int arguments are drawable resource ids.
	 */
	public Dialog showDialgTwo(Context context,String title,String leftBtn,String rightBtn,int textColor,int dialogBg,int btnLeftBg,int btnRightBg){
		final Dialog dialog = new Dialog(context, R.style.no_title);

		dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_two, null));
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout dialogLayout = (LinearLayout) (dialog.findViewById(R.id.linear));
		// Zero means the layout keeps its own background.
		if(dialogBg != 0){
			dialogLayout.setBackgroundResource(dialogBg);
		}
		TextView tvTitle=(TextView) dialog.findViewById(R.id.dialog_title);
		tvTitle.setTextColor(textColor);
		TextView btnLeft=(TextView) dialog.findViewById(R.id.dialog_left);
		TextView btnRight=(TextView) dialog.findViewById(R.id.dialog_right);
		LinearLayout layoutMsg=(LinearLayout) dialog.findViewById(R.id.linear_msg);
		TextView tvMsg=(TextView) dialog.findViewById(R.id.tv_msg);
		tvTitle.setText(title);
		btnLeft.setText(leftBtn);
		// Applied unconditionally, so passing 0 clears the button background instead of keeping
		// it.
		btnLeft.setBackgroundResource(btnLeftBg);
		btnRight.setText(rightBtn);
		btnRight.setBackgroundResource(btnRightBg);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onLeftClickListener(arg0);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onRightClickListener(arg0);
			}
		});
		return dialog;
	}

	/**
	 * One-button dialog. Its OK button reports through onLeftClickListener, so
	 * onRightClickListener is never called from this dialog.
	 */
	public Dialog showDialgSingle(Context context,String title){
		final Dialog dialog = new Dialog(context, R.style.no_title);

		dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_single, null));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle=(TextView) dialog.findViewById(R.id.dialog_title);
		TextView btnOk=(TextView) dialog.findViewById(R.id.dialog_ok);
		tvTitle.setText(title);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onLeftClickListener(arg0);
			}
		});
		return dialog;
	}

	public void setDialogLinstener(OnDialogClickListener listener){
		this.listener = listener;
	}

	public interface OnDialogClickListener {
		public void onLeftClickListener(View arg0);
		public void onRightClickListener(View arg0);
	}

	/**
	 * Builds a list dialog with one inflated text row per string, in list order, and a cancel
	 * button that dismisses it.
	 */
	public Dialog getControlDoorWindowDialog(final Context context,List<String> list){

		final Dialog dialog = new Dialog(context, R.style.no_title);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_control_door_window, null);
		LinearLayout llAdd=(LinearLayout) view.findViewById(R.id.linear_add);
		ScrollView scrollView=(ScrollView) view.findViewById(R.id.scrollView);
		// More than five rows caps the scroll view at 160dp and makes it scroll. For example, six
		// entries scroll, while five or fewer let the view wrap its rows.
		if (list.size()>5){
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Tools.dp2px(context,160)));
		}else {
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		}
		Button btnCancel = (Button) view.findViewById(R.id.btn_cacel);
		for (String str:list){
			View itemView = LayoutInflater.from(context).inflate(R.layout.text, null);
			((TextView)itemView.findViewById(R.id.tv_video)).setText(str);
			llAdd.addView(itemView);
		}


		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
