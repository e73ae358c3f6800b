// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): one page's view and its binding.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
