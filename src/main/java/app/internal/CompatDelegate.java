/*
 * Implements several unrelated callback interfaces on one object, which stores an untyped target
 * and casts it to whatever each method needs. An instance therefore works only for the methods
 * that match the target it was built with; the others throw ClassCastException. The kind field is
 * read only by newAdapter, and the Context constructor sets kind 0 with a SupportViewImpl target
 * for the url-metadata table methods. The database methods catch every exception, log it, and
 * return null or false instead. The reflective helpers at the end reach Material fields by name
 * and turn any lookup failure into IllegalStateException.
 */
package app.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.d0_2;
import androidx.appcompat.app.d_2;
import androidx.appcompat.app.e0_2;
import androidx.appcompat.widget.m2_2;
import androidx.fragment.app.g_2;
import androidx.fragment.app.j_2;

import app.accessibility.NodePredicate;
import app.backoff.RetryPolicy;
import app.core2.BaseTask;
import app.error.AppException;
import app.error.ErrorCode2;
import app.fab.SizeProvider;
import app.font.FontEntry;
import app.graphics.StyleExtractor;
import app.http.HttpResponse;
import app.menu.MenuCallback;
import app.menu.MenuModel;
import app.network.NetworkClient;
import app.network.StatusCodes;
import app.network.UrlMetadata;
import app.item.ItemInfo;
import app.storage2.UserDatabase;
import app.sync.DispatchTask;
import support.view.SupportViewImpl;
import view.ViewCompatInfo;
import view.ViewHelper;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.helpshift.util.i_2;
import com.helpshift.util.q_2;

import java.util.WeakHashMap;

public final class CompatDelegate implements MenuCallback, m2_2, StyleExtractor, NodePredicate, SizeProvider, OnApplyWindowInsetsListener, RetryPolicy, NetworkClient {
   public static CompatDelegate sInstance;
   public final int kind;
   /**
    * Not final and untyped: every method casts it on each call, so the target decides which
    * methods can run.
    */
   public Object target;

   public CompatDelegate(Context context) {
      this.kind = 0;
      this.target = new SupportViewImpl(context, new support.view.SupportConfigImpl(0));
   }

   public CompatDelegate(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   // Builds the url metadata from the cursor's current row.
   public static UrlMetadata readMetadata(Cursor cursor) {
      cursor.getString(cursor.getColumnIndex("url"));
      String etag = cursor.getString(cursor.getColumnIndex("etag"));
      int lastFetchIndex = cursor.getColumnIndex("last_fetch_ts");
      long lastFetchTs;
      if (cursor.isNull(lastFetchIndex)) {
         lastFetchTs = 0L;
      } else {
         lastFetchTs = cursor.getLong(lastFetchIndex);
      }

      return new UrlMetadata(etag, lastFetchTs, q_2.k(cursor, "is_last_fetch_success"));
   }

   @Override
   public final int getHeight() {
      // The measured height is 0 until the button has been through a measure pass.
      return ((ExtendedFloatingActionButton)this.target).getMeasuredHeight();
   }

   @Override
   public final int getWeight(Object entry) {
      return ((FontEntry)entry).weight;
   }

   @Override
   public final boolean isItalic(Object entry) {
      return ((FontEntry)entry).italic;
   }

   @Override
   public final void onCloseMenu(MenuModel menu, boolean allClosing) {
      MenuModel rootMenu = menu.getRootMenu();
      boolean isSubMenu;
      // A submenu is swapped for its root before the search, because the panel lookup compares
      // each panel's h with the root menu.
      if (rootMenu != menu) {
         isSubMenu = true;
      } else {
         isSubMenu = false;
      }

      if (isSubMenu) {
         menu = rootMenu;
      }

      // Find the panel that owns the menu
      d0_2[] panels = ((e0_2)this.target).I;
      int count = panels != null ? panels.length : 0;
      d0_2 panel = null;
      // The search is linear over the panel array, and a null array counts as empty; with no
      // match, nothing is closed.
      for (int i = 0; i < count; i++) {
         d0_2 candidate = panels[i];
         if (candidate != null && candidate.h == menu) {
            panel = candidate;
            break;
         }
      }

      if (panel != null) {
         // For a submenu, the root's panel goes to B with rootMenu and then to D with true,
         // whatever allClosing was; for a root menu, allClosing is passed through to D.
         if (isSubMenu) {
            ((e0_2)this.target).B(panel.a, panel, rootMenu);
            ((e0_2)this.target).D(panel, true);
         } else {
            ((e0_2)this.target).D(panel, allClosing);
         }
      }

   }

   @Override
   public final boolean onOpenSubMenu(MenuModel menu) {
      // Returns true on every path; the window callback is called only when menu is null, C is set
      // and N is not.
      boolean handled = true;
      if (menu != null) {
         return handled;
      } else {
         if (((e0_2)this.target).C) {
            Window.Callback callback = ((e0_2)this.target).K();
            if (callback != null && !((e0_2)this.target).N) {
               callback.onMenuOpened(108, menu);
            }
         }

         return handled;
      }
   }

   public final ItemInfo readLegacyProfile(String identifier) {
      // Returns null for a null identifier, for no matching row, and for any query error; only the
      // first matching row is read.
      if (identifier == null) {
         return null;
      }
      UserDatabase userDatabase = (UserDatabase)this.target;
      ItemInfo profile = null;
      // The read is synchronized on the UserDatabase object, so it does not interleave with other
      // code that locks the same object.
      synchronized(userDatabase) {
         Cursor cursor = null;
         try {
            cursor = userDatabase.database.getReadableDatabase().query("legacy_profile_table", (String[])null, "identifier = ?", new String[]{identifier}, (String)null, (String)null, (String)null);
            if (cursor.moveToFirst()) {
               profile = UserDatabase.readMigration(cursor);
            }
         } catch (Exception e) {
            i_2.logError("Error in reading legacy profile with identifier", e);
         } finally {
            // The cursor is closed in finally, so it is released on a match, on no match, and
            // after an exception.
            if (cursor != null) {
               cursor.close();
            }
         }
      }

      return profile;
   }

   /**
    * The method is synchronized on this delegate, so it serialises with updateUrlMetadata on the
    * same instance. It returns the first row whose url matches exactly, or null when there is no
    * row or any exception occurs.
    */
   public final synchronized UrlMetadata readUrlMetadata(String url) {
      String[] args = new String[]{url};
      UrlMetadata metadata = null;
      Cursor cursor = null;
      try {
         cursor = ((SupportViewImpl)this.target).getReadableDatabase().query("hs_url_metadata_table", (String[])null, "url = ? ", args, (String)null, (String)null, (String)null);
         if (cursor.moveToFirst()) {
            metadata = readMetadata(cursor);
         }
      } catch (Exception e) {
         i_2.logWarn("error in reading the metadata of url", null, null);
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return metadata;
   }

   public final DispatchTask newAdapter(BaseTask task) {
      // Kind 12 builds a DispatchTask in mode 1 and every other kind in mode 2; this delegate is
      // passed in with the task.
      switch(this.kind) {
      case 12:
         return new DispatchTask(this, task, 1);
      default:
         return new DispatchTask(this, task, 2);
      }
   }

   public final synchronized boolean updateUrlMetadata(ContentValues values, String url) {
      String[] args = new String[]{url};
      int updated;
      try {
         updated = ((SupportViewImpl)this.target).getWritableDatabase().update("hs_url_metadata_table", values, "url = ?", args);
      } catch (Exception e) {
         i_2.logWarn("Error in updating the metadata of url", null, null);
         updated = 0;
      }

      // True only when at least one row with this exact url changed; no matching row and a caught
      // exception both give false, so callers cannot tell them apart.
      return updated > 0;
   }

   @Override
   public final HttpResponse makeRequest(d_2 request) {
      HttpResponse response = ((NetworkClient)this.target).makeRequest(request);
      // A CONTENT_UNCHANGED status is thrown as an AppException rather than returned, so callers
      // get every other status as a response and must catch the unchanged case.
      if (response.status == StatusCodes.CONTENT_UNCHANGED.intValue()) {
         throw AppException.wrap(null, ErrorCode2.CONTENT_UNCHANGED, null);
      } else {
         return response;
      }
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      // The Rect is created on the first dispatch and reused on later ones, so the Material
      // layout's field is never null after this point.
      if (field(this.target, "insets") == null) {
         setField(this.target, "insets", new Rect());
      }

      ((Rect) field(this.target, "insets")).set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
      // onInsetsChanged is called after the Rect has been updated, so it sees the new values.
      call(this.target, "onInsetsChanged", insets);
      // Nothing to draw without insets or without a foreground
      ((ScrimInsetsFrameLayout)this.target).setWillNotDraw(insets.getSystemWindowInsets().equals(Insets.NONE) || field(this.target, "insetForeground") == null);
      View layout = (ScrimInsetsFrameLayout)this.target;
      WeakHashMap<View, ViewCompatInfo> animators = ViewHelper.viewStates;
      layout.postInvalidateOnAnimation();
      // The system window insets are consumed, so views that receive insets after this one get
      // none.
      return insets.consumeSystemWindowInsets();
   }

   public final void clearFragmentAnimation() {
      g_2 animationInfo = ((j_2)this.target).M;
      View animatingView;
      // When animation info exists and holds a view, field a of q()'s result is cleared before
      // that view's animation is cleared; field b is cleared on every call.
      if(animationInfo == null) {
         animatingView = null;
      } else {
         animatingView = animationInfo.a;
      }

      if(animatingView != null) {
         animationInfo = ((j_2)this.target).M;
         if(animationInfo == null) {
            animatingView = null;
         } else {
            animatingView = animationInfo.a;
         }

         ((j_2)this.target).q().a = null;
         animatingView.clearAnimation();
      }

      ((j_2)this.target).q().b = null;
   }

   @Override
   public final int getWidth() {
      return ((ExtendedFloatingActionButton)this.target).getMeasuredWidth();
   }

   @Override
   public final ViewGroup.LayoutParams getLayoutParams() {
      return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   }

   @Override
   public final boolean shouldRetry(int status) {
      // Terminal and rejected statuses never retry; any other status retries unless
      // NON_RETRIABLE_STATUSES contains it. For example, a status found only in that set gives
      // false, and a status in none of them gives true.
      return status != StatusCodes.TERMINAL_STATUS.intValue() && status != StatusCodes.REJECTED_STATUS.intValue()?!StatusCodes.NON_RETRIABLE_STATUSES.contains(status):false;
   }

   @Override
   public final boolean matches(View view) {
      // Views that cannot be swipe-dismissed are left untouched, and false is returned.
      if(((SwipeDismissBehavior)this.target).canSwipeDismissView(view)) {
         WeakHashMap<View, ViewCompatInfo> animators = ViewHelper.viewStates;
         boolean rtl = view.getLayoutDirection() == 1;
         int direction = (Integer) field(this.target, "swipeDirection");
         // Moves the view off-screen to the side given by the swipe direction and layout direction
         boolean toLeft = direction == 0 && rtl || direction == 1 && !rtl;
         // Direction 0 under RTL and direction 1 under LTR move the view left; every other case
         // moves it right. For example, a view 300 wide with direction 0 under LTR is offset by
         // +300.
         int width = view.getWidth();
         view.offsetLeftAndRight(toLeft ? -width : width);
         // The view is made fully transparent before the listener runs, so it is already hidden
         // when the dismissal is reported.
         view.setAlpha(0.0F);
         SwipeDismissBehavior.OnDismissListener listener = ((SwipeDismissBehavior)this.target).getListener();
         if(listener != null) {
            listener.onDismiss(view);
         }
         return true;
      }

      return false;
   }

   /** A member that the Material class keeps to its package, found on the class or its superclasses. */
   private static java.lang.reflect.Field findField(Object owner, String name) throws NoSuchFieldException {
      // The search starts at the runtime class and walks up to Object; the first declaration found
      // wins, so a subclass field hides a superclass field with the same name.
      for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
         try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(name);
   }

   /**
    * Reflective failures are rethrown unchecked, so callers need no checked handling and fail fast
    * when a name does not resolve.
    */
   private static Object field(Object owner, String name) {
      try {
         return findField(owner, name).get(owner);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
   }

   private static void setField(Object owner, String name, Object value) {
      try {
         findField(owner, name).set(owner, value);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
   }

   private static void call(Object owner, String name, WindowInsetsCompat insets) {
      try {
         // The method is looked up only on ScrimInsetsFrameLayout itself, not on its superclasses,
         // unlike findField. An owner that is not an instance makes invoke throw
         // IllegalArgumentException, which this catch does not handle.
         java.lang.reflect.Method m = ScrimInsetsFrameLayout.class.getDeclaredMethod(name, WindowInsetsCompat.class);
         m.setAccessible(true);
         m.invoke(owner, insets);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
   }
}
