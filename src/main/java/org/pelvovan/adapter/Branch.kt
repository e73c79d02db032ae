/*
 * Creates and later shares Branch short links for restaurants. initLink starts link generation on
 * a background thread and at once stores an AsyncSubject under the restaurant id. Because of this,
 * shareLink can be called before the url exists and still receive it. The map is shared state
 * across both methods, so initLink must run for a restaurant before shareLink, or shareLink does
 * nothing.
 */
package org.pelvovan.adapter

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.util.Log

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties

import org.pelvovan.share.activity.App
import org.pelvovan.share.entity.Restaurant
import org.pelvovan.taichung.R

import rx.subjects.AsyncSubject

class Branch {

    companion object {
        // Pending share links keyed by restaurant id
        private val branchLinkMap = HashMap<Int, AsyncSubject<String>>()

        fun initLink(ctx: Context, res: Restaurant) {
            // An AsyncSubject emits only its last value, and only after onCompleted, then replays
            // that single url to any later subscriber.
            val branchLinkAsync = AsyncSubject.create<String>()
            AsyncTask.execute(Runnable {
                val universalObject = BranchUniversalObject()
                        .setCanonicalIdentifier("restaurant/" + res.resid!!)
                        .setTitle(res.name)
                        .setContentDescription(res.intro)
                        .setContentImageUrl(res.photo)
                val linkProperties = LinkProperties()
                        .addControlParameter("\$og_title", res.name)
                        .addControlParameter("\$og_description", res.intro)
                        .addControlParameter("\$og_image_url", res.photo)
                universalObject.generateShortUrl(ctx, linkProperties, object : io.branch.referral.Branch.BranchLinkCreateListener {
                    override fun onLinkCreate(url: String?, error: BranchError?) {
                        if (error == null) {
                            Log.d("branch", res.name + " Branch link created: " + url)
                            branchLinkAsync.onNext(url)
                            branchLinkAsync.onCompleted()
                        } else {
                            // On error the subject ends with the error, so shareLink for this
                            // restaurant shares nothing and gets the error instead.
                            Log.d("branch", res.name + " Branch link create error: " + error);
                            branchLinkAsync.onError(RuntimeException(error.message))
                        }

                    }
                })
                // Also lists the object for Google search, independently of whether the short link
                // succeeded.
                universalObject.listOnGoogleSearch(ctx)
            })
            // Stored before the background work finishes. A second initLink for the same resid
            // replaces the subject, so later shareLink calls wait on the newer link.
            branchLinkMap.put(res.resid, branchLinkAsync)
        }

        fun shareLink(act: Activity, res: Restaurant) {
            val subject = branchLinkMap[res.resid]
            if (subject != null)
                // If the link already completed, the subscription runs immediately with the cached
                // url; otherwise the share opens when the url arrives.
                subject.subscribe({ url ->
                    val title = String.format("【友善好餐廳】[%s]", res.name)
                    val text = String.format("%s\n%s%s", res.intro, act.getString(R.string.app_promote), url)
                    App.Share(act, title, text)
                }, { it.printStackTrace() })
        }
    }
}
