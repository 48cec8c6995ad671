/*
 * Turns ul, ol and li tags met during android.text.Html parsing into indented text. tagStack
 * records the open list tags, so its size is the nesting depth, and olCounters holds one running
 * number per open ol. Opening an li starts a new line and drops a zero-length marker span at the
 * end of the text, adding a "n. " prefix inside an ol. Closing the li swaps the latest marker of
 * that kind for margin and bullet spans that cover the item's text.
 */
package unnamed;

import kotlin.text.StringsKt;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.ArrayDeque;

import org.xml.sax.XMLReader;

public final class ListTagHandler implements Html.TagHandler {
    
    /**
     * Used as a stack: push and poll both act on the head, so peek gives the innermost open list.
     * The 5 is only the starting capacity.
     */
    public final ArrayDeque<String> tagStack = new ArrayDeque<>(5);
    
    public final ArrayDeque<Integer> olCounters = new ArrayDeque<>(5);

    public static final ListTagHandler.SpanHelper spanHelper = new ListTagHandler.SpanHelper();
    public static final BulletSpan bulletSpan = new BulletSpan(8);

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (StringsKt.equals(tag, "ul", true)) {
            if (opening) {
                tagStack.push(tag);
            } else {
                tagStack.poll();
            }
        } else if (StringsKt.equals(tag, "ol", true)) {
            if (opening) {
                tagStack.push(tag);
                // Each ol starts counting at 1, and its counter is dropped when it closes, so a
                // nested ol restarts at 1 while the outer list's count resumes.
                olCounters.push(Integer.valueOf(1));
            } else {
                tagStack.poll();
                olCounters.poll();
            }
        } else if (StringsKt.equals(tag, "li", true)) {
            if (opening) {
                // Puts each item on its own line, skipping the newline when the text is empty or
                // already ends with one.
                if (output.length() > 0 && output.charAt(output.length() - 1) != 0xA) {
                    output.append("\n");
                }

                if (!this.tagStack.isEmpty()) {
                    String parentTag = this.tagStack.peek();
                    if (StringsKt.equals(parentTag, "ol", true)) {
                        ListTagHandler.SpanHelper.appendSpan(spanHelper, output, new ListTagHandler.OlMarker());
                        output.append(String.valueOf(this.olCounters.peek().intValue()) + ". ");
                        // Replaces the head counter with counter+1; e.g. after the first item
                        // prints "1. " the head becomes 2.
                        int counter = this.olCounters.poll();

                        this.olCounters.push(counter + 1);
                    } else if (StringsKt.equals(parentTag, "ul", true)) {
                        ListTagHandler.SpanHelper.appendSpan(spanHelper, output, new ListTagHandler.UlMarker());
                    }
                }
            } else if (!tagStack.isEmpty()) {
                if (StringsKt.equals(tagStack.peek(), "ul", true)) {
                    if (output.length() > 0 && output.charAt(output.length() - 1) != 0xA) {
                        output.append("\n");
                    }

                    int leadingMargin = 8;
                    if (tagStack.size() > 1) {
                        // Deeper bullets get a smaller gap: depth 1 keeps 8, depth 2 subtracts the
                        // shared BulletSpan's own leading margin, and each further level subtracts
                        // another 16.
                        leadingMargin -= bulletSpan.getLeadingMargin(true);
                        if (tagStack.size() > 2) {
                            leadingMargin -= 16 * (tagStack.size() - 2);
                        }
                    }

                    BulletSpan bulletSpan = new BulletSpan(leadingMargin);
                    // The indent grows by 16 per level beyond the first; e.g. depth 1 gives 0 and
                    // depth 3 gives 32.
                    LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(16 * (tagStack.size() - 1));
                    SpanHelper.replaceSpan(spanHelper, output, ListTagHandler.UlMarker.class, standard, bulletSpan);
                } else if (StringsKt.equals(tagStack.peek(), "ol", true)) {
                    if (output.length() > 0 && output.charAt(output.length() - 1) != 0xA) {
                        output.append("\n");
                    }

                    // Ordered items get margin 0 at depth 1 and 16 at any deeper level; e.g. depth
                    // 3 gives 32-16.
                    int leadingMargin = (tagStack.size() - 1) * 16;
                    if (tagStack.size() > 2) {
                        leadingMargin -= 16 * (tagStack.size() - 2);
                    }

                    SpanHelper.replaceSpan(spanHelper, output, ListTagHandler.OlMarker.class, new LeadingMarginSpan.Standard(leadingMargin));
                }
            }
        }
    }

    public static final class OlMarker {
    }

    public static final class UlMarker {
    }

    public static final class SpanHelper {

        public final void replaceLastSpan(Editable builder, Class clazz, Object... replacementSpans) {
            int end = builder.length();
            Object spanToReplace = this.findLastSpan(builder, clazz);
            int start = builder.getSpanStart(spanToReplace);
            builder.removeSpan(spanToReplace);
            // The marker's start is where the li opened, because a zero-length SPAN_MARK_MARK span
            // (flag 17) stays put as text is appended after it. If nothing was appended, the empty
            // range gets no replacement spans.
            if (start != end) {
                int index = 0;

                for(int count = replacementSpans.length; index < count; ++index) {
                    Object replacementSpan = replacementSpans[index];
                    // 33 is SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at the item's end still
                    // falls inside the replacement spans.
                    builder.setSpan(replacementSpan, start, end, 33);
                }
            }

        }

        public static final void replaceSpan(ListTagHandler.SpanHelper $this, Editable builder, Class clazz, Object... replacementSpans) {
            $this.replaceLastSpan(builder, clazz, replacementSpans);
        }

        public final Object findLastSpan(Spanned text, Class kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);
            return (objs.length == 0) ? null : objs[objs.length - 1];
        }

        public final void setSpanAtEnd(Editable text, Object span) {
            int length = text.length();
            text.setSpan(span, length, length, 17);
        }

        public static final void appendSpan(ListTagHandler.SpanHelper $this, Editable builder, Object what) {
            $this.setSpanAtEnd(builder, what);
        }

        public SpanHelper() {
        }
    }
}
