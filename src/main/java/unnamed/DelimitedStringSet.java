/*
 * Implements a Java-WebSocket subprotocol that matches one fixed name against a comma-separated
 * list offered by the peer. Equality, hashing and the string form all rest on that single non-null
 * name, so a copy compares equal to its source.
 */
package unnamed;

import java.util.regex.Pattern;
import org.java_websocket.protocols.IProtocol;

public class DelimitedStringSet implements IProtocol{
    public static final Pattern SPACE_PATTERN = Pattern.compile(" ");
    public static final Pattern COMMA_PATTERN = Pattern.compile(",");
    public final String value;

    public DelimitedStringSet(String value) {
        // Rejecting null here lets equals, hashCode and acceptProvidedProtocol use value without checks.
        if (value == null) {
            throw new IllegalArgumentException();
        }
        this.value = value;
    }

    @Override
    public IProtocol copyInstance() {
        // The copy is a new instance with the same name, so equals and hashCode treat it as
        // identical to this one.
        return new DelimitedStringSet(getProvidedProtocol());
    }

    @Override
    public String getProvidedProtocol() {
        return this.value;
    }

    @Override
    public boolean acceptProvidedProtocol(String token) {
        // Spaces are stripped before splitting, so "chat, json" becomes "chat,json" and then
        // ["chat", "json"]. A value of "json" then matches on the second element.
        String replace = SPACE_PATTERN.matcher(token).replaceAll("");
        String[] arr = COMMA_PATTERN.split(replace);
        for (String str : arr) {
            if (this.value.equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The check is on the exact class, so an instance of a subclass is never equal to an
        // instance of this class.
        if (o == null || DelimitedStringSet.class != o.getClass()) {
            return false;
        }

        DelimitedStringSet that = (DelimitedStringSet) o;
        return this.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return getProvidedProtocol();
    }
}
