/*
 * Handles clicks on a receptor's popup menu by matching the clicked item's title text against two
 * localized strings. The configure entry opens the panel registration screen in edit mode for this
 * receptor. The delete entry shows a confirmation alert with a resized warning icon. The delete
 * task and its progress dialog are built when the alert is built, before the user answers.
 * Confirming runs that task, while cancelling dismisses the alert and cancels the same task
 * instance.
 */
package br.com.quatetor.v2.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ReceptorAdapter;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.threads.DeleteReceptorTask;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.view.register.RegisterPanelActivity;

import java.util.Objects;

public class MenuLoginItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * The Tag.
     */
    public final String TAG = getClass().getSimpleName();

    private final Receptor receptor;
    private final Context context;
    private final ReceptorAdapter adapter;
    /**
     * Sent to the registration screen as "permiteCloud": 1 when true, 2 when false.
     */
    private final boolean checado;

    private final View root;

    /**
     * Instantiates a new Menu login item listener.
     *
     * @param receptor the receptor
     * @param adapter  the adapter
     * @param checado  the checado
     * @param root     the root
     */
    public MenuLoginItemListener(Receptor receptor, ReceptorAdapter adapter, boolean checado, View root) {
        this.receptor = receptor;
        // The context comes from the root view, so root must not be null when this listener is
        // built.
        this.context = root.getContext();
        this.adapter = adapter;
        this.checado = checado;
        this.root = root;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        var configureTitle = context.getString(R.string.lblConfigurar);
        var deletePanelTitle = context.getString(R.string.btnExcluirReceptor);

        // Items are matched by their displayed title, so renaming either string resource changes
        // which branch runs; a null title throws NullPointerException here.
        if(Objects.requireNonNull(item.getTitle()).toString().equals(configureTitle)){
            var intent = new Intent(context, RegisterPanelActivity.class);
            var bundle = new Bundle();

            bundle.putInt("id", receptor.getId());
            //Allow for cloud services
            bundle.putInt("permiteCloud", (checado) ? 1 : 2);
            //Alert registerPanel to editPanel
            bundle.putBoolean("editPanel", true);

            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        }

        // The title was already checked for null on the configure branch above.
        if(item.getTitle().toString().equals(deletePanelTitle)){
            alertDeleteReceptor(receptor);
            return true;
        }
        // Returning false tells the menu that the click was not handled, so other handlers may
        // process it.
        return false;
    }

    /**
     * Each call creates a new progress dialog and a new task bound to this receptor, adapter and
     * root view.
     */
    private DeleteReceptorTask getDeletePanelTaskBuilder() {
        var dialog = new Progress(context)
            .progressShow(context, null, false);

        return new DeleteReceptorTask(receptor, adapter, root, dialog);
    }

     private void alertDeleteReceptor(Receptor receptor) {
        // The task is built before show(), so the Cancel button always has a task instance to
        // cancel.
        setUpDialogBuilder(
                receptor,
                getBitmapDrawable(),
                getDeletePanelTaskBuilder(),
                new AlertDialog.Builder(context, R.style.AlertDialogTheme)
        ).show();
     }

    private AlertDialog.Builder setUpDialogBuilder(Receptor receptor, Drawable icon, DeleteReceptorTask task, AlertDialog.Builder builder){
         return builder
             .setTitle(context.getResources().getString(R.string.msgAlerta))
             .setIcon(icon)
             .setMessage(context.getResources().getString(R.string.msgDeleteReceiver))
             .setCancelable(true)
             .setNegativeButton(android.R.string.cancel, (d, which) -> {
                d.dismiss();
                task.cancel(true);
             })
             .setPositiveButton("Ok", (b, d) -> {
                //Fall back to a default address when the receptor has none
                if(receptor.getIpdns() == null) {
                  receptor.setIpdns("192.168.1.100");
                  receptor.setPorta("9010");
                }

                // An exception thrown while starting the task is only printed; the user gets no
                // message about it.
                try {
                    deleteReceptor(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
             });
    }

    private BitmapDrawable getBitmapDrawable() {
        // The custom icon is scaled to the size of the platform alert icon so it matches standard
        // dialogs; for example, a 96x96 custom bitmap with a 48x48 default becomes 48x48. Both
        // drawables must be BitmapDrawable, or the cast throws ClassCastException.
        BitmapDrawable defaultImage = ( (BitmapDrawable) context.getResources().getDrawable(android.R.drawable.ic_dialog_alert, context.getTheme()) );

        int defaultHeight = defaultImage.getBitmap().getHeight();
        int defaultImageWidth = defaultImage.getBitmap().getWidth();

        Bitmap image = ( (BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_adv_atencao_light_novo, context.getTheme()) ).getBitmap();

        Bitmap imagemResultado = Bitmap.createScaledBitmap(
                image,
                defaultImageWidth,
                defaultHeight,
                false);

        return new BitmapDrawable(context.getResources(), imagemResultado);
    }

    private void deleteReceptor(DeleteReceptorTask deleteReceptorTask) {
        deleteReceptorTask.execute();
    }
}
