/*
 * Inflates the authentication-failure layout and shows it under the base fragment's header. The
 * steps run in lifecycle order: onCreateView builds the view, onViewCreated passes the info icon's
 * drawable to the theme tint helper with the primary text colour attribute, and onResume runs the
 * base call before setting the title.
 */
package app.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.BaseSupportFragment;

import com.helpshift.R;

/**
 * usesHeader returns true, and onResume sets the header title to the conversation header string.
 */
public final class AuthFailureFragment extends BaseSupportFragment {
   @Override
   public final void onResume() {
      super.onResume();
      this.updateHeaderTitle(this.getString(R.string.hs__conversation_header));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Passing false leaves the inflated view unattached, because the fragment manager adds the
      // returned view to the container itself.
      return inflater.inflate(R.layout.hs__authentication_failure_fragment, container, false);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedState) {
      // The cast assumes the layout's info_icon is an ImageView; if the id is missing, the lookup
      // returns null and getDrawable throws.
      ImageView icon = (ImageView)view.findViewById(R.id.info_icon);
      com.helpshift.util.b_2.tintWithThemeColor(this.getContext(), icon.getDrawable(), android.R.attr.textColorPrimary);
   }

   @Override
   public final boolean usesHeader() {
      return true;
   }
}
