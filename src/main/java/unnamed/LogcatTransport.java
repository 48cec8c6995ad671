/*
 * Log transport that writes each record as one line to a LogPrinter. The record's items are sorted
 * with ClassNameComparator, and their non-empty texts are joined with commas. Its URI has scheme
 * uri and authority local and is built once in the static block.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class LogcatTransport implements LogTransport {
    public static final Uri localUri;
    public final LogPrinter logPrinter = new LogPrinter(4, "GA/LogCatTransport");

    @Override
    public final Uri getUri() {
        return localUri;
    }

    @Override
    public final void log(LogRecord logRecord) {
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList(logRecord.getItems());
        Collections.sort(arrayList, new ClassNameComparator(this));
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            String itemText = ((JsonUtils) iterator.next()).toString();
            if (!TextUtils.isEmpty(itemText)) {
                // The separator goes before every kept item after the first, so the items A,
                // empty, B print as "A, B" with no doubled comma.
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(itemText);
            }
        }
        this.logPrinter.println(sb.toString());
    }

    static {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("uri");
        builder.authority("local");
        localUri = builder.build();
    }
}
