/*
 * Helpers for handwriting gestures: an argument check, sending a gesture's fallback text as a
 * command, a nullable lookup, and deleting a text range with optional widening. Edits go out
 * through the ug8 callback instead of being applied here. Ranges are longs that pack the start in
 * the high 32 bits and the end in the low 32.
 */
package unnamed;

import android.view.inputmethod.HandwritingGesture;

public abstract class HandwritingGestureUtils {
    /**
     * 使用指定的 require 值进行异常检测，如果 require 为 false，则抛出 IllegalArgumentException 异常。
     *
     * @param require 需要进行异常检测的 boolean 值
     * @throws IllegalArgumentException 如果 require 为 false，则抛出此异常
     */
    public static void require(boolean require) {
        if (!require) {
            throw new IllegalArgumentException();
        }
    }


    /**
     * 将手势的回退文本作为命令发送；没有回退文本时返回 3，否则返回 5。
     */
    public static int fallbackOrInvoke(HandwritingGesture gesture, ug8 callback) {
        String fallbackText = gesture.getFallbackText();
        if (fallbackText == null) {
            // With no fallback text, the callback is never invoked.
            return 3;
        }

        callback.invoke(new rn1(fallbackText, 1));
        return 5;
    }

    /**
     * 返回指定 Key 对应的值，不存在时返回 null。
     */
    public static final Object getOrNull(mv9 holder, zv9 key) {
        Object value = holder.d.d(key);
        return value == null ? null : value;
    }

    /**
     * 删除指定范围的文本；adjustRange 为 true 时，先把范围扩展到相邻的空白字符。
     **/
    public static void deleteRange(long range, jt text, boolean adjustRange, ug8 callback) {
        if (adjustRange) {
            int stableMarker = x2b.c;
            int start = (int)(range >> 32);
            int end = (int)(range & 4294967295L);
            // A newline code point stands in for the text boundaries, so either edge of the text
            // counts as a line break in the checks below.
            int after = 10;
            int before;
            if (start > 0) {
                before = Character.codePointBefore(text, start);
            } else {
                before = 10;
            }

            if (end < text.e.length()) {
                after = Character.codePointAt(text, end);
            }

            // If kld.k holds for the code point before the range and j or i holds after it, start
            // moves back over every preceding code point matching k. The mirror case moves end
            // forward instead, and at most one side is widened.
            if (kld.k(before) && (kld.j(after) || kld.i(after))) {
                do {
                    start -= Character.charCount(before);
                    // Stopping at 0 keeps codePointBefore from being called at the start of the
                    // text; the end loop stops at the length the same way.
                    if (start == 0) {
                        break;
                    }
                    before = Character.codePointBefore(text, start);
                } while (kld.k(before));
                range = e5e.a(start, end);
            } else if (kld.k(after) && (kld.j(before) || kld.i(before))) {
                do {
                    end += Character.charCount(after);
                    if (end == text.e.length()) {
                        break;
                    }
                    after = Character.codePointAt(text, end);
                } while (kld.k(after));
                range = e5e.a(start, end);
            }
        }

        // The cursor collapses to the range end; for a range of 4 to 9 the cursor is (9, 9), and
        // gp2 gets x2b.d's result for the range together with 0.
        int cursorEnd = (int)(range & 4294967295L);
        b1a cursor = new b1a(cursorEnd, cursorEnd);
        int length = x2b.d(range);
        callback.invoke(new ol4(new g73[]{cursor, new gp2(length, 0)}));
    }
}
