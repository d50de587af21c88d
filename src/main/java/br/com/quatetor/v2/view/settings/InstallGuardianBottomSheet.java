/*
 * Builds a bottom sheet from a view-binding layout, fills its title, description and two button
 * labels from string resources, and wires the buttons. Deny dismisses the sheet. Accept first
 * tries to open the companion package's store page and then dismisses, so the sheet closes whether
 * or not a store page opened.
 */
package br.com.quatetor.v2.view.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.BottomSheetInstallGuardianBinding;
import br.com.quatetor.v2.util.AndroidHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Shown instead of the export when the companion app is not installed. Install opens its store
 * listing; cancel only closes the sheet.
 */
public class InstallGuardianBottomSheet extends BottomSheetDialogFragment {

    public final String TAG = this.getClass().getSimpleName();

    public static InstallGuardianBottomSheet newInstance() {
        return new InstallGuardianBottomSheet();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because onCreateView returns the root and the fragment
        // framework attaches it itself.
        BottomSheetInstallGuardianBinding binding = BottomSheetInstallGuardianBinding.inflate(inflater, container, false);

        binding.tvTitle.setText(R.string.install_guardian_bs_title);
        binding.tvDescription.setText(R.string.install_guardian_bs_desc);
        // The cancel and install buttons come from included layouts, so their buttons are reached
        // through nested bindings.
        binding.btnCancel.btnDeny.setText(R.string.install_guardian_bs_btn_cancel);
        binding.btnInstall.btnAccept.setText(R.string.install_guardian_bs_btn_install);

        binding.btnCancel.btnDeny.setOnClickListener(v -> dismiss());
        binding.btnInstall.btnAccept.setOnClickListener(v -> {
            openPlayStore();
            dismiss();
        });

        return binding.getRoot();
    }

    private void openPlayStore() {
        try {
            // The market scheme opens the store app; when no activity handles it,
            // ActivityNotFoundException sends the same package id to the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AndroidHelper.GUARDIAN_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AndroidHelper.GUARDIAN_PACKAGE)));
        }
    }
}
