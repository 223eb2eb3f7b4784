package com.view;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.base.BaseApplication;
import com.base.Constants;
import com.utils.UtilSharedPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockPatternUtils {

    public static final int FAILED_ATTEMPTS_BEFORE_TIMEOUT = 5;
    public static final int MIN_PATTERN_REGISTER_FAIL = 4;

    private static final String TAG = "LockPatternUtils";

    public static final int MIN_LOCK_PATTERN_SIZE = 4;

    public static final long FAILED_ATTEMPT_TIMEOUT_MS = 30000L;

    private static final String LOCK_PATTERN_FILE = "abc_abc.key";

    private static File sLockPatternFile;
    private static FileObserver sPasswordObserver;
    private static final AtomicBoolean sHaveNonZeroPatternFile = new AtomicBoolean(false);

    public LockPatternUtils(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        sLockPatternFile = new File(filesDir, BaseApplication.getInstance().getCurrentUserAccountId() + LOCK_PATTERN_FILE);
        sHaveNonZeroPatternFile.set(sLockPatternFile.length() > 0);
        if (sPasswordObserver != null) {
            sPasswordObserver.stopWatching();
        }
        sPasswordObserver = new LockPatternFileObserver(filesDir, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE);
        sPasswordObserver.startWatching();
    }

    private static class LockPatternFileObserver extends FileObserver {
        public LockPatternFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            Log.d(TAG, "file path" + path);
            if (sLockPatternFile.getName().equals(path)) {
                Log.d(TAG, "lock pattern file changed");
                sHaveNonZeroPatternFile.set(sLockPatternFile.length() > 0);
            }
        }
    }

    /**
     * @return Whether a saved pattern exists.
     */
    public boolean savedPatternExists(Context context) {
        return UtilSharedPreference.getBooleanValue(context, Constants.getIsLockPattern());
    }

    /**
     * Deserialize a pattern.
     * @param string The pattern serialized with {@link #patternToString}
     * @return The pattern.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * Serialize a pattern.
     * @param pattern The pattern.
     * @return The pattern in string form.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * Clear any lock pattern or password.
     */
    public void clearLock(Context context) {
        UtilSharedPreference.saveBoolean(context, Constants.getIsLockPattern(), false);
        UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
        saveLockPattern(null);
    }

    /**
     * Save a lock pattern.
     * @param pattern   The pattern to save.
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        final byte[] bytes = patternToHash(pattern);
        try {
            RandomAccessFile raf = new RandomAccessFile(sLockPatternFile, "rwd");
            if (pattern == null) {
                raf.setLength(0);
            } else {
                raf.write(bytes, 0, bytes.length);
            }
            raf.close();
        } catch (FileNotFoundException fnfe) {
            Log.e(TAG, "Unable to save lock pattern to " + sLockPatternFile);
            return;
        } catch (IOException ioe) {
            Log.e(TAG, "Unable to save lock pattern to " + sLockPatternFile);
            return;
        }

    }

    /*
     * Generate a SHA-1 hash for the given pattern.
     */
    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    /**
     * Check to see if a pattern matches the saved pattern.  If no pattern exists,
     * always returns true.
     * @param pattern The pattern to check.
     * @return Whether the pattern matches the stored one.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        try {
            // Read all the bytes from the file
            RandomAccessFile raf = new RandomAccessFile(sLockPatternFile, "r");
            final byte[] stored = new byte[(int) raf.length()];
            int got = raf.read(stored, 0, stored.length);
            raf.close();
            if (got <= 0) {
                return true;
            }
            return Arrays.equals(stored, patternToHash(pattern));
        } catch (FileNotFoundException fnfe) {
            return true;
        } catch (IOException ioe) {
            return true;
        }
    }

    /**
     * Check to see if two patterns match. If either is null or empty,
     * returns false.
     * @param oldPattern The first pattern.
     * @param newPattern The second pattern.
     * @return Whether both patterns are equal.
     */
    public boolean checkPattern(List<LockPatternView.Cell> oldPattern, List<LockPatternView.Cell> newPattern) {
        if (oldPattern == null || newPattern == null || oldPattern.size() == 0 || newPattern.size() == 0) {
            return false;
        }
        return Arrays.equals(patternToHash(oldPattern), patternToHash(newPattern));
    }

}
