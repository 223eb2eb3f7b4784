/*
 * Builds bottom-anchored dialogs from one shared singleton: a text-input dialog, a two-option
 * selection dialog, a grid of region prefixes opened from the input dialog, and an image dialog.
 * Each show method builds and shows its dialog, then wires its views, keeping the dialog, its
 * views, the host activity and the listeners in instance fields that later clicks read. Because
 * that state is shared, opening a new dialog overwrites the fields of the previous one. Title,
 * address prefix and text are set on the instance before or while a dialog is open, and chosen
 * values go out through OnTalkClickListener. When the host activity is destroyed, a lifecycle
 * callback clears the fields that still belong to it.
 */
package com.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogInputUtils {

    /**
     * The one shared instance, created lazily by getInstance; every dialog's state lives on it.
     */
    private static DialogInputUtils instance;

    /**
     * The region prefix shown on the input dialog's address view. It starts with a fixed default
     * and is replaced whenever an entry is picked in the choice grid.
     */
    public String caraddrress = "京";

    public String getCaraddrress() {
        return caraddrress;
    }

    /**
     * The value is stored even when it is null, but it reaches the address view only when it is
     * non-null and an input dialog's address view is currently held.
     */
    public void setCaraddrress(String caraddrress) {

        this.caraddrress = caraddrress;
        if (addressTextView != null && caraddrress != null) {

            addressTextView.setText(caraddrress);
        }
    }

    /**
     * The last keyboard state reported through the ResizeLayout listener that addListener
     * attaches.
     */
    private boolean isShowInput = false;

    /**
     * The most recently built input or selection dialog; each show call overwrites it, and
     * releaseOnDestroy clears it.
     */
    private AlertDialog dialog;
    private TextView cancelTextView = null, okTextView = null, titleTextView = null, addressTextView = null;
    private EditText mEditText;
    private String title = null;
    private Activity mActivity = null;
    private OnTalkClickListener onTalkClick;
    private String textContent = "";

    private DialogInputUtils() {
    }

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static DialogInputUtils getInstance() {
        if (instance == null) {
            synchronized (DialogInputUtils.class) {
                if (instance == null) {
                    instance = new DialogInputUtils();
                }
            }
        }
        return instance;
    }

    public void setOnTalkClick(OnTalkClickListener onTalkClick) {
        this.onTalkClick = onTalkClick;
    }

    private OnSelectClickListener mOnSelectClickListener;

    public void setOnSelectClickListener(OnSelectClickListener mOnSelectClickListener) {
        this.mOnSelectClickListener = mOnSelectClickListener;
    }

    /**
     * Builds the input dialog, shows it, then wires its views. The host activity is kept in
     * mActivity so that the address view can open the choice grid later.
     */
    public void showInputDialog(Activity activity) {
        mActivity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.common_dialog);
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_edittext, null));
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        // Twenty pixels of side padding on the decor view keep the bottom-gravity dialog off the
        // screen edges.
        decorView.setPadding(20, 0, 20, 0);

        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Wiring has to come after show(), because the views are looked up in the dialog's window,
        // and that window gets its content when the dialog is shown.
        setDialog(activity);
        // Registered once for each shown dialog, so the references to this activity's dialog,
        // views and listener can be dropped when the activity is destroyed.
        releaseOnDestroy(activity, dialog);

    }

    /**
     * Drops the references held for the input dialog once its activity is destroyed.
     */
    private void releaseOnDestroy(final Activity host, final AlertDialog shown) {
        // The callback is registered on the Application, so it receives every activity's events
        // and has to filter for the host itself.
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Events from other activities are ignored; the callback stays registered until
                // the host itself is destroyed.
                if (a != host) {
                    return;
                }
                // Unregistering first stops the Application from holding this callback, and
                // through it the host, after destruction.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Fields are cleared only if they still belong to this host or to this dialog, so
                // a dialog opened later from another activity keeps its references. The first
                // check clears the text field, the OK and address views and the result listener.
                // The second clears the dialog itself and the cancel and title views that both
                // dialog kinds use.
                if (mActivity == host) {
                    mActivity = null;
                    mEditText = null;
                    okTextView = null;
                    addressTextView = null;
                    onTalkClick = null;
                }
                if (dialog == shown) {
                    dialog = null;
                    cancelTextView = null;
                    titleTextView = null;
                    mOnSelectClickListener = null;
                }
            }
        });
    }


    /**
     * Uses the same window setup as showInputDialog but with the car-type layout. Unlike
     * showInputDialog, it does not update mActivity.
     */
    public void showSelectDialog(Activity activity) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.common_dialog);
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_cartype, null));
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        final Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(20, 0, 20, 0);

        window.setGravity(Gravity.BOTTOM);


        dialog.show();

        // As with setDialog, this runs after show() so that the views can be found in the window.
        setCarTypeDialog(activity);
        releaseOnDestroy(activity, dialog);

    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * The text reaches the screen only through this method: building the input dialog does not
     * copy textContent into the edit text, so call this after showInputDialog to prefill the
     * field. A null value is stored but leaves the field unchanged.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
        if (mEditText != null && textContent != null) {

            mEditText.setText(textContent);
        }
    }

    /**
     * The title is only stored here and is applied when the next dialog is built, so set it before
     * calling a show method. showInputDialog needs it to be non-null, because setDialog compares
     * it with a fixed string.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sizes the window to full width, with the height taken from a dimension resource. Each of the
     * two options gets a handler that passes its fixed label to onTalkClick and then dismisses the
     * dialog; cancel dismisses without calling the listener.
     */
    private void setCarTypeDialog(final Activity activity) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With gravity set, x and y act as offsets from the bottom-anchored position rather than
        // absolute coordinates.
        params.x = 20;
        params.y = 20;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) activity.getResources().getDimension(R.dimen.parent_cartype_list_height);
        dialog.getWindow().setAttributes(params);

        TextView bigcar = (TextView) dialog.getWindow().findViewById(R.id.textView_bigcar);
        TextView smallcar = (TextView) dialog.getWindow().findViewById(R.id.textView_smallcar);
        cancelTextView = (TextView) dialog.getWindow().findViewById(R.id.textView_cancel);
        titleTextView = (TextView) dialog.getWindow().findViewById(R.id.name);
        titleTextView.setText(title);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        bigcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTalkClick != null) {
                    onTalkClick.onTalkClick("大型车");
                }
                dialog.dismiss();
            }
        });

        smallcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTalkClick != null) {
                    onTalkClick.onTalkClick("小型车");
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Sizes the window like setCarTypeDialog, but with its own height resource. It caches the
     * input views in fields and attaches the handlers that read them.
     */
    private void setDialog(final Activity activity) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 20;
        params.y = 20;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) activity.getResources().getDimension(R.dimen.parent_list_height);
        dialog.getWindow().setAttributes(params);

        mEditText = (EditText) dialog.getWindow().findViewById(R.id.edt_text);
        cancelTextView = (TextView) dialog.getWindow().findViewById(R.id.textView_cancel);
        okTextView = (TextView) dialog.getWindow().findViewById(R.id.textView_ok);
        titleTextView = (TextView) dialog.getWindow().findViewById(R.id.name);
        titleTextView.setText(title);

        addressTextView = (TextView) dialog.getWindow().findViewById(R.id.textView_address);
        // The address prefix is made visible only when the title equals one fixed string; for any
        // other title the view keeps the visibility its layout gives it.
        if (title.equals("车牌号码")) {

            addressTextView.setVisibility(View.VISIBLE);
            addressTextView.setText(caraddrress);
        }

        // Uses mActivity rather than the method's argument, so once releaseOnDestroy has cleared
        // it the click does nothing.
        addressTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null) {

                    showChoiceDialog(mActivity);
                }

            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                // Enter or Back closes the dialog without sending the text. Returning false still
                // lets the view and the dialog handle the key normally.
                if (keycode == KeyEvent.KEYCODE_ENTER || keycode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = mEditText.getText().toString();
                // Empty input keeps the dialog open and shows a short toast. Any other text, even
                // a single space, goes to the listener, and then the dialog closes.
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, "您未输入!", Toast.LENGTH_SHORT).show();
                } else {
                    if (onTalkClick != null) {
                        onTalkClick.onTalkClick(input);
                    }
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * Attaches a ResizeLayout listener, found under the given view, that records keyboard
     * visibility in isShowInput.
     */
    private void addListener(View dialogView) {
        ResizeLayout resizeLayout = (ResizeLayout) dialogView.findViewById(R.id.resize_layout);
        resizeLayout.setListener(new ResizeLayout.Listener() {

            @Override
            public void onSoftKeyboardShown(boolean isShowing) {
                Log.w("input", "--------->isShowingL:" + isShowing);
                isShowInput = isShowing;
            }
        });
    }

    public interface OnTalkClickListener {
        public void onTalkClick(String str);
    }

    public interface OnSelectClickListener {
        public void onSelect(String title);
    }


    /**
     * Shows a centred, full-width grid of region prefixes taken from the car_address array;
     * picking one sets caraddrress and the input dialog's address view. The local dialog hides the
     * field of the same name, so the dismiss inside the click handler closes only this grid and
     * leaves the input dialog open.
     */
    public void showChoiceDialog(Context context) {

        final Context thisContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_carbrand, null);
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // getData builds one map per array entry, in array order, so a grid position matches the
        // same index when the array is read again on click.
        List<Map<String, Object>> data = getData(context);
        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.gridview_carbrand_item,
                new String[]{"itemName"},
                new int[]{R.id.grid_name});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/* OnItemClick事件。position表示选中的索引。 */

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String[] regions = thisContext.getResources().getStringArray(R.array.car_address);

                // The field and the address view are written directly here rather than through
                // setCaraddrress.
                caraddrress = regions[position];


                addressTextView.setText(regions[position]);
                dialog.dismiss();
            }
        });

        final Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(20, 0, 20, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;

        window.setAttributes(attributes);


    }

    /*
      * 取得车牌地区简称的列表数据
      * return 存放键值对的list
      */
    private List<Map<String, Object>> getData(Context context) {


        // Each map holds one entry under itemName, the key that the SimpleAdapter binds to the
        // grid_name view; an empty array gives an empty grid.
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        String[] regions = context.getResources().getStringArray(R.array.car_address);
        Map<String, Object> map;
        for (int i = 0; i < regions.length; i++) {
            map = new HashMap<String, Object>();
            map.put("itemName", regions[i]);
            items.add(map);

        }


        return items;
    }


    /**
     * Shows a centred, full-width dialog built from the help-image layout, with no decor padding,
     * unlike the other dialogs.
     */
    public void showImage(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_help_img, null);
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();

        ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView4);


        final Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;

        window.setAttributes(attributes);


    }
}
