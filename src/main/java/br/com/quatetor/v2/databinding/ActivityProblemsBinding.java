/*
 * Binds the activity_problems layout: a button, a list, a linear layout and an included row that
 * is wrapped in its own CustomRowProblemsBinding. bind walks the ids in order, stops at the first
 * missing one and throws with its resource name. Otherwise it builds an immutable binding around
 * the CoordinatorLayout root. The inflate overloads inflate the layout and then call bind.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityProblemsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnSireneDisparada;

  /**
   * Holds the nested binding for the included row rather than its raw view, so callers work with
   * the row through CustomRowProblemsBinding instead of looking it up again.
   */
  @NonNull
  public final CustomRowProblemsBinding incRowProblems;

  @NonNull
  public final LinearLayout llRowNoProblems;

  @NonNull
  public final ListView lvProblems;

  private ActivityProblemsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnSireneDisparada, @NonNull CustomRowProblemsBinding incRowProblems,
      @NonNull LinearLayout llRowNoProblems, @NonNull ListView lvProblems) {
    this.rootView = rootView;
    this.btnSireneDisparada = btnSireneDisparada;
    this.incRowProblems = incRowProblems;
    this.llRowNoProblems = llRowNoProblems;
    this.lvProblems = lvProblems;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProblemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_problems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProblemsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnSireneDisparada;
      Button btnSireneDisparada = ViewBindings.findChildViewById(rootView, id);
      if (btnSireneDisparada == null) {
        break missingId;
      }

      id = R.id.inc_row_problems;
      // The included row is first found as a plain View, since only its presence is checked here;
      // wrapping it in a typed binding is left to CustomRowProblemsBinding.bind on the next line.
      View incRowProblems = ViewBindings.findChildViewById(rootView, id);
      if (incRowProblems == null) {
        break missingId;
      }
      // This call comes before the later lookups, so it runs even if llRowNoProblems or lvProblems
      // turn out to be missing and bind throws afterwards.
      CustomRowProblemsBinding binding_incRowProblems = CustomRowProblemsBinding.bind(incRowProblems);

      id = R.id.ll_row_no_problems;
      LinearLayout llRowNoProblems = ViewBindings.findChildViewById(rootView, id);
      if (llRowNoProblems == null) {
        break missingId;
      }

      id = R.id.lvProblems;
      ListView lvProblems = ViewBindings.findChildViewById(rootView, id);
      if (lvProblems == null) {
        break missingId;
      }

      return new ActivityProblemsBinding((CoordinatorLayout) rootView, btnSireneDisparada,
          binding_incRowProblems, llRowNoProblems, lvProblems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
