/*
 * Wraps the select-client screen's view tree. It exposes a CoordinatorLayout root and seven
 * required children: cancel and next buttons, a card holding them, a close button, two header rows
 * and a RecyclerView. Both inflate overloads end in bind, and bind can also be called directly on
 * a tree inflated elsewhere. bind looks up every child once and passes them to the private
 * constructor, so callers read final fields instead of searching the tree. A missing child or a
 * wrong root type makes binding fail at once rather than leave a null field for later use.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class FragmentSelectClientBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final CardView btnContainer;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView rvClientsToExport;

  private FragmentSelectClientBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnCancel, @NonNull CardView btnContainer, @NonNull Button btnNext,
      @NonNull ImageButton ibClose, @NonNull LinearLayout llHeader, @NonNull LinearLayout llTitle,
      @NonNull RecyclerView rvClientsToExport) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnContainer = btnContainer;
    this.btnNext = btnNext;
    this.ibClose = ibClose;
    this.llHeader = llHeader;
    this.llTitle = llTitle;
    this.rvClientsToExport = rvClientsToExport;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectClientBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params and is not attached, so
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if any, only supplies layout params for the
    // root. Attaching is done by hand below so that bind receives the inflated root rather than
    // the parent, which inflater.inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_select_client, parent, false);
    // Passing true requires a non-null parent; with a null parent this addView call is made on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectClientBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code, with id
    // still holding the absent view's id. For example, if btn_next is missing, the break fires
    // while id equals R.id.btn_next, so the message names that resource.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_container;
      CardView btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rv_clients_to_export;
      RecyclerView rvClientsToExport = ViewBindings.findChildViewById(rootView, id);
      if (rvClientsToExport == null) {
        break missingId;
      }

      // This cast throws ClassCastException if bind is given a root that is not a
      // CoordinatorLayout, such as a view from another layout.
      return new FragmentSelectClientBinding((CoordinatorLayout) rootView, btnCancel, btnContainer,
          btnNext, ibClose, llHeader, llTitle, rvClientsToExport);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
