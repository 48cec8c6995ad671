/*
 * Turns a Throwable into a one-line summary: the root cause's simple class name, the first stack
 * frame belonging to a known package, and an optional message. The constructor fills a sorted
 * prefix set from the given packages plus the app's package name. findAppStackFrame matches frame
 * class names against that set. buildMessage runs getRootCause, findAppStackFrame and formatReport
 * in that order.
 */
package unnamed;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class ExceptionFormatter implements ExceptionMessageProvider {

  /**
   * Package prefixes that mark a frame as the app's own; rebuilt in full by updatePrefixes.
   */
  public final TreeSet<String> packagePrefixes = new TreeSet<>();

  public ExceptionFormatter(Context context,
                            Collection<String> preferredPackages) {
    updatePrefixes(context, preferredPackages);
  }

  @Override
  public String buildMessage(String message, Throwable throwable) {
    return formatReport(getRootCause(throwable),
            findAppStackFrame(getRootCause(throwable)), message);
  }

  public StackTraceElement findAppStackFrame(final Throwable throwable) {
    StackTraceElement trace[] = throwable.getStackTrace();
    if (trace == null || trace.length == 0) {
      return null;
    }
    for (StackTraceElement element : trace) {
      String className = element.getClassName();
      for (String prefix : packagePrefixes) {
        if (className.startsWith(prefix)) {
          return element;
        }
      }
    }
    // No frame matched any prefix, so the top frame is used.
    return trace[0];
  }

  public Throwable getRootCause(final Throwable throwable) {
    Throwable rootCause = throwable;
    // Follows the cause chain to its end; a Throwable with no cause is returned as is.
    while (rootCause.getCause() != null) {
      rootCause = rootCause.getCause();
    }
    return rootCause;
  }

  public String formatReport(final Throwable err,
                             final StackTraceElement appraredTraceElement,
                             final String userMessage) {
    StringBuilder result = new StringBuilder();
    result.append(err.getClass().getSimpleName());

    if (appraredTraceElement != null) {
      // Keeps the last dotted segment, so a.b.ui.MainActivity becomes MainActivity.
      String[] packageElements = appraredTraceElement.getClassName().split("\\.");
      String className = packageElements != null && packageElements.length > 0 ?
              packageElements[packageElements.length - 1] : "unknown";
      result.append(String.format(" (@%s:%s:%s)", className, appraredTraceElement.getMethodName(),
              appraredTraceElement.getLineNumber()));
    }

    // A null message omits the braces entirely.
    if (userMessage != null) {
      result.append(String.format(" {%s}", userMessage));
    }

    return result.toString();
  }

  public void updatePrefixes(final Context context,
                             final Collection<String> preferredPackages) {
    // Cleared first so each call replaces the prefixes rather than adding to them.
    packagePrefixes.clear();
    Set<String> tempPrefixes = new HashSet<>();
    if (preferredPackages != null) {
      tempPrefixes.addAll(preferredPackages);
    }
    if (context != null) {
      tempPrefixes.add(context.getApplicationContext().getPackageName());
    }
    for (String packagePrefix : tempPrefixes) {
      boolean addPrefix = true;
      for (String addedPrefix : packagePrefixes) {
        // A candidate under a prefix already kept is skipped, and a kept prefix under the
        // candidate is dropped. Example: "a.b" and "a.b.c" end as just "a.b" in either order.
        if (packagePrefix.startsWith(addedPrefix)) {
          addPrefix = false;
          continue;
        }
        if (addedPrefix.startsWith(packagePrefix)) {
          // The break right after this removal stops iteration over the set it just changed, which
          // would otherwise throw ConcurrentModificationException.
          packagePrefixes.remove(addedPrefix);
        }
        break;
      }
      if (addPrefix)
        packagePrefixes.add(packagePrefix);
    }
  }
}
