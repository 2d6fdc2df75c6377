/*
 * Declares the Retrofit endpoints the app calls: Pixabay image search by text or by id, a search
 * endpoint returning SearchData in three parameter combinations, and a raw download of any URL.
 * Each method returns an unexecuted Call that the caller must enqueue or execute. Relative paths
 * resolve against the base URL given to the Retrofit instance that implements this interface.
 */
package com.fentarix.openclipart.api

import com.fentarix.openclipart.model.PixabayResponse
import com.fentarix.openclipart.model.SearchData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    companion object {
        const val PIXABAY_API_KEY = "YOUR_PIXABAY_API_KEY"
        const val IMGTYPE_VECTOR = "vector"
        const val SORTBY_DOWNLOADS = "downloads"
    }

    /**
     * Callers that omit showEditorsChoice still send editors_choice=false, because Kotlin fills in
     * the default before the call reaches Retrofit.
     */
    @GET("api/")
    fun pixabaySearch(@Query("q") query: String,
                      @Query("page") currentPage: Int,
                      @Query("image_type") imageType: String,
                      @Query("key") apiKey: String,
                      @Query("editors_choice") showEditorsChoice: Boolean = false
                      ): Call<PixabayResponse>

    @GET("api/")
    fun pixabaySearchByImageId(@Query("id") imageId: Int,
                      @Query("key") apiKey: String
    ): Call<PixabayResponse>

    /**
     * All three search overloads POST to the same path and put every value in the URL query
     * string, so the request has no body.
     */
    @POST("search/json/")
    fun search(@Query("query") queryText: String): Call<SearchData>

    @POST("search/json/")
    fun search(@Query("query") queryText: String,
               @Query("page") currentPage: Int,
               @Query("sort") sortParam: String
               ): Call<SearchData>

    @POST("search/json/")
    fun search(@Query("query") queryText: String, @Query("page") currentPage: Int): Call<SearchData>

    @GET
    fun downloadFileWithUrl(@Url fileUrl: String): Call<ResponseBody>


}
