/*
 * Binds a list of onboarding pages to a RecyclerView through view binding, one holder per page.
 * Each bind fills the main image, an optional icon, an HTML subtitle, an optional HTML title, the
 * description and a list of feature rows. Text sizes come from the item, in sp.
 */
package br.com.quatetor.v2.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.OnboardingItem;
import br.com.quatetor.v2.databinding.ItemOnboardingBinding;

import java.util.List;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder> {

    private final List<OnboardingItem> items;

    public OnboardingAdapter(List<OnboardingItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public OnboardingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemOnboardingBinding binding = ItemOnboardingBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new OnboardingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull OnboardingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OnboardingViewHolder extends RecyclerView.ViewHolder {

        private final ItemOnboardingBinding binding;

        public OnboardingViewHolder(ItemOnboardingBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(OnboardingItem item) {
            binding.ivMainImage.setImageResource(item.getImageResId());

            // A resource id of 0 means no icon. Visibility is set on every bind so a recycled
            // holder does not keep the previous page's icon.
            binding.ivIcon.setVisibility(item.getIconResId() == 0 ? View.GONE : View.VISIBLE);
            if (item.getIconResId() != 0) {
                binding.ivIcon.setImageResource(item.getIconResId());
            }

            // Sizes use COMPLEX_UNIT_SP, so they scale with the user's font setting.
            binding.tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getSubtitleSizeSp());
            binding.tvSubtitle.setText(Html.fromHtml(item.getSubtitle()));

            // An empty or null title hides the title view, since TextUtils.isEmpty covers both.
            if (TextUtils.isEmpty(item.getTitle())) {
                binding.tvTitle.setVisibility(View.GONE);
            } else {
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSizeSp());
                binding.tvTitle.setText(Html.fromHtml(item.getTitle()));
            }

            binding.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getDescriptionSizeSp());
            // The description is set as given, without Html.fromHtml.
            binding.tvDescription.setText(item.getDescription());

            // Clears the feature rows from an earlier bind; without this, a recycled holder would
            // append the new features after the old ones.
            binding.llFeatures.removeAllViews();

            if (item.getFeatures().isEmpty()) {
                binding.llFeatures.setVisibility(View.GONE);
            } else {
                binding.llFeatures.setVisibility(View.VISIBLE);

                // Feature rows are inflated fresh on every bind with the container as parent for
                // layout params but not attached, since addView adds them below.
                LayoutInflater inflater = LayoutInflater.from(binding.getRoot().getContext());

                for (OnboardingItem.Feature feature : item.getFeatures()) {
                    View featureView = inflater.inflate(R.layout.item_feature, binding.llFeatures, false);

                    TextView tvFeatureText = featureView.findViewById(R.id.tvFeatureText);
                    ImageView ivFeatureIcon = featureView.findViewById(R.id.ivFeatureIcon);

                    // Only the zero case touches visibility. Each feature view is newly inflated,
                    // so otherwise the icon keeps its layout default.
                    if (feature.getIconResId() != 0) {
                        ivFeatureIcon.setImageResource(feature.getIconResId());
                    } else {
                        ivFeatureIcon.setVisibility(View.GONE);
                    }

                    tvFeatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, feature.getTextSizeSp());
                    tvFeatureText.setText(Html.fromHtml(feature.getText()));

                    binding.llFeatures.addView(featureView);
                }
            }
        }
    }
}
