/*
 * Exposes a shared static array holding one BasicParser and one ExtendedParser.
 */
package unnamed;

public final class ConverterRegistry {

    public static final ByteKey[] converters = {
            new BasicParser(ByteKey.stringToBytes("")),
            new ExtendedParser(ByteKey.stringToBytes(""))
    };


}
