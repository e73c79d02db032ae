/*
 * Fetches banner records over Retrofit as an RxJava Single and maps each one into a LinkImage,
 * filling missing fields with defaults. The service is built on first use against the base URL
 * taken from the banner.url system property.
 */
package org.meldera.michelin.Service

import io.reactivex.Single

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import org.pelvovan.metro.entity.BannerResponse
import org.pelvovan.metro.entity.LinkImage

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.converter.gson.GsonConverterFactory

object BannerFetcher {


    /**
     * Built once on first access; Kotlin's default lazy initialisation is synchronized.
     */
    private val fetcher by lazy {
        Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // the host is a setting: system property banner.url (tests point it at the stand-in server)
                .baseUrl(System.getProperty("banner.url", "https://banner-api.example/api/"))
                .build()
                .create(GetBanner::class.java)
    }


    fun getBannerFromAzure(): Single<List<LinkImage>> {
        // A missing image url or city becomes an empty string, and a missing link falls back to
        // the landing URL; a null seq throws NullPointerException, which fails the Single.
        return fetcher.getBanners().map {
            it.map { banner ->
                LinkImage(
                        banner.image?.url ?: "",
                        banner.linkUrl ?: "https://landing.example/",
                        banner.seq!!,
                        banner.city ?: "")
            }
        }

    }


    interface GetBanner {

        /**
         * Resolved against the base URL, with the query string fixed in the annotation.
         */
        @GET("getBannersByAppId?Id=YOUR_APP_ID")
        fun getBanners(): Single<List<BannerResponse>>

    }


}
