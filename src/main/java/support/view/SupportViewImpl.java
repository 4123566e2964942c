/*
 * Support view built on BaseStore; only the settings-based constructor stores the new object in
 * the inherited instance field.
 */
package support.view;

import android.content.Context;

import support.SupportConfig;

public final class SupportViewImpl extends support.BaseStore implements support.SupportView {
  public SupportViewImpl(Context context, SupportConfig config) {
    super(context, config);
  }

  public SupportViewImpl(Context context, SupportSettings settings) {
    super(context, settings);
    instance = this;
  }
}
