/*
 * Two blurs over a mutable ARGB_8888 copy of the bitmap: one hands the work to the RenderScript
 * blur intrinsic, and the other runs a separable box blur on an int pixel array in Java.
 */
package com.dradaria.infra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Both blurs return a new bitmap and leave the source as it is.
 */
public class ImageBlur {

    // radius must be in (0, 25].
    public static Bitmap renderScriptBlur(Context context, Bitmap source, float radius) {
        // U8_4 matches ARGB_8888's four bytes per pixel, which is why the copy forces that config.
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation in = Allocation.createFromBitmap(rs, output);
        Allocation out = Allocation.createTyped(rs, in.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(radius);
        blur.setInput(in);
        blur.forEach(out);
        out.copyTo(output);
        blur.destroy();
        rs.destroy();
        return output;
    }

    // A box blur: one horizontal and one vertical pass with a window of 2 * radius + 1 pixels.
    public static Bitmap stackBlur(Context context, Bitmap source, int radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = output.getWidth();
        int h = output.getHeight();
        // temp holds the horizontal result, and the vertical pass writes back into pixels, so
        // setPixels sees both passes.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        output.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, temp, w, h, radius, 1, w);
        // Swapping length and lines, with step w and stride 1, walks each column top to bottom
        // instead of each row.
        boxPass(temp, pixels, h, w, radius, w, 1);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    // Averages each pixel of every line with its neighbours along the line, repeating edge pixels.
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStride) {
        // Keeps running sums per channel: the window is filled once per line, then each step adds
        // the pixel entering and subtracts the one leaving. For example, radius 1 on a line of
        // 10,20,30,40 gives sums 40,60,90,110 and outputs 13,20,30,36, with the edge value
        // repeated.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel, so results stay within 0..255 and the
                // alpha of an opaque line stays 255.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int sub = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
