/*
 * Shows a full-screen dialog listing receivers that share a grouping key, so the user can choose
 * among duplicates before an export. The host activity must implement ExportClientsListener:
 * onAttach casts the context to it, and onCreateView pulls the receivers from it, groups them with
 * groupAndConvertToDTO and hands the groups to RepeatedMacGroupAdapter. Each selection change
 * re-checks whether Next can be enabled. Next sends the adapter's groups back through
 * onClientSelect. Back, close and cancel all open a confirmation that, on Ok, dismisses the dialog
 * and calls onCancel.
 */
package br.com.quatetor.v2.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.RepeatedMacGroupAdapter;
import br.com.quatetor.v2.bean.ReceiverToExportModel;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.view.ActivityHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SelectClientDialogFragment extends DialogFragment {

    private RecyclerView rvClientsToExport;
    private RepeatedMacGroupAdapter adapter;
    /**
     * Holds the groups on screen. checkNextButtonState reads it, and the Next handler replaces it
     * with the adapter's list.
     */
    private List<List<ReceiverToExportModel>> groupedReceiversList;
    /**
     * Stays null when the host does not implement ExportClientsListener, because the failed cast
     * is only logged.
     */
    private ExportClientsListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ExportClientsListener) context;
        } catch (ClassCastException e) {
            Log.e("SelectClientDialogFragment", "", e);
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Overriding the dialog's own back handling makes the back key, pressed while the dialog
        // has focus, ask for confirmation instead of closing it.
        return new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                setUpDialogBuilder();
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is registered with the fragment as lifecycle owner, so activity back
        // presses reach the same confirmation only while this fragment is active.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setUpDialogBuilder();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        // setStyle runs here, before onCreateDialog, so getTheme() there already returns the
        // full-screen theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInstance = inflater.inflate(R.layout.fragment_select_client, container, false);

        // The grouping is rebuilt from the listener's current list every time the view is created.
        groupedReceiversList = groupAndConvertToDTO(listener.getReceiversList());

        rvClientsToExport = viewInstance.findViewById(R.id.rv_clients_to_export);
        rvClientsToExport.setLayoutManager(new LinearLayoutManager(getContext()));

        ImageButton ibClose = viewInstance.findViewById(R.id.ib_close);
        adapter = new RepeatedMacGroupAdapter(groupedReceiversList, new WeakReference<>(getContext()));
        adapter.setOnSelectionChangedListener(this::checkNextButtonState);
        rvClientsToExport.setAdapter(adapter);

        Button btnCancel = viewInstance.findViewById(R.id.btn_cancel);
        ibClose.setOnClickListener(v -> setUpDialogBuilder());
        btnCancel.setOnClickListener(v -> setUpDialogBuilder());

        Button btnNext = viewInstance.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(v -> {
            // Takes the adapter's list so the groups passed on carry the user's selections.
            groupedReceiversList = adapter.getGroupedReceiversList();

            listener.onClientSelect(groupedReceiversList);
            dismiss();
        });

        return viewInstance;
    }

    /**
     * Builds the cancel confirmation. The negative button closes only the alert. Ok closes the
     * alert, then this dialog, and only then tells the listener about the cancel.
     */
    private void setUpDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.atencao);

        String message = getString(R.string.export_data_repeated_mac_cancel_message);


        // This title replaces the one given when the builder was created.
        builder.setTitle(getString(R.string.msgAlerta))
                .setIcon(ActivityHelper.getAlertIcon(requireContext()))
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    dismiss();
                    listener.onCancel();
                });

        builder.show();
    }

    public interface ExportClientsListener {
        void onClientSelect(List<List<ReceiverToExportModel>> groupedReceiversList);

        List<Receptor> getReceiversList();

        void onCancel();
    }

    /**
     * Drops null receivers and groups the rest by identification, or by MAC central when the
     * identification is null. It keeps only groups with more than one member and wraps each
     * receiver in a ReceiverToExportModel. Example: two receivers with identification "A" and one
     * with null identification and MAC "M" yield one group of two, and the "M" group is dropped. A
     * receiver whose two keys are both null makes groupingBy throw NullPointerException. The
     * groups come from a HashMap, so their order is unspecified.
     */
    public List<List<ReceiverToExportModel>> groupAndConvertToDTO(List<Receptor> originalList) {
        if (originalList == null || originalList.isEmpty()) return Collections.emptyList();
        return originalList.stream()
                .filter(Objects::nonNull) // Remove nulos
                .collect(Collectors.groupingBy(receptor -> {
                    // Chave de agrupamento baseada na prioridade: identificação se não for nulo, senão usar o MAC
                    return (receptor.getReceiverIdentification() != null) ? receptor.getReceiverIdentification() : receptor.getMacCentral();
                }))
                .values()
                .stream()
                .filter(group -> group.size() > 1)
                .map(groupList -> {
                    List<ReceiverToExportModel> childList = new ArrayList<>();
                    for (int i = 0; i < groupList.size(); i++) {
                        childList.add(new ReceiverToExportModel(groupList.get(i)));
                    }
                    return childList;
                })
                .collect(Collectors.toList());
    }

    private void checkNextButtonState() {
        // The view must already exist, because this runs only from adapter callbacks after
        // onCreateView.
        Button btnNext = getView().findViewById(R.id.btn_next);
        // Once Next is enabled, later selection changes leave it as it is.
        if (btnNext.isEnabled()) return;

        boolean allItemsSelected = true;
        // Every group needs at least one selected model. With no groups, allItemsSelected stays
        // true.
        for (List<ReceiverToExportModel> group : groupedReceiversList) {
            boolean groupHasSelection = false;
            for (ReceiverToExportModel model : group) {
                if (model.isSelected()) {
                    groupHasSelection = true;
                    break;
                }
            }

            if (!groupHasSelection) {
                allItemsSelected = false;
                break;
            }
        }

        // Habilitar o botão "Next" se todos os grupos tiverem pelo menos um item selecionado
        btnNext.setEnabled(allItemsSelected);
    }
}
