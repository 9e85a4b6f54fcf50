/*
 * A camera screen that shows a CameraX back-camera preview, saves a shot to a file and passes the
 * file path, along with the chosen source and target language values, to SkyTranslationActivity.
 * initView wires the grid, flash, album, shutter and language controls, then starts the camera.
 * startCamera waits for the ProcessCameraProvider future on the main executor and binds preview,
 * capture and analysis use cases to this fragment. Shutter photos and album picks (request 700,
 * result 701) both go through toPreview, which launches the translation screen with request code
 * 998. onPause unbinds the camera, and onResume or being shown again rebinds it.
 */
package com.yk.wifi.measurement.ui.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSFragment
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

/*
* 识别
* */
class CSCameraNewFragment : BaseCSFragment() {
    /**
     * Set by startCamera once the provider future completes; takePicture throws
     * IllegalStateException while it is still null.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Created in initCameta from initView; onDestroy calls shutdown on it, so initView must have
     * run first.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    /**
     * onPause unbinds only when this is non-null, so a pause before the future resolves leaves no
     * rebind pending.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Spread into RxPermissions.requestEach, which emits one Permission result per array entry.
     */
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Created on the first refusal and reused for later ones.
     */
    private var permissionDialog: SkyPermissionsTipDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.frg_translation
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_top_title))
        // Runs before the listeners are set; initCameta assigns flashMode, whose observer needs
        // the view to exist.
        initCameta()
        requireView().findViewById<ImageView>(R.id.iv_back).visibility=View.GONE
        // Unselected means the grid is hidden; each click sets the icon and grid visibility from
        // the old state, then flips the flag.
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.drawable.translation_icon_01)
                requireView().findViewById<View>(R.id.gridview).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.drawable.translation_icon_001)
                requireView().findViewById<View>(R.id.gridview).visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                !requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Toggles only between OFF and ON; the delegate swaps the icon, and the live capture
            // use case gets the new mode. startCamera reads flashMode when it rebuilds
            // ImageCapture, so the choice survives rebinds.
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_ON
            } else {
                ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.album_button), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestStoragePermission()
            }

        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.take_photo_button), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Captures only if camera permission is already granted; otherwise a grant just
                // restarts the camera, so the user must tap again to shoot.
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhoto()
                } else {
                    checkAndRequestCameraPermission()
                }
            }
        })
        RxUtils.doubleClick(
            requireView().findViewById<RelativeLayout>(R.id.ly_translation),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The dialog is built once, but its listener is registered again on every
                    // click.
                    if (translationDialog == null){
                        translationDialog = SkyTranslationDialog(requireActivity())
                    }
                    translationDialog?.showDialog(requireActivity().supportFragmentManager)
                    translationDialog?.setOnSelectButtonListener(object :
                        SkyTranslationDialog.OnSelectContentListener {
                        override fun sure(mfrom: String, mto: String, mfromTxt: String,mtoTxt: String) {
                            // These four values are what toPreview sends; only the two labels are
                            // shown on screen.
                            from = mfrom;
                            to = mto;
                            fromTxt = mfromTxt;
                            toTxt = mtoTxt;
                            requireView().findViewById<TextView>(R.id.tv_form).text =
                                mfromTxt
                            requireView().findViewById<TextView>(R.id.tv_to).text =
                                mtoTxt
                        }

                    })
                }

            })

    }

    /**
     * Defaults of "auto" source and "en" target with matching labels, used until the user confirms
     * a choice in the dialog.
     */
    private var from = "auto";
    private var to = "en";
    private var fromTxt = "自动检测"
    private var toTxt = "英语"

    private fun takePhoto() {
        takePicture()
    }

    private var translationDialog:SkyTranslationDialog? = null

    private fun initCameta() {
        // A single thread means capture callbacks and analysis frames are handled one at a time,
        // in order.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // This assignment fires the observer, which resets the light icon to the off image.
        flashMode = ImageCapture.FLASH_MODE_OFF
        startCamera()
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestCameraPermission() {
        // Each emitted result is handled on its own; a grant rebinds the camera through
        // startCamera.
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .requestEach(*cameraPermissions)
            .subscribe { permission ->
                if (permission.granted) {
                    startCamera()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWaringDialog()
                } else {
                    showWaringDialog()
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .requestEach(*storagePermissions)
            // one answer for both storage permissions (the first refused, else granted), so the album opens once
            .reduce { first, next -> if (first.granted) next else first }
            .subscribe { permission ->
                if (permission.granted) {
                    // Request code 700 is matched in onActivityResult, which only acts on result
                    // code 701.
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            SkyPhotoAlbumActivity::class.java
                        ), 700
                    )
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWaringDialog()
                } else {
                    showWaringDialog()
                }
            }
    }

    /**
     * Every assignment, including the reset in initCameta, calls requireView to set the flash
     * icon, so it must only change while the view exists.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.drawable.translation_icon_03 else R.drawable.translation_icon_04
        )
    }

    /**
     * The listener is replaced on every call, so only the latest one handles the confirm button.
     */
    private fun showWaringDialog() {
        if (permissionDialog == null) {
            permissionDialog = SkyPermissionsTipDialog(requireActivity())
        }
        permissionDialog?.setOnSelectButtonListener(object :
            SkyPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                permissionDialog?.dismiss()
                // Opens this app's system details page so the user can grant the permission there.
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireActivity().packageName, null)
                )
                startActivityForResult(
                    intent, 799
                )
            }

        })
        permissionDialog?.show()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so the view lookups and Toasts inside it run on
        // the UI thread.
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(requireActivity())
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            // getDisplay is null before the PreviewView is attached; rotation then falls back to
            // 0.
            val rotation = if (requireView().findViewById<PreviewView>(R.id.camera_view).getDisplay() == null) 0 else requireView().findViewById<PreviewView>(
                R.id.camera_view
            ).getDisplay().getRotation()
            val provider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")
            // The same portrait 1080x1920 target is requested for all three use cases.
            val targetResolution = Size(1080, 1920)
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(targetResolution)
                .build()
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(targetResolution)
                .build()

            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(targetResolution)
                .setTargetRotation(rotation)
                .build()
            // The analyzer reads the rotation and closes each frame; CameraX delivers no new frame
            // until the previous ImageProxy is closed.
            imageAnalysis.setAnalyzer(
                cameraExecutor,
                ImageAnalysis.Analyzer { image: ImageProxy ->
                    val imageInfo = image.imageInfo
                    imageInfo.rotationDegrees
                    image.close()
                })
            // Unbinding first means repeated calls (permission grant, resume, unhide) do not leave
            // earlier use cases bound alongside the new ones.
            provider.unbindAll()
            try {
                // Binding failures are only logged; imageCapture stays assigned even when binding
                // did not succeed.
                provider.bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis
                )
                // The surface provider is attached after binding succeeds, so frames flow into
                // camera_view.
                preview?.setSurfaceProvider(requireView().findViewById<PreviewView>(
                    R.id.camera_view
                ).getSurfaceProvider())
            } catch (exc: Exception) {
                Log.e(
                    "ComicCameraActivity", "Failed to bind use cases",
                    exc
                )
            }
        }, ContextCompat.getMainExecutor(requireActivity()))
    }

    private fun takePicture() {
        // Fails fast when startCamera has not yet built a capture use case.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()
        metadata.setReversedHorizontal(false)
        // The name comes from the current time in milliseconds, so two shots in the same
        // millisecond share a name.
        val fileName = "${System.currentTimeMillis()}.png"
        // onImageSaved reads the path from this same File object.
        var saveFile = CSFileUtilSup.getSaveFile(requireActivity(), fileName);
        val outputFileOptions =
            ImageCapture.OutputFileOptions
                .Builder(saveFile)
                .setMetadata(metadata)
                .build()
        // Callbacks arrive on cameraExecutor, a background thread, so UI work is posted with
        // runOnUiThread.
        imageCapture.takePicture(
            outputFileOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(ex: ImageCaptureException) {
                    // 处理错误
                    Log.e(
                        "ComicCameraActivity",
                        "Photo capture failed: ${ex.message}"
                    )
                    ex.printStackTrace()
                    // If the fragment is no longer attached, activity is null and the Toast is
                    // skipped.
                    activity?.let { host ->
                        host.runOnUiThread { Toast.makeText(host, "拍照失败", Toast.LENGTH_SHORT).show() }
                    }
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // requireActivity expects the fragment to still be attached when the save
                    // finishes.
                    requireActivity().runOnUiThread {
                        // 处理保存成功的逻辑
                        if (saveFile.absolutePath.isNotEmpty()) {
                            toPreview(saveFile.absolutePath)
                        }
                    }
                }
            })
    }

    /**
     * Set in onPause when it actually unbinds, so onResume knows to rebind.
     */
    private var isPauese = false;
    private var isResume = false;

    //跳转页面
    private fun toPreview(photoUri: String? = null) {
        // A null or empty path does nothing; otherwise the path and the four language values go to
        // the translation screen under request code 998.
        isResume = false
        photoUri?.let {
            if (it.isNotEmpty()) {
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        SkyTranslationActivity::class.java
                    ).putExtra("photos", photoUri)
                        .putExtra("from", from)
                        .putExtra("to", to)
                        .putExtra("fromTxt", fromTxt)
                        .putExtra("toTxt", toTxt),
                    998
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an album result of 701 with data goes on to preview, using the path from the
        // "photos" extra.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            toPreview(data?.getStringExtra("photos"));
        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets queued tasks finish but accepts no new ones.
        cameraExecutor.shutdown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible rebinds the camera; hiding does nothing here.
        if (!hidden) {
            Log.e("onResume", "----2")
            startCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unbinding releases the camera while the fragment is paused.
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider?.unbindAll()
        }

    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Rebinds only after a pause that unbound; the first resume skips this because initView
        // already started the camera.
        if (isPauese) {
            startCamera()
            isPauese = false
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }
}
