// Stand-in for Google App Indexing's AppIndex: start/end record nothing (there is no index).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Object API = "AppIndex.API";
    public static final IndexApi AppIndexApi = new IndexApi();

    public static class IndexApi {
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
