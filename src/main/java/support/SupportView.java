package support;

/**
 * A store of the support SDK.
 */
public interface SupportView {
}
