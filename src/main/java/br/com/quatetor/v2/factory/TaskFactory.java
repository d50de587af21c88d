package br.com.quatetor.v2.factory;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.exceptions.CancelTasksException;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.listener.SyncNamesListener;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.TranslateAndSyncNamesWithCloudService;
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.threads.SendCommandNoCallbackTask;
import br.com.quatetor.v2.threads.syncNames.SyncNamesTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The type Task factory.
 */
public class TaskFactory {

    public static final String TAG = TaskFactory.class.getSimpleName();

    /**
     * Every task built here is kept until cancelAllTasks clears the list. ArrayList is not
     * synchronized, so adds and the cancel loop belong on one thread.
     */
    private static final List<ManageProgressDialog> tasks = new ArrayList<>();

    /**
     * Gets tasks.
     *
     * @return the tasks
     */
    public static List<ManageProgressDialog> getTasks() {
        // Returns the live list, not a copy, so callers' changes are seen by cancelAllTasks.
        return tasks;
    }

    /**
     * Cancel all tasks.
     */
    public static void cancelAllTasks() {
        // Cancels each task, then dismisses its dialog; null entries are skipped. A cancel() that
        // adds to or removes from this list during forEach makes ArrayList throw
        // ConcurrentModificationException.
        tasks.forEach(task -> {
            if (task == null) return;

            Log.d(TAG, "Canceling task: " + task.getClass().getSimpleName());
            task.cancel();

            // A failing dialog lookup is only logged, so the remaining tasks still get cancelled.
            try {
                task.getProgressDialogIfExists().ifPresent(ProgressDialog::dismiss);
            } catch (CancelTasksException cte) {
                Log.e(TAG, "Error trying to retrieve dialog\n" + cte.getMessage());
            }
        });

        // Cleared only after the loop, so forEach never sees the list shrink.
        tasks.clear();
    }

    /**
     * Build sync name sync names task.
     *
     * @param listener    the listener
     * @param context     the context
     * @param pd          the pd
     * @param translation the translation
     * @return the sync names task
     */
    public static SyncNamesTask buildSyncName(final SyncNamesListener listener,
                                              final Context context,
                                              final ProgressDialog pd,
                                              final TranslateAndSyncNamesWithCloudService translation) {

        var task = new SyncNamesTask(listener, context, pd, translation);

        // The task is returned whether or not registering it succeeded.
        try {
            tasks.add(task);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return task;
    }

    /**
     * Build get status task get status task.
     *
     * @param protocol            the protocol
     * @param panel               the panel
     * @param statusType          the listener
     * @param statusTypeToWaitFor the status types to wait for
     * @return the get status task
     */
    public static GetStatusTask buildGetStatusTask(final SocketController protocol,
                                                   final Painel panel,
                                                   final GetStatusListener statusType,
                                                   final int[] statusTypeToWaitFor)
    {
        var task = new GetStatusTask(protocol, panel, statusType, statusTypeToWaitFor);
        try {
            tasks.add(task);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return task;
    }

    /**
     * Build send command with no callback task send command no callback task.
     *
     * @param protocol the protocol
     * @return send command no callback task
     */
    public static SendCommandNoCallbackTask<Object> buildSendCommandWithNoCallbackTask(
        final SocketController protocol
    ) {
        SendCommandNoCallbackTask<Object> task = new SendCommandNoCallbackTask<>(
            protocol
        );

        try {
            tasks.add(task);
        } catch (Exception e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }

        return task;
    }
}
