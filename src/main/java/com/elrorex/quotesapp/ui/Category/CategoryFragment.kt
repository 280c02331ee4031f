/*
 * Shows a grid of category items read from a Firestore collection, plus a header image fetched
 * from one fixed Firestore document. onCreateView builds the query options, starts the header
 * load, derives a column count from screen size and orientation, and attaches the adapter to a
 * staggered grid. The adapter is created and started in onCreateView. onStart and onStop then
 * start and stop its listening, so those callbacks depend on onCreateView having run first. A
 * connectivity check on each view creation only warns with a toast, and loading goes on
 * regardless.
 */
package com.elrorex.quotesapp.ui.Category

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.elrorex.quotesapp.Model.datas
import com.elrorex.quotesapp.R
import com.elrorex.quotesapp.store.AppSettings
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class CategoryFragment : Fragment() {
    private val firestore = FirebaseFirestore.getInstance()
    /**
     * Assigned in onCreateView. onStart and onStop dereference it, which a lateinit property
     * allows only after that assignment.
     */
    lateinit var adapter: myAdapter
    private lateinit var options: FirestoreRecyclerOptions<datas>

    /**
     * The fetch is asynchronous: the method returns at once and the image is set later in the
     * success listener. A failed fetch has no listener here, so the header stays as inflated.
     */
    private fun loadHeaderImage(document: DocumentReference, image: ImageView?) {
        try {
            document.get().addOnSuccessListener { snapshot ->
                val img = snapshot.getString("imageUrl")
                try {
                    // A missing imageUrl field gives null and skips loading. The activity check
                    // skips Glide when the fragment is no longer attached by the time the snapshot
                    // arrives.
                    if (image != null && img != null && activity != null) {
                        Glide.with(this@CategoryFragment)
                            .load(img)
                            .fitCenter()
                            .into(image)

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // Catches only exceptions raised while starting the fetch, not failures reported by
            // the fetch itself.
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }

     override fun onStart() {
                super.onStart()
                adapter.startListening()
        }

     override fun onStop() {
        super.onStop()
        adapter.stopListening()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?,): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        //Required for checking internet connection- is on or not
        val mActivity: Activity = activity!!
        checkInternetConnection(mActivity)


        val options = FirestoreRecyclerOptions.Builder<datas>()
        // The collection name comes from AppSettings, so whatever key it returns decides which
        // items the grid shows.
        options.setQuery(firestore.collection(AppSettings.getBackgroundKey()), datas::class.java)
        this.options = options.build()
        try {
            val headerDocument = firestore.document("header_image/LW1zDGHiw37ai5rQA1Yk")

            loadHeaderImage(headerDocument, root.findViewById<ImageView>(R.id.header_images))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        //Now need to find out which grid pattern should be
        //Calculation process: screen diagonal in inches, rounded to one decimal

        //taking mobile default metrics in matrics variable
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // Computes the diagonal in inches, dividing pixel sizes by xdpi on both axes and rounding
        // to one decimal. Example: 1080 x 2340 px at 400 xdpi gives 2.7 and 5.85. sqrt(7.29 +
        // 34.2225) is about 6.443, which times 10 rounds to 64, so d = 6.4 and the grid gets two
        // columns.
        val d: Double =
            (sqrt(
                (metrics.widthPixels /
                        metrics.xdpi).pow(2)
                        + (metrics.heightPixels /
                        metrics.xdpi).pow(2)) * 10).roundToInt() / 10.0
        // Only diagonals above 6.7 get three columns; exactly 6.7 stays at two.
        val screenInches = if (d > 6.7) {
            3
        } else {
            2
        }
        AppSettings.setMode(screenInches)


        val configuration: Configuration = resources.configuration
        val orientation = configuration.orientation
        // Landscape overrides the size-based choice, so any device in landscape asks for three
        // columns.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppSettings.setMode(3)
        }

        adapter = myAdapter(this, this.options)
        val recyclerView: RecyclerView = root.findViewById(R.id.category_recycler_view)
        // The span count is read from AppSettings after the setMode calls above, so those calls
        // must run before this line.
        recyclerView.layoutManager= StaggeredGridLayoutManager(
            AppSettings.getMode(),
            StaggeredGridLayoutManager.VERTICAL
        )

        root.findViewById<RecyclerView>(R.id.category_recycler_view).apply {
            this.adapter = this@CategoryFragment.adapter
        }

        adapter.startListening()


        return root


    }

    fun checkInternetConnection(context: Activity){
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isAvailable = false
        // Above API 22, a network counts only if it reports both the internet capability and
        // validation. Older versions only check that the active network is connected.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //Marshmallow+
            val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(
                manager.activeNetwork)
            if (networkCapabilities != null &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                isAvailable = true
            }
        }else{
            //Lower than marshmallow
            @Suppress("DEPRECATION")
            val networkInfo: NetworkInfo? = manager.activeNetworkInfo
            @Suppress("DEPRECATION")
            isAvailable = networkInfo != null && networkInfo.isConnected

        }
        // Only a toast is shown; the caller keeps loading whatever the result.
        if (!isAvailable){
            Toast.makeText(context,"This app work on internet\n" +
                    "Check your internet connection",Toast.LENGTH_SHORT).show()
        }
    }


}
