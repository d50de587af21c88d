/*
 * Scans a QR code with the back camera and returns its raw text to the caller. A camera permission
 * check comes first, then CameraX binds a preview and an image analyzer to this activity's
 * lifecycle. Each analyzed frame goes to the ML Kit barcode scanner, and a successful scan stores
 * the last barcode's raw value in qrCodeText. A later frame that finds qrCodeText set calls
 * backAction, which returns it under "MAC_AND_PASS" with RESULT_OK. Without a value the result is
 * RESULT_CANCELED.
 */
package br.com.quatetor.v2.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.databinding.ActivityScannerBinding;
import br.com.quatetor.v2.util.Util;

import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ScannerActivity extends AppCompatActivity {

    public static final String TAG = ScannerActivity.class.getSimpleName();
    private ActivityScannerBinding binding;
    private ListenableFuture<ProcessCameraProvider> cameraProviderListenableFuture;
    /**
     * Written from the scanner's success listener and read both by the analyzer and by backAction
     * to pick the result.
     */
    private String qrCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::backAction
            );
        }

        binding = ActivityScannerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActivityHelper.setUpWindow(this);
        validatePermissionsAndInitScanner();

        binding.llScannerTitle.setOnClickListener(view -> backAction());
    }

    private void validatePermissionsAndInitScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initScanner();
        } else {
            // The request result arrives in onRequestPermissionsResult, which starts the scanner
            // once the camera permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }
    }

    private void initScanner() {
        cameraProviderListenableFuture = ProcessCameraProvider.getInstance(this);
        // The provider is fetched asynchronously; the listener runs on the main thread and binds
        // the camera once it is ready.
        cameraProviderListenableFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderListenableFuture.get();
                bindImageAnalysis(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "", e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which matches the single CAMERA permission
        // requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initScanner();
        } else {
            Util.toastShow(this, "Permissão negada");
        }
    }

    private void bindImageAnalysis(@NonNull ProcessCameraProvider cameraProvider) {
        // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so analysis
        // never queues up behind the camera.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(1280, 720))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), this::setUpAnalyzer);

        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview.setSurfaceProvider(binding.pvQrScanner.getSurfaceProvider());

        // Binding to this activity lets CameraX start and stop the camera with the activity's
        // lifecycle.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void setUpAnalyzer(ImageProxy imageProxy) {
        Image mediaImage = imageProxy.getImage();

        if (mediaImage != null) {
            InputImage inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
            // Each frame gets its own scanner client, closed together with the frame when
            // processing completes.
            BarcodeScanner scanner = BarcodeScanning.getClient();
            // Scanning is asynchronous, so the frame is closed only when the scan completes. Until
            // it is closed no further frame is delivered.
            Task<List<Barcode>> result = scanner.process(inputImage)
                    .addOnSuccessListener(barcodes -> {
                        // With several barcodes in one frame, the last one's raw value wins.
                        for (Barcode barcode : barcodes) {
                            qrCodeText = barcode.getRawValue();
                        }
                    })
                    .addOnCompleteListener(task -> {
                        imageProxy.close();
                        mediaImage.close();
                        scanner.close();
                    });

            // The scan started above is still running, so this reads a value stored by an earlier
            // frame's success listener.
            if (qrCodeText != null && !qrCodeText.isEmpty()) {
                result.addOnSuccessListener(barcodes -> {
                });
                backAction();
            }
        }
    }

    private void backAction() {
        Intent intent = new Intent(this, CentralMenuActivity.class);

        // Only a non-empty text counts as a result; null or "" returns RESULT_CANCELED.
        if (qrCodeText != null && !qrCodeText.isEmpty()) {
            intent.putExtra("MAC_AND_PASS", qrCodeText);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
        super.onBackPressed();
    }
}
