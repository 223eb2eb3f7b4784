// Stand-in for iFlytek MSC's InitListener: told when an engine is ready (the stand-ins are ready at once).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
