/*
 * Shows a yes/no dialog for deleting the item at a position. Companion.newInstance stores the
 * position in the arguments under "delete_position"; onAttach takes the host context as the
 * OnDeleteListener, onCreateView inflates the layout and onViewCreated wires the buttons. Yes
 * dismisses and then passes the stored position to the listener; no only dismisses. Button lookups
 * go through a HashMap cache that onDestroyView clears.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.daltetix.consultation.R;

import java.util.HashMap;

public final class DeleteDialogFragment extends DialogFragment {
   /**
    * Set in onAttach, which the fragment lifecycle runs before the view and its buttons exist, so
    * confirmDelete finds it assigned.
    */
   public DeleteDialogFragment.OnDeleteListener listener;
   /**
    * Maps an Integer view id to the found View; created lazily by findDialogView.
    */
   public HashMap viewCache;
   public static final DeleteDialogFragment.Companion Companion = new DeleteDialogFragment.Companion();

   /**
    * Static bridges so the anonymous click listeners call into this fragment.
    */
   public static final void onNoClicked(DeleteDialogFragment fragment) {
      fragment.dismissDialog();
   }

   public static final void onYesClicked(DeleteDialogFragment fragment) {
      fragment.confirmDelete();
   }

   public final void dismissDialog() {
      this.dismiss();
   }

   /**
    * Without arguments nothing happens, not even closing. With them, dismiss runs before the listener
    * is told, as in dismissDialog.
    */
   public final void confirmDelete() {
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.dismiss();
         // Example: newInstance(3) stores 3 and the listener receives 3; a missing key would read
         // as 0.
         int position = arguments.getInt("delete_position");
         this.listener.onDeleteConfirmed(position);
      }

   }

   public final void setupClickListeners() {
      ((TextView)this.findDialogView(R.id.yes)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            DeleteDialogFragment.onYesClicked(DeleteDialogFragment.this);
         }
      });
      ((Button)this.findDialogView(R.id.no)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            DeleteDialogFragment.onNoClicked(DeleteDialogFragment.this);
         }
      });
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);

      try {
         // A host that does not implement the listener fails here, e.g. a host class Foo gets "Foo
         // must implement OnDeleteListener".
         this.listener = (DeleteDialogFragment.OnDeleteListener)context;
      } catch (Exception e) {
         StringBuilder message = (new StringBuilder()).append(context.getClass().getSimpleName()).append(" must implement ");
         Class listenerClass = DeleteDialogFragment.OnDeleteListener.class;
         throw new ClassCastException(message.append(listenerClass.getSimpleName()).toString());
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      // attachToRoot is false because the fragment adds the returned view to the container itself.
      return inflater.inflate(R.layout.dialog_delete_template, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Runs here because getView() now returns the inflated layout; before that, findDialogView
      // would return null.
      this.setupClickListeners();
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   // Looks up a view by id once and caches it
   public View findDialogView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A null cache entry, from an id not in the layout, triggers a fresh findViewById on each
      // call.
      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.getView();
         if (view == null) {
            cached = null;
            return cached;
         }

         cached = view.findViewById(id);
         this.viewCache.put(id, cached);
         view = cached;
      }

      cached = view;
      return cached;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops views from the destroyed layout so a later view does not get stale references.
      this.clearViewCache();
   }

   public static final class Companion {
      public final DeleteDialogFragment newInstance(int position) {
         DeleteDialogFragment fragment = new DeleteDialogFragment();
         Bundle arguments = new Bundle();
         arguments.putInt("delete_position", position);
         fragment.setArguments(arguments);
         return fragment;
      }

      public Companion() {
      }
   }

   public interface OnDeleteListener {
      void onDeleteConfirmed(int position);
   }
}
