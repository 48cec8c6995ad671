/*
 * A fragment that inflates a fixed no-results layout and binds nothing to it. New instances come
 * from the shared FACTORY, and the viewCache map is cleared each time the view is destroyed.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;


public final class NoResultsFragment extends Fragment {
   public static final NoResultsFragment.Factory FACTORY;
   public HashMap viewCache;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself; the container only supplies layout parameters.
      return inflater.inflate(com.daltetix.consultation.R.layout.fragment_no_results, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public void clearViewCache() {
      // viewCache is not assigned in this class, so the null check keeps clearViewCache from
      // failing when no cache exists.
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   static {
      // The single FACTORY is built once when the class loads; the marker constructor just
      // delegates to the no-argument one.
      NoResultsFragment.Factory factory = new NoResultsFragment.Factory((DefaultConstructorMarker)null);
      FACTORY = factory;
   }

   public static final class Factory {
      public final NoResultsFragment newInstance() {
         return new NoResultsFragment();
      }

      public Factory() {
      }

      public Factory(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
