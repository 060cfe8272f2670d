// Stands in for the Baidu AR SDK's recognition frame (com.baidu.ar.dumix.recg.RecgFrame), which is
// not served: the result of one local image recognition by the session's algorithm.
package com.baidu.ar.dumix.recg;

public class RecgFrame {
    private final String recgResult;

    public RecgFrame(String recgResult) {
        this.recgResult = recgResult;
    }

    /**
     * The file name of the feature library that matched; "" when none matched.
     */
    public String getRecgResult() {
        return recgResult;
    }
}
