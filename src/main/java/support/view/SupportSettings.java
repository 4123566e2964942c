package support.view;

import support.SupportConfig;

/**
 * The config of the store that is kept as the shared one ({@code BaseStore.instance}).
 */
public interface SupportSettings extends SupportConfig {
}
