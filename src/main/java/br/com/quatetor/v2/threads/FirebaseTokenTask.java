/*
 * Turns the asynchronous Firebase Messaging token request into a CompletableFuture, completing it
 * with the token or with the task's exception.
 */
package br.com.quatetor.v2.threads;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.CompletableFuture;

public class FirebaseTokenTask {
    public static CompletableFuture<String> fetchTokenAsync() {
        CompletableFuture<String> future = new CompletableFuture<>();
        // Usar o FirebaseMessaging para buscar o token
        Task<String> task = FirebaseMessaging.getInstance().getToken();

        // Adicionar o listener para quando o token estiver pronto
        task.addOnCompleteListener(taskResult -> {
            // An unsuccessful task completes the future exceptionally; the failure listener below
            // may try again, but a CompletableFuture accepts only its first completion.
            if (!taskResult.isSuccessful()) {
                future.completeExceptionally(taskResult.getException());
            } else {
                future.complete(taskResult.getResult());
            }
        });
        task.addOnFailureListener(future::completeExceptionally);
        return future;
    }
}
