/*
 * Binds the activity_onboarding_migration layout: a CoordinatorLayout root with a close image, a
 * ViewPager2 and two included buttons, each button wrapped in its own nested binding. bind looks
 * up the four children in a fixed order and builds ButtonNextBinding and ButtonSkipBinding as soon
 * as their views are found. If a child is absent, it throws a NullPointerException naming the
 * first missing id. inflate only creates the tree and hands it to bind.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import br.com.quatetor.v2.R;

/**
 * Classe que representa a ligaçăo com a interface do usuário dada em
 * R.layout.activity_onboarding_migration.
 */
public final class ActivityOnboardingMigrationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding built from the view under R.id.btnNext rather than the raw view itself.
   */
  @NonNull
  public final ButtonNextBinding btnNext;

  @NonNull
  public final ButtonSkipBinding btnSkip;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ViewPager2 viewPagerOnboarding;

  private ActivityOnboardingMigrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ButtonNextBinding btnNext, @NonNull ButtonSkipBinding btnSkip,
      @NonNull ImageView ivClose, @NonNull ViewPager2 viewPagerOnboarding) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.ivClose = ivClose;
    this.viewPagerOnboarding = viewPagerOnboarding;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and the parent is null, the call fails at addView, so pass a
    // parent whenever attaching.
    View root = inflater.inflate(R.layout.activity_onboarding_migration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingMigrationBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is btnNext, btnSkip, ivClose, then viewPagerOnboarding. If btnNext exists
    // but btnSkip does not, id holds R.id.btnSkip at the break, and that name appears in the
    // exception. Each nested bind runs only after its view has been found.
    missingId: {
      id = R.id.btnNext;
      View btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }
      ButtonNextBinding binding_btnNext = ButtonNextBinding.bind(btnNext);

      id = R.id.btnSkip;
      View btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }
      ButtonSkipBinding binding_btnSkip = ButtonSkipBinding.bind(btnSkip);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.viewPagerOnboarding;
      ViewPager2 viewPagerOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerOnboarding == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout, and any other root type throws
      // ClassCastException.
      return new ActivityOnboardingMigrationBinding((CoordinatorLayout) rootView, binding_btnNext,
          binding_btnSkip, ivClose, viewPagerOnboarding);
    }
    // Reached only through a break out of the labeled block, with id left on the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
