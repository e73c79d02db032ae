/*
 * Shows a web page whose address comes in the PAR_URL intent extra, inside a WebView built in code
 * and added to the layout, and hands store, map, market and phone links to other apps. A
 * WebViewClient drives a progress dialog. Starting a page shows the dialog and posts a delayed
 * dismissal on _timeoutHandler. A finished load or an error dismisses the dialog and cancels that
 * posted dismissal. The back key walks the WebView's history before leaving, and the lifecycle
 * methods pause, resume, stop and finally tear down the WebView.
 */
package org.pelvovan.share.activity

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import org.pelvovan.share.helper.ToolHelper
import org.pelvovan.taichung.R

class NormalWeb : BaseActivity() {
    internal var myWebView: WebView? = null
    internal val TAG = NormalWeb::class.java.name
    /**
     * Runs the delayed dismissal of the progress dialog; it is created first in onCreate, so it
     * exists before any page load calls timerDelayRemoveDialog.
     */
    internal var _timeoutHandler: Handler? = null
    /**
     * Holds the most recently posted dismissal so timerCancel can remove it from _timeoutHandler.
     */
    internal var _timeoutRun: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        _timeoutHandler = Handler()
        val extras = intent.extras
        // The extra is required: with no extras or no PAR_URL, the non-null assertions here and at
        // the log line throw.
        val url = extras!!.getString("PAR_URL")
        setContentView(R.layout.nomal_web)
        val mainLayout = findViewById<View>(R.id.linearLayout0) as ViewGroup
        ToolHelper.setLayoutAdjust(this, mainLayout)

        myWebView = WebView(this)
        myWebView!!.isHorizontalScrollBarEnabled = false
        myWebView!!.isVerticalScrollBarEnabled = true
        myWebView!!.settings.javaScriptEnabled = true

        myWebView!!.settings.setAppCacheEnabled(true)
        myWebView!!.settings.cacheMode = WebSettings.LOAD_DEFAULT
        myWebView!!.settings.pluginState = WebSettings.PluginState.ON

        myWebView!!.settings.allowFileAccess = true
        myWebView!!.settings.builtInZoomControls = true
        myWebView!!.setVerticalScrollbarOverlay(true)
        myWebView!!.setHorizontalScrollbarOverlay(true)

        // 設定不溢出螢幕(縮放), 這二個要縮放都有效(不然只有一個作用)
        myWebView!!.settings.loadWithOverviewMode = true
        myWebView!!.settings.useWideViewPort = true

        Log.d(TAG, "url=" + url!!)


        // Built once and reused by every onReceivedError, which resets its title, message and
        // button before showing it.
        val alertDialog = AlertDialog.Builder(this).create()

        val pd = ProgressDialog(this)
        pd.setMessage(resources.getString(R.string.loading))

        myWebView!!.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The dialog is not shown while the activity is finishing, but the timeout is
                // posted anyway, since its runnable checks isFinishing itself.
                if (!isFinishing) {
                    if (!pd.isShowing) {
                        pd.show()
                    }
                }
                timerDelayRemoveDialog(pd)
            }

            // Returning true keeps the WebView from loading the link itself; only links that match
            // none of the branches fall through to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.i(TAG, "Processing webview url click: $url")
                var ret: Boolean

                //googleplay
                if (url.startsWith("https://play.google.com/store/apps/details")) {
                    val sNewUrl = url.replace("https://play.google.com/store/apps/details", "market://details")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sNewUrl)))
                    ret = true
                }
                //youtube
                else if (url.startsWith("http://www.youtube.com/watch?v=")) {
                    val tmp_idx = url.indexOf("?")
                    if (tmp_idx>0)
                    {
                        var tmp_vid_url = url.replace("http://www.youtube.com/watch?v=", "")
                        tmp_vid_url = String.format("http://www.youtube.com/watch?v=%s",tmp_vid_url)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tmp_vid_url)))
                    }
                    ret = true
                } else if (url.startsWith("https://maps.google.com/maps?q=")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    ret = true
                }
                //play.google
                else if (url.contains("market://") || url.contains("tel:")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

                    } catch (e: ActivityNotFoundException) {
                        // Without a store app a market link opens the store's web page; a phone
                        // link with no dialer does nothing.
                        if (url.contains("market://")) {
                            val sNewUrl = url.substring(url.indexOf("="))
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id" + sNewUrl)))
                        }
                    }

                    ret = true
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url)
                }
                return ret
            }

            override fun onPageFinished(view: WebView, url: String) {
                Log.i(TAG, "Finished loading URL: $url")
                // Cancelling first stops the pending timeout from acting on a dialog that is
                // dismissed here anyway.
                timerCancel()
                if (pd.isShowing) {
                    pd.dismiss()
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Log.e(TAG, "Error: $description")
                timerCancel()
                if (pd.isShowing) {
                    pd.dismiss()
                }
                // Both a short toast and a modal alert show the error description; the alert's OK
                // button only closes it.
                Toast.makeText(this@NormalWeb, "Error $description", Toast.LENGTH_SHORT).show()
                alertDialog.setTitle("Error")
                alertDialog.setMessage(description)
                alertDialog.setButton("OK", DialogInterface.OnClickListener { _, _ -> return@OnClickListener })
                alertDialog.show()
            }
        }

        val relLayout = findViewById<View>(R.id.webView) as RelativeLayout
        relLayout.addView(myWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Loading starts only after the client is set, so onPageStarted and the link overriding
        // apply from the first page.
        myWebView!!.loadUrl(url)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        myWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        myWebView?.onResume()
    }

    /**
     * 這邊 為 會用到app 自己的 web
     */
    override fun onBackPressed() {
        // myWebView is assigned in onCreate, so it is set whenever the back key reaches this
        // method.
        val webView=myWebView?:throw NullPointerException("")
        val canBeBack=webView.canGoBack()
        if(canBeBack)
        {
            webView.goBack()
        }
        else
        {
            // Once no history is left, the default back handling runs and the activity is then
            // finished.
            super.onBackPressed()
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        myWebView?.stopLoading()
    }

    override fun onDestroy() {
        if (myWebView != null) {
            myWebView!!.stopLoading()
            myWebView!!.settings.builtInZoomControls = true
            myWebView!!.settings.displayZoomControls = false
            myWebView!!.visibility = View.GONE
            // Replaces the current page with a blank one before destroy releases the WebView.
            myWebView!!.loadUrl("about:blank")
            myWebView!!.destroy()
            super.onDestroy()
        }
    }

    private fun timerDelayRemoveDialog(d: Dialog?) {
        // The runnable keeps a reference to the dialog and skips dismissing it once the activity
        // is finishing.
        _timeoutRun = Runnable {
            if (d != null && !isFinishing) {
                if (d.isShowing) {
                    d.dismiss()
                }
            }
        }

        // The delay comes from an integer resource and is passed to postDelayed, so it is read as
        // milliseconds.
        val timeout = resources.getInteger(R.integer.N_PROGRESS_DIALOG_TIMEOUT)
        _timeoutHandler!!.postDelayed(_timeoutRun, timeout.toLong())
    }

    private fun timerCancel() {
        _timeoutHandler?.removeCallbacks(_timeoutRun)
    }
}
