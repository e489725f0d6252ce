/*
 * Finds resource ids by name in the app's own package at run time; getIdentifier gives 0 when no
 * resource of that name and type exists.
 */
package com.evmevex.yxads.util;

import android.content.Context;

public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
