package com.base;

import com.dratalia.car.R;

/**
 * Preference keys, file names, broadcast actions and the address types.
 */
public class Constants {

    /** Preference key of the data folder name under Icar_Phone. */
    public static final String FileName = "file_name";

    /** Broadcast that asks the main screen to open DialogActivity. */
    public static final String DialoagActivity = "com.dratalia.car.DialogActivity";

    /** Address types, in the order of their codes 0..3. */
    public static String[] Type_name = {"公司", "家", "商场", "其他"};
    public static int[] Type_drawable = {R.mipmap.icon_company, R.mipmap.icon_house, R.mipmap.icon_market, R.mipmap.other_nor};

    public static String getIsLockPattern() {
        return "is_lock_pattern";
    }

    public static String getLockErrorTimes() {
        return "lock_error_times";
    }

    public static String getLockErrorTimeOut() {
        return "lock_error_time_out";
    }

    /** File in getFilesDir() holding the search history. */
    public static String getSerializableHistory() {
        return "search_history";
    }
}
