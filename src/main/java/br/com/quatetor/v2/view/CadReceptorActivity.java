/*
 * Creates or edits one stored receiver record through a form, then closes the screen. onCreate
 * wires the action bar, a profile picker dialog, a connection-mode spinner that shows or hides
 * field groups, input watchers for port and account, a Wi-Fi panel search, a QR scan and a
 * password visibility toggle. When the launching intent carries an "id" above zero, montarItem
 * loads that record into the widgets and into hidden fields (old MAC, model id, message hash,
 * token, connection flags) so that saving does not lose them. validateSavePanel checks the fields
 * for the chosen mode, builds a Receptor from widgets plus hidden fields, and hands it to salvar
 * before finishing. If a stored 12-character MAC was changed, it also deletes through the DAO and
 * sends a token-removal packet to a server in the background before saving.
 */
package br.com.quatetor.v2.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.util.Validator;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Este activity serve para cadastrar ou alterar o receptor.
 */
public class CadReceptorActivity extends SherlockActivity {

	public final String TAG = getClass().getSimpleName();
	
	/**
	 * Id of the record being edited; null means a new record. montarItem sets it from the loaded
	 * row and salvar sets it from the id the DAO returns, so a second save in the same session
	 * updates instead of inserting.
	 */
	private Integer param = null;
	
	private RelativeLayout rlSearchPanel;
	
	private Button btnSalvarReceptor = null;
	
	private EditText editIPDNS;
	private EditText editPorta;
	private EditText editConta;
	private EditText editDescricao;
	private EditText editMacCentral;
	private LinearLayout layoutIPDNS;
	private LinearLayout layoutPorta;
	private LinearLayout layoutConta;
	private LinearLayout layoutMacCentral;
	private EditText editSenha;
	private EditText editSenhaDownload;
	
	private ImageView ivHidePassword;
	
	private CheckBox checkbox_partA;
    private CheckBox checkbox_partB;
    private CheckBox checkbox_partC;
    private CheckBox checkbox_partD;
    
    private CheckBox checkboxUsarPartA;
    private CheckBox checkboxUsarPartB;
    private CheckBox checkboxUsarPartC;
    private CheckBox checkboxUsarPartD;
    
    private CheckBox checkBoxSyncToken;
    
    private ImageView iBtnPerfil = null;
    /**
     * Index into LoginActivity.profiles: 1 office, 2 residence, 3 commerce, 4 industry, as set by
     * the picker buttons; 0 is treated as unset and replaced by 1 when the dialog opens.
     */
    private Integer selectPerfil = 0;
    
    /**
     * Read from the "permiteCloud" extra; Bundle.getInt yields 0 when the key is absent, and the
     * value is copied unchanged into every saved record.
     */
    private int permiteCloud;
    
    private ImageView imageViewQrCode;
    
    /**
     * Loaded by montarItem and shown in no widget; they stay null for a new record, and salvar
     * turns a null idiomaToken into 0 and a null isAmt8000 into false.
     */
    private Integer idiomaToken;
    private Boolean isAmt8000;
    private Boolean primeiraConexao;
    private Boolean reconnected;
    private String token;
    
    /**
     * Partition names are not editable here; onCreate starts them as "", montarItem replaces them
     * with the stored names, and saving writes them back unchanged.
     */
    private String namePartA;
    private String namePartB;
    private String namePartC;
    private String namePartD;
    
    private Spinner spinnerModoConexao;

    /**
     * Snapshot of the stored record before editing. oldMacValue stays null for a new record, and
     * the two ints stay 0, so a new record is saved with model id 0 and message hash 0.
     */
    private String oldMacValue;
    private int oldMessageHash;
    private int oldModelId;
    
    /**
     * This activity itself, kept so the DAO delete and the background task can reach a Context
     * from inner classes.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, and every step after the failing one is
        // skipped, so the form can open partly wired.
        try {
        	this.context = this;
            
            // The action bar custom view is set up first because the three navigation controls
            // below are looked up inside it, not in the content layout.
            ActivityHelper.setUpWindow(this);

            View customView = ActivityHelper.getActionBar(this).getCustomView();
            TextView tvActionBarTitle = (TextView) customView.findViewById(R.id.tvTitle);
            tvActionBarTitle.setText(getString(R.string.lblConfiguracoes));

            RelativeLayout rlBack = (RelativeLayout) customView.findViewById(R.id.rlBack);
            // The back area, back icon and nav icon all just close the screen without saving.
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segueMain();
                }
            });
            ImageButton ibBack = (ImageButton) customView.findViewById(R.id.imgBack);
            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segueMain();
                }
            });
            ImageButton navBar = (ImageButton) customView.findViewById(R.id.imgNavBar);
            navBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segueMain();
                }
            });

        	// Must run before the findViewById calls below, which search this layout.
        	setContentView(R.layout.activity_cad_receptor);
            
        	//Escritorio
            selectPerfil = 1;
            
            //Perfil
            final RelativeLayout rlProfile = (RelativeLayout) findViewById(R.id.rlProfile);
            View.OnClickListener imagemPerfil = null;
                        
            // The form button starts with profile 1's image because selectPerfil was just set to
            // 1; montarItem later replaces it for an existing record.
            iBtnPerfil = (ImageView) findViewById(R.id.ivBtnProfile);
            Util.setBackground(this, iBtnPerfil, LoginActivity.profiles.get(selectPerfil).getBtnPerfilDrawable());
            
            final TextView tvProfileDescription = (TextView) findViewById(R.id.tvProfileDescription);
            tvProfileDescription.setText(LoginActivity.profiles.get(selectPerfil).getDescricao());
            
            //Ao selecionar o perfil clicando na imagem
            imagemPerfil = new View.OnClickListener() {

                public void onClick(View v) {

                	// A new dialog is built on each tap; builder.show() inflates
                	// custom_popup_perfil, so the dialog.findViewById lookups after it can find
                	// the picker buttons.
                	final AlertDialog.Builder builder = new AlertDialog.Builder(CadReceptorActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(R.string.dialog_profile_title);
    				builder.setView(R.layout.custom_popup_perfil);
    				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						dialog.dismiss();
    					}
    				});

    				AlertDialog dialog = builder.show();
    				
    				ImageButton btnEscritorio = (ImageButton) dialog.findViewById(R.id.iBtnEscritorio);
    				ImageButton btnResidencia = (ImageButton) dialog.findViewById(R.id.iBtnResidencia);
    				ImageButton btnComercio = (ImageButton) dialog.findViewById(R.id.iBtnComercio);
    				ImageButton btnIndustria = (ImageButton) dialog.findViewById(R.id.iBtnIndustria);
    				
    				ImageView imgPerfil = (ImageView) dialog.findViewById(R.id.imgPerfil);
    				
    				// A zero selection falls back to profile 1 so profiles.get always receives an
    				// index the buttons can produce.
    				if (selectPerfil != 0){
    					Util.setBackground(CadReceptorActivity.this, imgPerfil, LoginActivity.profiles.get(selectPerfil).getDrawable());
    				} else {
    					//Escritorio padrao
    					selectPerfil = 1;
    					Util.setBackground(CadReceptorActivity.this, imgPerfil, LoginActivity.profiles.get(selectPerfil).getDrawable());
    				}
    				
    				// Each picker button updates three places at once: the preview inside the
    				// dialog, selectPerfil, and the description text and button image on the form,
    				// so the OK button only needs to dismiss.
    				btnEscritorio.setOnClickListener(new View.OnClickListener() {
	    	         	public void onClick(View view) 
	    	    		{
	    	         		ImageView imgPerfil = (ImageView) dialog.findViewById(R.id.imgPerfil);
	    	         		imgPerfil.setBackgroundResource(R.drawable.ic_perfil_escritorio);
	    	         		Util.setBackground(CadReceptorActivity.this, imgPerfil, R.drawable.ic_perfil_escritorio);
	    	         		imgPerfil.invalidate();
	    	         		selectPerfil = 1;
	    	         		Perfil perfil = LoginActivity.profiles.get(selectPerfil);
	    	         		tvProfileDescription.setText(perfil.getDescricao());
	    	         		Util.setBackground(CadReceptorActivity.this, iBtnPerfil, perfil.getBtnPerfilDrawable());
		         		}	
	            	});
    				
    				btnResidencia.setOnClickListener(new View.OnClickListener() {
	    	         	public void onClick(View view) 
	    	    		{
	    	         		ImageView imgPerfil = (ImageView) dialog.findViewById(R.id.imgPerfil);
	    	         		imgPerfil.setBackgroundResource(R.drawable.ic_perfil_residencia);
	    	         		Util.setBackground(CadReceptorActivity.this, imgPerfil, R.drawable.ic_perfil_residencia);
	    	         		imgPerfil.invalidate();
	    	         		selectPerfil = 2;
	    	         		Perfil perfil = LoginActivity.profiles.get(selectPerfil);
	    	         		tvProfileDescription.setText(perfil.getDescricao());
	    	         		Util.setBackground(CadReceptorActivity.this, iBtnPerfil, perfil.getBtnPerfilDrawable());
		         		}	
	            	});
    				
    				btnComercio.setOnClickListener(new View.OnClickListener() {
	    	         	public void onClick(View view) 
	    	    		{
	    	         		ImageView imgPerfil = (ImageView) dialog.findViewById(R.id.imgPerfil);
	    	         		imgPerfil.setBackgroundResource(R.drawable.ic_perfil_comercio);
	    	         		Util.setBackground(CadReceptorActivity.this, imgPerfil, R.drawable.ic_perfil_comercio);
	    	         		imgPerfil.invalidate();
	    	         		selectPerfil = 3;
	    	         		Perfil perfil = LoginActivity.profiles.get(selectPerfil);
	    	         		tvProfileDescription.setText(perfil.getDescricao());
	    	         		Util.setBackground(CadReceptorActivity.this, iBtnPerfil, perfil.getBtnPerfilDrawable());
		         		}	
	            	});
    				
    				btnIndustria.setOnClickListener(new View.OnClickListener() {
	    	         	public void onClick(View view) 
	    	    		{
	    	         		ImageView imgPerfil = (ImageView) dialog.findViewById(R.id.imgPerfil);
	    	         		imgPerfil.setBackgroundResource(R.drawable.ic_perfil_industria);
	    	         		Util.setBackground(CadReceptorActivity.this, imgPerfil, R.drawable.ic_perfil_industria);
	    	         		imgPerfil.invalidate();
	    	         		selectPerfil = 4;
	    	         		Perfil perfil = LoginActivity.profiles.get(selectPerfil);
	    	         		tvProfileDescription.setText(perfil.getDescricao());
	    	         		Util.setBackground(CadReceptorActivity.this, iBtnPerfil, perfil.getBtnPerfilDrawable());
		         		}	
	            	});
    				
    				dialog.show();
                }
            };
            rlProfile.setOnClickListener(imagemPerfil);
          
            
            
            layoutIPDNS = (LinearLayout) findViewById(R.id.layoutIPDNS);
            layoutPorta = (LinearLayout) findViewById(R.id.layoutPorta);
            layoutMacCentral = (LinearLayout) findViewById(R.id.layoutMacCentral);
            layoutConta = (LinearLayout) findViewById(R.id.layoutConta);
            editIPDNS = (EditText) findViewById(R.id.editIPDNS);
            editMacCentral = (EditText) findViewById(R.id.editMacCentral);
            checkbox_partA = (CheckBox) findViewById(R.id.checkbox_partA);
            checkbox_partB = (CheckBox) findViewById(R.id.checkbox_partB);
            checkbox_partC = (CheckBox) findViewById(R.id.checkbox_partC);
            checkbox_partD = (CheckBox) findViewById(R.id.checkbox_partD);
            
            checkboxUsarPartA = (CheckBox) findViewById(R.id.checkboxUsarPartA);
            checkboxUsarPartB = (CheckBox) findViewById(R.id.checkboxUsarPartB);
            checkboxUsarPartC = (CheckBox) findViewById(R.id.checkboxUsarPartC);
            checkboxUsarPartD = (CheckBox) findViewById(R.id.checkboxUsarPartD);
            
            checkBoxSyncToken = (CheckBox) findViewById(R.id.checkSincronizacao);
            
            ivHidePassword = (ImageView) findViewById(R.id.ivHidePassword);
            
            spinnerModoConexao = (Spinner) findViewById(R.id.spinnerModoConexao);
                                    
            List<String> listModo = new ArrayList<String>();
            
            listModo.add(getString(R.string.itemAcessoDireto)); //0
            listModo.add(getString(R.string.itemReceptorIP)); //1
            
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, listModo);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerModoConexao.setAdapter(adapter);
            
            // Index 0 shows only the MAC field; index 1 reaches the default branch and shows
            // IP/DNS, port and account. The listener also runs when montarItem calls setSelection,
            // so a loaded record shows the field group for its stored mode.
            spinnerModoConexao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    switch (index) {
                        //Acesso Direto
                        case 0:
                            layoutIPDNS.setVisibility(View.GONE);
                            layoutPorta.setVisibility(View.GONE);
                            layoutConta.setVisibility(View.GONE);
                            layoutMacCentral.setVisibility(View.VISIBLE);
                            break;
                        // Index 2 would show only IP/DNS; the adapter built above holds two items,
                        // indices 0 and 1.
                        case 2:
                            layoutIPDNS.setVisibility(View.VISIBLE);
                            layoutPorta.setVisibility(View.GONE);
                            layoutConta.setVisibility(View.GONE);
                            layoutMacCentral.setVisibility(View.GONE);
                            break;
                        //Receptor IP
                        default:
                            layoutIPDNS.setVisibility(View.VISIBLE);
                            layoutPorta.setVisibility(View.VISIBLE);
                            layoutConta.setVisibility(View.VISIBLE);
                            layoutMacCentral.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
            });
            
            
            editPorta = (EditText) findViewById(R.id.editPorta);
            editPorta.addTextChangedListener(new TextWatcher()
    		{
    			
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    			
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) { }
    			
    			@Override
    			public void afterTextChanged(Editable s) 
    			{
    				try
    				{
    				    // Trava a Porta se não está dentro da faixa válida
    					if (editPorta.getText().length() > 0) {

    					    // A value too large for an int, such as "99999999999", makes parseInt
    					    // throw; the catch below prints it and no dialog appears.
    					    Integer porta = Integer.parseInt(editPorta.getText().toString());

                            // Valid range is 1 to 65535: "0" or "70000" opens the dialog, and
                            // pressing OK clears the field. The dialog cannot be cancelled, so OK
                            // is the only way out.
                            if ((porta < 1) || (porta > 65535)) {
                                new AlertDialog.Builder(CadReceptorActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(getString(R.string.tltPortaIncorreta)).setMessage(getString(R.string.msgPortaIncorreta)).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        editPorta.setText("");
                                    }
                                }).show();
                            }
                        }
    				}catch (Exception e){
                        e.printStackTrace();
                    }
    			}
    		});
            
            editConta = (EditText) findViewById(R.id.editConta);
            editConta.addTextChangedListener(new TextWatcher()
    		{
    			
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    			
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) { }
    			
    			@Override
    			public void afterTextChanged(Editable s) 
    			{
    				// The whole text is matched against REG_EXPR_CONTA after every change; an
    				// empty field skips the dialog.
    				if (!editConta.getText().toString().matches(Constantes.REG_EXPR_CONTA))
    					
    					//trava a Conta se contem carecteres invalidos
    					if (s.length() > 0)
    					new AlertDialog.Builder(CadReceptorActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
    					.setTitle(getString(R.string.tltContaIncorreta))
    					.setCancelable(false)
    					.setMessage(getString(R.string.msgContaIncorreta))
    					.setIcon(android.R.drawable.ic_dialog_alert)
    					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    					    public void onClick(DialogInterface dialog, int which) {
    					        try {
                                    // Drops the last character, the one most recently typed at the
                                    // end. setText fires this watcher again, so if the shortened
                                    // text still fails the pattern, another dialog opens.
                                    editConta.setText(editConta.getText().subSequence(0, editConta.getText().length() - 1));
                                    // Puts the cursor back at the end, because setText would
                                    // otherwise leave it at the start.
                                    editConta.setSelection(editConta.getText().length());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
    					    }
    					})
    					.show();
    			}
    		});
            
            rlSearchPanel = (RelativeLayout) findViewById(R.id.rlSearchPanels);
            rlSearchPanel.setOnClickListener(view -> {
                // The panel search only opens with Wi-Fi connected; otherwise a toast is shown and
                // nothing else happens.
                if (!isWifiConnected()) {
                    // Wifi não está conectado. Imprimir mensagem avisando.
                    Util.toastShow(this, getString(R.string.search_panel_no_wifi));
                    return;
                }

                // Wifi OK. Vamos exibir os painéis localizados.
                Intent intent = new Intent(this, BuscaRedeActivity.class);
                // Não empilhar as telas
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The id forwarded to the search screen comes from this screen's launch extras,
                // not from the param field, so a record first saved in this session is forwarded
                // as 0.
                Bundle extras = getIntent().getExtras();
                int param;
                if (extras != null) {
                    param = extras.getInt("id");
                } else {
                    param = 0;
                }

                Bundle params = new Bundle();
                params.putInt("id", param);
                intent.putExtras(params);

                // Inicia a activity buscaRedeActivity
                startActivity(intent);

            });
            
            imageViewQrCode = (ImageView) findViewById(R.id.imageViewQrCode);
            imageViewQrCode.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
	                // Starts a QR-only scan with rotation allowed and no beep; the result comes
	                // back through onActivityResult.
	                IntentIntegrator scanIntegrator = new IntentIntegrator(CadReceptorActivity.this);
	                scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
	                scanIntegrator.setOrientationLocked(false);
	                scanIntegrator.setBeepEnabled(false);
	                scanIntegrator.setPrompt("Posicione a barra vermelha ao centro do QRCode");
	                scanIntegrator.initiateScan();
				}
			});
            
            editDescricao = (EditText) findViewById(R.id.etPanelName);
            editDescricao.requestFocus();
            
            editSenha = (EditText) findViewById(R.id.editSenha);
            editSenhaDownload = (EditText) findViewById(R.id.editSenhaDownload);
            	
            btnSalvarReceptor = (Button) findViewById(R.id.btnSalvarReceptor);
            btnSalvarReceptor.setOnClickListener(new View.OnClickListener() {
	         	public void onClick(View view) 
	    		{
	         		validateSavePanel();
	            }
	        });
            
            ivHidePassword.setOnClickListener(v -> {
                // A null tag counts as "visible", so the first tap reveals the password: a null
                // transformation shows plain text and the icon switches to the hidden image. The
                // next tap masks it again.
                String tag = (String) ivHidePassword.getTag();
                if (tag == null) {
                    tag = "visible";
                }
                switch (tag) {
                    case "visible":
                    default:
                        ivHidePassword.setImageResource(R.drawable.icon_password_hidden);
                        ivHidePassword.setTag("hidden");
                        editSenha.setTransformationMethod(null);
                        break;
                    case "hidden":
                        ivHidePassword.setImageResource(R.drawable.icon_password_visible);
                        ivHidePassword.setTag("visible");
                        editSenha.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
            });

            // permiteCloud keeps its default 0 when the intent has no extras.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
				permiteCloud = extras.getInt("permiteCloud");
			}
        	
            namePartA = "";
            namePartB = "";
            namePartC = "";
            namePartD = "";
            
            if (extras != null) {
				// Only a positive id loads an existing record; an absent id reads as 0 and leaves
				// the form empty for a new record.
				if (extras.getInt("id") > 0) {
					this.montarItem(extras.getInt("id"));
				}

                // The "central" extra is a String array whose index 1 is the MAC and index 2 the
                // description; index 0 is not read. It is applied after montarItem, so it
                // overrides loaded values for those two fields.
                if (extras.get("central") != null) {
                    String[] centralDados = (String[]) extras.get("central");
                    editMacCentral.setText(centralDados[1]);
                    editDescricao.setText(centralDados[2]);
                }
			}
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        
    }
	
	/**
	 * Completes the record with the id and hidden fields, stores it through ReceptorDAO, and shows
	 * an update or created message when the DAO returns a positive id. Exceptions are printed and
	 * no message appears.
	 */
	private void salvar(Receptor b) {
		try {

			ReceptorDAO rDAO = new ReceptorDAO(this);

			// Setting the id marks the record as an update; the success message below depends on
			// it.
			if (param != null) 
				b.setId(param);

			if (idiomaToken == null){
				b.setIdiomaToken(0);
			} else 
				b.setIdiomaToken(idiomaToken);
			
			if (isAmt8000 == null)
				b.setIs8000(false);
			else
				b.setIs8000(isAmt8000);

			if (token != null)
				b.setToken(token);
			b.setComunicaCloud(permiteCloud);
			
			Long idReceptorSalvo = rDAO.salvar(b);

			String msg = "";

			if (b.getId() != null) {
				msg = getString(R.string.msgDadosAtualizados);
			} else {
				msg = getString(R.string.msgReceptorCadastrado);
			}

			if (idReceptorSalvo > 0) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				// The returned Long is converted through its text, so a later save in this session
				// updates this same row.
				param = Integer.valueOf(idReceptorSalvo.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the stored row with the id carried by the given Receptor.
	 */
	private void excluirReceptor(Receptor b) {
		ReceptorDAO rDAO = new ReceptorDAO(context);
		rDAO.deletar(b.getId());
	}
	
	/**
	 * Loads the stored record into the form and the hidden fields. A failure at any step,
	 * including a missing record, is printed and leaves the later fields as they were.
	 */
	private void montarItem(Integer id) {
    	try {
			ReceptorDAO receptorDAO = new ReceptorDAO(this);  
			
			Receptor receptorSelecionado = receptorDAO.getById(id);
			param = receptorSelecionado.getId();
			
			editIPDNS.setText(receptorSelecionado.getIpdns());
			// setText fires the port and account watchers, so stored values go through the same
			// range and pattern checks as typed ones.
			editPorta.setText(receptorSelecionado.getPorta());
			editConta.setText(receptorSelecionado.getConta());
			editDescricao.setText(receptorSelecionado.getDescricao());
			
			editSenha.setText(receptorSelecionado.getSenha());
			editSenhaDownload.setText(receptorSelecionado.getSenhaDownload());
			
			// The stored profile id is used directly as the index into LoginActivity.profiles.
			selectPerfil = receptorSelecionado.getPerfil().getId();
			iBtnPerfil.setBackgroundResource(LoginActivity.profiles.get(selectPerfil).getBtnPerfilDrawable());
			
			editMacCentral.setText(receptorSelecionado.getMacCentral());
			oldMacValue = receptorSelecionado.getMacCentral();
			oldModelId = receptorSelecionado.getModelId();
			oldMessageHash = receptorSelecionado.getMessagesHash();
			
			// The stored access mode is the spinner position: 0 direct access, 1 IP receiver.
			spinnerModoConexao.setSelection(receptorSelecionado.getModoAcesso());
			
			
			// botaoPower holds partition flags: bit 0 A, bit 1 B, bit 2 C, bit 3 D. A stored 0
			// checks all four boxes, so saving with all four unchecked (flags 0) reloads as all
			// checked.
			if (receptorSelecionado.getBotaoPower() == 0){
				checkbox_partA.setChecked(true);
				checkbox_partB.setChecked(true);
				checkbox_partC.setChecked(true);
				checkbox_partD.setChecked(true);
			} else {
				//Converter compo potencia em binario, comp tem forma x_x_x_x
				String flags = Integer.toBinaryString(receptorSelecionado.getBotaoPower());
				/////Ajustar o numero de zeros.
				while (flags.length() < 4){
					// Left-pads to four digits. Example: 5 gives "101", padded to "0101", so A
					// (last char) and C (second char) are checked and B and D are not.
					flags = "0".concat(flags);
				}
				
				checkbox_partA.setChecked(flags.substring(3).equals("1")); 
				checkbox_partB.setChecked(flags.charAt(2) == '1'); 
				checkbox_partC.setChecked(flags.charAt(1) == '1'); 
				checkbox_partD.setChecked(flags.charAt(0) == '1');
			}
			
			checkboxUsarPartA.setChecked(receptorSelecionado.getUsarPartA());
			checkboxUsarPartB.setChecked(receptorSelecionado.getUsarPartB());
			checkboxUsarPartC.setChecked(receptorSelecionado.getUsarPartC());
			checkboxUsarPartD.setChecked(receptorSelecionado.getUsarPartD());
			checkBoxSyncToken.setChecked(receptorSelecionado.getSyncToken());
			
			namePartA = receptorSelecionado.getNamePartA();
			namePartB = receptorSelecionado.getNamePartB();
			namePartC = receptorSelecionado.getNamePartC();
			namePartD = receptorSelecionado.getNamePartD();
			
			primeiraConexao = receptorSelecionado.getPrimeiraConexao();
			reconnected = receptorSelecionado.getReconected();
			idiomaToken = receptorSelecionado.getIdiomaToken();
			isAmt8000 = receptorSelecionado.getIs8000();
			token = receptorSelecionado.getToken();
			
			// The password checkbox is ticked only when a non-empty password is stored;
			// validateSavePanel reads that box to decide whether to keep the password.
			if (!receptorSelecionado.getSenha().equalsIgnoreCase("")) {
                ((CheckBox) findViewById(R.id.checkBoxSenha)).setChecked(true);
            }
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this method adds no items to the action bar.
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// menu_salvar runs the same validation and save as the Save button; home closes without
		// saving.
		switch (item.getItemId()){
	        case R.id.menu_salvar:
	        	validateSavePanel();
	        	return true;

            //Botao voltar home up Button
	        case android.R.id.home:
	        	finish();
	        	return true;
    	}
    	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Validates the form for the current mode, builds a Receptor from widgets plus the fields kept
	 * by montarItem, saves it and closes the screen. It stops without saving at the first check
	 * that returns false.
	 */
	private void validateSavePanel() {
        //Se modo de operacao for direcao IP, obrigar o preenchimento de alguns campos
        if (spinnerModoConexao.getSelectedItemPosition() == 1) {
            if(!Validator.validateNotNull(editIPDNS, getString(R.string.msgValidator, getString(R.string.msgLblIPDNS)))) return;
            if(!Validator.validateNotNull(editPorta, getString(R.string.msgValidator, getString(R.string.msgLblPorta)))) return;
            if(!Validator.validateNotNull(editConta, getString(R.string.msgValidator, getString(R.string.msgLblConta)))) return;
        }

        if (spinnerModoConexao.getSelectedItemPosition() == 0) {
            if (!Validator.validateInvalidMac(editMacCentral, getString(R.string.msgValidatorMacInvalido))) return;
        }

        if(!Validator.validateNotNull(editDescricao, getString(R.string.msgValidator, getString(R.string.msgLblDescricao)))) return;
        // The download password needs at least 6 characters; validatePassword then checks it
        // together with the access password, using the two messages passed to it.
        if(!Validator.validateMinLength(editSenhaDownload, getString(R.string.msgValidatorLength, getString(R.string.msgLblSenhaDownload), "6"))) return;
        if(!Validator.validatePassword(editSenha, editSenhaDownload, getString(R.string.msgValidacaoSenhasIguais), getString(R.string.msgValidacaoSenhas4Digitos))) return;

        Receptor receptor = new Receptor();

        // Model id and message hash are carried over from the loaded record, so an edit without a
        // MAC change keeps them.
        receptor.setModelId(oldModelId);
        receptor.setIpdns(editIPDNS.getText().toString().trim());
        receptor.setPorta(editPorta.getText().toString());
        receptor.setConta(editConta.getText().toString());
        receptor.setDescricao(editDescricao.getText().toString());
        receptor.setPerfil(new Perfil(selectPerfil));

        receptor.setModoAcesso(spinnerModoConexao.getSelectedItemPosition());

        // The MAC is stored in upper case; the change check below compares ignoring case, so
        // retyping only the case does not count as a change.
        receptor.setMacCentral(editMacCentral.getText().toString().toUpperCase());

        // Every '0' in the download password is stored as 'A'. Example: "102030" is saved as
        // "1A2A3A".
        receptor.setSenhaDownload(editSenhaDownload.getText().toString().replace("0", "A"));

        receptor.setMessagesHash(oldMessageHash);

        receptor.setUsarPartA(checkboxUsarPartA.isChecked());
        receptor.setUsarPartB(checkboxUsarPartB.isChecked());
        receptor.setUsarPartC(checkboxUsarPartC.isChecked());
        receptor.setUsarPartD(checkboxUsarPartD.isChecked());
        receptor.setSyncToken(checkBoxSyncToken.isChecked());

        // Copied from the loaded record; for a new record both are still null here and the param
        // check below replaces them.
        receptor.setPrimeiraConexao(primeiraConexao);
        receptor.setReconected(reconnected);

        //Converter binário das partições habilitadas para numero
        int usar_part_a_inc = checkbox_partA.isChecked() ? 1 : 0;
        int usar_part_b_inc = checkbox_partB.isChecked() ? 2 : 0;
        int usar_part_c_inc = checkbox_partC.isChecked() ? 4 : 0;
        int usar_part_d_inc = checkbox_partD.isChecked() ? 8 : 0;
        int flags = usar_part_a_inc+usar_part_b_inc+usar_part_c_inc+usar_part_d_inc;

        receptor.setBotaoPower(flags);

        receptor.setNamePartA(namePartA);
        receptor.setNamePartB(namePartB);
        receptor.setNamePartC(namePartC);
        receptor.setNamePartD(namePartD);

        receptor.setComunicaCloud(permiteCloud);
        CheckBox checkBoxSenha = (CheckBox) findViewById(R.id.checkBoxSenha);
        // The typed password is saved only when the checkbox is ticked; otherwise an empty
        // password is stored.
        if (checkBoxSenha.isChecked()){
            receptor.setSenha(editSenha.getText().toString());
        } else {
            receptor.setSenha("");
        }

        // A record never saved before always starts with both connection flags set to true.
        if (param == null) {
            receptor.setPrimeiraConexao(true);
            receptor.setReconected(true);
        }

        //Sem MAC anterior e ainda nao reconectado: setar a primeiraConexao e o reconected para true
        if (reconnected != null) {
            // Both conditions are needed: a loaded record whose MAC was null and whose reconnected
            // flag is false.
            if (oldMacValue == null && !reconnected) {
                receptor.setPrimeiraConexao(true);
                receptor.setReconected(true);
            }
        }

        //Se o o MAC central mudou então set a primeiraConexao e o reconected para true
        if (oldMacValue != null && oldMacValue.length() == 12) {
            if (!oldMacValue.equalsIgnoreCase(editMacCentral.getText().toString())) {
                // Runs before salvar below; the new record is then saved with model id and message
                // hash reset to 0.
                excluirReceptor(receptor);
                receptor.setMacCentral(editMacCentral.getText().toString().toUpperCase());
                receptor.setPrimeiraConexao(true);
                receptor.setReconected(true);
                receptor.setModelId(0);
                receptor.setMessagesHash(0);

                // The network call runs off the UI thread. The record is saved and the screen closed
                // below whatever the server replies; success is a first reply line of "11111110",
                // and any other reply or exception gives false.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {

                        // Stays false unless the first reply line matches; an empty reply list
                        // throws on get(0) and reaches the catch, which also returns false.
                        Boolean retorno = false;

                        SocketController socket = new SocketController(new ShareDiagnosticServiceImpl((CadReceptorActivity.this.context)));
                        String hostName = "servidor.example";
                        int portNumber = 9016;

                        try {

                            socket.connectSocket(hostName, portNumber, CadReceptorActivity.this.context);

                            ArrayList<String> listComandosRecebidos = new ArrayList<String>();

                            ProtocoloServidorAMT protocoloServidorAMT = new ProtocoloServidorAMT();

                            // The removal packet is built from the old MAC, the one registered
                            // before this edit.
                            byte[] excluirToken = protocoloServidorAMT.montaPacoteExclusaoToken(oldMacValue, context);

                            listComandosRecebidos = socket.sendCommand(excluirToken);

                            if (listComandosRecebidos.get(0).equals("11111110")) {
                                Log.i("excluir", "retorno: " + listComandosRecebidos);
                                retorno = true;
                            }

                            // The socket is closed on the success path and again in the catch, so
                            // it is released either way.
                            socket.disconnectSocket(false, false);

                        } catch (Exception e) {
                            Log.i(Constantes.APP_NAME, "Erro ao enviar comando");
                            socket.disconnectSocket(false, false);
                            e.printStackTrace();
                        }

                        return retorno;
                    }

                    @Override
                    protected void onPostExecute(Boolean sucesso) {
                        // On success the screen is closed again; on false nothing is shown to the
                        // user.
                        if (sucesso) {
                            segueMain();
                        }
                    }
                }.execute();
            }
        }

       // Runs on the UI thread right after the task is started, so the save and finish do not wait
       // for the server reply.
       salvar(receptor);
       segueMain();
    }

    /**
	 * Encerra a tela atual
	 */
	private void segueMain() {
        // Only finishes; no result is set for the caller.
        finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back behaves like the action bar back controls and closes without saving.
		try {
			segueMain();
		} catch (Exception e){
			e.printStackTrace();
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		   
		// parseActivityResult returns null for results that are not scans, and those go to the
		// superclass; a cancelled scan gives null contents and changes nothing.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {           
		    String scanContent = scanningResult.getContents();
		    if (scanContent != null)
		    {
		    	if (scanContent.contains("#"))
				{
		    		// The scanned text is read as MAC#password#download password. split drops
		    		// trailing empty parts, so "X#" yields one part and only the MAC is set.
		    		String campoSepado[] = scanContent.split("#");
		    		editMacCentral.setText(campoSepado[0]);
		    		if (campoSepado.length > 1)
		    			editSenha.setText(campoSepado[1]);
		    		if (campoSepado.length > 2)
		    			editSenhaDownload.setText(campoSepado[2]);
				}
		    	else
		    		editMacCentral.setText(scanningResult.getContents());
			}    
		} else {
		    super.onActivityResult(requestCode, resultCode, intent);

		}
	}

    /**
     * Returns false when the connectivity service or Wi-Fi network info is unavailable, otherwise
     * whether Wi-Fi is connected.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null) {
            return false;
        }
        return wifiInfo.isConnected();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A press outside the focused text field clears its focus and hides the keyboard; the
        // event is still passed on, so the tapped view gets it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
