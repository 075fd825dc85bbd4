/*
 * Colour helpers working on packed 0xAARRGGBB ints: getDominantColor finds a bitmap's most
 * frequent visible colour, calculateTransitionColor interpolates between two colours and isLight
 * tests brightness. They split colours through the shared getAlpha, getRed, getGreen and getBlue
 * extractors. getDominantColor counts pixels, orders them with ColorCount and then blends close
 * neighbours using isSmallDiff and mergeColors.
 */
package cz.obrirel.sbrowser.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageAnalyzer {


    public static int getDominantColor(Bitmap bitmap, int defaultValue) {

        SparseIntArray colorsMapColorSet = new SparseIntArray();
        SparseIntArray colorsMapGraySet = new SparseIntArray();
        SparseIntArray colorsMap = null;
        // Reads every pixel with getPixel, so the cost is one call per pixel of width times
        // height.
        for(int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {

                int color = bitmap.getPixel(i, j);
                // Pixels with alpha below 20 are left out of both counts.
                boolean isTransparent = isTransparent(color);
                if(!isTransparent) {

                    if(isGray(color)) {
                        int val = colorsMapGraySet.get(color, 0);
                        colorsMapGraySet.put(color, val + 1);
                    } else {
                        int val = colorsMapColorSet.get(color, 0);
                        colorsMapColorSet.put(color, val + 1);
                    }
                }
            }
        }

        // Coloured pixels win whenever at least one exists; grey ones count only for an image with
        // no coloured pixel at all.
        if(colorsMapColorSet.size() == 0) {
            colorsMap = colorsMapGraySet;
        } else {
            colorsMap = colorsMapColorSet;
        }

        // Reached only when every pixel is nearly transparent or the bitmap has no pixels.
        if(colorsMap.size() == 0) {
            return defaultValue;
        }


        List<ColorCount> list = new ArrayList<>();
        for(int i = 0; i < colorsMap.size(); i++) {
            ColorCount colorCount = new ColorCount();
            colorCount.color = colorsMap.keyAt(i);
            colorCount.count = colorsMap.get(colorCount.color);
            list.add(colorCount);
        }

        // Sorted by count, highest first; Collections.sort is stable and SparseIntArray keys are
        // ascending, so equal counts keep ascending colour-int order.
        Collections.sort(list);
        int dominant = list.get(0).color;
        // Blends each following colour into the running result while it stays within 20 per
        // channel of it, stopping at the first that does not; e.g. 0xFFFF0000 with 50 pixels and
        // 0xFFF00A0A with 30 differ by 15, 10 and 10, so they merge to argb(255, 248, 5, 5). Each
        // comparison uses the already blended colour, so the result can move step by step.
        for(int i = 1; i < colorsMap.size(); i++) {
            int iColor = list.get(i).color;
            if(isSmallDiff(dominant, iColor)) {
                dominant = mergeColors(dominant, iColor);
            } else {
                break;
            }
        }

        return dominant;

    }

    private static boolean isTransparent(int color) {
        int alpha = getAlpha(color);
        return alpha < 20;
    }

    private static int mergeColors(int colorToMerge, int colorNew) {

        int alpha = getAlpha(colorNew);
        int red = getRed(colorNew);
        int green = getGreen(colorNew);
        int blue = getBlue(colorNew);

        int alphaToMerge = getAlpha(colorToMerge);
        int redToMerge = getRed(colorToMerge);
        int greenToMerge = getGreen(colorToMerge);
        int blueToMerge = getBlue(colorToMerge);

        int newRed, newGreen, newBlue, newAlpha;
        // Midpoint per channel; integer division truncates toward zero, so odd differences land
        // nearer colorToMerge, e.g. red 10 and 25 give 10 + 15 / 2 = 17.
        newAlpha = alphaToMerge + (alpha - alphaToMerge) / 2;
        newRed = redToMerge + (red - redToMerge) / 2;
        newGreen = greenToMerge + (green - greenToMerge) / 2;
        newBlue = blueToMerge + (blue - blueToMerge) / 2;

        return Color.argb(newAlpha, newRed, newGreen, newBlue);
    }

    private static boolean isSmallDiff(int colorA, int colorB) {

        int alphaA = getAlpha(colorA);
        int redA = getRed(colorA);
        int greenA = getGreen(colorA);
        int blueA = getBlue(colorA);

        int alphaB = getAlpha(colorB);
        int redB = getRed(colorB);
        int greenB = getGreen(colorB);
        int blueB = getBlue(colorB);

        int alphaDiff = Math.abs(alphaA - alphaB);
        int redDiff = Math.abs(redA - redB);
        int greenDiff = Math.abs(greenA - greenB);
        int blueDiff = Math.abs(blueA - blueB);

        // Every channel, alpha included, must differ by less than 20 for the colours to count as
        // close.
        boolean smallAlphaDiff = alphaDiff < 20;
        boolean smallRedDiff = redDiff < 20;
        boolean smallGreenDiff = greenDiff < 20;
        boolean smallBlueDiff = blueDiff < 20;

        return smallAlphaDiff && smallRedDiff && smallGreenDiff && smallBlueDiff;
    }

    private static boolean isGray(int color) {
        int red = getRed(color);
        int green = getGreen(color);
        int blue = getBlue(color);

        // Only red against green and red against blue are compared, so green and blue may differ
        // by up to 38, e.g. 100, 81, 119 counts as grey.
        int diffRG = Math.abs(red - green);
        int diffRB = Math.abs(red - blue);

        return diffRG < 20 && diffRB < 20;
    }

    public static int getRed(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int getBlue(int color) {
        return (color) & 0xFF;
    }

    public static int getGreen(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int getAlpha(int color) {
        // Masking with 0xFF undoes the sign extension of the arithmetic shift; e.g. 0x80FF0000 >>
        // 24 is 0xFFFFFF80, masked to 128.
        return (color >> 24) & 0xFF;
    }

    public static class ColorCount implements Comparable<ColorCount> {
        public int color;
        public int count;


        @Override
        public int compareTo(ColorCount another) {

            // Higher counts sort first because this count is subtracted from the other one.
            int diff = another.count - this.count;

            return diff;
        }
    }

    public static int calculateTransitionColor(int colorFrom, int colorTo, float process) {

        ColorParts colorFromParts = ColorParts.parseColor(colorFrom);
        ColorParts colorToParts = ColorParts.parseColor(colorTo);

        int[] newColorParts = new int[4];

        for(int i = 0; i < newColorParts.length; i++) {
            // Linear per channel: process 0 yields colorFrom and 1 yields colorTo, while 0.5
            // between alpha 0 and 255 gives 0 + round(127.5) = 128; process is not clamped.
            newColorParts[i] = colorFromParts.argbParts[i] + Math.round(((colorToParts.argbParts[i] - colorFromParts.argbParts[i]) * process));
        }

        return Color.argb(newColorParts[0], newColorParts[1], newColorParts[2], newColorParts[3]);

    }

    public static class ColorParts {
        public final int alpha;
        public final int red;
        public final int green;
        public final int blue;

        public final int[] argbParts;

        public final int color;

        private ColorParts(int color, int alpha, int red, int green, int blue) {
            this.color = color;
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;

            // Ordered alpha, red, green, blue to match the argument order of Color.argb, which
            // calculateTransitionColor relies on when indexing.
            this.argbParts = new int[] { this.alpha, this.red, this.green, this.blue };

        }

        public static ColorParts parseColor(int color) {

            int alpha = getAlpha(color);
            int red = getRed(color);
            int green = getGreen(color);
            int blue = getBlue(color);

            return new ColorParts(color, alpha, red, green, blue);
        }
    }

    public static boolean isLight(int color) {

        int red = getRed(color);
        int green = getGreen(color);
        int blue = getBlue(color);

        // Weights are the Rec. 709 luma coefficients, giving a value from 0 to 255; e.g. pure
        // green scores about 182 and is not light, yellow scores about 237 and is.
        float luminescenceCoef = 0.2126f * red + 0.7152f * green + 0.0722f * blue;

        int lumInt = Math.round(luminescenceCoef);

        if(lumInt > 190) {
            return true;
        } else {
            return false;
        }
    }
}
