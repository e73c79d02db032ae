/*
 * Shows the splash layout with a fade-in, then on start opens a Branch session and launches the
 * menu screen 300 ms after it reports back. Referral parameters from that session are reduced to
 * an optional restaurant id, which goToMain adds to the menu intent. onNewIntent stores the latest
 * intent, so the next onStart hands that intent's data to Branch.
 */
package com.calranor.pelvovan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout

import io.branch.referral.Branch
import io.branch.referral.BranchError

import org.json.JSONObject
import org.pelvovan.Keys
import org.pelvovan.share.activity.App
import org.pelvovan.share.activity.MenuActivity
import com.calranor.pelvovan.core.BuildConfig
import org.pelvovan.taichung.R

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        val appView = findViewById<RelativeLayout>(R.id.splash)
        // Fades the splash root from fully transparent to opaque over 700 ms.
        val fadeIn = AlphaAnimation(0F, 1F)
        fadeIn.duration = 700
        appView.startAnimation(fadeIn)
    }

    override fun onStart() {
        super.onStart()
        val branch = Branch.getInstance()
        // The current intent's data URI is handed to Branch together with this activity.
        branch.initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                // Both paths delay the launch by 300 ms; without parameters no restaurant id is
                // passed.
                if (referringParams != null) {
                    Handler().postDelayed({
                        goToMain(getDeepRestaurantId(referringParams, error))
                    }, 300)
                } else {
                    Handler().postDelayed({
                        goToMain()
                    }, 300)
                }

            }
        }, this.intent.data, this)
    }

    /**
     * Returns the canonical identifier with "restaurant/" removed, or null on an error, a missing
     * key or another prefix; e.g. "restaurant/42" gives "42". replace removes every occurrence, so
     * "restaurant/restaurant/5" gives "5".
     */
    fun getDeepRestaurantId(referringParams: JSONObject, error: BranchError?): String? {
        return if (error == null) {
            if (referringParams.has("\$canonical_identifier")) {
                val identifier = referringParams.getString("\$canonical_identifier")
                if (identifier.startsWith("restaurant/")) {
                    identifier.replace("restaurant/", "")
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent lets the next onStart pass the new link's data to Branch.
        this.intent = intent
    }

    /**
     * goto Main Activity
     * @param deepRestaurantId If not null Main will show the corresponding restaurant
     */
    fun goToMain(deepRestaurantId: String? = null) {
        // Only the "kul" flavor titles the toolbar with menu_title; every other flavor uses
        // app_name.
        val toolBarTitle = when (BuildConfig.FLAVOR) {
            "kul" -> getString(R.string.menu_title)
            else -> this.resources.getString(R.string.app_name)
        }
        // Sends menu id "1", a hidden map and the shared base extras; CLEAR_TASK with NEW_TASK
        // makes the menu the only activity in a new task.
        val aIntent = Intent(this, MenuActivity::class.java).
                putExtra(Keys.MENU_ID, 1.toString()).
                putExtra(Keys.TOOLBAR_TITLE, toolBarTitle).
                putExtra(Keys.SHOW_MAP, false).
                putExtras(App.get(this).intents.baseIntent(true)).
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

        if (deepRestaurantId != null)
            aIntent.putExtra(Keys.DEEP_RESTAURANT_ID, deepRestaurantId)

        startActivity(aIntent)
        finish()
        // Finishing and disabling the transition leave no splash to return to and no animation
        // between the screens.
        overridePendingTransition(0, 0)
    }
}
