/*
 * Builds a two-page onboarding pager that leads the user to a data migration or to installing a
 * companion app. The first page is always the same intro with three features. The second page
 * depends on whether the companion package is installed: one variant is used when it is, another
 * when it is not. A page-change callback relabels the Skip and Next buttons and retints the close
 * icon. Both buttons route by the current page and a fresh install check. onResume swaps the
 * second page if the package was installed while the user was away.
 */
package br.com.quatetor.v2.view.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.OnboardingAdapter;
import br.com.quatetor.v2.bean.OnboardingItem;
import br.com.quatetor.v2.databinding.ActivityOnboardingMigrationBinding;
import br.com.quatetor.v2.util.AndroidHelper;
import br.com.quatetor.v2.view.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class OnboardingMigrationActivity extends AppCompatActivity {

    private ActivityOnboardingMigrationBinding binding;
    private OnboardingAdapter adapter;
    /**
     * Holds the pages in display order. onResume replaces entry 1 of this list and then notifies
     * the adapter of position 1.
     */
    private List<OnboardingItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOnboardingMigrationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActivityHelper.setUpWindow(this);

        setupViewPager();
        setupListeners();
    }

    private void setupViewPager() {
        items = new ArrayList<>();
        WindowManager windowManager = getWindowManager();

        items.add(getScreen1(windowManager));

        // Chooses the second page once at creation. The same package check is repeated on each
        // click and in onResume, because the install state can change while this screen is open.
        if (AndroidHelper.isAppInstalled(this, "br.com.intelbras.guardian")) {
            items.add(getScreen3(windowManager));
        } else {
            items.add(getScreen2(windowManager));
        }

        adapter = new OnboardingAdapter(items);
        binding.viewPagerOnboarding.setAdapter(adapter);

        // Keeps button labels and the close-icon tint in step with the visible page. onResume also
        // calls updateButtonsState directly.
        binding.viewPagerOnboarding.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateButtonsState(position);
            }
        });
    }

    /**
     * The feature rows are added in an instance initializer of an anonymous subclass, so the item
     * is complete when it is returned. Header and body sizes scale base sizes of 16, 24 and 14,
     * and the features use 12.
     */
    private OnboardingItem getScreen1(WindowManager windowManager) {
        return new OnboardingItem(
                R.drawable.picture_1,
                R.drawable.ic_shield,
                getString(R.string.onboarding_migration_screen1_subtitle),
                AndroidHelper.getResponsiveFontSize(16, getWindowManager()),
                getString(R.string.onboarding_migration_screen1_title),
                AndroidHelper.getResponsiveFontSize(24, getWindowManager()),
                getString(R.string.onboarding_migration_screen1_desc),
                AndroidHelper.getResponsiveFontSize(14, getWindowManager())
        ) {{
            addFeature(R.drawable.ic_phone, getString(R.string.onboarding_migration_screen1_feat1), AndroidHelper.getResponsiveFontSize(12, windowManager));
            addFeature(R.drawable.ic_graph, getString(R.string.onboarding_migration_screen1_feat2), AndroidHelper.getResponsiveFontSize(12, windowManager));
            addFeature(R.drawable.ic_download, getString(R.string.onboarding_migration_screen1_feat3), AndroidHelper.getResponsiveFontSize(12, windowManager));
        }};
    }

    /**
     * Passes 0 for the extra icon, an empty title and a title size of 0, and uses 0 as the icon
     * for every feature row. The scaled size of 14 is computed once and shared by all three rows.
     */
    private OnboardingItem getScreen2(WindowManager windowManager) {
        OnboardingItem item = new OnboardingItem(
                R.drawable.picture_2,
                0, // no extra icon
                getString(R.string.onboarding_migration_screen2_subtitle),
                AndroidHelper.getResponsiveFontSize(16, windowManager),
                "",
                0,
                getString(R.string.onboarding_migration_screen2_desc),
                AndroidHelper.getResponsiveFontSize(14, windowManager)
        );
        float iconSize = AndroidHelper.getResponsiveFontSize(14, windowManager);
        item.addFeature(0, getString(R.string.onboarding_migration_screen2_feat1), iconSize);
        item.addFeature(0, getString(R.string.onboarding_migration_screen2_feat2), iconSize);
        item.addFeature(0, getString(R.string.onboarding_migration_screen2_feat3), iconSize);
        return item;
    }

    /**
     * Uses a subtitle different from screen 2. onResume relies on that difference to tell which
     * variant is currently on page 2.
     */
    private OnboardingItem getScreen3(WindowManager windowManager) {
        OnboardingItem item = new OnboardingItem(
                R.drawable.picture_3,
                0,
                getString(R.string.onboarding_migration_screen3_subtitle),
                AndroidHelper.getResponsiveFontSize(16, getWindowManager()),
                "",
                0,
                getString(R.string.onboarding_migration_screen3_desc),
                AndroidHelper.getResponsiveFontSize(14, getWindowManager())
        );
        item.addFeature(0, getString(R.string.onboarding_migration_screen3_feat1), AndroidHelper.getResponsiveFontSize(14, windowManager));
        item.addFeature(0, getString(R.string.onboarding_migration_screen3_feat2), AndroidHelper.getResponsiveFontSize(14, getWindowManager()));
        item.addFeature(0, getString(R.string.onboarding_migration_screen3_feat3), AndroidHelper.getResponsiveFontSize(14, getWindowManager()));
        return item;
    }

    private void setupListeners() {
        binding.ivClose.setOnClickListener(v -> finish());

        // On page 0, Skip jumps straight to migration. On any later page the same button opens the
        // tutorial video.
        binding.btnSkip.getRoot().setOnClickListener(v -> {
            int currentPosition = binding.viewPagerOnboarding.getCurrentItem();
            if (currentPosition == 0) {
                startMigration();
            } else {
                // Tutorial
                openTutorial();
            }
        });

        // On page 0, Next only advances the pager. On page 1 it migrates if the package is
        // installed at click time, otherwise it opens the store listing.
        binding.btnNext.getRoot().setOnClickListener(v -> {
            int currentPosition = binding.viewPagerOnboarding.getCurrentItem();
            if (currentPosition == 0) {
                binding.viewPagerOnboarding.setCurrentItem(1);
            } else {
                // Migrar ou Download
                if (AndroidHelper.isAppInstalled(this, "br.com.intelbras.guardian")) {
                    startMigration();
                } else {
                    openPlayStore();
                }
            }
        });
    }

    /**
     * Position 0 always gets the skip/next labels and a white close icon. Other positions get the
     * tutorial label, plus migrate with a dark icon when installed, or download with a white icon
     * when not.
     */
    private void updateButtonsState(int position) {
        if (position == 0) {
            binding.btnSkip.getRoot().setText(getString(R.string.onboarding_migration_btn_skip));
            binding.btnNext.getRoot().setText(getString(R.string.onboarding_migration_btn_next));
            // White close icon
            binding.ivClose.setColorFilter(ContextCompat.getColor(this, R.color.White));
        } else {
            binding.btnSkip.getRoot().setText(getString(R.string.onboarding_migration_btn_tutorial));

            // Check if guardian app is installed
            if (AndroidHelper.isAppInstalled(this, "br.com.intelbras.guardian")) {
                binding.btnNext.getRoot().setText(getString(R.string.onboarding_migration_btn_migrate));
                binding.ivClose.setColorFilter(Color.parseColor("#253B40")); // dark icon
            } else {
                binding.btnNext.getRoot().setText(getString(R.string.onboarding_migration_btn_download));
                binding.ivClose.setColorFilter(ContextCompat.getColor(this, R.color.White));
            }
        }
    }

    private void openTutorial() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=3Nlr89RnawY"));
        startActivity(intent);
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, it falls back to the
     * web listing over https.
     */
    private void openPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.intelbras.guardian"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.intelbras.guardian"));
            startActivity(intent);
        }
    }

    private void startMigration() {
        Intent intent = new Intent(this, ExportDataActivity.class);
        startActivity(intent);
        // Finishing here means Back from the export screen does not return to onboarding.
        finish(); // Close onboarding
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing to swap before setup has run or when there is no second page.
        if (adapter == null || binding == null || items == null || items.size() <= 1) return;

        // If the app was installed in the meantime, replace screen2 with screen3
        if (AndroidHelper.isAppInstalled(this, "br.com.intelbras.guardian")) {
            // Detects that page 2 is still the not-installed variant by comparing its subtitle
            // with screen 2's string. Example: the user taps Download on page 2, installs the app
            // and comes back. The check matches, page 2 becomes screen 3, and the refresh below
            // switches Next to the migrate label.
            if (items.get(1).getSubtitle().equals(getString(R.string.onboarding_migration_screen2_subtitle))) {
                items.set(1, getScreen3(getWindowManager()));
                adapter.notifyItemChanged(1);
            }
        }

        // Runs even without a swap, since the install state behind the labels may have changed.
        updateButtonsState(binding.viewPagerOnboarding.getCurrentItem());
    }
}
