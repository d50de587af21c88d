/*
 * Validates the stored receivers in a background task, splits the results into receivers with and
 * without errors, and sends the validated set as JSON to an external app. startValidateAction and
 * tryAgainAction launch an ExportDataTask with this activity as its listener.
 * onReceiversValidationComplete then either opens a client selection dialog when receiver
 * identifiers repeat, or goes straight to filterCountAndDisplayAction, which shows the counts and
 * the error list. The dialog reports back through getReceiversList, onClientSelect and onCancel.
 * Static fields keep the last result and the sShouldCheckAgain flag across activity instances, so
 * a recreated screen redraws the cached result instead of validating again.
 */
package br.com.quatetor.v2.view.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ReceiversWithErrorAdapter;
import br.com.quatetor.v2.bean.ReceiverToExportModel;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.databinding.ActivityExportDataBinding;
import br.com.quatetor.v2.listener.AsyncExportDataListener;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.ExportDataService;
import br.com.quatetor.v2.services.impl.Base64Encryptor;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl.ErrorsType;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.ExportDataTask;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.fragment.SelectClientDialogFragment;
import br.com.quatetor.v2.view.fragment.SelectClientDialogFragment.ExportClientsListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ExportDataActivity<T> extends AppCompatActivity implements AsyncExportDataListener, ExportClientsListener {

    public final String TAG = this.getClass().getSimpleName();

    private ActivityExportDataBinding binding;

    private List<Receptor> allReceiversList;

    /**
     * Holds the latest validation result for each receiver; the export button and onClientSelect
     * both work on this map.
     */
    private Map<Receptor, ErrorsType> validatedReceiversMap;

    /**
     * Each element is a map with a single entry, one per failed receiver, which is the form
     * ReceiversWithErrorAdapter receives.
     */
    private List<Map<Receptor, ErrorsType>> errorReceiversMap;

    /**
     * Built in checkIfHasDuplicated and returned to the selection dialog through getReceiversList;
     * it is null until duplicates are first found.
     */
    private List<Receptor> okReceivers;

    private List<Receptor> noErrorReceiversList;

    private ExportDataService receptorService;

    private ReceptorDAO dao;

    /**
     * Static so that it outlives the activity instance; onCreate replays it when sShouldCheckAgain
     * is false.
     */
    public static Map<Receptor, ErrorsType> sValidatedReceiversMap;

    public static int sAllReceiversSize;

    /**
     * True means the next result goes through the duplicate check. It becomes false once a result
     * has been rendered, and tryAgainAction, onCancel or an empty result set it back to true.
     */
    public static boolean sShouldCheckAgain = true;

    private ReceiversWithErrorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = new ReceptorDAO(this);
        allReceiversList = dao.listar();
        receptorService = new ExportDataServiceImpl(new Base64Encryptor<>(), new GsonConverter<>());

        binding = ActivityExportDataBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(findViewById(R.id.toolbar_default));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        // A new instance created after a rendered result, for example a recreation, draws the
        // cached map straight away. The duplicate check is skipped and no progress dialog is
        // passed.
        if (!sShouldCheckAgain){
            onReceiversValidationComplete(sValidatedReceiversMap, null);
        }

        // Set the layout button style
        binding.btnTryAgain.btnDeny.setWidth(400);
        binding.btnExport.btnAccept.setWidth(400);
        binding.btnTryAgain.btnDeny.setText(getString(R.string.export_data_try_again));
        binding.btnExport.btnAccept.setText(getString(R.string.export_data_export));

        binding.btnTryAgain.btnDeny.setOnClickListener(v -> tryAgainAction());

        binding.btnExport.btnAccept.setOnClickListener(v -> {
            List<Receptor> receptorsList = new ArrayList<>();
            // Every key of the validated map is collected, whatever its error type; receivers the
            // user left unselected in the client dialog have already been removed from the map.
            validatedReceiversMap.forEach((receptor, errorsType) -> receptorsList.add(receptor));

            String dataToExport = receptorService.buildReceptorJson(receptorsList, new JsonArray(), new JsonObject());
            callGuardianIntent(dataToExport);
        });

        binding.rlStartDataPreparing.setOnClickListener(v -> startValidateAction());
    }

    private void startValidateAction() {
        // With nothing stored the task is not started, and a snackbar explains why.
        if (allReceiversList.isEmpty()) {
            Util.getSnackBar(binding.getRoot(), getString(R.string.export_data_no_data_to_export)).show();
            return;
        }

        binding.rlDataPrepareCompleted.setVisibility(View.GONE);

        binding.rlStartDataPreparing.setVisibility(View.VISIBLE);
        binding.pbValidationLoad.setVisibility(View.VISIBLE);
        binding.llStartDataPrepare.setVisibility(View.GONE);

        binding.llActionButtons.setVisibility(View.GONE);

        // getSendCommandTaskBuilder shows a progress dialog before execute(), and the task's
        // callbacks below take care of dismissing it.
        getSendCommandTaskBuilder(allReceiversList, dao).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            finish();

        } catch (Exception e){
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onReceiversValidationComplete(Map<Receptor, ErrorsType> validatedReceiversMap, ProgressDialog progressDialog) {
        this.validatedReceiversMap = validatedReceiversMap;

        // Render the validation result, unless duplicated receivers need a client selection first
        if (!sShouldCheckAgain || !checkIfHasDuplicated(validatedReceiversMap, progressDialog)){
            filterCountAndDisplayAction(progressDialog);
        }
    }

    /**
     * Splits the map into errors and successes, stores the result statically and shows the counts.
     * Success is validated receivers minus error entries: 10 validated with 3 errors gives 7.
     */
    private void filterCountAndDisplayAction(ProgressDialog progressDialog) {
        if (null != progressDialog) {
            // When onClientSelect has just shown a dialog it is already visible; show() is called
            // only if it is not.
            if (!progressDialog.isShowing()) progressDialog.show();
        }

        errorReceiversMap = new ArrayList<>();
        noErrorReceiversList = new ArrayList<>();
        // Filtering error and success receivers from the validation map
        filterReceiversLists(validatedReceiversMap, errorReceiversMap, noErrorReceiversList);

        sAllReceiversSize = allReceiversList.size();
        sValidatedReceiversMap = validatedReceiversMap;

        // Counting receptor status
        int success = validatedReceiversMap.size() - errorReceiversMap.size();
        int error = errorReceiversMap.size();

        // When there isn't error and success receivers to export will refresh activity
        if (success <= 0 && error == 0) {
            Intent intent = getIntent();
            if (progressDialog != null) progressDialog.dismiss();
            finish();
            startActivity(intent);
            sShouldCheckAgain = true;
            return;
        }

        // If exists Receptors with errors will display it in list
        if (!errorReceiversMap.isEmpty()) {
            // The adapter is created once; later results replace its list and refresh the rows in
            // place.
            if (adapter == null) {
                adapter = new ReceiversWithErrorAdapter(errorReceiversMap, new WeakReference<>(this));
                binding.rvReceiversWithError.setLayoutManager(new LinearLayoutManager(this));
                binding.rvReceiversWithError.setAdapter(adapter);
                binding.rvReceiversWithError.setItemAnimator(null);

            } else {
                adapter.updateReceiversList(errorReceiversMap);
                adapter.notifyItemRangeChanged(0, errorReceiversMap.size());
            }

            binding.llReceiversWithError.setVisibility(View.VISIBLE);
            binding.tvPanelError.setVisibility(View.VISIBLE);
            binding.btnTryAgain.btnDeny.setVisibility(View.VISIBLE);

            // The error count is passed twice, once to pick the plural form and once as the format
            // argument, so 1 and 3 select different strings.
            binding.tvPanelError.setText(getResources().getQuantityString(R.plurals.export_data_problems, error, error));
        } else {
            binding.llReceiversWithError.setVisibility(View.GONE);
            binding.btnTryAgain.btnDeny.setVisibility(View.GONE);
            binding.tvPanelError.setVisibility(View.GONE);
        }

        binding.tvPanelSuccess.setText(getResources().getQuantityString(R.plurals.export_data_success, success, success));

        binding.llActionButtons.setVisibility(View.VISIBLE);

        binding.rlStartDataPreparing.setVisibility(View.GONE);
        binding.pbValidationLoad.setVisibility(View.GONE);

        binding.rlDataPrepareCompleted.setVisibility(View.VISIBLE);

        if (progressDialog != null) progressDialog.dismiss();

        // From here on, a recreated activity redraws this result through onCreate instead of
        // validating again.
        sShouldCheckAgain = false;
    }

    private boolean checkIfHasDuplicated(Map<Receptor, ErrorsType> validatedReceiversMap, ProgressDialog progressDialog) {
        // Checking if exists duplicated Receptor Ids
        Set<String> ids = validatedReceiversMap.keySet().stream().map(receptor -> {
            String id = receptor.getReceiverIdentification();
            if (id == null || id.isEmpty()) id = receptor.getMacCentral();
            if (id == null || id.isEmpty()) return null;
            return id;
        }).filter(Objects::nonNull).collect(Collectors.groupingBy(identification -> identification)).values().stream()
                .filter(list -> list.size() > 1).flatMap(Collection::stream).collect(Collectors.toSet());

        // Render the page to select one of client receivers
        if (!ids.isEmpty()) {
            // The dialog handles the duplicates, and its result arrives later in onClientSelect or
            // onCancel, not in this method.
            new SelectClientDialogFragment().show(getSupportFragmentManager(), "select_client_dialog");
            okReceivers = new ArrayList<>();

            for (Map.Entry<Receptor, ErrorsType> entry : validatedReceiversMap.entrySet()) {
                Receptor receptor = entry.getKey();
                ErrorsType type = entry.getValue();
                // Receivers with any type other than READ_MAC_ERROR are offered to the dialog. A
                // READ_MAC_ERROR receiver is offered only if it still has a central MAC or an
                // identification.
                if (type != ErrorsType.READ_MAC_ERROR) {
                    okReceivers.add(receptor);
                } else if ((receptor.getMacCentral() != null && !receptor.getMacCentral().isEmpty()) || receptor.getReceiverIdentification() != null && !receptor.getReceiverIdentification().isEmpty()) {
                    okReceivers.add(receptor);
                }
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Returning true tells onReceiversValidationComplete not to render yet.
            return true;
        }
        return false;
    }

    private void filterReceiversLists(Map<Receptor, ErrorsType> validatedReceiversMap, List<Map<Receptor, ErrorsType>> errorReceiversMap, List<Receptor> noErrorReceiversList) {
        validatedReceiversMap.forEach((receptor, receptorErrorType) -> {
            if (receptorErrorType == ErrorsType.NO_ERROR) {
                noErrorReceiversList.add(receptor);
            } else {
                // A new map per error receiver keeps each error as its own list element for the
                // adapter.
                Map<Receptor, ErrorsType> entry = new HashMap<>();
                entry.put(receptor, receptorErrorType);
                errorReceiversMap.add(entry);
            }
        });
    }

    private void tryAgainAction() {
        // Setting the flag again makes the new result go through the duplicate check once more.
        sShouldCheckAgain = true;
        // The receivers are read again from the DAO rather than reusing allReceiversList, which
        // onClientSelect may have shortened.
        getSendCommandTaskBuilder(dao.listar(), dao).execute();

        binding.rlDataPrepareCompleted.setVisibility(View.GONE);

        binding.rlStartDataPreparing.setVisibility(View.VISIBLE);
        binding.pbValidationLoad.setVisibility(View.VISIBLE);
        binding.llStartDataPrepare.setVisibility(View.GONE);

        binding.llActionButtons.setVisibility(View.GONE);

        binding.llReceiversWithError.setVisibility(View.GONE);
    }

    private ExportDataTask getSendCommandTaskBuilder(List<Receptor> receiverList, ReceptorDAO dao) {
        // The progress dialog is shown as the task is built, so each call to this method puts one
        // on screen.
        ProgressDialog progressDialog = new Progress(this).progressShow(this, null, false);
        return new ExportDataTask(
                receiverList,
                new SocketController(new ShareDiagnosticServiceImpl(this)),
                dao,
                progressDialog,
                this,
                new WeakReference<>(this)
        );
    }

    @Override
    public void onExportDataCanceled(ProgressDialog progressDialog) {
        Util.getSnackBar(binding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
        binding.rlDataPrepareCompleted.setVisibility(View.GONE);

        binding.rlStartDataPreparing.setVisibility(View.VISIBLE);
        binding.pbValidationLoad.setVisibility(View.GONE);
        binding.llStartDataPrepare.setVisibility(View.VISIBLE);

        binding.llActionButtons.setVisibility(View.GONE);

        progressDialog.dismiss();
    }

    public void callGuardianIntent(String dataToExport) {
        Intent pandoraIntent;
        try {
            // An explicit intent aimed at one fixed package and activity, carrying the JSON in
            // EXTRA_TEXT with type "text/json".
            pandoraIntent = new Intent();

            ComponentName componentName = new ComponentName(
                    "br.com.intelbras.guardian",
                    "br.com.intelbras.guardianrefactor.modules.main.MainActivity"
            );
            pandoraIntent.setComponent(componentName);

            pandoraIntent.putExtra(Intent.EXTRA_TEXT, dataToExport);
            pandoraIntent.setType("text/json");
            pandoraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pandoraIntent);

        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "br.com.intelbras.guardian")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "br.com.intelbras.guardian")));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
                makeReturnAction();
                return true;

        } else if (item.getItemId() == R.id.item_zonas_info) {
                viewNavigation(this, new ExportDataInfoActivity());
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zonas_stay, menu);
        menu.findItem(R.id.item_zonas_info).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    public void viewNavigation(Activity activity, Activity destinationActivity) {
        try {
            // The destination instance is used only to get its class; Android creates its own
            // instance from the intent.
            Intent intent = new Intent(activity, destinationActivity.getClass());
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void makeReturnAction() {
        finish();
    }

    @Override
    public void onClientSelect(List<List<ReceiverToExportModel>> checkedReceivers) {
        // A null or empty result changes nothing and leaves the screen as it was.
        if (checkedReceivers != null && !checkedReceivers.isEmpty()) {
                for (List<ReceiverToExportModel> models : checkedReceivers) {
                    if (models == null) continue;
                    for (ReceiverToExportModel model : models) {
                        // Only receivers the user left unselected are removed. They are matched by
                        // equals() and removed from both the full list and the validated map, so
                        // the export and the counts leave them out.
                        if (model != null && !model.isSelected()) {
                            // Get the receiver to remove from the list
                            Receptor receiverToRemove = model.getReceiver();

                            // Remove the unchecked Receptor from the list
                            allReceiversList.removeIf(receptor -> receptor.equals(receiverToRemove));
                            validatedReceiversMap.entrySet().removeIf(entry -> entry.getKey().equals(receiverToRemove));
                        }
                    }
                }

            sValidatedReceiversMap = validatedReceiversMap;

            ProgressDialog progressDialog = new Progress(this).progressShow(this, null, false);
            // Called directly, without going through onReceiversValidationComplete, because the
            // duplicates have just been resolved. The dialog created on the line above is
            // dismissed at the end of rendering.
            filterCountAndDisplayAction(progressDialog);
        }
    }

    @Override
    public List<Receptor> getReceiversList() {
        return okReceivers;
    }

    @Override
    public void onCancel() {
        // Clears the cached result and restores the flag, so that recreate() runs onCreate with
        // nothing to replay and shows the start panel.
        sValidatedReceiversMap = null;
        sAllReceiversSize = 0;
        sShouldCheckAgain = true;

        recreate();
    }
}
