// Stand-in for SuperSLIM's LayoutManager: lays the rows out one under another through recyclerview's LinearLayoutManager.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context);
    }
}
