package unnamed;

public class StringFormatter {
    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static void logAppend(StringBuilder builder, Object value, String tag) {
        Logger.log(tag, builder.append(value));
    }

    public static void logAppendFlag(StringBuilder builder, boolean flag, String tag) {
        logAppend(builder, flag, tag);
    }
}
