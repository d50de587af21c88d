/*
 * Binds the activity_news layout, whose LinearLayout root holds one required WebView. inflate
 * creates the tree and bind checks that the WebView exists, throwing a NullPointerException that
 * names its id if it does not.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

/**
 * Classe que representa a ligaçăo com a interface do usuário dada em R.layout.activity_news.
 */
public final class ActivityNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView wvNews;

  private ActivityNewsBinding(@NonNull LinearLayout rootView, @NonNull WebView wvNews) {
    this.rootView = rootView;
    this.wvNews = wvNews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout's own root view, and the optional attach
    // follows. Setting attachToParent to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsBinding bind(@NonNull View rootView) {
    int id = R.id.wvNews;
    WebView wvNews = ViewBindings.findChildViewById(rootView, id);
    if (wvNews == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Unlike the bindings with a CoordinatorLayout root, this one casts the root to LinearLayout,
    // so the layout must keep that root type.
    return new ActivityNewsBinding((LinearLayout) rootView, wvNews);
  }
}
