/*
 * Wraps one PopupWindow around a content view and shows it at the bottom, below an anchor, or at
 * given coordinates. Each show method first calls initPopupWindow, which creates the window on
 * first use and, on later calls, swaps in the current content view and resets its size. So
 * setContentView takes effect only at the next show. Only the two-argument showFromBottom can make
 * the popup non-cancelable; the other show paths always make it cancelable.
 */
package com.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 操作弹窗
 */
public class PopupWindowHelper {
	private View popupView;
	private PopupWindow mPopupWindow;
	/**
	 * Used only when the window is first created in wrap-content mode.
	 */
	private int width = 0;
	private int height = 0;

	public static final int TYPE_WRAP_CONTENT = 0;
	public static final int TYPE_MATCH_PARENT = 1;

	public PopupWindowHelper(View popupView, int width, int height) {
		this.popupView = popupView;
		this.width = width;
		this.height = height;
	}

	public void setContentView(View popupView) {
		this.popupView = popupView;
	}

	/**
	 * 从屏幕左下角弹出
	 * 
	 * @param parent
	 */
	public void showFromBottom(View parent) {

		initPopupWindow(TYPE_WRAP_CONTENT);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	/**
	 * 从屏幕底部居中弹出
	 * 
	 * @param parent
	 * @param cancelable
	 *            是否可取消
	 */
	public void showFromBottom(View parent, boolean cancelable) {

		initPopupWindow(TYPE_WRAP_CONTENT, cancelable);
		// Centred at the bottom, with offsets of 180 on x and 80 on y from that gravity.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 180, 80);
	}

	/**
	 * 在View的下方显示
	 * 
	 * @param anchorView
	 */
	public void showBelow(View anchorView) {
		initPopupWindow(TYPE_WRAP_CONTENT);
		mPopupWindow.showAsDropDown(anchorView);

	}

	/**
	 * 在指定位置显示
	 * 
	 * @param location
	 */
	public void showAtSpecificLocation(int[] location, View parent) {
		initPopupWindow(TYPE_WRAP_CONTENT);
		// x is location[0] and y is just below the parent. For example, location {400, 300} with a
		// parent 50 px high shows the popup at (400, 350).
		mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight());

	}

	/**
	 * 初始化弹窗
	 * 
	 * @param type
	 *            TYPE_WRAP_CONTENT为适应内容
	 * @param cancelable
	 *            是否可取消
	 */
	public void initPopupWindow(int type, boolean cancelable) {

		if (type == TYPE_WRAP_CONTENT) {

			if (mPopupWindow == null) {
				// On first creation the constructor's size is used; on reuse both sides become
				// WRAP_CONTENT, so a fixed size holds only for the first show.
				mPopupWindow = new PopupWindow(popupView, width, height);

			} else {
				mPopupWindow.setContentView(popupView);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			}

		} else if (type == TYPE_MATCH_PARENT) {
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

			} else {
				mPopupWindow.setContentView(popupView);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}

		}
		// A fully transparent ColorDrawable gives the window a background with no visible colour,
		// and it is set on every init.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCancelable(cancelable);
	}

	/**
	 * 初始化弹窗
	 * 
	 * @param type
	 *            TYPE_WRAP_CONTENT为适应内容
	 */
	public void initPopupWindow(int type) {

		if (type == TYPE_WRAP_CONTENT) {

			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(popupView, width, height);

			} else {
				mPopupWindow.setContentView(popupView);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			}

		} else if (type == TYPE_MATCH_PARENT) {
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

			} else {
				mPopupWindow.setContentView(popupView);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}

		}
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		// This overload always makes the popup cancelable, whatever was chosen before.
		setCancelable(true);
	}

	/**
	 * 设置弹窗以及对应背景是否消失
	 */
	public void setCancelable(boolean cancelable) {
		// Needs mPopupWindow, so it must run after initPopupWindow has created it. When
		// cancelable, touches outside dismiss the popup and it takes focus; when not, it stays
		// open until dismiss is called.
		if (cancelable) {
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
		} else {
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setFocusable(false);
		}
	}

	public void dismiss() {
		// Does nothing if the window was never created or is already hidden.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

	}

	public boolean isShowing() {

		return mPopupWindow != null && mPopupWindow.isShowing();
	}
}
