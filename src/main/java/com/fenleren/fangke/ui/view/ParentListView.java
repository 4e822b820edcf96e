/*
 * A plain ListView; with no (Context, AttributeSet) constructor it cannot be inflated from XML.
 */
package com.fenleren.fangke.ui.view;

import android.content.Context;
import android.widget.ListView;

public class ParentListView extends ListView {
    public ParentListView(Context context) {
        super(context);
    }
}
