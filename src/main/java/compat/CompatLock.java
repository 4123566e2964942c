package compat;

/** The lock that guards the shared typed values of colour lookups. */
public final class CompatLock {
    public static final Object lock = new Object();
}
