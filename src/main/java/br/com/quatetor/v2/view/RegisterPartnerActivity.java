/*
 * Edits the single partner record with id 1, filling the form from it when it already exists. The
 * logo is picked through ImagePicker and held in memory until save. Saving copies every text field
 * into the record, writes the picked image to a file when one was chosen, and stores the record
 * through ParceiroDAO before closing the screen.
 */
package br.com.quatetor.v2.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.databinding.ActivityRegisterPartnerBinding;
import br.com.quatetor.v2.util.ImagePicker;
import br.com.quatetor.v2.util.Util;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;

public class RegisterPartnerActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    private static final int PICK_IMAGE_ID = 234; // the number doesn't matter
    private ActivityRegisterPartnerBinding binding;
    private Parceiro mPartner;
    /**
     * Stays null until the user picks an image, which tells savePartner whether a new file must be
     * written.
     */
    private Bitmap mActualImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only id 1 is loaded; a null id on the result means no partner has been stored yet and
        // the form stays empty.
        mPartner = new ParceiroDAO(this).getById(1);

        binding = ActivityRegisterPartnerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        binding.rlChangePartnerImage.setOnClickListener(this::onPickImage);

        // The success toast and finish follow the save directly, with no check of the fields.
        binding.btnSalvarParceiro.setOnClickListener(view -> {
            savePartner(mPartner);
            Toast.makeText(getApplicationContext(), getString(R.string.register_partner_success), Toast.LENGTH_SHORT).show();
            finish();
        });

        if (mPartner.getId() != null) {
            binding.etPartnerName.setText(mPartner.getNome());
            binding.etPartnerEmail.setText(mPartner.getEmail());
            binding.etPartnerPhone.setText(mPartner.getTelefone());
            binding.etPartnerSite.setText(mPartner.getSite());
            // Without a stored image path the default logo is shown; otherwise the file at that
            // path is decoded.
            if (mPartner.getPathImagem() == null) {
                binding.ivPartnerImage.setImageResource(R.drawable.logo_intelbras_login);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(mPartner.getPathImagem());
                binding.ivPartnerImage.setImageBitmap(bitmap);
            }
        }

        // Formats the phone number as it is typed, using the device locale's phone number style.
        binding.etPartnerPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    private void savePartner(Parceiro parceiro) {
        // String.valueOf turns a null Editable into the text "null" rather than throwing.
        parceiro.setNome(String.valueOf(binding.etPartnerName.getText()));
        parceiro.setEmail(String.valueOf(binding.etPartnerEmail.getText()));
        parceiro.setSite(String.valueOf(binding.etPartnerSite.getText()));
        parceiro.setTelefone(String.valueOf(binding.etPartnerPhone.getText()));
        // An earlier image path is kept unless a new image was picked during this visit.
        if (mActualImage != null) {
            File imageFile = ImagePicker.storeImage(mActualImage, this);
            parceiro.setPathImagem(imageFile.getAbsolutePath());
        }
        new ParceiroDAO(this).salvar(parceiro);
    }

    public void onPickImage(View view) {
        // Click on image button
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == PICK_IMAGE_ID) {
            // ImagePicker receives the result code and turns the returned data into a bitmap; a
            // null bitmap leaves the current image and mActualImage unchanged.
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

            if (bitmap != null) {
                // set the bitmap to the view showing it
                binding.ivPartnerImage.setImageBitmap(bitmap);
                mActualImage = bitmap;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
