/*
 * Scans a barcode with the back camera and returns its raw text to the calling activity. onCreate
 * checks camera permission, and once access is granted initScanner waits for the CameraX provider.
 * bindImageAnalysis then binds a preview and a frame analyzer to this activity's lifecycle. Each
 * frame goes to setUpAnalyzer, which runs ML Kit detection and stores the last raw value in
 * qrCodeText. Once a later frame sees that value set, backAction returns it as the result and
 * finishes. One barcode client serves every frame and is closed in onDestroy.
 */
package br.com.quatetor.v2.view.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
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
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;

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
    private ListenableFuture<ProcessCameraProvider> cameraProviderListenableFuture;
    /**
     * Written by the detection success listener and read by setUpAnalyzer and backAction. A
     * non-empty value is what makes the activity return RESULT_OK.
     */
    private String qrCodeText;
    private ActivityScannerBinding binding;
    private final BarcodeScanner barcodeScanner = BarcodeScanning.getClient();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeScanner.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android 13 and later, back gestures go through this dispatcher callback. Older
        // versions reach backAction through onBackPressed.
        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                                                                       this::backAction);
        }


        binding = ActivityScannerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActivityHelper.setUpWindow(this);

        this.validatePermissionsAndInitScanner();

        binding.llScannerTitle.setOnClickListener(v -> {
            backAction();
        });
    }

    private void validatePermissionsAndInitScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initScanner();
        } else {
            // Requests camera access. initScanner then runs from onRequestPermissionsResult if
            // access is granted.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 101);
        }
    }

    private void initScanner() {
        this.cameraProviderListenableFuture = ProcessCameraProvider.getInstance(this);
        this.cameraProviderListenableFuture.addListener(() -> {
            try {
                final ProcessCameraProvider processCameraProvider = this.cameraProviderListenableFuture.get();
                bindImageAnalysis(processCameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "", e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the request code is not compared. An empty
        // array counts as denied, and the scanner then stays off with only a toast shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initScanner();
        } else {
            Util.toastShow(this, "Permiss\u00e3o negada");
        }
    }

    private void bindImageAnalysis(@NonNull final ProcessCameraProvider cameraProvider) {
        // Keeping only the latest frame means frames arriving while one is still open are dropped.
        // Each frame must therefore be closed before the next one is analysed.
        final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(1280, 720))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        // The analyzer runs on the main thread, the same thread on which the detection listeners
        // read and write qrCodeText.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), this::setUpAnalyzer);
        final Preview preview = new Preview.Builder().build();
        final CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        preview.setSurfaceProvider(binding.pvQrScanner.getSurfaceProvider());
        // Binding to this activity lets CameraX start and stop the camera along with its
        // lifecycle.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
    }

    @OptIn(markerClass = androidx.camera.core.ExperimentalGetImage.class)
    private void setUpAnalyzer(@NonNull final ImageProxy imageProxy) {

        final Image mediaImage = imageProxy.getImage();
        if (mediaImage != null) {
            // The frame's rotation is passed along so that detection sees the image upright.
            final InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
            final Task<List<Barcode>> barcodes = barcodeScanner.process(image);
            barcodes.addOnFailureListener(e -> imageProxy.close());
            // Keeps the raw value of the last barcode in the list. The frame is closed once
            // detection finishes, which lets CameraX deliver the next one.
            barcodes.addOnSuccessListener(list -> {
                for (Barcode barcode : list) {
                    qrCodeText = barcode.getRawValue();
                }
                imageProxy.close();
                mediaImage.close();
            });

            // Detection for this frame is still running at this point, so this check sees a value
            // stored by an earlier frame's listener. The scan therefore returns on the frame after
            // a code is found.
            if (qrCodeText != null && !qrCodeText.isEmpty()) {
                barcodes.addOnSuccessListener(list -> {
                });

                backAction();
            }
        } else {
            // A frame without an image is closed at once so the analyzer keeps receiving frames.
            imageProxy.close();
        }
    }

    private void backAction() {
        Intent i = new Intent(this, CentralMenuActivity.class);
        // The intent is only handed back as result data and is not started. Scanned text goes
        // under the MAC_AND_PASS key with RESULT_OK, and an empty or null text gives
        // RESULT_CANCELED.
        if (qrCodeText != null && !qrCodeText.isEmpty()) {
            i.putExtra("MAC_AND_PASS", qrCodeText);
            setResult(RESULT_OK, i);
            finish();
        } else {
            setResult(RESULT_CANCELED, i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
        super.onBackPressed();
    }
}
