/*
 * A WebView that renders the customer-service page with JavaScript on, DOM storage, database and
 * cache off, and certificate errors cancelling the load. It bridges the page's file inputs to
 * native pickers. onShowFileChooser keeps the page's callback in uploadMessage, shows a permission
 * explanation popup, and requests camera or storage permission with a callback object that later
 * launches capture or a document picker through the hosting Activity. That Activity must pass its
 * results to onHandleActivityResult, which answers uploadMessage. It also queues a launch string
 * and hands it to the page's onHandleExtraString once loading has finished.
 */
package com.galravex.customerservice.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.FileProvider

import com.galravex.lib.util.GMToastUtils

import g6.PermissionRequester

import java.io.File

import org.json.JSONObject

/**
 * 用于渲染客服页面
 */
class CustomerServiceWebView : WebView {

    /**
     * Each constructor runs initSet, so settings and clients are installed whichever inflation
     * path creates the view.
     */
    constructor(context: Context) : super(context) {
        initSet()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initSet()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initSet()
    }

    //文件选择回调
    var uploadMessage: ValueCallback<Array<Uri>>? = null

    //存放相机拍照的路径
    var photoFile: File? = null

    //上下文
    var mContext: Activity? = null

    /** 权限说明弹窗 */
    internal var permissionDescriptionPop: PermissionDescriptionPop? = null

    //进入图片以及视频 activity requestcode
    val IMAGE_REQUEST_CODE = 101
    /**
     * These codes go to startActivityForResult and are matched again in onHandleActivityResult, so
     * they should not clash with other request codes the hosting Activity forwards here.
     */
    val VIDEO_REQUEST_CODE = 102
    val FILE_REQUEST_CODE = 104

    /** 标记稍后递送给H5的启动自定义字符串（H5 解析 query 的 sdkExtra）。 */
    private var pendingExtraString: String? = null

    /** 标记页面（H5）是否已加载完成，用于直推 JS。 */
    private var isPageLoaded: Boolean = false

    /**
     * 初始化WebView基本设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initSet() {
        val webSettings = settings

        // 设置支持JavaScript脚本
        webSettings.javaScriptEnabled = true
        // 关闭DOM存储
        webSettings.domStorageEnabled = false
        // 关闭本地缓存、离线存储
        webSettings.databaseEnabled = false
        //关闭缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Leaves network images enabled, so pages may still fetch images over the network even
        // with caching off.
        webSettings.blockNetworkImage = false

        // 兼容模式：允许https页面加载http的图片、媒体等混合内容，不加载http脚本
        //0 始终允许、1始终不允许、2兼容模式
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // 设置WebViewClient
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Resetting here means a push made during a new navigation is held until that page
                // finishes, instead of being sent to a page that is still loading.
                isPageLoaded = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 页面加载完成后，立即把待递送的启动字符串推送给H5
                isPageLoaded = true
                // Sends anything queued by passExtraStringToH5 while loading, including values
                // stored with fromActivityDefault = true.
                deliverPendingExtraStringToH5()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // 证书校验失败时终止加载
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                // An empty URL falls back to the default handling.
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                // URLs with this prefix are handed to an external app through ACTION_VIEW, and
                // returning true stops the WebView from loading them itself; every other URL loads
                // in place. This path needs mContext to be set.
                if (url.startsWith("https://res.kf.example/im/customer/")) {
                    //交给系统打开该链接
                    mContext!!.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        //WebViewClient主要帮助WebView处理各种通知、请求事件
        // ChromeClient主要辅助WebView处理Javascript的对话框、站点图标、标题等
        webChromeClient = object : WebChromeClient() {
            // 仅android5.0以上的手机支持
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {

                //如果uploadMessage不为空，则将其清空
                uploadMessage?.onReceiveValue(null)
                //将filePathCallback赋值给uploadMessage
                uploadMessage = null
                // The previous callback is answered with null first, since the page waits on only
                // one chooser at a time. The new one stays pending until a permission callback,
                // startCamera's error path or onHandleActivityResult answers it.
                uploadMessage = filePathCallback

                //相册、摄像机的权限是这么动态申请的
                if (fileChooserParams?.isCaptureEnabled == true) {
                    // An existing popup is reused; a new one is built with the hosting Activity,
                    // so mContext must be set.
                    if (this@CustomerServiceWebView.permissionDescriptionPop == null) {
                        permissionDescriptionPop = PermissionDescriptionPop(mContext!!)
                    }
                    // The popup is shown 300 ms later on the view's message queue, while the
                    // permission request below starts at once. If a permission callback has
                    // already cleared the field by then, the null-safe call shows nothing.
                    this@CustomerServiceWebView.postDelayed({
                        permissionDescriptionPop?.showPopWindow(
                            "相机",
                            "我们需要使用您的相机权限，用于完成拍照发送图片的功能"
                        )
                    }, 300)
                    val cameraPermissions = arrayOf(
                        Manifest.permission.CAMERA
                    )
                    // The spread operator passes the array as the request's varargs permission
                    // list.
                    PermissionRequester.request(
                        mContext,
                        CameraPermissionCallback(this@CustomerServiceWebView, fileChooserParams),
                        *cameraPermissions
                    )
                } else {
                    //申请读取媒体文件或外部存储的权限
                    val isTiramisuOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    // On API 33 and later, the media read permissions replace the external storage
                    // pair used on older versions.
                    val storagePermissions = if (isTiramisuOrLater) {
                        arrayOf(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                        )
                    } else {
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    if (this@CustomerServiceWebView.permissionDescriptionPop == null) {
                        permissionDescriptionPop = PermissionDescriptionPop(mContext!!)
                    }
                    this@CustomerServiceWebView.postDelayed({
                        permissionDescriptionPop?.showPopWindow(
                            "存储",
                            "我们需要使用您的存储读写权限，用于完成选择发送图片的功能"
                        )
                    }, 300)
                    PermissionRequester.request(
                        mContext,
                        StoragePermissionCallback(
                            this@CustomerServiceWebView, fileChooserParams
                        ),
                        *storagePermissions
                    )
                }

                // Returning true tells WebView that the app owns the chooser and will answer
                // filePathCallback itself.
                return true
            }
        }
    }

    /**
     * 提供外部调用接口，传入启动自定义字符串并递送给H5。
     * @param extraString sdkExtra。
     */
    fun passExtraStringToH5(extraString: String?, fromActivityDefault: Boolean = false) {
        // 入参可为空，直接不处理即可
        if (extraString.isNullOrEmpty()) return
        // 缓存起来，用于页面完成后的二次推送
        pendingExtraString = extraString
        // 如果从记住的地方调用，则就不走这里直接传递了（因为可能页面还没初始化）
        if (fromActivityDefault) return
        // 如果页面已就绪则立即递送
        if (isPageLoaded) {
            // When the page is not ready, the value waits in pendingExtraString for
            // onPageFinished. A later call before then overwrites it, so only the newest string is
            // sent.
            deliverPendingExtraStringToH5()
        }
    }

    /**
     * 实际执行将pendingExtraString通过JS递送给H5。
     */
    private fun deliverPendingExtraStringToH5() {
        // Nothing is queued, so there is nothing to send.
        val value = pendingExtraString ?: return
        // JSONObject.quote turns the value into a quoted JavaScript string literal with quotes and
        // backslashes escaped. For example, a"b becomes "a\"b", so the value stays a single string
        // argument.
        val js = "javascript:onHandleExtraString(" +
                JSONObject.quote(value) +
                ")"
        evaluateJavascript(js, null)
        // 递送后清空缓存
        pendingExtraString = null
        Log.d("SDKConfigure", "passExtraStringToH5 delivered")
    }

    /**
     * 拍照的方法
     */
    fun startCamera(isImage: Boolean) {
        // Reading uri needs photoFile and mContext to be set. Any exception here, including a
        // missing camera app, closes the popup, answers the upload callback with null and shows
        // the unsupported-device toast.
        try {
            val intent = Intent()
            // EXTRA_OUTPUT makes the camera app write its full result into photoFile, which
            // onHandleActivityResult later checks for existence.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            if (isImage) {
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                mContext?.startActivityForResult(intent, IMAGE_REQUEST_CODE)
            } else {
                intent.action = MediaStore.ACTION_VIDEO_CAPTURE
                mContext?.startActivityForResult(intent, VIDEO_REQUEST_CODE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            permissionDescriptionPop?.dismiss()
            permissionDescriptionPop = null
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
            GMToastUtils.showLength("设备不支持")
        }
    }

    /**
     * 获取拍照存放的地址
     */
    fun getSelfCachePath(context: Context, type: String) =
        context.getExternalFilesDir(type)?.absolutePath
            ?: "${context.filesDir.absolutePath}${File.separator}$type${File.separator}"

    /**
     * 获取图片存在手机的路径
     */
    private val uri: Uri
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, another app must receive a content URI from FileProvider. The authority
            // is the package name plus ".fileprovider" and has to match a provider declared for
            // the app.
            FileProvider.getUriForFile(
                mContext!!.applicationContext,
                mContext!!.packageName + ".fileprovider",
                photoFile!!
            )
        } else {
            // Older versions pass the file URI directly.
            Uri.fromFile(photoFile)
        }

    /**
     * 处理选择文件或拍照的返回结果
     */
    fun onHandleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result answers and clears the callback, whatever the request code. For
        // example, when the user cancels the camera, the page receives null and the capture branch
        // below then returns early.
        if (resultCode != Activity.RESULT_OK) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }

        // parseResult turns the picker's result intent into a URI array.
        if (requestCode == FILE_REQUEST_CODE) {
            if (uploadMessage == null) {
                return
            }
            val result: Array<Uri>? =
                WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            uploadMessage?.onReceiveValue(result)
            uploadMessage = null
        } else if (requestCode == IMAGE_REQUEST_CODE || requestCode == VIDEO_REQUEST_CODE) {
            if (uploadMessage == null) {
                return
            }

            // For capture, the result is the file the camera app wrote, answered only when that
            // file exists.
            if (photoFile?.exists() == true) {
                //加“file:”否则不回显照片
                val result: Array<Uri> = arrayOf(Uri.parse("file:" + photoFile?.absolutePath))
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }
}
