/*
 * Form screen that registers a new alarm-panel receiver or edits a stored one. onCreate builds the
 * form and reads the intent extras; for a positive "id" it calls montarItem, which loads the row
 * through ReceptorDAO into the widgets and into fields that savePanel later reuses. The listeners
 * check input as it is typed, open the profile picker, and start the QR scanner or the network
 * search through activityResultLauncher, whose result fills the MAC and password fields. savePanel
 * validates the form and builds a Receptor from the widgets and the kept values. A changed MAC is
 * treated as a new receiver: the old row is deleted and the old MAC's server token is removed in
 * the background. The record is then persisted through salvar, the save-password preference map is
 * updated and the screen finishes. Profile data come from the static LoginActivity.profiles map,
 * which initiateProfiles fills when it is null.
 */
package br.com.quatetor.v2.view.register;

import android.annotation.SuppressLint;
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
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.settings.ExportDataActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterPanelActivity extends AppCompatActivity {

    /**
     * Log tag, taken at runtime from the simple class name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Key into LoginActivity.profiles. onCreate, montarItem and the profile dialog set it to 1 to
     * 4; it is 0 only before onCreate runs.
     */
    private int selectPerfil = 0;

    /**
     * Id of the receiver being edited, or null while a new one is registered. montarItem sets it,
     * and salvar replaces it with the id returned by the DAO after a successful save.
     */
    private Integer param;
    /**
     * Row loaded by montarItem. savePanel deletes it and drops its preference entry when the MAC
     * changes.
     */
    private Receptor receiver;


    private Validator validator;

    /**
     * Event names of partitions A to D. They are empty for a new receiver, copied from the stored
     * row when editing, and written back unchanged on save.
     */
    private String namePartA;
    private String namePartB;
    private String namePartC;
    private String namePartD;
    /**
     * Flags copied from the stored row and written back by savePanel. savePanel forces both to
     * true for a new receiver, for a stored one with no MAC that was not reconnected, and when the
     * MAC changes.
     */
    private boolean primeiraConexao;
    private boolean reconnected;

    /**
     * Values of the stored row at load time. oldMacValue decides whether the MAC changed and which
     * MAC's token gets deleted. The other three are copied into the saved Receptor, or reset when
     * the MAC changes. For a new receiver they keep their defaults of null and 0.
     */
    private String oldMacValue;
    private int oldModelId;
    private int oldMessageHash;
    private String oldReceiverIdentification;

    /**
     * Copied from the stored row only so that salvar can write them back. token is applied only
     * when non-null.
     */
    private boolean isAmt8000;
    private String token;
    private int idiomaToken;

    private ActivityRegisterPanelBinding binding;
    /**
     * Value of the "permiteCloud" extra. Bundle.getInt gives 0 when the key is absent.
     */
    private int permiteCloud;
    /**
     * Parses and writes the "SAVE_PASS_MAP" preference, a JSON map from receiver id to whether the
     * password is stored.
     */
    private JsonConverter<Map<Integer, Boolean>> jsonConverter;

    /**
     * Este Lançador de atividades resgata o resultado proveniente das activities de scanner de qrcode
     * e de busca de centrais na rede.
     * Para ser usado é necessário defini-lo como um atributo da classe.
     * <p>
     * Caso o retorno seja 'canceled', exibe mensagem.
     * Caso o retorno seja 'ok', preenche o MAC e as senhas com os dados recebidos.
     * <p>
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result -> {
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                // RESULT_OK without an Intent is ignored. Result codes other than OK and CANCELED
                // show nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    splitMacAndPass(data);
                }

                if (resultCode == Activity.RESULT_CANCELED) {
                    Util.getSnackBar(binding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
                }
            })
    );


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before montarItem runs, because montarItem parses the save-password map with
        // it.
        jsonConverter = new GsonConverter<>();

        //para que toda entrada inicie em cadastro de novo painel/central
        validator = new Validator();
        selectPerfil = 1;

        // "editPanel" only changes the toolbar title. The form content is driven by the "id"
        // extra.
        boolean editPanel = false;
        Bundle bundleEditPanel = getIntent().getExtras();
        if (bundleEditPanel != null && bundleEditPanel.containsKey("editPanel")) {
            editPanel = bundleEditPanel.getBoolean("editPanel", false);
        }

        // Any exception while the form is built is logged and swallowed, and execution continues
        // with the profile setup below.
        try {
            //chama o layout referente ao xml
            binding = ActivityRegisterPanelBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            //Para que o título da tela seja alterado de acordo
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (editPanel) {
                    actionBar.setTitle(getString(R.string.register_panel_edit_title));
                }
            }

            ActivityHelper.setUpWindow(this);

            // The spinner position is stored as the access mode. Position 0 (direct access) shows
            // the cloud section and requires a valid MAC. Position 1 (IP receiver) shows and
            // requires IP/DNS, port and account.
            List<String> modos = new ArrayList<>();
            modos.add(getString(R.string.itemAcessoDireto));
            modos.add(getString(R.string.itemReceptorIP));


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, modos);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.spinnerModoConexao.setAdapter(dataAdapter);

            // define o edit onde o foco ficará
            binding.etPanelName.requestFocus();

            // The listeners are attached before montarItem fills the fields, so its setText calls
            // also run the watchers, including the port range check and the account trimming.
            defineListeners();

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                permiteCloud = extras.getInt("permiteCloud");
            }

            //Define os nomes dos eventos do comando
            //Quando um usuario está cadastrando um novo receptor, os eventos não terão um nome
            namePartA = "";
            namePartB = "";
            namePartC = "";
            namePartD = "";

            if (extras != null) {
                // getInt returns 0 for a missing key, so only a positive id loads a stored
                // receiver.
                if (extras.getInt("id") > 0) {
                    montarItem(extras.getInt("id"));
                }
                // A "central" string array puts index 1 into the MAC field and index 2 into the
                // name field.
                if (extras.get("central") != null) {
                    String[] central = (String[]) extras.get("central");

                    if (central != null && central.length >= 2) {
                        binding.editMacCentral.setText(central[1]);
                        binding.etPanelName.setText(central[2]);
                    }
                }
                // When extras are present, the stored receiver's profile replaces the default of
                // 1.
                selectPerfil = (int) receiver.getPerfil().getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        // The profile map is static and shared with LoginActivity. It is built here only if it is
        // still null.
        if (LoginActivity.profiles == null) {
            initiateProfiles();
        }

        // Shows the selected profile's button image and description on the form.
        Perfil perfil = LoginActivity.profiles.get(selectPerfil);
        if (perfil != null) {
            Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());
            binding.tvProfileDescription.setText(perfil.getDescricao());
        }
    }

    /**
     * Attaches every form listener. onCreate calls it once, after the binding is inflated.
     */
    private void defineListeners() {

        binding.editIPDNS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in a field clears the validation error previously shown on its input
                // layout.
                binding.tiIpDns.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.editMacCentral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.tiMac.setErrorEnabled(false);

                // The MAC is validated only when the text is exactly 12 characters long. For any
                // other length the error is just cleared.
                if (s.length() == 12) {
                    validator.validateInvalidMac(binding.tiMac, getString(R.string.msgValidatorMacInvalido));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.etPanelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.tiName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Profile picker. It shows the current profile's image, and each of the four buttons
        // applies its profile to the form at once. OK only dismisses the dialog, so there is no
        // way to undo a pick.
        binding.rlProfile.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterPanelActivity.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.dialog_profile_title);

            builder.setView(R.layout.custom_popup_perfil);
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
            AlertDialog alert = builder.show();

            ImageButton iBtnEscritorio = alert.findViewById(R.id.iBtnEscritorio);
            ImageButton iBtnResidencia = alert.findViewById(R.id.iBtnResidencia);
            ImageButton iBtnComercio = alert.findViewById(R.id.iBtnComercio);
            ImageButton iBtnIndustria = alert.findViewById(R.id.iBtnIndustria);
            ImageView imageView = alert.findViewById(R.id.imgPerfil);

            // 0 means no profile has been chosen, so the dialog falls back to profile 1.
            if (selectPerfil != 0) {
                Util.setBackground(RegisterPanelActivity.this, imageView, LoginActivity.profiles.get(selectPerfil).getDrawable());
            } else {
                selectPerfil = 1;
                Util.setBackground(RegisterPanelActivity.this, imageView, LoginActivity.profiles.get(selectPerfil).getDrawable());
            }


            // Office sets profile 1. The buttons below set 2 for house, 3 for commerce and 4 for
            // industry, matching the keys created in initiateProfiles.
            iBtnEscritorio.setOnClickListener(view -> {
                ImageView imageViewSelected = alert.findViewById(R.id.imgPerfil);
                imageViewSelected.setBackgroundResource(R.drawable.ic_office_active);
                Util.setBackground(RegisterPanelActivity.this, imageViewSelected, R.drawable.ic_office_active);
                imageViewSelected.invalidate();

                selectPerfil = 1;
                Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                binding.tvProfileDescription.setText(perfil.getDescricao());
                Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());

            });

            iBtnResidencia.setOnClickListener(view -> {
                ImageView imageViewSelected = alert.findViewById(R.id.imgPerfil);
                imageViewSelected.setBackgroundResource(R.drawable.ic_house_active);
                Util.setBackground(RegisterPanelActivity.this, imageViewSelected, R.drawable.ic_house_active);
                imageViewSelected.invalidate();

                selectPerfil = 2;
                Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                binding.tvProfileDescription.setText(perfil.getDescricao());
                Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());

            });

            iBtnComercio.setOnClickListener(view -> {
                ImageView imageViewSelected = alert.findViewById(R.id.imgPerfil);
                imageViewSelected.setBackgroundResource(R.drawable.ic_commerce_active);
                Util.setBackground(RegisterPanelActivity.this, imageViewSelected, R.drawable.ic_commerce_active);
                imageViewSelected.invalidate();

                selectPerfil = 3;
                Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                binding.tvProfileDescription.setText(perfil.getDescricao());
                Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());

            });

            iBtnIndustria.setOnClickListener(view -> {
                ImageView imageViewSelected = alert.findViewById(R.id.imgPerfil);
                imageViewSelected.setBackgroundResource(R.drawable.ic_building_active);
                Util.setBackground(RegisterPanelActivity.this, imageViewSelected, R.drawable.ic_building_active);
                imageViewSelected.invalidate();

                selectPerfil = 4;
                Perfil perfil = LoginActivity.profiles.get(selectPerfil);
                binding.tvProfileDescription.setText(perfil.getDescricao());
                Util.setBackground(RegisterPanelActivity.this, binding.ivBtnProfile, perfil.getBtnPerfilDrawable());
            });

            alert.show();
        });


        binding.spinnerModoConexao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {

                // Position 0 shows the cloud settings and hides the IP receiver settings. Any
                // other position does the reverse.
                if (position == 0) {
                    binding.llIpReceiverConfigs.setVisibility(View.GONE);
                    binding.llCloudConfigs.setVisibility(View.VISIBLE);

                } else {
                    binding.llIpReceiverConfigs.setVisibility(View.VISIBLE);
                    binding.llCloudConfigs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Range check after every edit. A value outside 1 to 65535, such as 70000, clears the
        // field and shows an error. Clearing the field runs the watcher again with empty text,
        // which skips the check.
        binding.editPorta.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Editable text = binding.editPorta.getText();

                if (text != null && text.length() > 0) {
                    int valor = Integer.parseInt(text.toString());

                    if (valor < 1 || valor > 65535) {
                        binding.editPorta.setText("");
                        binding.tiPort.setErrorEnabled(true);
                        binding.tiPort.setError(getString(R.string.msgPortaIncorreta));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The error is cleared before each change, so the error from a rejected port stays
                // visible until the next edit.
                binding.tiPort.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        binding.editConta.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // While the text fails Constantes.REG_EXPR_CONTA, the last character is removed
                // and an error is shown. Each setText runs this watcher again, so trimming repeats
                // until the text matches or becomes empty.
                if (!binding.editConta.getText().toString().matches(Constantes.REG_EXPR_CONTA) &&
                        s.length() > 0) {
                    binding.editConta.setText(binding.editConta.getText().subSequence(0, binding.editConta.getText().length() - 1));
                    binding.tiAccount.setErrorEnabled(true);
                    binding.tiAccount.setError(RegisterPanelActivity.this.getString(R.string.msgContaIncorreta));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.tiAccount.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // The search needs Wi-Fi. The current receiver id, or 0 when none was given, is passed to
        // SearchOnNetworkActivity, and its result comes back through activityResultLauncher.
        binding.rlSearchPanels.setOnClickListener(v -> {
            if (!isWifiConnected()) {
                Util.getSnackBar(binding.getRoot(), getString(R.string.search_panel_no_wifi)).show();
            } else {
                Intent intent = new Intent(RegisterPanelActivity.this, SearchOnNetworkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = getIntent().getExtras();

                int id = bundle != null ? bundle.getInt("id") : 0;
                //id significa o id do receptor

                Bundle params = new Bundle();
                params.putInt("id", id);

                intent.putExtras(params);
                //define o launcher para iniciar a activity de resultado
                activityResultLauncher.launch(intent);
            }
        });

        binding.imageViewQrCode.setOnClickListener(v -> goToScanner());

        binding.btnSalvarReceptor.setOnClickListener(v -> savePanel());


        // The view tag holds the toggle state, and a missing tag counts as "visible". Starting
        // untagged, the first tap removes the password mask and tags the view "hidden". The next
        // tap restores the mask and tags it "visible".
        binding.ivHidePassword.setOnClickListener(v -> {
            ImageView imageViewHidePassword = (ImageView) v;

            switch (imageViewHidePassword.getTag() != null ? (String) imageViewHidePassword.getTag() : "visible") {
                case "hidden":
                    binding.ivHidePassword.setImageResource(R.drawable.icon_password_visible);
                    binding.ivHidePassword.setTag("visible");
                    binding.editSenha.setTransformationMethod(new PasswordTransformationMethod());
                    break;
                case "visible":
                default:
                    binding.ivHidePassword.setImageResource(R.drawable.icon_password_hidden);
                    binding.ivHidePassword.setTag("hidden");
                    binding.editSenha.setTransformationMethod(null);
            }
        });

        binding.ivDownloadPasswordInfo.setOnClickListener(v -> passwordInfoDialog());
    }


    /**
     * Fills the remaining fields and persists the receptor with ReceptorDAO. It returns the id
     * that dao.salvar gives back, or 0 if anything threw. The id in param is applied only when the
     * MAC is unchanged, so a changed MAC makes the DAO save a record with no id.
     */
    private int salvar(Receptor receptor, boolean macAlterado) {
        //Local onde os dados serao persistidos no sqlite
        int idResult = 0;
        try {
            ReceptorDAO dao = new ReceptorDAO(RegisterPanelActivity.this);

            if (param != null && !macAlterado) {
                receptor.setId(param);
            }

            receptor.setIdiomaToken(idiomaToken);
            receptor.setIs8000(isAmt8000);
            if (token != null) {
                receptor.setToken(token);
            }
            receptor.setComunicaCloud(permiteCloud);

            idResult = (int) dao.salvar(receptor);

            String msg;
            // The message depends on whether the receptor carries an id. An edit shows "updated".
            // A new receiver, or a changed MAC (where savePanel cleared the id), shows
            // "registered".
            if (receptor.getId() != null) {
                msg = getString(R.string.msgDadosAtualizados);
            } else {
                msg = getString(R.string.msgReceptorCadastrado);
            }

            // The snackbar and the param update happen only for a positive id. A 0 result,
            // including one caused by an exception, leaves param unchanged.
            if (idResult > 0) {
                Util.getSnackBar(binding.getRoot(), msg).show();
                param = Integer.parseInt(Integer.toString(idResult));
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return idResult;
    }

    /**
     * Deletes the stored row by id. savePanel calls it only when the MAC changed, before the new
     * record is saved.
     */
    private void excluirReceptor(Receptor r) {
        new ReceptorDAO(this).deletar(r.getId());
    }

    // Esse metodo tem como objetivo de definir os atributos dos campos de edição para se mostrar
    // os dados para o usuário.
    private void montarItem(Integer id) {
        //metodo responsavel por montar cada campo no seu devido lugar, para que seja exibido no front
        try {
            // Carrega os dados do objeto passado para esta atividade
            ReceptorDAO dao = new ReceptorDAO(RegisterPanelActivity.this);
            // Loads the stored receiver and fills the form. It also keeps MAC, model id, message
            // hash and identification, so savePanel can detect a MAC change and carry the others
            // over unchanged.
            receiver = dao.getById(id);

            // Whether the password is kept is stored in the preference map, keyed by receiver id,
            // and a missing id defaults to true. When the preference is empty, the value returned
            // by the DAO is kept.
            String savedPassword = getSharedPreferences().getString("SAVE_PASS_MAP", "");
            if (!savedPassword.isEmpty()) {
                Type typeOfMap = new TypeToken<HashMap<Integer, Boolean>>() {
                }.getType();

                Map<Integer, Boolean> hashMap = jsonConverter.fromJson(savedPassword, typeOfMap);

                if (hashMap != null) {
                    receiver.setSavePassword(hashMap.getOrDefault(receiver.getId(), true));
                } else {
                    receiver.setSavePassword(true);
                }
            }

            // Marks the screen as editing. salvar reuses this id unless the MAC changes.
            param = receiver.getId();

            binding.editIPDNS.setText(receiver.getIpdns());
            binding.editPorta.setText(receiver.getPorta());
            binding.editConta.setText(receiver.getConta());
            binding.etPanelName.setText(receiver.getDescricao());
            binding.editSenha.setText(receiver.getSenha());
            binding.editSenhaDownload.setText(receiver.getSenhaDownload());
            selectPerfil = (int) receiver.getPerfil().getId();
            if (LoginActivity.profiles == null) {
                initiateProfiles();
            }
            binding.ivBtnProfile.setBackgroundResource(LoginActivity.profiles.get(selectPerfil).getBtnPerfilDrawable());
            binding.editMacCentral.setText(receiver.getMacCentral());
            oldMacValue = receiver.getMacCentral();
            oldModelId = receiver.getModelId();
            oldMessageHash = receiver.getMessagesHash();
            oldReceiverIdentification = receiver.getReceiverIdentification();

            // The stored access mode is used directly as the spinner position.
            binding.spinnerModoConexao.setSelection(receiver.getModoAcesso());
            // Partições habilitadas no botão power (bits 0 a 3)
            if (receiver.getBotaoPower() == 0) {
                binding.checkboxPartA.setChecked(true);
                binding.checkboxPartB.setChecked(true);
                binding.checkboxPartC.setChecked(true);
                binding.checkboxPartD.setChecked(true);
            } else {
                String valor = Integer.toBinaryString(receiver.getBotaoPower());

                while (valor.length() < 4) {
                    valor = "0" + valor;
                }

                binding.checkboxPartA.setChecked(valor.substring(3).equals("1"));
                binding.checkboxPartB.setChecked(valor.charAt(2) == '1');
                binding.checkboxPartC.setChecked(valor.charAt(1) == '1');
                binding.checkboxPartD.setChecked(valor.charAt(0) == '1');
            }

            binding.checkboxUsarPartA.setChecked(receiver.getUsarPartA());
            binding.checkboxUsarPartB.setChecked(receiver.getUsarPartB());
            binding.checkboxUsarPartC.setChecked(receiver.getUsarPartC());
            binding.checkboxUsarPartD.setChecked(receiver.getUsarPartD());

            binding.checkSincronizacao.setChecked(receiver.getSyncToken());

            //nome de eventos
            namePartA = receiver.getNamePartA();
            namePartB = receiver.getNamePartB();
            namePartC = receiver.getNamePartC();
            namePartD = receiver.getNamePartD();

            // Kept only so savePanel can write them back for an existing receiver.
            primeiraConexao = receiver.getPrimeiraConexao();
            reconnected = receiver.getReconnected();

            idiomaToken = receiver.getIdiomaToken();
            isAmt8000 = receiver.is8000();
            token = receiver.getToken();

            binding.checkBoxSenha.setChecked(receiver.isSavePassword());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    /**
     * Validates, builds the Receptor, handles a MAC change, saves, updates the save-password map
     * and closes the screen. validateRegister returns true when a check failed, which aborts the
     * save.
     */
    private void savePanel() {
        // Set before validation, so it is set even when the save is aborted.
        ExportDataActivity.sShouldCheckAgain = true;
        if (validateRegister()) return;

        SharedPreferences sharedPreferences = getSharedPreferences();
        Receptor receptor = new Receptor();
        // Model id, message hash and identification start from the loaded values, which are 0, 0
        // and null for a new receiver.
        receptor.setModelId(oldModelId);
        receptor.setIpdns(binding.editIPDNS.getText().toString().trim());
        receptor.setPorta(binding.editPorta.getText().toString());
        receptor.setConta(binding.editConta.getText().toString());
        receptor.setDescricao(binding.etPanelName.getText().toString());//obrigatorio
        receptor.setPerfil(new Perfil(selectPerfil));
        receptor.setModoAcesso(binding.spinnerModoConexao.getSelectedItemPosition());
        // The MAC is always stored in upper case.
        receptor.setMacCentral(binding.editMacCentral.getText().toString().toUpperCase());
        // Every '0' in the download password is replaced with 'A'. For example, "102030" is stored
        // as "1A2A3A".
        receptor.setSenhaDownload(binding.editSenhaDownload.getText().toString().replace("0", "A"));
        receptor.setMessagesHash(oldMessageHash);
        receptor.setReceiverIdentification(oldReceiverIdentification);

        //Partições
        receptor.setUsarPartA(binding.checkboxUsarPartA.isChecked());
        receptor.setUsarPartB(binding.checkboxUsarPartB.isChecked());
        receptor.setUsarPartC(binding.checkboxUsarPartC.isChecked());
        receptor.setUsarPartD(binding.checkboxUsarPartD.isChecked());

        receptor.setSyncToken(binding.checkSincronizacao.isChecked());

        receptor.setPrimeiraConexao(primeiraConexao);
        receptor.setReconnected(reconnected);


        // The inverse of the decoding in montarItem, with A = 1, B = 2, C = 4 and D = 8. Checking
        // A and C gives 5, and all four gives 15, which montarItem shows the same as 0.
        int botaoPower = (binding.checkboxPartA.isChecked() ? 1 : 0) + (binding.checkboxPartB.isChecked() ? 2 : 0) +
                (binding.checkboxPartC.isChecked() ? 4 : 0) + (binding.checkboxPartD.isChecked() ? 8 : 0);

        receptor.setBotaoPower((botaoPower));
        //Nome dos eventos
        receptor.setNamePartA(namePartA);
        receptor.setNamePartB(namePartB);
        receptor.setNamePartC(namePartC);
        receptor.setNamePartD(namePartD);
        receptor.setComunicaCloud(permiteCloud);

        // The password is stored only when the save-password box is checked. Otherwise an empty
        // string is saved.
        if (binding.checkBoxSenha.isChecked()) {
            receptor.setSenha(binding.editSenha.getText().toString());
        } else {
            receptor.setSenha("");
        }


        //se o usuário estiver cadastrando um novo receptor
        if (param == null) {
            receptor.setPrimeiraConexao(true);
            receptor.setReconnected(true);
        }


        // oldMacValue is also null for a new receiver, so this covers new receivers and stored
        // ones that had no MAC and were not reconnected.
        if (!reconnected && oldMacValue == null) {
            receptor.setPrimeiraConexao(true);
            receptor.setReconnected(true);
        }

        boolean macAlterado = false;
        // An empty MAC field never counts as a change. The comparison is against the value loaded
        // by montarItem, ignoring letter case.
        if (oldMacValue != null && !binding.editMacCentral.getText().toString().isEmpty()) {
            macAlterado = !oldMacValue.equalsIgnoreCase(binding.editMacCentral.getText().toString());
        }

        // The map stays empty when the preference is missing or when parsing throws
        // InvalidJsonException, which is logged.
        String oldSavePassword = sharedPreferences.getString("SAVE_PASS_MAP", "");
        Map<Integer, Boolean> hashMap = new HashMap<>();

        if (!oldSavePassword.isEmpty()) {

            Type typeOfMap = new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType();
            try {
                hashMap = jsonConverter.fromJson(oldSavePassword, typeOfMap);
            } catch (InvalidJsonException e) {
                Log.e(TAG, "", e);
            }
        }

        // A changed MAC is treated as a new panel. The old row is deleted and the id cleared so
        // salvar inserts a new row. Model id and message hash go back to 0, the identification
        // is cleared, and the first-connection flags are set. The server token for the old MAC is
        // removed in the background.
        if (macAlterado) {
            // The new MAC is written again in upper case.
            receptor.setMacCentral(binding.editMacCentral.getText().toString().toUpperCase());
            receptor.setPrimeiraConexao(true);
            receptor.setReconnected(true);
            receptor.setModelId(0);
            receptor.setMessagesHash(0);
            receptor.setReceiverIdentification(null);

            receptor.setId(null);
            receptor.setDescricao(binding.etPanelName.getText().toString());

            //Foi necessário excluir o receptor inicial.
            excluirReceptor(receiver);

            // Drops the deleted receiver's entry from the map, and only touches the preference
            // when the map already had entries.
            if (!hashMap.isEmpty()) {
                hashMap.remove(receiver.getId());
                sharedPreferences.edit().putString("SAVE_PASS_MAP", jsonConverter.toJson(hashMap)).apply();
            }
            // The token removal runs in the background, and savePanel does not wait for it. The
            // weak reference is used only to look up the server address.
            getDeleteTokenTask(new WeakReference<>(this)).execute();
        }

        // macAlterado tells salvar not to reapply param, so a record with no id is saved.
        int idResult = salvar(receptor, macAlterado);

        // The map is updated only when it already has entries. A first save with no stored map
        // does not create one. The entry is keyed by the id returned from salvar.
        if (!hashMap.isEmpty()) {
            receptor.setId(idResult);
            hashMap.put(receptor.getId(), binding.checkBoxSenha.isChecked());
            sharedPreferences.edit().putString("SAVE_PASS_MAP", jsonConverter.toJson(hashMap)).apply();
        }

        // The screen closes whatever the save returned.
        segueMain();
    }

    /**
     * Returns true as soon as one check fails, and skips the checks after it. IP mode checks
     * IP/DNS, port and account. Direct mode checks the MAC. Both modes then check the name, a
     * download password of at least 6 characters, and finally validatePassword on both password
     * layouts.
     */
    private boolean validateRegister() {
        if (binding.spinnerModoConexao.getSelectedItemPosition() == 1) {
            if (!validator.validateNotNull(binding.tiIpDns,
                    getString(R.string.msgValidator, getString(R.string.msgLblIPDNS)))) {
                return true;
            }

            if (!validator.validateNotNull(binding.tiPort,
                    getString(R.string.msgValidator, getString(R.string.msgLblPorta)))) {
                return true;
            }

            if (!validator.validateNotNull(binding.tiAccount,
                    getString(R.string.msgValidator, getString(R.string.msgLblConta)))) {
                return true;
            }
        }

        if (binding.spinnerModoConexao.getSelectedItemPosition() == 0) {
            if (!validator.validateInvalidMac(binding.tiMac, getString(R.string.msgValidatorMacInvalido))) {
                return true;
            }
        }

        if (!validator.validateNotNull(binding.tiName,
                getString(R.string.msgValidator, getString(R.string.msgLblDescricao)))) {
            return true;
        }

        if (!validator.validateMinLength(binding.tiRemotePassword,
                getString(R.string.msgValidatorLength, getString(R.string.msgLblSenhaDownload), "6"))) {
            return true;
        }

        return !validator.validatePassword(binding.tiPassword,
                binding.tiRemotePassword,
                getString(R.string.msgValidacaoSenhasIguais),
                getString(R.string.msgValidacaoSenhas4Digitos));

    }

    /**
     * Private preference file named after the package. It holds the "SAVE_PASS_MAP" entry.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Builds the task that removes the pre-edit MAC's token on the server. It connects to the
     * address from ProtocoloServidorAMT on port 9016, sends the deletion packet and accepts two
     * specific first-line replies. The result is true only for those replies. Any exception
     * disconnects and yields false.
     */
    @SuppressLint("StaticFieldLeak")
    private AsyncTask<Void, Void, Boolean> getDeleteTokenTask(WeakReference<Context> contextRef) {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {

                boolean result = false;
                SocketController comandoImpl = new SocketController(new ShareDiagnosticServiceImpl(getApplicationContext()));

                try {
                    comandoImpl.connectSocket(ProtocoloServidorAMT.getServerAddress(contextRef), 9016, getApplicationContext());

                    List<String> retorno = null;
                    // Uses oldMacValue, the MAC as loaded before the edit, not the new one.
                    int[] cmd = new ProtocoloServidorAMT().montaPacoteExclusaoToken(oldMacValue, getApplicationContext());
                    retorno = comandoImpl.sendCommand(cmd);

                    //tenta excluir o token da central no servidor
                    if (retorno.get(0).equals("11111110") || retorno.get(0).equals("11101000")) {
                        Log.i("excluir", "retorno: " + retorno);
                        result = true;
                    }
                    comandoImpl.disconnectSocket();
                } catch (Exception e) {
                    Log.i(Constantes.APP_NAME, "Erro ao enviar comando");
                    comandoImpl.disconnectSocket();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // The task finishes the activity only on success. A failure is only logged.
                if (aBoolean) {
                    //segue para a proxima
                    segueMain();
                }
            }
        };
    }

    /**
     * Closes this screen, so the activity below it in the back stack comes to the front.
     */
    private void segueMain() {
        finish();
    }

    /**
     * Back closes the screen without confirmation, and unsaved input is discarded.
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
     * Only delegates to the superclass. The scanner and search results arrive through
     * activityResultLauncher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false when the connectivity service or the Wi-Fi network info is unavailable.
     * Otherwise it returns the Wi-Fi connected state.
     */
    private boolean isWifiConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo == null) {
            return false;
        }

        return wifiNetworkInfo.isConnected();
    }

    /**
     * A touch down outside the focused text field clears its focus and hides the soft keyboard.
     * The event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocusedView = getCurrentFocus();
            if (currentFocusedView instanceof EditText) {
                Rect outRect = new Rect();

                currentFocusedView.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    currentFocusedView.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Info dialog about the download password. Its title is the field label with asterisks
     * removed, so "Password*" becomes "Password". It cannot be cancelled, so only OK closes it.
     */
    private void passwordInfoDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(RegisterPanelActivity.this, R.style.AlertDialogTheme);
        @SuppressLint("InflateParams") View customDialogContent = View.inflate(RegisterPanelActivity.this, R.layout.custom_dialog_password_info, null);
        alertBuilder
                .setTitle(getString(R.string.lblSenhaDownload).replaceAll("\\*", ""))
                .setView(customDialogContent)
                .setIcon(R.drawable.icon_info_dark)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Metodo deve chamar a atividade ScannerActivity, responsável pela leitura do QRCode.
     * <p>
     * Intent qrCodeIntent: realiza a chamada entre atividades
     * padrão: ScannerActivity -> RegisterPanelActivity
     */
    public void goToScanner() {
        try {
            Intent qrCodeIntent = new Intent(RegisterPanelActivity.this, ScannerActivity.class);
            activityResultLauncher.launch(qrCodeIntent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Expects "MAC_AND_PASS" as up to three parts split on "#": MAC, password and download
     * password. For "X#Y#Z" the three fields are set in that order. A string with no "#" sets only
     * the MAC, and fields with no matching part keep their current text.
     */
    private void splitMacAndPass(Intent data) {
        //Recebe a String referente ao MAC da central
        String macCentralAndPass = (String) data.getExtras().get("MAC_AND_PASS");

        if (macCentralAndPass != null && !macCentralAndPass.isEmpty()) {
            String[] macAndPassArray = macCentralAndPass.split("#");
            // Setting the MAC text runs its watcher, so a 12-character value is validated at once.
            binding.editMacCentral.setText(macAndPassArray[0]);

            if (macAndPassArray.length > 1) {
                binding.editSenha.setText(macAndPassArray[1]);
            }
            if (macAndPassArray.length > 2) {
                binding.editSenhaDownload.setText(macAndPassArray[2]);
            }
        }
    }

    /**
     * Builds profiles 1 to 4 keyed by id, matching the values the profile dialog assigns to
     * selectPerfil. Each profile gets a dialog image and a form-button image, and profile 4 uses
     * the same drawable for both.
     */
    private void initiateProfiles() {
        LoginActivity.profiles = new HashMap<>();
        LoginActivity.profiles.put(1, new Perfil(1, getString(R.string.lblEscritorio), R.drawable.ic_office_active, R.drawable.profile_office_selected_icon));
        LoginActivity.profiles.put(2, new Perfil(2, getString(R.string.lblResidencia), R.drawable.ic_house_active, R.drawable.profile_house_active_icon));
        LoginActivity.profiles.put(3, new Perfil(3, getString(R.string.lblComercio), R.drawable.ic_commerce_active, R.drawable.profile_commerce_selected_icon));
        LoginActivity.profiles.put(4, new Perfil(4, getString(R.string.lblIndustria), R.drawable.ic_building_active, R.drawable.ic_building_active));
    }
}
