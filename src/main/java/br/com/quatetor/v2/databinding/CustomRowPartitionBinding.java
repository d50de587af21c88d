/*
 * Gives typed access to a partition row from the custom_row_partition layout, whose root is a
 * LinearLayout. It holds three buttons (armButton, disarmButton, stayButton), an image, a
 * RelativeLayout and three text views. inflate builds the layout and passes its root to bind,
 * which requires all eight children and otherwise throws a NullPointerException naming the first
 * one it could not find. The binding only stores the views; it attaches no listeners and sets no
 * text, so all behaviour of the row is supplied by the code that holds the binding.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowPartitionBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, the layout's root type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * armButton, disarmButton and stayButton are three separate Button views found by three distinct
   * IDs; nothing here links their states.
   */
  @NonNull
  public final Button armButton;

  @NonNull
  public final Button disarmButton;

  @NonNull
  public final ImageView imgParticaoSirene;

  @NonNull
  public final Button stayButton;

  @NonNull
  public final RelativeLayout teste1;

  @NonNull
  public final TextView textViewDataParticoes;

  @NonNull
  public final TextView textViewLabelDataParticoes;

  @NonNull
  public final TextView textViewLabelDescricaoParticoes;

  private CustomRowPartitionBinding(@NonNull LinearLayout rootView, @NonNull Button armButton,
      @NonNull Button disarmButton, @NonNull ImageView imgParticaoSirene,
      @NonNull Button stayButton, @NonNull RelativeLayout teste1,
      @NonNull TextView textViewDataParticoes, @NonNull TextView textViewLabelDataParticoes,
      @NonNull TextView textViewLabelDescricaoParticoes) {
    this.rootView = rootView;
    this.armButton = armButton;
    this.disarmButton = disarmButton;
    this.imgParticaoSirene = imgParticaoSirene;
    this.stayButton = stayButton;
    this.teste1 = teste1;
    this.textViewDataParticoes = textViewDataParticoes;
    this.textViewLabelDataParticoes = textViewLabelDataParticoes;
    this.textViewLabelDescricaoParticoes = textViewLabelDescricaoParticoes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowPartitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving an unattached root without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowPartitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so the View handed to bind is
    // always the row root; attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.custom_row_partition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowPartitionBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. For example, with both stayButton
      // and teste1 absent, armButton, disarmButton and imgParticaoSirene are found, then
      // stayButton fails and the message names stayButton; teste1 is never checked.
      id = R.id.armButton;
      Button armButton = ViewBindings.findChildViewById(rootView, id);
      if (armButton == null) {
        break missingId;
      }

      id = R.id.disarmButton;
      Button disarmButton = ViewBindings.findChildViewById(rootView, id);
      if (disarmButton == null) {
        break missingId;
      }

      id = R.id.imgParticaoSirene;
      ImageView imgParticaoSirene = ViewBindings.findChildViewById(rootView, id);
      if (imgParticaoSirene == null) {
        break missingId;
      }

      id = R.id.stayButton;
      Button stayButton = ViewBindings.findChildViewById(rootView, id);
      if (stayButton == null) {
        break missingId;
      }

      // teste1 is required like the rest; a layout without this ID fails bind even if the other
      // seven views are present.
      id = R.id.teste1;
      RelativeLayout teste1 = ViewBindings.findChildViewById(rootView, id);
      if (teste1 == null) {
        break missingId;
      }

      id = R.id.textViewDataParticoes;
      TextView textViewDataParticoes = ViewBindings.findChildViewById(rootView, id);
      if (textViewDataParticoes == null) {
        break missingId;
      }

      id = R.id.textViewLabelDataParticoes;
      TextView textViewLabelDataParticoes = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelDataParticoes == null) {
        break missingId;
      }

      id = R.id.textViewLabelDescricaoParticoes;
      TextView textViewLabelDescricaoParticoes = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelDescricaoParticoes == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new CustomRowPartitionBinding((LinearLayout) rootView, armButton, disarmButton,
          imgParticaoSirene, stayButton, teste1, textViewDataParticoes,
          textViewLabelDataParticoes, textViewLabelDescricaoParticoes);
    }
    // id still holds the last ID tried, which is the one that failed, and getResourceName turns it
    // into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
