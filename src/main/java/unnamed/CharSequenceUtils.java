/*
 * Offers, through the single INSTANCE, a null-or-empty check and a join that writes tokens in
 * iteration order with a delimiter between each pair.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
public final class CharSequenceUtils {
    public static final CharSequenceUtils INSTANCE = new CharSequenceUtils();

    public final boolean isNullOrEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public final String join(CharSequence charSequence, Iterable<?> iterable) {
        Intrinsics.checkParameterIsNotNull(charSequence, "delimiter");
        Intrinsics.checkParameterIsNotNull(iterable, "tokens");
        StringBuilder sb = new StringBuilder(5);
        boolean first = true;
        // The delimiter goes before every token but the first, so ", " over [1, 2, 3] gives "1, 2,
        // 3"; no tokens give "" and a null token is written as "null".
        for (Object next : iterable) {
            if (first) {
                first = false;
            } else {
                sb.append(charSequence);
                Intrinsics.checkExpressionValueIsNotNull(sb, "sb.append(delimiter)");
            }
            sb.append(next);
        }
        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull(result, "sb.toString()");
        return result;
    }
}
