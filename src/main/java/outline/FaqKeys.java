package outline;

/**
 * 字符串拼接的起点：返回以 s 开头的 StringBuilder。
 */
public final class FaqKeys {

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }
}
