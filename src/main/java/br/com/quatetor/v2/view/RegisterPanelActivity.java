/*
 * Collects and edits the settings of one receiver record and writes them through ReceptorDAO.
 * onCreate builds the form and wires the listeners through defineListeners. When an "id" extra is
 * present, montarItem fills the form and copies hidden values (token, flags, model id, message
 * hash, old MAC) into fields that savePanel later writes back into a fresh Receptor. If the MAC
 * was changed, savePanel deletes the old record, drops its entry from the SAVE_PASS_MAP
 * preference, and starts a socket task that sends a token-deletion packet before the new record is
 * saved. MAC and passwords can also arrive from the search or scanner screen through
 * activityResultLauncher.
 */
package br.com.quatetor.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.databinding.ActivityRegisterPanelBinding;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.JsonConverter;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.util.Validator;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle and listeners all run on the main thread except doInBackground of the token-deletion
 * task, which reads oldMacValue but writes no field.
 */
public class RegisterPanelActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    /**
     * Partition names are not editable here; montarItem loads them and savePanel writes them back
     * unchanged, so a new record gets empty strings.
     */
    private String namePartA, namePartB, namePartC, namePartD;
    /**
     * Id of the record being edited, or null for a new one; montarItem sets it, salvar replaces it
     * with the id returned by the DAO, and savePanel uses null to mean "new record".
     */
    private Integer param;
    private Receptor receiver;
    /**
     * Copied from the loaded record and written back as is, unless savePanel forces both to true
     * for a new record, an unlinked record or a changed MAC.
     */
    private boolean primeiraConexao, reconnected;
    private ActivityRegisterPanelBinding binding;
    private Validator validator;
    /**
     * Index into LoginActivity.profiles; the profile dialog treats 0 as "none chosen" and replaces
     * it with 1, and the four dialog buttons set 1 to 4.
     */
    private int selectPerfil = 0;
    /**
     * These three hold the loaded record's model id, message hash and MAC; savePanel compares the
     * MAC field against oldMacValue, and on a change resets model id and hash to 0 instead of
     * copying them.
     */
    private int oldModelId;
    private int oldMessageHash;
    private String oldMacValue;
    private boolean isAmt8000;
    private int idiomaToken;
    private String token;
    /**
     * Reads and writes the SAVE_PASS_MAP preference, a JSON map from receiver id to whether its
     * password is stored.
     */
    private JsonConverter<Map<Integer, Boolean>> jsonConverter;
    /**
     * Taken from the "permiteCloud" int extra (0 when absent) and written into every saved record.
     */
    private int permiteCloud;
    /**
     * savePanel sets this to true before its save step.
     */
    private boolean salvaDados;

    /**
     * One launcher serves both the network search screen and the scanner; an OK result with data
     * fills MAC and passwords, a cancel shows a snackbar, and other codes do nothing.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                int resultCode = result.getResultCode();
                Intent data = result.getData();

                if (resultCode == Activity.RESULT_OK && data != null) {
                    splitMacAndPass(data);
                }

                if (resultCode == Activity.RESULT_CANCELED) {
                    Util.getSnackBar(binding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
                }
            }
    );

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        jsonConverter = new GsonConverter<>();
        validator = new Validator();
        Bundle bundleExtra = getIntent().getExtras();
        boolean editPanel = false;
        // editPanel only changes the toolbar title; whether a record is loaded depends on the "id"
        // extra instead.
        if (bundleExtra != null && bundleExtra.containsKey("editPanel")) {
            editPanel = bundleExtra.getBoolean("editPanel", false);
        }
        // Any exception during setup is only printed, so the activity can stay open with a partly
        // built form.
        try {
            binding = ActivityRegisterPanelBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            MaterialToolbar materialToolbar = findViewById(R.id.toolbar_default);
            setSupportActionBar(materialToolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (editPanel) {
                actionBar.setTitle(getString(R.string.register_panel_edit_title));
            }

            ActivityHelper.setUpWindow(this);

            // Starts with profile 1 so the profile button and description are never empty;
            // montarItem may later replace it with the stored profile.
            selectPerfil = 1;
            Util.setBackground(this,
                    binding.ivBtnProfile,
                    LoginActivity.profiles.get(selectPerfil).getBtnPerfilDrawable());
            binding.tvProfileDescription.setText(LoginActivity.profiles.get(selectPerfil).getDescricao());

            // Spinner positions carry meaning elsewhere: 0 is direct access with the MAC section,
            // 1 is IP receiver with host, port and account; the selection listener,
            // validateRegister and the stored modoAcesso all use these positions.
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.itemAcessoDireto));
            list.add(getString(R.string.itemReceptorIP));
            final ArrayAdapter<String> adaptadorModoAcesso =
                    new ArrayAdapter<>(this, R.layout.custom_spinner_item, list);
            adaptadorModoAcesso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.spinnerModoConexao.setAdapter(adaptadorModoAcesso);

            binding.etPanelName.requestFocus();

            // Listeners are attached before montarItem fills the fields, so the port, account and
            // MAC watchers also run on the loaded values.
            defineListeners();
            Bundle bundle2 = getIntent().getExtras();
            if (bundle2 != null) {
                permiteCloud = bundle2.getInt("permiteCloud");
            }

            // Reset to empty before loading so a new record never saves null partition names.
            namePartA = "";
            namePartB = "";
            namePartC = "";
            namePartD = "";
            if (bundle2 != null) {
                // Only a positive id loads a record; a missing "id" extra reads as 0 and leaves
                // the form empty.
                if (bundle2.getInt("id") > 0) {
                    montarItem(bundle2.getInt("id"));
                }
                // The "central" extra is a string array whose element 1 fills the MAC field and
                // element 2 the panel name; element 0 is not read here.
                if (bundle2.get("central") != null) {
                    String[] central = (String[]) bundle2.get("central");
                    binding.editMacCentral.setText(central[1]);
                    binding.etPanelName.setText(central[2]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers every widget listener: watchers clear field errors on typing, the port and account
     * watchers rewrite invalid text, and the click handlers open dialogs or launch other screens.
     */
    private void defineListeners() {
        binding.editIPDNS.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.tiIpDns.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        binding.editMacCentral.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.tiMac.setErrorEnabled(false);
                // The MAC is checked only once 12 characters have been typed, so shorter partial
                // input shows no error while typing.
                if (s.length() == 12) {
                    validator.validateInvalidMac(binding.tiMac, getString(R.string.msgValidatorMacInvalido));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.etPanelName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.tiName.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the profile picker; each button updates both the preview inside the dialog and the
        // profile button and description on the form, so closing with OK needs no further step.
        binding.rlProfile.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.dialog_profile_title);

            builder.setView(R.layout.custom_popup_perfil);

            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

            // The dialog has to be shown first because its custom layout, and so the buttons
            // looked up next, only exist after that.
            AlertDialog dialog = builder.show();

            ImageButton btnEscritorio = dialog.findViewById(R.id.iBtnEscritorio);
            ImageButton btnResidencia = dialog.findViewById(R.id.iBtnResidencia);
            ImageButton btnComercio = dialog.findViewById(R.id.iBtnComercio);
            ImageButton btnIndustria = dialog.findViewById(R.id.iBtnIndustria);

            ImageView imgPerfil = dialog.findViewById(R.id.imgPerfil);

            // A value of 0 is replaced by 1 here too, so the preview always shows one of the four
            // profiles.
            if (selectPerfil != 0) {
                Util.setBackground(this, imgPerfil, LoginActivity.profiles.get(selectPerfil).getDrawable());
            } else {
                selectPerfil = 1;
                Util.setBackground(this, imgPerfil, LoginActivity.profiles.get(selectPerfil).getDrawable());
            }

            // Each of the four buttons follows the same steps with its own drawable and index:
            // office 1, house 2, commerce 3, building 4.
            btnEscritorio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View World) {
                    ImageView imagePerfil = dialog.findViewById(R.id.imgPerfil);
                    imagePerfil.setBackgroundResource(R.drawable.ic_office_active);
                    Util.setBackground(RegisterPanelActivity.this, imagePerfil, R.drawable.ic_office_active);
                    imagePerfil.invalidate();
                    selectPerfil = 1;
                    Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                    binding.tvProfileDescription.setText(perfil.getDescricao());
                    Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());
                }
            });

            btnResidencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View World) {
                    ImageView imagePerfil = dialog.findViewById(R.id.imgPerfil);
                    imagePerfil.setBackgroundResource(R.drawable.ic_house_active);
                    Util.setBackground(RegisterPanelActivity.this, imagePerfil, R.drawable.ic_house_active);
                    imagePerfil.invalidate();
                    selectPerfil = 2;
                    Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                    binding.tvProfileDescription.setText(perfil.getDescricao());
                    Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());
                }
            });

            btnComercio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View World) {
                    ImageView imagePerfil = dialog.findViewById(R.id.imgPerfil);
                    imagePerfil.setBackgroundResource(R.drawable.ic_commerce_active);
                    Util.setBackground(RegisterPanelActivity.this, imagePerfil, R.drawable.ic_commerce_active);
                    imagePerfil.invalidate();
                    selectPerfil = 3;
                    Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                    binding.tvProfileDescription.setText(perfil.getDescricao());
                    Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());
                }
            });

            btnIndustria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imagePerfil = dialog.findViewById(R.id.imgPerfil);
                    imagePerfil.setBackgroundResource(R.drawable.ic_building_active);
                    Util.setBackground(RegisterPanelActivity.this, imagePerfil, R.drawable.ic_building_active);
                    imagePerfil.invalidate();
                    selectPerfil = 4;
                    Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                    binding.tvProfileDescription.setText(perfil.getDescricao());
                    Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());
                }
            });

            dialog.show();
        });

        binding.spinnerModoConexao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 shows only the cloud settings and any other position only the IP
                // receiver settings, matching which fields validateRegister checks.
                if (position == 0) {
                    binding.llIpReceiverConfigs.setVisibility(View.GONE);
                    binding.llCloudConfigs.setVisibility(View.VISIBLE);
                } else {
                    binding.llIpReceiverConfigs.setVisibility(View.VISIBLE);
                    binding.llCloudConfigs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The port error is cleared before each change; afterTextChanged then rejects any value
        // outside 1 to 65535, for example "70000" or "0", by emptying the field and showing the
        // error.
        binding.editPorta.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.tiPort.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable txt = binding.editPorta.getText();
                if (txt != null && txt.length() > 0) {
                    int i = Integer.parseInt(txt.toString());
                    if (i < 1 || i > 65535) {
                        // setText re-enters this watcher with empty text, which the length check
                        // skips, so the error set next stays visible.
                        binding.editPorta.setText("");
                        binding.tiPort.setErrorEnabled(true);
                        binding.tiPort.setError(getString(R.string.msgPortaIncorreta));
                    }
                }
            }
        });

        // Input that stops matching REG_EXPR_CONTA loses its last character; setText re-enters the
        // watcher, so characters keep being dropped until the text matches or is empty.
        binding.editConta.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.tiAccount.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!binding.editConta.getText().toString().matches(Constantes.REG_EXPR_CONTA) &&
                        s.length() > 0) {
                    binding.editConta.setText(binding.editConta.getText()
                            .subSequence(0, binding.editConta.getText().length() - 1));
                    binding.tiAccount.setErrorEnabled(true);
                    binding.tiAccount.setError(getString(R.string.msgContaIncorreta));
                }
            }
        });

        // Searching needs Wi-Fi; the current record id (0 for a new record) is passed on, and the
        // chosen panel comes back through activityResultLauncher.
        binding.rlSearchPanels.setOnClickListener(v -> {
            if (!isWifiConnected()) {
                Util.getSnackBar(binding.getRoot(), getString(R.string.search_panel_no_wifi)).show();
                return;
            }

            Intent intent = new Intent(this, SearchOnNetworkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = getIntent().getExtras();
            int idCentral = bundle != null ? bundle.getInt("id") : 0;
            Bundle b = new Bundle();
            b.putInt("id", idCentral);
            intent.putExtras(b);
            activityResultLauncher.launch(intent);
        });

        binding.imageViewQrCode.setOnClickListener(v -> goToScanner());

        binding.btnSalvarReceptor.setOnClickListener(v -> savePanel());

        // The tag names the icon currently shown: with "visible" (or no tag yet) the text is
        // masked and a click reveals it, and with "hidden" a click masks it again.
        binding.ivHidePassword.setOnClickListener(v -> {
            String valSenha = (String) binding.ivHidePassword.getTag();

            if (valSenha == null) {
                valSenha = "visible";
            }

            switch (valSenha) {
                default:
                case "visible":
                    binding.ivHidePassword.setImageResource(R.drawable.icon_password_hidden);
                    binding.ivHidePassword.setTag("hidden");
                    binding.editSenha.setTransformationMethod(null);
                    break;
                case "hidden":
                    binding.ivHidePassword.setImageResource(R.drawable.icon_password_visible);
                    binding.ivHidePassword.setTag("visible");
                    binding.editSenha.setTransformationMethod(new PasswordTransformationMethod());
                    break;
            }
        });

        binding.ivDownloadPasswordInfo.setOnClickListener(v -> passwordInfoDialog());
    }

    /**
     * Returns the id the DAO reports, or 0 when it reports none or throws. The record keeps the
     * edited id only when the MAC is unchanged, so a MAC change inserts a new row.
     */
    private int salvar(Receptor rec, boolean changedMac) {
        int x = 0;
        try {
            ReceptorDAO dao = new ReceptorDAO(this);
            if (param != null && !changedMac) {
                rec.setId(param);
            }
            rec.setIdiomaToken(idiomaToken);
            rec.setIs8000(isAmt8000);

            if (token != null) {
                rec.setToken(token);
            }

            rec.setComunicaCloud(permiteCloud);
            x = (int) dao.salvar(rec);
            // rec has an id only when it kept param, so an update shows the "updated" text and an
            // insert shows the "registered" one.
            String msg = rec.getId() != null ? getString(R.string.msgDadosAtualizados)
                    : getString(R.string.msgReceptorCadastrado);
            if (x > 0) {
                Util.getSnackBar(binding.getRoot(), msg).show();
                // After an insert, param holds the new id, so a later save in this activity
                // updates that row.
                param = Integer.valueOf(Integer.toString(x));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return x;
    }

    private void excluirReceptor(Receptor rec) {
        ReceptorDAO dao = new ReceptorDAO(this);
        // Deletes by id only.
        dao.deletar(rec.getId());
    }

    /**
     * Fills the form and the hidden fields from the stored record; any exception is only printed,
     * leaving the form partly filled.
     */
    private void montarItem(Integer id) {

        try {
            ReceptorDAO dao = new ReceptorDAO(this);
            receiver = dao.getById(id);

            String sharedMap = getSharedPreferences().getString("SAVE_PASS_MAP", "");

            // With an empty preference the record's own savePassword value is kept; with a map, an
            // id missing from it defaults to true.
            if (!sharedMap.isEmpty()) {
                Type type = new TypeToken<HashMap<Integer, Boolean>>() {
                }.getType();
                Map<Integer, Boolean> favorites = jsonConverter.fromJson(sharedMap, type);

                if (favorites != null) {
                    receiver.setSavePassword(favorites.getOrDefault(receiver.getId(), true));
                } else {
                    receiver.setSavePassword(true);
                }
            }

            param = receiver.getId();
            binding.editIPDNS.setText(receiver.getIpdns());
            binding.editPorta.setText(receiver.getPorta());
            binding.editConta.setText(receiver.getConta());
            binding.etPanelName.setText(receiver.getDescricao());
            binding.editSenha.setText(receiver.getSenha());
            binding.editSenhaDownload.setText(receiver.getSenhaDownload());
            // The stored profile id is used directly as the index into LoginActivity.profiles.
            selectPerfil = receiver.getPerfil().getId();
            binding.ivBtnProfile.setBackgroundResource(LoginActivity.profiles.get(selectPerfil).getBtnPerfilDrawable());

            binding.editMacCentral.setText(receiver.getMacCentral());
            oldMacValue = receiver.getMacCentral();
            oldModelId = receiver.getModelId();
            oldMessageHash = receiver.getMessagesHash();
            binding.spinnerModoConexao.setSelection(receiver.getModoAcesso());

            // botaoPower is a bitmask with A in bit 0, B in bit 1, C in bit 2 and D in bit 3, and
            // 0 is treated as all four checked. For example 5 gives "101", padded to "0101", which
            // checks A and C.
            if (receiver.getBotaoPower() == 0) {
                binding.checkboxPartA.setChecked(true);
                binding.checkboxPartB.setChecked(true);
                binding.checkboxPartC.setChecked(true);
                binding.checkboxPartD.setChecked(true);

            } else {
                String btPower = Integer.toBinaryString(receiver.getBotaoPower());

                // Padding to four digits keeps charAt(0) on the D bit for values below 8.
                while (btPower.length() < 4) {
                    btPower = "0" + btPower;
                }

                binding.checkboxPartA.setChecked(btPower.substring(3).equals("1"));
                binding.checkboxPartB.setChecked(btPower.charAt(2) == '1');
                binding.checkboxPartC.setChecked(btPower.charAt(1) == '1');
                binding.checkboxPartD.setChecked(btPower.charAt(0) == '1');
            }

            binding.checkboxUsarPartA.setChecked(receiver.getUsarPartA());
            binding.checkboxUsarPartB.setChecked(receiver.getUsarPartB());
            binding.checkboxUsarPartC.setChecked(receiver.getUsarPartC());
            binding.checkboxUsarPartD.setChecked(receiver.getUsarPartD());
            binding.checkSincronizacao.setChecked(receiver.getSyncToken());

            namePartA = receiver.getNamePartA();
            namePartB = receiver.getNamePartB();
            namePartC = receiver.getNamePartC();
            namePartD = receiver.getNamePartD();
            primeiraConexao = receiver.getPrimeiraConexao();
            reconnected = receiver.getReconnected();
            idiomaToken = receiver.getIdiomaToken();
            isAmt8000 = receiver.is8000();
            token = receiver.getToken();

            // Shows whether the password is stored; savePanel reads this box to decide whether to
            // save the password text.
            binding.checkBoxSenha.setChecked(receiver.isSavePassword());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole save: validate, build a new Receptor from the widgets and the hidden fields,
     * handle a changed MAC, save, update the password map, then close the activity.
     */
    private void savePanel() {

        // validateRegister returns true when a check failed; its error is already shown on the
        // field, so nothing is saved.
        if (validateRegister()) return;

        SharedPreferences sharedPreferences = getSharedPreferences();

        Receptor rec = new Receptor();
        rec.setModelId(oldModelId);
        rec.setIpdns(binding.editIPDNS.getText().toString().trim());
        rec.setPorta(binding.editPorta.getText().toString());
        rec.setConta(binding.editConta.getText().toString());
        rec.setDescricao(binding.etPanelName.getText().toString());
        rec.setPerfil(new Perfil(selectPerfil));
        rec.setModoAcesso(binding.spinnerModoConexao.getSelectedItemPosition());
        // The MAC is stored upper-cased, and the change check below compares the field text
        // with oldMacValue ignoring case.
        rec.setMacCentral(binding.editMacCentral.getText().toString().toUpperCase());
        // Every digit 0 in the download password is stored as the letter A, for example "102030"
        // becomes "1A2A3A".
        rec.setSenhaDownload(binding.editSenhaDownload.getText().toString().replace("0", "A"));
        rec.setMessagesHash(oldMessageHash);
        rec.setUsarPartA(binding.checkboxUsarPartA.isChecked());
        rec.setUsarPartB(binding.checkboxUsarPartB.isChecked());
        rec.setUsarPartC(binding.checkboxUsarPartC.isChecked());
        rec.setUsarPartD(binding.checkboxUsarPartD.isChecked());
        rec.setSyncToken(binding.checkSincronizacao.isChecked());
        rec.setPrimeiraConexao(this.primeiraConexao);
        rec.setReconnected(this.reconnected);
        // Builds the same bitmask montarItem decodes, for example A and C checked gives 1 + 4 = 5;
        // all four checked gives 15 here, not 0.
        rec.setBotaoPower((binding.checkboxPartA.isChecked() ? 1 : 0) +
                (binding.checkboxPartB.isChecked() ? 2 : 0) +
                (binding.checkboxPartC.isChecked() ? 4 : 0) +
                (binding.checkboxPartD.isChecked() ? 8 : 0));
        rec.setNamePartA(namePartA);
        rec.setNamePartB(namePartB);
        rec.setNamePartC(namePartC);
        rec.setNamePartD(namePartD);
        rec.setComunicaCloud(permiteCloud);

        // With the box unchecked the password is saved as an empty string.
        if (binding.checkBoxSenha.isChecked()) {
            rec.setSenha(binding.editSenha.getText().toString());
        } else {
            rec.setSenha("");
        }

        // A new record is always marked as first connection and reconnected.
        if (param == null) {
            rec.setPrimeiraConexao(true);
            rec.setReconnected(true);

        }

        salvaDados = true;
        // A record that had no MAC and was not reconnected is also marked that way.
        if (!reconnected && oldMacValue == null) {
            rec.setPrimeiraConexao(true);
            rec.setReconnected(true);
        }

        boolean changedMac = false;

        // Counts as a MAC change only for a loaded record with a stored MAC, a non-empty field and
        // a different value ignoring case; typing a MAC into a record without one does not.
        if (oldMacValue != null)
            if (!binding.editMacCentral.getText().toString().isEmpty())
                if (!oldMacValue.equalsIgnoreCase(binding.editMacCentral.getText().toString()))
                    changedMac = true;

        // If the stored JSON cannot be parsed, the error is logged and favorites stays an empty
        // map, so the map updates below are skipped.
        String sharedMap = sharedPreferences.getString("SAVE_PASS_MAP", "");
        Map<Integer, Boolean> favorites = new HashMap<>();

        if (!sharedMap.isEmpty()) {
            Type type = new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType();

            try {
                favorites = jsonConverter.fromJson(sharedMap, type);
            } catch (InvalidJsonException e) {
                Log.e(TAG, "", e);
            }
        }

        // A changed MAC saves as a new record: id cleared, model id and message hash reset,
        // first-connection flags set, and the old record deleted together with its entry in the
        // password map.
        if (changedMac) {
            salvaDados = true;
            rec.setMacCentral(binding.editMacCentral.getText().toString().toUpperCase());
            rec.setPrimeiraConexao(true);
            rec.setReconnected(true);
            rec.setModelId(0);
            rec.setMessagesHash(0);
            rec.setId(null);
            rec.setDescricao(binding.etPanelName.getText().toString());
            excluirReceptor(receiver);
            if (!favorites.isEmpty()) {
                favorites.remove(receiver.getId());
                sharedPreferences.edit().putString("SAVE_PASS_MAP", jsonConverter.toJson(favorites)).apply();
            }
            // The token-deletion packet is built from oldMacValue and sent on a background thread;
            // its outcome does not block the save below.
            getDeleteTokenTask(rec).execute();
        }

        // Saving happens after the old record is deleted, so for a changed MAC the new row is
        // inserted with a new id.
        if (salvaDados) {
            int x = salvar(rec, changedMac);
            // The map is only updated when it already had entries; the flag is stored under the id
            // salvar returned, which is 0 when saving failed.
            if (!favorites.isEmpty()) {
                rec.setId(x);
                favorites.put(rec.getId(), binding.checkBoxSenha.isChecked());
                sharedPreferences.edit().putString("SAVE_PASS_MAP", jsonConverter.toJson(favorites)).apply();
            }
        }

        // The activity closes right after saving, while the token task may still be running.
        segueMain();
    }

    /**
     * Returns true at the first failing check, so only one error shows at a time. Position 1
     * requires IP/DNS, port and account; position 0 requires a valid MAC; both then require a
     * name, a download password of at least 6 characters, and the password rules checked by
     * validatePassword.
     */
    private boolean validateRegister() {
        if (binding.spinnerModoConexao.getSelectedItemPosition() == 1) {
            if (!validator.validateNotNull(binding.tiIpDns, getString(R.string.msgValidator, getString(R.string.msgLblIPDNS)))) {
                return true;
            }

            if (!validator.validateNotNull(binding.tiPort, getString(R.string.msgValidator, getString(R.string.msgLblPorta)))) {
                return true;
            }

            if (!validator.validateNotNull(binding.tiAccount, getString(R.string.msgValidator, getString(R.string.msgLblConta)))) {
                return true;
            }
        }

        if (binding.spinnerModoConexao.getSelectedItemPosition() == 0) {
            if (!validator.validateInvalidMac(binding.tiMac, getString(R.string.msgValidatorMacInvalido))) {
                return true;
            }
        }

        if (!validator.validateNotNull(binding.tiName, getString(R.string.msgValidator, getString(R.string.msgLblDescricao)))) {
            return true;
        }

        if (!validator.validateMinLength(binding.tiRemotePassword, getString(R.string.msgValidatorLength, getString(R.string.msgLblSenhaDownload), "6"))) {
            return true;
        }

        if (!validator.validatePassword(binding.tiPassword, binding.tiRemotePassword, getString(R.string.msgValidacaoSenhasIguais), getString(R.string.msgValidacaoSenhas4Digitos))) {
            return true;
        }

        return false;
    }

    /**
     * Private preferences file named after the package; both montarItem and savePanel read
     * SAVE_PASS_MAP from it.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    /**
     * The task connects to the cloud host on port 9016 and sends the token-deletion packet built
     * from oldMacValue. Success means the first reply line equals one of two fixed codes. Any
     * exception disconnects and returns false, and only a success finishes the activity.
     */
    private AsyncTask<Void, Void, Boolean> getDeleteTokenTask(Receptor receptor) {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean sucessExcluir = false;
                SocketController sc = new SocketController(
                        new ShareDiagnosticServiceImpl(getApplicationContext()));
                try {
                    sc.connectSocket("cloud-server.example", 9016, getApplicationContext());

                    List<String> listaRetorno = new ArrayList<>();
                    listaRetorno = sc.sendCommand(
                            new ProtocoloServidorAMT().montaPacoteExclusaoToken(oldMacValue, getApplicationContext())
                    );

                    if ((listaRetorno.get(0)).equals("11111110") ||
                            listaRetorno.get(0).equals("11101000")) {
                        Log.i("excluir", "retorno: " + listaRetorno);
                        sucessExcluir = true;
                    }
                    sc.disconnectSocket();
                } catch (Exception e) {
                    Log.i(Constantes.APP_NAME, "Erro ao enviar comando");
                    sc.disconnectSocket();
                    e.printStackTrace();
                }

                return sucessExcluir;
            }

            @Override
            protected void onPostExecute(Boolean successExcluir) {
                if (successExcluir) {
                    segueMain();
                }
            }
        };
    }

    /**
     * Leaving the screen only finishes it; no result is returned to the caller.
     */
    private void segueMain() {
        finish();
    }

    /**
     * Back closes the screen without saving the form.
     */
    @Override
    public void onBackPressed() {
        try {
            segueMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates; results of the screens started here come through activityResultLauncher
     * instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false when the connectivity service or the Wi-Fi network info is unavailable.
     */
    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) return false;

        NetworkInfo infoWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (infoWifi == null) return false;

        return infoWifi.isConnected();
    }


    /**
     * A touch that starts outside the focused text field clears its focus and hides the keyboard;
     * the event is still passed on, so the touched view handles it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View view = getCurrentFocus();

            if (view instanceof EditText) {
                final Rect viewOutRect = new Rect();
                view.getGlobalVisibleRect(viewOutRect);
                if (!viewOutRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void passwordInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        View view = View.inflate(this, R.layout.custom_dialog_password_info, null);

        // Every asterisk is removed from the label before it is used as the title; the dialog
        // closes only through OK.
        builder.setTitle(getString(R.string.lblSenhaDownload).replaceAll("\\*", ""))
                .setView(view)
                .setIcon(R.drawable.icon_info_dark)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the same launcher as the network search, so a scan result is handled by splitMacAndPass
     * too.
     */
    public void goToScanner() {
        try {
            Intent i = new Intent(this, ScannerActivity.class);
            activityResultLauncher.launch(i);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * The result text is split on "#": part 0 is the MAC, part 1 the password, part 2 the download
     * password. For example "M#P#D" fills all three, while "M" alone sets only the MAC.
     */
    private void splitMacAndPass(Intent data) {
        String macAndPass = (String) data.getExtras().get("MAC_AND_PASS");

        if (macAndPass != null && !macAndPass.isEmpty()) {
            String[] macAndPassList = macAndPass.split("#");
            binding.editMacCentral.setText(macAndPassList[0]);
            if (macAndPassList.length > 1) binding.editSenha.setText(macAndPassList[1]);
            if (macAndPassList.length > 2) binding.editSenhaDownload.setText(macAndPassList[2]);
        }
    }
}
