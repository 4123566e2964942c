package modules;

/**
 * An optional part of the support SDK that a component may carry.
 */
public final class FeatureModule {
}
