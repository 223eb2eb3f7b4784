// Stand-in for ShareSDK's Platform: a share target; share() sends nothing and reports onComplete.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    private static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

    /**
     * Reports onComplete before share returns, with an empty map; ShareSDK reports later, once the
     * platform answers.
     */
    public void share(ShareParams params) {
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    @Override
    public String toString() { return name; }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int type) { params.put("shareType", type); }

        public void setTitle(String title) { params.put("title", title); }

        public void setText(String text) { params.put("text", text); }

        public void setImagePath(String path) { params.put("imagePath", path); }

        public void setImageData(Bitmap bitmap) { params.put("imageData", bitmap); }

        public void setUrl(String url) { params.put("url", url); }
    }
}
