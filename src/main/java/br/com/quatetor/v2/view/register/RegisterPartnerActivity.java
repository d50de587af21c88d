/*
 * Edits a single partner record, loaded by id 1, through a form with name, email, phone, site and
 * an image. onCreate loads the record and fills the fields. Tapping the image area starts a
 * picker, and the picked bitmap is shown and held in mActualImage. The save button copies the
 * fields into the same record, stores any newly picked image as a file, and writes the record back
 * through ParceiroDAO before closing the screen.
 */
package br.com.quatetor.v2.view.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.databinding.ActivityRegisterPartnerBinding;
import br.com.quatetor.v2.util.ImagePicker;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;

public class RegisterPartnerActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    /**
     * Bitmap picked in this session. It stays null until onActivityResult receives an image, and
     * only then does saving write a new image file.
     */
    private Bitmap mActualImage;
    private Parceiro mPartner;
    private ActivityRegisterPartnerBinding binding;
    /**
     * Request code that lets onActivityResult tell the picker's result apart from other results.
     */
    private final static int PICK_IMAGE_ID = 234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPartner = new ParceiroDAO(this).getById(1);

        binding = ActivityRegisterPartnerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar materialToolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(materialToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        binding.rlChangePartnerImage.setOnClickListener(this::onPickImage);

        binding.btnSalvarParceiro.setOnClickListener(v -> {
            savePartner(mPartner);
            Toast.makeText(getApplicationContext(), getString(R.string.register_partner_success), Toast.LENGTH_SHORT).show();
            finish();
        });

        // A record without an id leaves the form blank. Otherwise the fields show the stored
        // values, and the image falls back to a bundled drawable when no path is saved.
        if (mPartner.getId() != null) {
            binding.etPartnerName.setText(mPartner.getNome());
            binding.etPartnerEmail.setText(mPartner.getEmail());
            binding.etPartnerPhone.setText(mPartner.getTelefone());
            binding.etPartnerSite.setText(mPartner.getSite());
            if (mPartner.getPathImagem() == null) {
                binding.ivPartnerImage.setImageResource(R.drawable.logo_intelbras_login);
            } else {
                binding.ivPartnerImage.setImageBitmap(BitmapFactory.decodeFile(mPartner.getPathImagem()));
            }
        }

        // Formats the phone field as the user types, so savePartner saves the formatted text.
        binding.etPartnerPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    private void savePartner(Parceiro parceiro) {
        parceiro.setNome(String.valueOf(binding.etPartnerName.getText()));
        parceiro.setEmail(String.valueOf(binding.etPartnerEmail.getText()));
        parceiro.setSite(String.valueOf(binding.etPartnerSite.getText()));
        parceiro.setTelefone(String.valueOf(binding.etPartnerPhone.getText()));

        // Without a new pick, the image path already on the record is left unchanged.
        if (this.mActualImage != null) {
            File pathImagem = ImagePicker.storeImage(this.mActualImage, this);
            parceiro.setPathImagem(pathImagem.getAbsolutePath());
        }

        new ParceiroDAO(this).salvar(parceiro);
    }

    public void onPickImage(View view) {
        startActivityForResult(ImagePicker.getPickImageIntent(this), PICK_IMAGE_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass. A null bitmap keeps the current image and
        // leaves mActualImage as it was.
        if (requestCode == PICK_IMAGE_ID) {
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
            if (bitmap != null) {
                binding.ivPartnerImage.setImageBitmap(bitmap);
                this.mActualImage = bitmap;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
