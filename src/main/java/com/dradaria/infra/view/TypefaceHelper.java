/*
 * Caches one Typeface per style id, loaded from the asset file that style maps to, and formats a
 * short screen description.
 */
package com.dradaria.infra.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class TypefaceHelper {

    // Font style id -> asset file name
    private static HashMap<Integer, String> fontFiles = new HashMap<>();
    private static HashMap<Integer, Typeface> typefaces = new HashMap<>();

    public static void setFontFiles(HashMap<Integer, String> files) {
        // Keeps the caller's map itself; styles already loaded keep their cached Typeface even if
        // the new map names another file.
        fontFiles = files;
    }

    // Loads the style's font from assets once and reuses it afterwards.
    public static Typeface getTypeface(Context context, int style) {
        Typeface typeface = typefaces.get(style);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontFiles.get(style));
            typefaces.put(style, typeface);
        }
        return typeface;
    }

    // The screen as "<width>x<height>@<density>dpi", e.g. "1080x1920@420dpi".
    public static String getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels follow the current orientation, so rotating the screen
        // swaps them.
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi + "dpi";
    }
}
