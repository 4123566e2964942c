package support;

/** Which support screens the game allows (AppUtils2.currentMode). */
public final class ModePolicy {
    public static final Integer ALLOW_ALL = 1;
    public static final Integer ALLOW_DEFAULT = 2;
    public static final Integer ALLOW_LIMITED = 3;
    public static final Integer ALLOW_NONE = 4;
}
