/*
 * Touch listener that acts only on the conversation detail view. It returns false, so the view
 * still receives and handles every touch itself.
 */
package app.chat.ui;

import android.view.MotionEvent;
import android.view.View;

import com.helpshift.R;

public final class ConversationTouchListener implements View.OnTouchListener {
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if(view.getId() == R.id.hs__conversationDetail) {
         // Keep the parent from stealing the scroll until the gesture ends
         view.getParent().requestDisallowInterceptTouchEvent(true);
         // Masking with 255 removes the pointer index; action 1 is ACTION_UP, which ends the
         // gesture, so the parent may intercept again.
         if((event.getAction() & 255) == 1) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
         }
      }

      return false;
   }
}
